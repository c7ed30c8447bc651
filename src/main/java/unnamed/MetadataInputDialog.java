package unnamed;

import java.util.Map;

/**
 * Asks for one metadata entry of the properties dialog.
 */
class MetadataInputDialog extends KeyValueDialog {
	MetadataInputDialog(PropertiesDialog owner, String title, Map knownKeys) {
		super(owner, title, knownKeys);
	}
}
