/*
 * Credential that reports the same owner-only read/write permission string as both current and
 * default permissions. It throws UnsupportedOperationException for its table model and clone.
 */
package unnamed;

import javax.swing.table.TableModel;

public final class FileEntry2 implements Credential {
    public final TableModel getTableModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final String getPermissions() {
        return "rw-------";
    }

    public final String getDefaultPermissions() {
        return "rw-------";
    }

    @Override
    public final Object clone() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
