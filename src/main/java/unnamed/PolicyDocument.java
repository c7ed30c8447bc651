package unnamed;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Document of the bucket policy editor with JSON highlighting: keys, string values, numbers
 * and keywords in their own colours.
 */
public class PolicyDocument extends DefaultStyledDocument {
	/** The default colour scheme. */
	public static final Color[] DEFAULT_STYLE = {
		Color.BLACK, new Color(0x7F, 0x00, 0x55), new Color(0x2A, 0x00, 0xFF), new Color(0x00, 0x80, 0x00)};

	private final SimpleAttributeSet plain = new SimpleAttributeSet();
	private final SimpleAttributeSet key = new SimpleAttributeSet();
	private final SimpleAttributeSet string = new SimpleAttributeSet();
	private final SimpleAttributeSet literal = new SimpleAttributeSet();
	private boolean pending;

	public PolicyDocument() {
		setStyles(DEFAULT_STYLE);
		addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				scheduleHighlight();
			}

			public void removeUpdate(DocumentEvent e) {
				scheduleHighlight();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/** Colours: plain text, keys, string values, numbers and keywords. */
	public void setStyles(Color[] colors) {
		StyleConstants.setForeground(plain, colors[0]);
		StyleConstants.setForeground(key, colors[1]);
		StyleConstants.setBold(key, true);
		StyleConstants.setForeground(string, colors[2]);
		StyleConstants.setForeground(literal, colors[3]);
		scheduleHighlight();
	}

	private void scheduleHighlight() {
		if (pending) {
			return;
		}
		pending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pending = false;
				highlight();
			}
		});
	}

	/** Colours the whole text (attribute changes do not fire insert/remove events). */
	private void highlight() {
		String text;
		try {
			text = getText(0, getLength());
		} catch (BadLocationException e) {
			return;
		}
		setCharacterAttributes(0, text.length(), plain, true);
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '"') {
				int end = i + 1;
				while (end < text.length() && text.charAt(end) != '"') {
					end += text.charAt(end) == '\\' ? 2 : 1;
				}
				end = Math.min(end + 1, text.length());
				int next = end;
				while (next < text.length() && Character.isWhitespace(text.charAt(next))) {
					next++;
				}
				boolean isKey = next < text.length() && text.charAt(next) == ':';
				setCharacterAttributes(i, end - i, isKey ? key : string, true);
				i = end;
			} else if (Character.isLetterOrDigit(c) || c == '-') {
				int end = i;
				while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || ".-+".indexOf(text.charAt(end)) >= 0)) {
					end++;
				}
				setCharacterAttributes(i, end - i, literal, true);
				i = end;
			} else {
				i++;
			}
		}
	}
}
