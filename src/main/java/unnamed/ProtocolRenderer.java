package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Renders the protocol list of the site editor: the protocols, then the "Wizard" separator (grey,
 * centred) and the provider presets (iDisk, Walrus, DreamObjects) indented under it.
 */
public final class ProtocolRenderer extends DefaultListCellRenderer {
	/** Index of the separator line in {@link SiteSettingsPanel#protocolNames}. */
	private static final int SEPARATOR = 13;

	private final SiteSettingsPanel panel;

	public ProtocolRenderer(SiteSettingsPanel panel) {
		this.panel = panel;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		int position = index >= 0 ? index : indexOf(value);
		String text = value == null ? "" : value.toString();
		if (position > SEPARATOR && index >= 0) {
			text = "   " + text;
		}
		super.getListCellRendererComponent(list, text, index, isSelected && position != SEPARATOR, cellHasFocus);
		this.setHorizontalAlignment(position == SEPARATOR ? SwingConstants.CENTER : SwingConstants.LEADING);
		if (position == SEPARATOR) {
			this.setForeground(Color.gray);
		}
		this.setEnabled(this.panel.isEnabled());
		return this;
	}

	private static int indexOf(Object value) {
		for (int i = 0; i < SiteSettingsPanel.protocolNames.length; i++) {
			if (SiteSettingsPanel.protocolNames[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
