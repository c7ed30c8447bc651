package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

/**
 * A report for diagnosing problems: the system information, the options
 * (without codes and passwords) and the end of the session log; it can be
 * copied or saved to send to support.
 */
public class DiagnoseReportDialog extends JDialog {
	private static final int LOG_LINES = 200;

	public DiagnoseReportDialog(final JFrame owner) {
		super(owner, StringUtil.tran("Diagnose Report"), true);
		final JTextArea text = new JTextArea(buildReport());
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(700, 480));

		JButton copyButton = new JButton(StringUtil.tran("Copy"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ClipboardUtil().copy(text.getText());
			}
		});
		JButton saveButton = new JButton(StringUtil.tran("Save") + "...");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FileChooser chooser = new FileChooser(DiagnoseReportDialog.this);
				chooser.setSelectedFile(new File("diagnose-report.txt"));
				if (chooser.showDialog(DiagnoseReportDialog.this, StringUtil.tran("Save")) != 0)
					return;
				try {
					Writer w = new OutputStreamWriter(new FileOutputStream(chooser.getSelectedFile()), "UTF-8");
					try {
						w.write(text.getText());
					} finally {
						w.close();
					}
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(DiagnoseReportDialog.this, ex.getMessage(),
							StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		JButton closeButton = new JButton(StringUtil.tran("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(copyButton);
		buttons.add(saveButton);
		buttons.add(closeButton);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(owner);
	}

	static String buildReport() {
		StringBuilder sb = new StringBuilder();
		sb.append("== System\n").append(InformationDialog.systemInformation());
		File config = AppPaths.getConfigHome();
		sb.append("\n== Options\n");
		File options = config == null ? null : new File(config, "options.prop");
		if (options != null && options.exists()) {
			Properties p = new Properties();
			try {
				FileInputStream in = new FileInputStream(options);
				try {
					p.load(in);
				} finally {
					in.close();
				}
				List keys = new ArrayList(p.stringPropertyNames());
				Collections.sort(keys);
				for (int i = 0; i < keys.size(); i++) {
					String key = (String) keys.get(i);
					String lower = key.toLowerCase();
					boolean secret = lower.indexOf("password") >= 0 || lower.indexOf("registercode") >= 0
							|| lower.indexOf("key") >= 0 && lower.indexOf("keymap") < 0;
					sb.append(key).append('=').append(secret ? "***" : p.getProperty(key)).append('\n');
				}
			} catch (IOException e) {
				sb.append(e.getMessage()).append('\n');
			}
		}
		sb.append("\n== Log (last ").append(LOG_LINES).append(" lines)\n");
		File log = config == null ? null : new File(config, "log0.txt.0");
		if (log != null && !log.exists())
			log = new File(config, "log0.txt");
		if (log != null && log.exists()) {
			List lines = new ArrayList();
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(log), "UTF-8"));
				try {
					String line;
					while ((line = r.readLine()) != null) {
						lines.add(line);
						if (lines.size() > LOG_LINES)
							lines.remove(0);
					}
				} finally {
					r.close();
				}
			} catch (IOException e) {
				lines.add(e.getMessage());
			}
			for (int i = 0; i < lines.size(); i++)
				sb.append(lines.get(i)).append('\n');
		}
		return sb.toString();
	}
}
