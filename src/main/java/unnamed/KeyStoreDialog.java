package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import resources.bundle.StringUtil;

/**
 * Manages a keystore file of the settings folder: the trusted server
 * certificates (cacerts), or the user's own private keys and certificates
 * (clientcerts). Lists the entries; imports certificates (X.509, DER or PEM)
 * or, for private keys, the key entries of a PKCS#12 file; shows and deletes
 * entries. Every change is saved at once.
 */
public class KeyStoreDialog extends JDialog {
	private final String path;
	private final char[] password;
	private final boolean privateKeys;
	private final KeyStore keyStore;
	private final DefaultListModel listModel = new DefaultListModel();
	private final JList list = new JList(listModel);

	/**
	 * @param properties not used (extra settings of the store)
	 * @param path the keystore file
	 * @param password its password; null for the program's (its name)
	 * @param type the keystore type, e.g. "JKS"
	 * @param privateKeys manage private keys (import PKCS#12) instead of trusted certificates
	 * @param listener not used
	 */
	public KeyStoreDialog(JFrame owner, Properties properties, String path, String password, String type,
			String title, boolean privateKeys, Object listener) {
		super(owner, title, true);
		this.path = path;
		this.password = (password != null ? password : GlobalOptions.getInstance().getAppName()).toCharArray();
		this.privateKeys = privateKeys;
		KeyStore ks = null;
		try {
			ks = KeyStore.getInstance(type);
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				InputStream in = new FileInputStream(file);
				try {
					ks.load(in, this.password);
				} finally {
					in.close();
				}
			} else {
				ks.load(null, this.password);
			}
		} catch (Exception e) {
			error(StringUtil.tran("Cannot open the keystore") + " " + path + ": " + e.getMessage());
		}
		keyStore = ks;

		list.setCellRenderer(new KeystoreCellRenderer(new KeystoreIcons()));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JButton importButton = new JButton(StringUtil.tran("Import") + "...");
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importEntries();
			}
		});
		JButton viewButton = new JButton(StringUtil.tran("View") + "...");
		viewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewSelected();
			}
		});
		JButton deleteButton = new JButton(StringUtil.tran("Delete"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
		JButton closeButton = new JButton(StringUtil.tran("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(importButton);
		buttons.add(viewButton);
		buttons.add(deleteButton);
		buttons.add(closeButton);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		reloadList();
		pack();
	}

	private void reloadList() {
		listModel.clear();
		if (keyStore == null)
			return;
		try {
			List aliases = Collections.list(keyStore.aliases());
			Collections.sort(aliases);
			for (int i = 0; i < aliases.size(); i++) {
				String alias = (String) aliases.get(i);
				KeystoreEntry entry = new KeystoreEntry(alias);
				entry.hasPrivateKey = keyStore.isKeyEntry(alias);
				Certificate cert = keyStore.getCertificate(alias);
				if (cert instanceof X509Certificate)
					entry.certificate = (X509Certificate) cert;
				listModel.addElement(entry);
			}
		} catch (Exception e) {
			error(e.getMessage());
		}
	}

	private void importEntries() {
		if (keyStore == null)
			return;
		FileChooser chooser = new FileChooser(this);
		if (chooser.showDialog(this, StringUtil.tran("Import")) != 0 || chooser.getSelectedFile() == null)
			return;
		File file = chooser.getSelectedFile();
		try {
			if (privateKeys) {
				JPasswordField field = new JPasswordField();
				if (JOptionPane.showConfirmDialog(this, field, StringUtil.tran("Password of") + " " + file.getName(),
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
					return;
				char[] filePassword = field.getPassword();
				KeyStore p12 = KeyStore.getInstance("PKCS12");
				InputStream in = new FileInputStream(file);
				try {
					p12.load(in, filePassword);
				} finally {
					in.close();
				}
				int count = 0;
				for (Enumeration en = p12.aliases(); en.hasMoreElements();) {
					String alias = (String) en.nextElement();
					if (!p12.isKeyEntry(alias))
						continue;
					Key key = p12.getKey(alias, filePassword);
					keyStore.setKeyEntry(alias, key, password, p12.getCertificateChain(alias));
					count++;
				}
				if (count == 0)
					throw new Exception(StringUtil.tran("No private key found in") + " " + file.getName());
			} else {
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				InputStream in = new FileInputStream(file);
				try {
					int n = 0;
					for (Object o : factory.generateCertificates(in)) {
						X509Certificate cert = (X509Certificate) o;
						String alias = cert.getSubjectX500Principal().getName();
						keyStore.setCertificateEntry(n++ == 0 ? alias : alias + " (" + n + ")", cert);
					}
				} finally {
					in.close();
				}
			}
			save();
			reloadList();
		} catch (Exception e) {
			error(StringUtil.tran("Import failed") + ": " + e.getMessage());
		}
	}

	private void viewSelected() {
		KeystoreEntry entry = (KeystoreEntry) list.getSelectedValue();
		if (entry == null)
			return;
		StringBuilder sb = new StringBuilder(entry.alias).append('\n');
		if (entry.hasPrivateKey)
			sb.append("(has private key)\n");
		X509Certificate c = entry.certificate;
		if (c != null) {
			sb.append("\nSubject: ").append(c.getSubjectX500Principal().getName());
			sb.append("\nIssuer: ").append(c.getIssuerX500Principal().getName());
			sb.append("\nSerial number: ").append(c.getSerialNumber().toString(16));
			sb.append("\nValid from: ").append(c.getNotBefore());
			sb.append("\nValid until: ").append(c.getNotAfter());
			sb.append("\nSignature algorithm: ").append(c.getSigAlgName());
		}
		JTextArea text = new JTextArea(sb.toString(), 10, 50);
		text.setEditable(false);
		JOptionPane.showMessageDialog(this, new JScrollPane(text), entry.alias, JOptionPane.INFORMATION_MESSAGE);
	}

	private void deleteSelected() {
		KeystoreEntry entry = (KeystoreEntry) list.getSelectedValue();
		if (entry == null || keyStore == null)
			return;
		if (JOptionPane.showConfirmDialog(this, StringUtil.tran("Delete") + " " + entry.alias + "?",
				StringUtil.tran("Delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		try {
			keyStore.deleteEntry(entry.alias);
			save();
			reloadList();
		} catch (Exception e) {
			error(e.getMessage());
		}
	}

	private void save() throws Exception {
		OutputStream out = new FileOutputStream(path);
		try {
			keyStore.store(out, password);
		} finally {
			out.close();
		}
	}

	private void error(String message) {
		JOptionPane.showMessageDialog(getOwner(), message, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
	}
}
