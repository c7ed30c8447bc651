/*
 * Draws header-table cells, asking the HeaderTableModel whether each row is a section title. Title
 * rows are centred and always painted in the highlight colour, even when selected; entry rows use
 * leading alignment and the table's normal or selection colours. One label is reused for every
 * cell.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class HeaderCellRenderer extends DefaultTableCellRenderer {
    private Color highlightColor = null;
    private HeaderTableModel headerModel;
    
    public HeaderCellRenderer(HeaderTableModel m, Color highlightedColor) {
        super();
        headerModel = m;    
        highlightColor = highlightedColor;
    }    
 

	/**
	 * Falls back to the cell text when no tooltip is set; since each render clears the tooltip to
	 * "", hovering normally shows the full cell text.
	 */
	public final String getToolTipText() {
	     if (super.getToolTipText() !=null && !super.getToolTipText().equals(""))
	          return super.getToolTipText();
	        return getText();        
	}
	 public final Component getTableCellRendererComponent( JTable table, 
							 Object value, 
							 boolean isSelected, 
							 boolean hasFocus, 
							 int row, int column ) { 
		boolean isSectionRow =  false; 
		// Reset the reused label first so that settings from the previously drawn cell do not
		// carry over.
		setToolTipText("");
		setBorder(null);		
		setIcon(null);
		isSectionRow =  headerModel.isSectionRow(row);
			
		if ( isSectionRow) {
			setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		} else {
			setHorizontalAlignment(DefaultTableCellRenderer.LEADING);
		}
				
		if (!isSelected) {
			setForeground(table.getForeground());
			if ( isSectionRow) {
				setBackground(highlightColor);
			} else {
				setBackground(table.getBackground());
			}
		} else if ( isSectionRow) {
			setForeground(table.getForeground());
			setBackground(highlightColor);
		} else {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
	        
		setFont(GlobalOptions.getInstance().getTableFont());
		
		if ( value == null )     
			setText( "" );
		else
			setText( value.toString() );

		// return this component for renderer
		return this;
	}	
 }
