/*
 * Modal dialog that shows when the trial ends, using the session's evaluationEnd time, and offers
 * to continue or to open the purchase page. The constructor builds the widgets and scales the
 * optional icon. It then adds a bold style and a normal style to the message pane's document and
 * writes a bold line with the end date, followed by a normal paragraph. Continue disposes the
 * dialog. Purchase opens AppContext.purchaseUrl and leaves the dialog open.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import resources.bundle.StringUtil;

/**
 * Evaluation period reminder.
 */
public final class EvaluationReminderDialog extends JDialog {

	private javax.swing.JButton continueButton;
	private javax.swing.JButton purchaseButton;
	private javax.swing.JLabel iconLabel;
	private javax.swing.JPanel iconPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel textPanel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JTextPane messagePane;

	/**
	 * Creates new EvaluationReminderDialog.
	 */
	public EvaluationReminderDialog(javax.swing.JFrame parent) {
		super(parent, StringUtil.tran("Evaluation Reminder"), true);
		new CloseAction5(this);
		initComponents();

		// Without an evaluationIcon the label stays empty but keeps its 64 by 64 preferred size.
		if (AppContext.evaluationIcon != null) {
			// The cast requires evaluationIcon to be an ImageIcon; any other Icon type throws
			// ClassCastException.
			ImageIcon icon = (ImageIcon) AppContext.evaluationIcon;
			// The label is sized to 64 by 64 first, so getWidth and getHeight give the dimensions
			// for the scaled image.
			iconLabel.setSize(64, 64);
			iconLabel.setIcon(new ImageIcon(icon.getImage().getScaledInstance(iconLabel.getWidth(), iconLabel.getHeight(), Image.SCALE_SMOOTH)));
		}

		StyledDocument doc = (StyledDocument) messagePane.getDocument();
		// Two named styles: normal at 12 point and bold at 14 point, both black on the dialog
		// background and both using the log font name from GlobalOptions.
		Style paragraph = doc.addStyle("normalStyle", null);
		StyleConstants.setItalic(paragraph, false);
		StyleConstants.setBold(paragraph, false);
		StyleConstants.setFontFamily(paragraph, GlobalOptions.getInstance().getLogFontName());
		StyleConstants.setFontSize(paragraph, 12);
		StyleConstants.setBackground(paragraph, getBackground());
		StyleConstants.setForeground(paragraph, Color.BLACK);

		Style paragraph2 = doc.addStyle("boldStyle", null);
		StyleConstants.setItalic(paragraph2, false);
		StyleConstants.setBold(paragraph2, true);
		StyleConstants.setFontFamily(paragraph2, GlobalOptions.getInstance().getLogFontName());
		StyleConstants.setFontSize(paragraph2, 14);
		StyleConstants.setBackground(paragraph2, getBackground());
		StyleConstants.setForeground(paragraph2, Color.BLACK);

		DateFormat df = GlobalOptions.getInstance().getDateTimeFormat();

		// The pane and its viewport take the content panel's background, so the text area matches
		// the panel around it.
		messagePane.setBackground(contentPanel.getBackground());
		scrollPane.getViewport().setBackground(contentPanel.getBackground());

		// evaluationEnd is read as milliseconds since the epoch, which is what new Date(long)
		// expects.
		final Date evaluationEnd = new Date(AppContext.getSession().evaluationEnd);
		// millis is zero or negative once the end time has passed.
		final long millis = evaluationEnd.getTime() - System.currentTimeMillis();

		String text1 = "";

		text1 += StringUtil.tran("You can freely evaluate the CrossFTP Pro features until");
		text1 = text1 + " ";
		text1 += df.format(evaluationEnd) + "\n";
		text1 += "\n";

		// Only a future end time rewrites the Continue label with a day count. Integer division
		// truncates, so 36 hours left shows 1 day and under 24 hours shows 0. After expiry the
		// button keeps its bundle text.
		if (millis > 0) {
			final long days = millis / (1000 * 60 * 60 * 24);
			continueButton.setText(StringUtil.tran("Continue Trial") + " (" + days + " " + StringUtil.tran("day(s) left") + ")");
		}

		try {
			// Each insert at doc.getLength() appends, so the bold date line comes first and the
			// normal paragraph follows it.
			doc.insertString(doc.getLength(), text1, paragraph2);
			text1 = StringUtil.tran("Click 'Purchase Now' to buy now your CrossFTP Pro license or 'Continue Trial' to continue the evaluation. After the free evaluation period, you can continue to use the free, but feature-limited CrossFTP Foundation version.");
			doc.insertString(doc.getLength(), text1, paragraph);
		} catch (BadLocationException e) {
			System.out.println(e.getMessage());
		}

		purchaseButton.requestFocus();
		// This fixed 400 by 350 size replaces the size that pack chose in initComponents.
		setSize(400, 350);
		WindowUtil.center(this);
	}

	/**
	 * Places the icon panel on the west, the read-only, borderless message pane inside a
	 * border-free scroll pane in the center, and the Continue and Purchase buttons on the south.
	 */
	private void initComponents() {
		contentPanel = new javax.swing.JPanel();
		iconPanel = new javax.swing.JPanel();
		iconLabel = new javax.swing.JLabel();
		textPanel = new javax.swing.JPanel();
		scrollPane = new javax.swing.JScrollPane();
		messagePane = new javax.swing.JTextPane();
		buttonPanel = new javax.swing.JPanel();
		continueButton = new javax.swing.JButton();
		purchaseButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.setLayout(new java.awt.BorderLayout());

		iconLabel.setPreferredSize(new java.awt.Dimension(64, 64));
		iconPanel.add(iconLabel);

		contentPanel.add(iconPanel, java.awt.BorderLayout.WEST);

		textPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		textPanel.setLayout(new java.awt.BorderLayout());

		scrollPane.setBorder(null);

		messagePane.setBorder(null);
		messagePane.setEditable(false);
		scrollPane.setViewportView(messagePane);

		textPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

		contentPanel.add(textPanel, java.awt.BorderLayout.CENTER);

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

		// Button texts come from the strings bundle; the constructor may later replace the
		// Continue text with a day count.
		ResourceBundle res = ResourceBundle.getBundle("resources/bundle/strings");
		continueButton.setText(res.getString("Continue_Trial"));
		continueButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});

		buttonPanel.add(continueButton);

		purchaseButton.setText(res.getString("Purchase_Now"));
		purchaseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Purchase opens the URL but does not close the dialog.
				WindowUtil.openUrl(AppContext.purchaseUrl);
			}
		});

		buttonPanel.add(purchaseButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
		pack();
	}
}
