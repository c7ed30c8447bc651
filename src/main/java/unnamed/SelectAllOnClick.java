package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a field when it is clicked, so it can be copied at once.
 */
public class SelectAllOnClick extends MouseAdapter {
	private final JTextComponent field;

	public SelectAllOnClick(JTextComponent field) {
		this.field = field;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		field.selectAll();
	}
}
