package unnamed;

import javax.swing.table.TableModel;

/**
 * Access rights of a remote file or folder, as the protocol gives them: Unix permissions
 * ({@link PermissionEntryTarget}), an S3 or Google Storage access control list, or the attributes of a
 * local file. Also known as Permission.
 */
public interface Credential {
	/** @return the rights as a table for PermissionPanel to edit */
	TableModel getTableModel();

	Object clone();
}
