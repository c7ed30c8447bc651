package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a folder of the path box of a remote pane: its name, indented by its depth, with a folder
 * icon; the closed box shows the whole path.
 */
public class ComboRenderer extends DefaultListCellRenderer {
	private final RemoteDirectoryPanel panel;
	private final RowIcon icon;

	public ComboRenderer(RemoteDirectoryPanel panel) {
		this.panel = panel;
		this.icon = new RowIcon(null);
		this.icon.icon = AppContext.folderIcon;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
		super.getListCellRendererComponent(list, value, index, selected, focused);
		if (value instanceof RemoteFile) {
			RemoteFile folder = (RemoteFile) value;
			String name = folder.getName();
			setText(index < 0 ? folder.getPath() : name);
			this.icon.indentLevel = index < 0 ? 0 : this.panel.comboModel.getDepth(index);
			setIcon(this.icon);
		}
		return this;
	}
}
