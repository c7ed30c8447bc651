/*
 * Read-only table model showing the rules of a LifecycleConfig, one row per rule, with five
 * columns: enabled flag, name, path prefix, transition and expiration. Replacing the config or
 * removing a rule fires a full data-changed event.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

final class RuleTableModel extends DefaultTableModel {
    
    /**
     * Translated once when the class loads; the order here must match the column cases in
     * getValueAt.
     */
    public static final String[] COLUMN_NAMES = {
        StringUtil.tran("Enabled"),
        StringUtil.tran("Rule Name"),
        StringUtil.tran("Path"),
        StringUtil.tran("Transition"),
        StringUtil.tran("Expiration")
    };
    
    private LifecycleConfig rules;
    
    public RuleTableModel() {
        rules = new LifecycleConfig();
    }
    
    @Override
    public final int getColumnCount() {
        return COLUMN_NAMES.length;
    }
    
    @Override
    public final String getColumnName(int columnIndex) {
        return COLUMN_NAMES[columnIndex];
    }
    
    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }
    
    @Override
    public final Object getValueAt(int row, int column) {
        // Rows out of range and columns above 4 yield null instead of throwing.
        if (row >= 0 && row < getRowCount()) {
            LifecycleRule rule = (LifecycleRule) rules.rules.get(row);
            switch (column) {
                case 0:
                    return Boolean.valueOf(rule.isEnabled());
                case 1:
                    return rule.getName();
                case 2:
                    return rule.getPrefix();
                case 3:
                    return rule.getTransition();
                case 4:
                    return rule.getExpiration();
                default:
                    return null;
            }
        }
        return null;
    }
    
    @Override
    public final int getRowCount() {
        // Guards against rules being null; setRules never stores null, so once construction is
        // done this is the list size.
        return rules == null ? 0 : rules.rules.size();
    }
    
    public final void setRules(LifecycleConfig rules) {
        // A null config is ignored, which keeps the previous rules and fires no event.
        if (rules != null) {
            this.rules = rules;
            fireTableDataChanged();
        }
    }
    
    /**
     * Returns the held config itself, so a caller that changes its rules list affects this model.
     */
    public final LifecycleConfig getRules() {
        return rules;
    }
    
    @Override
    public final void removeRow(int row) {
        // An index out of range is silently ignored; a valid removal redraws the whole table
        // rather than a single row.
        if (row >= 0 && row < rules.rules.size()) {
            rules.rules.remove(row);
            fireTableDataChanged();
        }
    }
    
}
