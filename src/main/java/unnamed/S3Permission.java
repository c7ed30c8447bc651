package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jets3t.service.acl.CanonicalGrantee;
import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.acl.GranteeInterface;
import org.jets3t.service.acl.GroupGrantee;
import org.jets3t.service.model.StorageOwner;

import resources.bundle.StringUtil;

/**
 * The access control list of an S3 bucket or object as the program edits it: its owner and,
 * per grantee, the permissions granted. The table model shows one grantee per row and one
 * check box per permission.
 */
public class S3Permission implements Credential {
	private static final org.jets3t.service.acl.Permission[] S3_PERMISSIONS = {
		org.jets3t.service.acl.Permission.PERMISSION_READ, org.jets3t.service.acl.Permission.PERMISSION_WRITE,
		org.jets3t.service.acl.Permission.PERMISSION_READ_ACP, org.jets3t.service.acl.Permission.PERMISSION_WRITE_ACP,
		org.jets3t.service.acl.Permission.PERMISSION_FULL_CONTROL};

	/** One row: a grantee and what it is granted. */
	static final class Entry {
		final GranteeInterface grantee;
		final Set<org.jets3t.service.acl.Permission> permissions = new LinkedHashSet<org.jets3t.service.acl.Permission>();

		Entry(GranteeInterface grantee) {
			this.grantee = grantee;
		}
	}

	private StorageOwner owner;
	protected final List<Entry> entries = new ArrayList<Entry>();
	private AccessGrant[] grants;
	private DefaultTableModel tableModel;

	public S3Permission() {
	}

	public S3Permission(org.jets3t.service.acl.AccessControlList acl) {
		load(acl);
	}

	/** Replaces owner and grants with those of the given ACL (null clears them). */
	public void load(org.jets3t.service.acl.AccessControlList acl) {
		entries.clear();
		owner = null;
		if (acl != null) {
			owner = acl.getOwner();
			for (GrantAndPermission gp : acl.getGrantAndPermissions()) {
				findEntry(toGrantee(gp.getGrantee()), true).permissions.add(gp.getPermission());
			}
		}
		changed();
	}

	/** The permissions that can be granted (the table's check box columns). */
	protected org.jets3t.service.acl.Permission[] getPermissionTypes() {
		return S3_PERMISSIONS;
	}

	/** Canonical grantees become {@link Grantee}s, so an empty id can stand for the account owner. */
	private static GranteeInterface toGrantee(GranteeInterface g) {
		if (g != null && g.getClass() == CanonicalGrantee.class) {
			Grantee grantee = new Grantee(g.getIdentifier());
			grantee.setDisplayName(((CanonicalGrantee) g).getDisplayName());
			return grantee;
		}
		return g;
	}

	private Entry findEntry(GranteeInterface grantee, boolean create) {
		for (Entry e : entries) {
			if (e.grantee.getClass() == grantee.getClass() && String.valueOf(e.grantee.getIdentifier()).equals(String.valueOf(grantee.getIdentifier()))) {
				return e;
			}
		}
		if (!create) {
			return null;
		}
		Entry e = new Entry(grantee);
		entries.add(e);
		return e;
	}

	protected void changed() {
		grants = null;
	}

	/** The owner, null when unknown (an empty id means: the account owner). */
	public StorageOwner getOwner() {
		return (owner == null || owner.getId() == null || owner.getId().length() == 0) ? null : owner;
	}

	/**
	 * All grants. The same array is returned until the list changes, so callers may replace
	 * elements in place.
	 */
	public AccessGrant[] getGrants() {
		if (grants == null) {
			List<AccessGrant> list = new ArrayList<AccessGrant>();
			for (Entry e : entries) {
				for (org.jets3t.service.acl.Permission p : e.permissions) {
					list.add(new AccessGrant(e.grantee, p));
				}
			}
			grants = list.toArray(new AccessGrant[list.size()]);
		}
		return grants;
	}

	/** Adds a grantee with read permission (kept if it is listed already). */
	public void addEntry(GranteeInterface grantee) {
		Entry e = findEntry(grantee, true);
		if (e.permissions.isEmpty()) {
			e.permissions.add(org.jets3t.service.acl.Permission.PERMISSION_READ);
		}
		changed();
	}

	public boolean removeEntry(int row) {
		if (row < 0 || row >= entries.size()) {
			return false;
		}
		entries.remove(row);
		changed();
		return true;
	}

	private static String describe(GranteeInterface g) {
		if (g instanceof CanonicalGrantee) {
			CanonicalGrantee c = (CanonicalGrantee) g;
			String id = c.getIdentifier();
			if (id == null || id.length() == 0) {
				return StringUtil.tran("Owner");
			}
			return c.getDisplayName() != null ? c.getDisplayName() : id;
		}
		if (g instanceof GroupGrantee) {
			String uri = g.getIdentifier();
			return uri.substring(uri.lastIndexOf('/') + 1);
		}
		return g.getIdentifier();
	}

	public TableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new DefaultTableModel() {
				@Override
				public int getRowCount() {
					return entries == null ? 0 : entries.size();
				}

				@Override
				public int getColumnCount() {
					return getPermissionTypes().length + 1;
				}

				@Override
				public String getColumnName(int column) {
					return column == 0 ? StringUtil.tran("Grantee") : getPermissionTypes()[column - 1].toString();
				}

				@Override
				public Class<?> getColumnClass(int column) {
					return column == 0 ? String.class : Boolean.class;
				}

				@Override
				public boolean isCellEditable(int row, int column) {
					return column > 0;
				}

				@Override
				public Object getValueAt(int row, int column) {
					Entry e = entries.get(row);
					if (column == 0) {
						return describe(e.grantee);
					}
					return Boolean.valueOf(e.permissions.contains(getPermissionTypes()[column - 1]));
				}

				@Override
				public void setValueAt(Object value, int row, int column) {
					if (column == 0) {
						return;
					}
					Entry e = entries.get(row);
					org.jets3t.service.acl.Permission p = getPermissionTypes()[column - 1];
					if (Boolean.TRUE.equals(value)) {
						e.permissions.add(p);
					} else {
						e.permissions.remove(p);
					}
					changed();
					fireTableCellUpdated(row, column);
				}
			};
		}
		return tableModel;
	}

	@Override
	public Object clone() {
		S3Permission copy;
		try {
			copy = getClass().newInstance();
		} catch (Exception e) {
			copy = new S3Permission();
		}
		copy.owner = owner;
		for (Entry e : entries) {
			copy.findEntry(e.grantee, true).permissions.addAll(e.permissions);
		}
		return copy;
	}
}
