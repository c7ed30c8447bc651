package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * The viewer window of View (F3): shows a local file as an image, or else as text in the viewer
 * encoding of the options; with the files the viewer takes along, Previous and Next step through them.
 */
final class RuleRunner implements Runnable {

	private final List files = new ArrayList();
	private int index;
	private JDialog dialog;
	private JScrollPane scroll;
	private JButton previousButton;
	private JButton nextButton;

	RuleRunner(QueryRequest rule, RemoteFile file, List siblings) {
		if (siblings != null) {
			files.addAll(siblings);
		}
		index = files.indexOf(file);
		if (index < 0) {
			files.add(0, file);
			index = 0;
		}
	}

	/** Shows a file downloaded for View (a remote file) with the last viewer that accepts it. */
	static void view(RemoteFile file) {
		List rules = QueryRequestStore.getInstance().getRules();
		for (int i = rules.size() - 1; i >= 0; i--) {
			if (((QueryRequest) rules.get(i)).filter.accept(file)) {
				SwingUtilities.invokeLater(new RuleRunner((QueryRequest) rules.get(i), file, null));
				return;
			}
		}
	}

	public final void run() {
		dialog = new JDialog(AppContext.getInstance().getFrame(), false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		scroll = new JScrollPane();
		scroll.setPreferredSize(new Dimension(700, 500));
		previousButton = new JButton(StringUtil.tran("Previous"));
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show(index - 1);
			}
		});
		nextButton = new JButton(StringUtil.tran("Next"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show(index + 1);
			}
		});
		ActionListener close = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};
		JButton closeButton = new JButton(StringUtil.tran("Close"));
		closeButton.addActionListener(close);
		dialog.getRootPane().registerKeyboardAction(close, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (files.size() > 1) {
			buttons.add(previousButton);
			buttons.add(nextButton);
		}
		buttons.add(closeButton);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		show(index);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	/** Shows the file at the given place of the list. */
	private void show(int i) {
		index = i;
		RemoteFile file = (RemoteFile) files.get(i);
		dialog.setTitle(StringUtil.tran("View") + " - " + file.getFileName() + (files.size() > 1 ? " (" + (i + 1) + "/" + files.size() + ")" : ""));
		previousButton.setEnabled(i > 0);
		nextButton.setEnabled(i < files.size() - 1);
		try {
			byte[] data = read(file);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image != null) {
				scroll.setViewportView(new JLabel(new ImageIcon(image), SwingConstants.CENTER));
				return;
			}
			JTextArea text = new JTextArea(new String(data, GlobalOptions.getInstance().getViewEncoding()));
			text.setEditable(false);
			text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, GlobalOptions.getInstance().getFont().getSize()));
			text.setCaretPosition(0);
			scroll.setViewportView(text);
		} catch (IOException e) {
			scroll.setViewportView(new JLabel(e.getMessage() == null ? e.toString() : e.getMessage(), SwingConstants.CENTER));
		}
	}

	private static byte[] read(RemoteFile file) throws IOException {
		InputStream in = file.openInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
