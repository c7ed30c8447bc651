package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import resources.bundle.StringUtil;

/** System information: program, Java, operating system, memory, locale and folders. */
public class InformationDialog extends JDialog {
	public InformationDialog(JFrame owner) {
		super(owner, StringUtil.tran("System Information"), true);
		final JTextArea text = new JTextArea(systemInformation());
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(600, 400));

		JButton copyButton = new JButton(StringUtil.tran("Copy"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ClipboardUtil().copy(text.getText());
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
		buttons.add(closeButton);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(owner);
	}

	/** @return the information, one "name: value" line each */
	static String systemInformation() {
		StringBuilder sb = new StringBuilder();
		Runtime rt = Runtime.getRuntime();
		line(sb, "Program", AppContext.getInstance().appName + " " + AppContext.getInstance().getVersion());
		line(sb, "Java", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		line(sb, "Java VM", System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
		line(sb, "Java home", System.getProperty("java.home"));
		line(sb, "Operating system", System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		line(sb, "Processors", String.valueOf(rt.availableProcessors()));
		line(sb, "Memory", (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024) + " MB used, "
				+ rt.totalMemory() / (1024 * 1024) + " MB allocated, " + rt.maxMemory() / (1024 * 1024) + " MB max");
		line(sb, "Locale", Locale.getDefault().toString());
		line(sb, "Default charset", Charset.defaultCharset().name());
		line(sb, "File encoding", System.getProperty("file.encoding"));
		line(sb, "Look and feel", UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getName());
		File config = AppPaths.getConfigHome();
		line(sb, "Settings folder", config == null ? "" : config.getAbsolutePath());
		line(sb, "Temporary folder", System.getProperty("java.io.tmpdir"));
		line(sb, "User folder", System.getProperty("user.home"));
		line(sb, "Working folder", System.getProperty("user.dir"));
		return sb.toString();
	}

	private static void line(StringBuilder sb, String name, String value) {
		sb.append(name).append(": ").append(value == null ? "" : value).append('\n');
	}
}
