/*
 * Builds a modal, non-resizable about box over the given frame: an icon on top, product labels in
 * the middle, and a read-only styled text pane above a button row at the bottom. The constructor
 * fills the pane once with license details chosen from AppContext's registration fields, followed
 * by credits and notices, and hides the buy button for some registered license types. The System
 * Information button later clears that pane and refills it with Java, operating system and path
 * details. The Close action is bound to the root pane, and the dialog is centered on the frame but
 * not shown by the constructor.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * <p>
 * About dialog showing product, license and system information.
 * 
 */
public final class AboutDialog extends JDialog {


	/**
	 * Created in the constructor with this dialog as its target and registered on the root pane,
	 * so triggering it disposes this dialog.
	 */
	private CloseAction closeAction = null;
	
	private JButton buyButton;
	private JButton systemInfoButton;
	private JLabel architectLabel;
	private JLabel homeLabel;
	private JLabel versionLabel;
	private JLabel taglineLabel;
	private JLabel iconLabel;
	private JPanel bottomPanel;
	private JPanel buttonPanel;
	private JPanel textPanel;
	private JPanel northPanel;
	private JScrollPane scrollPane;
	/**
	 * Package-private so the System Information listener can rewrite it; it holds the license text
	 * first and the system report once that button is pressed.
	 */
	JTextPane licenseText;

	
	/**
	 * Builds every component, lays them out, fills the text pane and sizes the dialog; the title
	 * comes from AppContext's appName and the dialog is modal to frame.
	 */
	public AboutDialog(JFrame frame) {
		super(frame, AppContext.getContext().appName, true);
		this.closeAction = new CloseAction(this);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		// Info panel
		this.textPanel = new JPanel();
		this.versionLabel = new JLabel();
		this.architectLabel = new JLabel();
		this.taglineLabel = new JLabel();
		this.homeLabel = new JLabel();

		this.textPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.textPanel.setLayout(new BoxLayout(this.textPanel, BoxLayout.Y_AXIS));

		// Style 1 is Font.BOLD; the text set here is a placeholder that is replaced after pack
		// with appName plus a version string.
		this.versionLabel.setFont(new Font("Dialog", 1, 14));
		this.versionLabel.setText("CrossFTP version 1.00 beta");
		this.versionLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.textPanel.add(this.versionLabel);

		this.architectLabel.setText("Architect: ");
		this.architectLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.textPanel.add(this.architectLabel);

		// Style 2 is Font.ITALIC. The same resource bundle also supplies the button captions and
		// the homepage prefix, so a missing key throws MissingResourceException while the dialog
		// is being built.
		this.taglineLabel.setFont(new Font("Dialog", 2, 12));
		ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/bundle/strings");
		this.taglineLabel.setText(resourceBundle.getString("FTP_cross_the_world"));
		this.taglineLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.textPanel.add(this.taglineLabel);

		this.homeLabel.setText("Home: ");
		this.homeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.textPanel.add(this.homeLabel);

		this.getContentPane().add(this.textPanel, BorderLayout.CENTER);

		this.northPanel = new JPanel();
		this.northPanel.setLayout(new BorderLayout());

		this.iconLabel = new JLabel();
		this.northPanel.add(this.iconLabel, BorderLayout.CENTER);

		this.getContentPane().add(this.northPanel, BorderLayout.NORTH);

		this.bottomPanel = new JPanel();
		this.scrollPane = new JScrollPane();
		this.licenseText = new JTextPane();
		this.buttonPanel = new JPanel();
		this.systemInfoButton = new JButton();
		this.buyButton = new JButton();

		this.bottomPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.bottomPanel.setLayout(new BorderLayout());

		this.scrollPane.setPreferredSize(new Dimension(200, 150));

		this.licenseText.setEditable(false);
		this.licenseText.setPreferredSize(new Dimension(200, 200));
		this.scrollPane.setViewportView(this.licenseText);

		this.bottomPanel.add(this.scrollPane, BorderLayout.CENTER);

		this.systemInfoButton.setText(resourceBundle.getString("System_Information"));
		this.systemInfoButton.addActionListener(new ActionListener() {

			@Override
			public final void actionPerformed(ActionEvent event) {
				// Clearing first means each click rebuilds the report from scratch instead of
				// appending it to the license text or to an earlier report.
				licenseText.setText(""); // clear content
				StyledDocument doc = (StyledDocument) licenseText.getDocument();
				// Both styles use the log font name and size from GlobalOptions and the dialog
				// background, so the report looks the same as the license text built in the
				// constructor.
				Style normal = doc.addStyle("normalStyle", null);
				StyleConstants.setItalic(normal, false);
				StyleConstants.setBold(normal, false);
				StyleConstants.setFontFamily(normal, GlobalOptions.getInstance().getLogFontName());
				StyleConstants.setFontSize(normal, GlobalOptions.getInstance().getLogFontSize());
				StyleConstants.setBackground(normal, AboutDialog.this.getBackground());
				StyleConstants.setForeground(normal, Color.BLACK);

				Style bold = doc.addStyle("boldStyle", null);
				StyleConstants.setItalic(bold, false);
				StyleConstants.setBold(bold, true);
				StyleConstants.setFontFamily(bold, GlobalOptions.getInstance().getLogFontName());
				StyleConstants.setFontSize(bold, GlobalOptions.getInstance().getLogFontSize());
				StyleConstants.setBackground(bold, AboutDialog.this.getBackground());
				StyleConstants.setForeground(bold, Color.BLACK);

				GlobalOptions.getInstance().getDateTimeFormat();
				try {
					// Put message
					doc.insertString(doc.getLength(), "Product Version: ", bold);
					doc.insertString(doc.getLength(), AppContext.getContext().appName + " " + "1.96.2", normal);
					doc.insertString(doc.getLength(), "\n", normal);

					doc.insertString(doc.getLength(), "Java: ", bold);
					String ver = System.getProperty("java.version");
					String vm_name = System.getProperty("java.vm.name");
					// Only a missing java.version is replaced; vm_name is not checked, and a null
					// there is concatenated as the text null.
					if (ver == null)
						ver = "Unknown";

					doc.insertString(doc.getLength(), ver + "; " + vm_name, normal);

					String vendor = System.getProperty("java.vm.vendor");
					doc.insertString(doc.getLength(), "\n", normal);
					doc.insertString(doc.getLength(), "Java Vendor: ", bold);
					doc.insertString(doc.getLength(), vendor, normal);

					doc.insertString(doc.getLength(), "\n", normal);
					doc.insertString(doc.getLength(), "Operating System: ", bold);

					String osName = System.getProperty("os.name");
					if (osName == null)
						osName = "Unknwon";

					// Example: os.name Linux, os.arch amd64, file.encoding UTF-8 and an en_US
					// default locale give "Linux version X running on amd64; UTF-8; en_US", where
					// X is os.version.
					String system = osName + " version " + System.getProperty("os.version");
					system += " running on " + System.getProperty("os.arch");
					system += "; ";
					system += System.getProperty("file.encoding");
					system += "; ";
					system += Locale.getDefault().toString();

					doc.insertString(doc.getLength(), system, normal);

					doc.insertString(doc.getLength(), "\n", normal);
					doc.insertString(doc.getLength(), "CROSSFTP_CONFIG_HOME: ", bold);
					String appHome = "";
					// The configuration directory comes from AppPaths and is shown as an absolute
					// path.
					appHome += AppPaths.getConfigHome().getAbsolutePath();
					doc.insertString(doc.getLength(), appHome, normal);

					doc.insertString(doc.getLength(), "\nUser Dir: ", bold);
					doc.insertString(doc.getLength(), System.getProperty("user.dir"), normal);

				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
		this.buttonPanel.add(this.systemInfoButton);

		this.buyButton.setText(resourceBundle.getString("Buy"));
		this.buyButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(final ActionEvent event) {
				// Opens AppContext.buyUrl through DialogUtil; the dialog itself stays open.
				DialogUtil.openUrl(AppContext.buyUrl);
			}
		});
		this.buttonPanel.add(this.buyButton);
		this.bottomPanel.add(this.buttonPanel, BorderLayout.SOUTH);

		this.getContentPane().add(this.bottomPanel, BorderLayout.SOUTH);

		// pack lays the components out while the labels still hold their placeholder texts; the
		// final size is set by setSize at the end of the constructor, after the texts and pane
		// contents change.
		this.pack();

		// hide architect
		this.architectLabel.setVisible(false);

		// Registers closeAction on the root pane through BaseAction.bindKey; that action disposes
		// this dialog.
		BaseAction.bindKey(this.getRootPane(), this.closeAction, 1);

		this.versionLabel.setText(AppContext.getContext().appName + " " + "1.96.2");
		this.homeLabel.setText(resourceBundle.getString("Homepage") + ": " + ImageLoader.HOME_PAGE);
		// The label's visible text uses ImageLoader.HOME_PAGE, while the LinkMouseListener is
		// given AppContext.homeUrl, so the two values are set separately.
		this
				.homeLabel
				.addMouseListener(new LinkMouseListener(this.homeLabel, 1, AppContext.homeUrl));

		// These styles are built the same way as in the System Information listener, and the pane
		// background is set to the dialog background.
		this.licenseText.setBackground(this.getBackground());
		StyledDocument doc = (StyledDocument) this.licenseText.getDocument();
		Style normal = doc.addStyle("normalStyle", null);
		StyleConstants.setItalic(normal, false);
		StyleConstants.setBold(normal, false);
		StyleConstants.setFontFamily(normal, GlobalOptions.getInstance().getLogFontName());
		StyleConstants.setFontSize(normal, GlobalOptions.getInstance().getLogFontSize());
		StyleConstants.setBackground(normal, AboutDialog.this.getBackground());
		StyleConstants.setForeground(normal, Color.BLACK);

		Style bold = doc.addStyle("boldStyle", null);
		StyleConstants.setItalic(bold, false);
		StyleConstants.setBold(bold, true);
		StyleConstants.setFontFamily(bold, GlobalOptions.getInstance().getLogFontName());
		StyleConstants.setFontSize(bold, GlobalOptions.getInstance().getLogFontSize());
		StyleConstants.setBackground(bold, AboutDialog.this.getBackground());
		StyleConstants.setForeground(bold, Color.BLACK);

		DateFormat dtf = GlobalOptions.getInstance().getDateTimeFormat();
		try {
			// if not registered
			if (!AppContext.getContext().registered) {
				this.licenseText.setText(StringUtil.tran("Thanks for using this product"));
			} else {
				// Registered users start from an empty pane; the heading and detail lines depend
				// on licenseType, and any value other than 0 to 4 adds only the closing thanks
				// line.
				this.licenseText.setText("");
				if ("true".equals("false")) {
					
					doc.insertString(doc.getLength(), StringUtil.tran("Mac App Store Single User License") + "\n", bold);
					this.buyButton.setVisible(false);
				}else if(AppContext.getContext().licenseType == 0){
					// For type 0, a licenseExpiry of Long.MAX_VALUE means no expiry: it shows the
					// registered single-user heading and hides the buy button, while any smaller
					// value shows the evaluation heading and a Valid until line.
					if(AppContext.getContext().licenseExpiry == Long.MAX_VALUE){
						doc.insertString(doc.getLength(), StringUtil.tran("Registered License Single User") + "\n", bold);
						this.buyButton.setVisible(false);
					}else{
						doc.insertString(doc.getLength(), StringUtil.tran("Evaluation License")+"\n", bold);
					}
					doc.insertString(doc.getLength(), StringUtil.tran("Name") + ": " + AppContext.getContext().userName+"\n", bold);
					doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getContext().userEmail+"\n", bold);
					
					if(AppContext.getContext().licenseExpiry < Long.MAX_VALUE){
						// licenseExpiry is treated as epoch milliseconds and formatted with the
						// date-time format taken from GlobalOptions.
						doc.insertString(doc.getLength(), StringUtil.tran("Valid until") + ": " + dtf.format(new Date((AppContext.getContext().licenseExpiry))) + "\n", bold);
					}
				}else if(AppContext.getContext().licenseType == 1 ||
						AppContext.getContext().licenseType == 2 ||
						AppContext.getContext().licenseType == 4){
					// Types 1, 2 and 4 always hide the buy button; type 0 hides it only when
					// licenseExpiry is Long.MAX_VALUE, and type 3 keeps it.
					this.buyButton.setVisible(false);
					if(AppContext.getContext().licenseType == 2){
						doc.insertString(doc.getLength(), StringUtil.tran("Registered License Site License")+"\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Organization") + ": " + AppContext.getContext().userName + "\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getContext().userEmail + "\n", bold);
					}else if(AppContext.getContext().licenseType == 1){
						doc.insertString(doc.getLength(), StringUtil.tran("Registered_License_Multi_User")+"\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Organization") + ": " + AppContext.getContext().userName + "\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getContext().userEmail + "\n", bold);
						// For multi-user and enterprise licenses the licenseExpiry field is
						// printed as a user or license count rather than formatted as a date.
						doc.insertString(doc.getLength(), StringUtil.tran("Number of User") + ": " + AppContext.getContext().licenseExpiry + "\n", bold);
					}else if(AppContext.getContext().licenseType == 4){
						doc.insertString(doc.getLength(), StringUtil.tran("Registered License Enterprise")+"\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Name/Organization") + ": " + AppContext.getContext().userName + "\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getContext().userEmail + "\n", bold);
						doc.insertString(doc.getLength(), StringUtil.tran("Number of License") + ": " + AppContext.getContext().licenseExpiry + "\n", bold);
					}
				}else if(AppContext.getContext().licenseType == 3){
					// Type 3 follows the type 0 evaluation layout with an Enterprise suffix on the
					// heading, but never hides the buy button.
					doc.insertString(doc.getLength(), StringUtil.tran("Evaluation License") + " Enterprise"+"\n", bold);
					doc.insertString(doc.getLength(), StringUtil.tran("Name") + ": " + AppContext.getContext().userName+"\n", bold);
					doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getContext().userEmail+"\n", bold);
					
					if(AppContext.getContext().licenseExpiry < Long.MAX_VALUE){
						doc.insertString(doc.getLength(), StringUtil.tran("Valid until") + ": " + dtf.format(new Date((AppContext.getContext().licenseExpiry))) + "\n", bold);
					}
				}

				doc.insertString(doc.getLength(), StringUtil.tran("Thank you for support of this product") + ".", bold);
			}

			// Credits and third-party notices are appended for every user, registered or not,
			// after the license block.
			doc.insertString(doc.getLength(), "\n\nCopyright 2005-2014 Acme Labs.", bold);
			doc.insertString(doc.getLength(), "\n\n" + StringUtil.tran("Our Special Thanks to") + ":", normal);
			doc.insertString(doc.getLength(), "\nLin Chao", normal);
			doc.insertString(doc.getLength(), "\nPaul Reed", normal);
			doc.insertString(doc.getLength(), "\nDirk Vos", normal);
			doc.insertString(doc.getLength(), "\nRamiro Ortega Sanz", normal);
			doc.insertString(doc.getLength(), "\nMinSoo", normal);
			doc.insertString(doc.getLength(), "\nKlaus Weber", normal);

			doc.insertString(doc.getLength(), "\n\n", normal);

			doc.insertString(doc.getLength(), "-------------------\n", normal);
			doc.insertString(doc.getLength(), "This product includes softwares developed by:\n", bold);
			doc.insertString(doc.getLength(), "Apache Software Foundation (http://www.apache.org/) in Apache License Version 2.0\n", normal);
			
			// scroll to the top
			this.licenseText.setCaretPosition(0);
			// load icon image
			this.iconLabel.setIcon(AppContext.appIcon);

		} catch (BadLocationException e) {
		}

		// The fixed 420 by 570 size replaces the packed size and, with setResizable(false), cannot
		// be changed by the user; centering uses this final size.
		this.setSize(420, 570);
		DialogUtil.center(frame, this);
	}

}
