package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * The cache behaviours of a distribution, in precedence order; the last row
 * is always the default behaviour (no path pattern).
 */
public class CacheBehaviorTableModel extends AbstractTableModel {
	public static final String[] COLUMNS = { StringUtil.tran("Path Pattern"), StringUtil.tran("Origin"),
			StringUtil.tran("Viewer Protocol Policy"), StringUtil.tran("Trusted Signers"), StringUtil.tran("Min TTL") };

	private final List behaviors = new ArrayList();
	private Distribution defaultBehavior = new Distribution();

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Class getColumnClass(int column) {
		return String.class;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public int getRowCount() {
		return behaviors.size() + 1;
	}

	public Object getValueAt(int row, int column) {
		Distribution b = getBehavior(row);
		if (b == null)
			return null;
		switch (column) {
		case 0:
			return row == behaviors.size() ? StringUtil.tran("Default") + " (*)" : b.pathPattern;
		case 1:
			return b.getTargetOriginId();
		case 2:
			return b.viewerProtocolPolicy == null ? "" : b.viewerProtocolPolicy.toString();
		case 3:
			return b.hasTrustedSigners() ? String.join(", ", b.trustedSigners) : "";
		default:
			return b.minTtl == null ? "" : b.minTtl.toString();
		}
	}

	/** @return the behaviour of the row (the last row is the default one), null if out of range */
	public Distribution getBehavior(int row) {
		if (row < 0 || row > behaviors.size())
			return null;
		return row == behaviors.size() ? defaultBehavior : (Distribution) behaviors.get(row);
	}

	public Distribution getDefaultBehavior() {
		return defaultBehavior;
	}

	/** @return the behaviours other than the default one, in order */
	public List getBehaviors() {
		return behaviors;
	}

	public void setBehaviors(Distribution defaultBehavior, Distribution[] others) {
		this.defaultBehavior = defaultBehavior != null ? defaultBehavior : new Distribution();
		behaviors.clear();
		if (others != null)
			for (int i = 0; i < others.length; i++)
				behaviors.add(others[i]);
		fireTableDataChanged();
	}

	/** Adds a behaviour after the others, before the default one. */
	public void addBehavior(Distribution behavior) {
		behaviors.add(behavior);
		fireTableDataChanged();
	}

	public void setBehavior(int row, Distribution behavior) {
		if (row == behaviors.size())
			defaultBehavior = behavior;
		else if (row >= 0 && row < behaviors.size())
			behaviors.set(row, behavior);
		fireTableDataChanged();
	}

	/** Removes the behaviour of the row; the default one cannot be removed. */
	public void removeBehavior(int row) {
		if (row >= 0 && row < behaviors.size()) {
			behaviors.remove(row);
			fireTableDataChanged();
		}
	}

	/** Moves a behaviour one place up; @return false if it cannot move */
	public boolean moveUp(int row) {
		if (row <= 0 || row >= behaviors.size())
			return false;
		behaviors.add(row - 1, behaviors.remove(row));
		fireTableDataChanged();
		return true;
	}

	public boolean moveDown(int row) {
		if (row < 0 || row >= behaviors.size() - 1)
			return false;
		behaviors.add(row + 1, behaviors.remove(row));
		fireTableDataChanged();
		return true;
	}

	/** @return the trusted signers of a streaming distribution: those of the default behaviour */
	public String[] getStreamingSettings() {
		return defaultBehavior.trustedSigners;
	}
}
