package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

/**
 * Security: which SSL/TLS cipher suites (those of this Java) and which SSH
 * ciphers the connections may use; when "use only the selected" is off, the
 * libraries' defaults apply. Saved in the global options.
 */
public class CipherSettingsDialog extends JDialog {
	/** SSH ciphers JSch offers. */
	static final String[] SSH_CIPHERS = { "aes128-ctr", "aes192-ctr", "aes256-ctr", "aes128-gcm@openssh.com",
			"aes256-gcm@openssh.com", "chacha20-poly1305@openssh.com", "aes128-cbc", "aes192-cbc", "aes256-cbc",
			"3des-cbc", "blowfish-cbc" };

	/** A check box over a list of names to check. */
	static final class ChoiceList extends JPanel {
		final JCheckBox enabledBox;
		private final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0) {
			public Class getColumnClass(int c) {
				return c == 0 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int row, int column) {
				return column == 0 && enabledBox.isSelected();
			}
		};

		ChoiceList(String title, String enableLabel, String[] names, List selected, boolean enabled) {
			super(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(title));
			enabledBox = new JCheckBox(enableLabel, enabled);
			for (int i = 0; i < names.length; i++)
				model.addRow(new Object[] { Boolean.valueOf(selected != null && selected.contains(names[i])), names[i] });
			JTable table = new JTable(model);
			table.setTableHeader(null);
			table.getColumnModel().getColumn(0).setMaxWidth(30);
			JScrollPane scroll = new JScrollPane(table);
			scroll.setPreferredSize(new Dimension(380, 160));
			add(enabledBox, BorderLayout.NORTH);
			add(scroll, BorderLayout.CENTER);
		}

		List getSelected() {
			List result = new ArrayList();
			for (int i = 0; i < model.getRowCount(); i++)
				if (Boolean.TRUE.equals(model.getValueAt(i, 0)))
					result.add(model.getValueAt(i, 1));
			return result;
		}
	}

	public CipherSettingsDialog(JFrame owner, boolean modal) {
		super(owner, StringUtil.tran("Cipher Settings"), modal);
		final GlobalOptions options = GlobalOptions.getInstance();
		String[] suites;
		try {
			suites = SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites();
		} catch (Exception e) {
			suites = new String[0];
		}
		final ChoiceList sslList = new ChoiceList("SSL/TLS", StringUtil.tran("Use only the selected cipher suites"),
				suites, options.getSslCiphers(), options.isSslTlsEnabled());
		final ChoiceList sshList = new ChoiceList("SSH (SFTP)", StringUtil.tran("Use only the selected ciphers"),
				SSH_CIPHERS, options.getSshCiphers(), options.isSshEnabled());

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options.setSslTlsEnabled(sslList.enabledBox.isSelected());
				options.setSslCiphers(sslList.getSelected());
				options.setSshEnabled(sshList.enabledBox.isSelected());
				options.setSshCiphers(sshList.getSelected());
				options.saveOptions();
				dispose();
			}
		});
		JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel lists = new JPanel(new GridLayout(2, 1, 0, 6));
		lists.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		lists.add(sslList);
		lists.add(sshList);
		getContentPane().add(lists, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
