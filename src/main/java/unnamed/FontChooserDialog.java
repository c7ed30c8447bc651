package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import resources.bundle.StringUtil;

/**
 * Modal font chooser: family, size, bold and italic, with a preview. The
 * choices are offered from {@link #fontFamilies} and {@link #fontSizes}, set
 * by the caller; the font goes in and out as text attributes.
 */
public class FontChooserDialog extends JDialog {
	public static String[] fontFamilies = { "monospace", "serif", "sans-serif" };
	public static String[] fontSizes = { "8", "9", "10", "11", "12", "14", "16", "18", "24" };

	private final JList familyList = new JList(fontFamilies);
	private final JList sizeList = new JList(fontSizes);
	private final JCheckBox boldBox = new JCheckBox(StringUtil.tran("Bold"));
	private final JCheckBox italicBox = new JCheckBox(StringUtil.tran("Italic"));
	private final JLabel preview = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);
	private SimpleAttributeSet attributes = new SimpleAttributeSet();

	public FontChooserDialog(Frame owner) {
		super(owner, StringUtil.tran("Font"), true);
		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionListener update = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updatePreview();
			}
		};
		familyList.addListSelectionListener(update);
		sizeList.addListSelectionListener(update);
		ActionListener toggle = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updatePreview();
			}
		};
		boldBox.addActionListener(toggle);
		italicBox.addActionListener(toggle);

		JPanel lists = new JPanel(new BorderLayout(6, 0));
		JScrollPane familyScroll = new JScrollPane(familyList);
		familyScroll.setPreferredSize(new Dimension(220, 180));
		JScrollPane sizeScroll = new JScrollPane(sizeList);
		sizeScroll.setPreferredSize(new Dimension(60, 180));
		lists.add(familyScroll, BorderLayout.CENTER);
		lists.add(sizeScroll, BorderLayout.EAST);
		JPanel styles = new JPanel(new GridLayout(1, 2));
		styles.add(boldBox);
		styles.add(italicBox);
		lists.add(styles, BorderLayout.SOUTH);

		preview.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("Preview")));
		preview.setPreferredSize(new Dimension(280, 60));

		JButton okButton = new JButton(StringUtil.tran("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				attributes = selectedAttributes();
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

		JPanel content = new JPanel(new BorderLayout(0, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(lists, BorderLayout.NORTH);
		content.add(preview, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the font of the attributes (family, size, bold, italic). */
	public void setAttributes(AttributeSet attributes) {
		this.attributes = new SimpleAttributeSet(attributes);
		familyList.setSelectedValue(StyleConstants.getFontFamily(attributes), true);
		sizeList.setSelectedValue(String.valueOf(StyleConstants.getFontSize(attributes)), true);
		boldBox.setSelected(StyleConstants.isBold(attributes));
		italicBox.setSelected(StyleConstants.isItalic(attributes));
		updatePreview();
	}

	/** @return the chosen font, or the one given if the dialog was canceled */
	public AttributeSet getAttributes() {
		return attributes;
	}

	private SimpleAttributeSet selectedAttributes() {
		SimpleAttributeSet a = new SimpleAttributeSet(attributes);
		if (familyList.getSelectedValue() != null)
			StyleConstants.setFontFamily(a, (String) familyList.getSelectedValue());
		if (sizeList.getSelectedValue() != null) {
			try {
				StyleConstants.setFontSize(a, Integer.parseInt((String) sizeList.getSelectedValue()));
			} catch (NumberFormatException e) {
			}
		}
		StyleConstants.setBold(a, boldBox.isSelected());
		StyleConstants.setItalic(a, italicBox.isSelected());
		return a;
	}

	private void updatePreview() {
		SimpleAttributeSet a = selectedAttributes();
		int style = (StyleConstants.isBold(a) ? Font.BOLD : 0) | (StyleConstants.isItalic(a) ? Font.ITALIC : 0);
		preview.setFont(new Font(StyleConstants.getFontFamily(a), style, StyleConstants.getFontSize(a)));
	}
}
