package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** A read-only, wrapped text area that looks like a label: explanatory text in a dialog. */
public class HintTextArea extends JTextArea {
	public HintTextArea() {
		setEditable(false);
		setFocusable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
	}
}
