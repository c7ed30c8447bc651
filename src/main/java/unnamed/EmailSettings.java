package unnamed;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The e-mail notification settings (general.mail.* options) and the sender that uses them.
 */
public final class EmailSettings {

	/** recipients, separated by commas */
	public String to = "";
	public String from = "";
	public String smtpHost = "";
	public int smtpPort = 25;
	/** SSL/TLS from the start (SMTPS) */
	public boolean tls = false;
	/** STARTTLS on a plain connection */
	public boolean startTls = false;
	public boolean auth = false;
	public String username = "";
	public String password = "";

	/**
	 * Sends a plain text mail to the recipients.
	 */
	public final void send(String subject, String text) throws MessagingException {
		if (smtpHost == null || smtpHost.trim().length() == 0) {
			throw new MessagingException("No SMTP server is set");
		}
		if (to == null || to.trim().length() == 0) {
			throw new MessagingException("No recipient is set");
		}
		String protocol = tls ? "smtps" : "smtp";
		Properties props = new Properties();
		props.put("mail.transport.protocol", protocol);
		props.put("mail." + protocol + ".host", smtpHost.trim());
		props.put("mail." + protocol + ".port", Integer.toString(smtpPort));
		props.put("mail." + protocol + ".auth", auth ? "true" : "false");
		props.put("mail." + protocol + ".connectiontimeout", "30000");
		props.put("mail." + protocol + ".timeout", "30000");
		if (startTls) {
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.starttls.required", "true");
		}
		Authenticator authenticator = null;
		if (auth) {
			final String user = username;
			final String pass = password == null ? "" : password;
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, pass);
				}
			};
		}
		javax.mail.Session session = javax.mail.Session.getInstance(props, authenticator);
		MimeMessage message = new MimeMessage(session);
		if (from != null && from.trim().length() > 0) {
			message.setFrom(new InternetAddress(from.trim()));
		} else {
			message.setFrom();
		}
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
		message.setSubject(subject, "UTF-8");
		message.setText(text, "UTF-8");
		message.setSentDate(new Date());
		Transport.send(message);
	}
}
