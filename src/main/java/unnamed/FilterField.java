package unnamed;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The filter box of a pane: a filter icon and a text field; only names containing the text are shown.
 */
public class FilterField extends JPanel {
	/** The filter icon left of the text. */
	public final JLabel iconLabel = new JLabel();

	private final JTextField textField = new JTextField();

	public FilterField() {
		super(new BorderLayout());
		this.iconLabel.setOpaque(true);
		this.iconLabel.setBackground(this.textField.getBackground());
		add(this.iconLabel, BorderLayout.WEST);
		add(this.textField, BorderLayout.CENTER);
	}

	public JTextField getTextField() {
		return this.textField;
	}

	public String getText() {
		return this.textField.getText();
	}

	public void setText(String text) {
		this.textField.setText(text);
	}

	public void setIcon(Icon icon) {
		this.iconLabel.setIcon(icon);
	}

	/** Tells a listener about every change of the filter text. */
	public void addFilterListener(DocumentListener listener) {
		this.textField.getDocument().addDocumentListener(listener);
	}

	/** Key listeners listen to the text field. */
	@Override
	public synchronized void addKeyListener(KeyListener listener) {
		this.textField.addKeyListener(listener);
	}
}
