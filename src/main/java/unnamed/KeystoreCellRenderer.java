package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A class for handling the appearance of the cells within a
 * Keystore List Model object
 */
final class KeystoreCellRenderer extends JLabel implements ListCellRenderer
{
	/**
	 * The background colour to be used for selected cells
	 */
	private Color selectionBackground = new Color(0, 0, 128);

	/**
	 * "Default" constructor - makes the JLabel component opaque
	 * for its superclass
	 */
	KeystoreCellRenderer(KeystoreIcons keystoreIcons)
	{
		super();
		// JLabel is not opaque by default, so without this the background colours set below would
		// never be painted.
		this.setOpaque(true);
	}

	/**
	 * A method for returning a {@link Component Component} object whose
	 * text and icon can be set to reflect the appearance of cell in a
	 * Keystore List Model
	 *
	 * @param list
	 *            The List in which the renderer is to be used
	 * @param value
	 *            The Object being rendered
	 * @param index
	 *            The index of the cell being rendered
	 * @param isSelected
	 *            Whether the cell being rendered is selected
	 * @param cellHasFocus
	 *            Whether the cell being rendered has the focus
	 * @return A reference to the Component being rendered, with its text and icon
	 * set to reflect the object's appearance
	 */
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// A null value also fails this test, so it lands here too. Only the text is changed, so
		// the icon and colours stay as the last cell drawn left them.
		if (!(value instanceof KeystoreEntry))
		{
			System.err.println("Rendering error in KeystoreGUI"); //$NON-NLS-1$
			setText("<unable to read>"); //$NON-NLS-1$
			return this;
		}

		// Special case: rendering outside the list (index -1) with nothing selected
		if ((index == -1) && ((index = list.getSelectedIndex()) == -1))
		{
			setText("<error>"); //$NON-NLS-1$
			return this;
		}

		// A null value represents a deleted entry
		if (value == null)
		{
			setBackground(Color.white);
			setForeground(Color.gray);
			setText("<deleted>"); //$NON-NLS-1$
			return this;
		}

		// Normal drawing
		KeystoreEntry ksEntry = (KeystoreEntry)value;
		// The icon is set for both selected and unselected cells, so every entry shows it.
		setIcon(ksEntry.hasPrivateKey ? KeystoreIcons.privateKeyIcon : KeystoreIcons.entryIcon);
		if (isSelected)
		{
			KeystoreEntry entry2 = ksEntry;
			// Selected cells sit on a dark navy background, so the HTML forces white text; entries
			// without a private key show only the alias in the white foreground.
			setText(entry2.hasPrivateKey ?
					 "<html><b>" + //$NON-NLS-1$
					 "<font color=white>" + entry2.alias + "</font>" + //$NON-NLS-1$ //$NON-NLS-2$
					 "<br>" + //$NON-NLS-1$
					 "<font color=white>(has private key)</font>" + //$NON-NLS-1$
					 "</b></html>" : //$NON-NLS-1$
					 entry2.alias);
			setBackground(selectionBackground);
			setForeground(Color.white);
		}
		else
		{
			// Unselected cells use toString, which gives black and blue HTML for private-key
			// entries.
			setText(ksEntry.toString());
			setBackground(Color.white);
			setForeground(Color.black);
		}
		return this;
	}
}
