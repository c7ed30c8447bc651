/*
 * Renders lifecycle rule table cells according to the value's type: Booleans as a checkbox,
 * Strings as plain text, and expiration values as a formatted date or a day count. Any other value
 * goes to the default renderer.
 */
package unnamed;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import resources.bundle.StringUtil;

/**
 * Cell renderer for the lifecycle rule table.
 */
final class RuleCellRenderer extends DefaultTableCellRenderer {

    @Override
    public final Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        Component renderer = null;
        // A new checkbox is built on every call, so its checked state reflects only this cell's
        // value.
        if (value instanceof Boolean) {
            // Render the checkbox
            renderer = new JCheckBox();
            ((JCheckBox) renderer).setSelected(((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            renderer = this;
            this.setText((String)value);
        } else if (value instanceof ExpirationValue) {
            ExpirationValue e = (ExpirationValue)value;
            // A date takes precedence over a day count; an expiration with neither leaves renderer
            // null, so the default rendering at the end is used.
            if (e.getDate() != null) {
                renderer = this;
                this.setText(DateFormat.getDateInstance().format(e.getDate()));
            } else if (e.getDays() != null) {
                renderer = this;
                this.setText(e.getDays().toString() + " " + StringUtil.tran("Days"));
            }
        }

        if (renderer != null) {
            // Select colors
            if (!table.isRowSelected(row)) {
                // Unselected rows are reset to the table's own colours, because the shared label
                // would otherwise keep the colours from the last selected cell it painted.
                renderer.setForeground(table.getForeground());
                renderer.setBackground(table.getBackground());
            } else {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
            }
            return renderer;
        }
        
        // Reached for null, for unhandled types, and for an expiration that has neither a date nor
        // a day count.
        return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
    }
    
}
