/*
 * Table model that shows four ordered maps of name/value headers (constant, modifiable, to be
 * removed, to be added) as one two-column list, with a title row before each non-empty map. A row
 * index is mapped to its section by subtracting each earlier section's entry count plus one for
 * its title row; getValueAt, setValueAt, isCellEditable, removeHeader, isModifiableRow and
 * isSectionRow all repeat this arithmetic. Only entries in the added section can be edited, and
 * removeHeader moves rows between sections. Callers fill the maps through the getters, which fire
 * no table event.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

public final class HeaderTableModel extends DefaultTableModel {
    /**
     * Translated once, when the class loads.
     */
    private static String columnNames[] = {StringUtil.tran("Name"),StringUtil.tran("Value")};
    public final static int columnWidths[] = {40, 80};
    /**
     * When false, isCellEditable rejects every cell whatever section it is in.
     */
    private boolean editable = true;

    /**
     * LinkedHashMap keeps insertion order, which the positional row lookups rely on to give each
     * entry a stable row.
     */
    private Map constantHeaders = new LinkedHashMap();    
    private Map modifiableHeaders = new LinkedHashMap();     
    private Map removedHeaders = new LinkedHashMap();     
    private Map addedHeaders = new LinkedHashMap();     
    /**
     * Created with this model; it reports a row span of 2 for title rows and an indent of 0 for
     * them.
     */
    private HeaderRowHelper rowHelper = new HeaderRowHelper(this);

    /**
     * These four labels are the text of the title rows; only the constant and modifiable labels
     * have setters.
     */
    private String constantLabel = StringUtil.tran("Constant Headers");
    private String removedLabel = StringUtil.tran("To be Removed Headers");
    private String modifiableLabel = StringUtil.tran("Modifiable Headers");
    private String addedLabel = StringUtil.tran("To be Added_Updated Metadata Headers");
    
    /**
     * @return HeaderRowHelper
     */
    public final HeaderRowHelper getRowHelper() {
        return rowHelper;
    }
    
    /**
     * Fires no table event, so an attached view keeps its old rows until something else refreshes
     * it.
     */
    public final void clearHeaders() {
    	constantHeaders.clear();    	 
    	modifiableHeaders.clear();
    	removedHeaders.clear();    	
    	addedHeaders.clear();
    }
    
    /**
     * These getters return the live maps, so entries put through them become rows without any
     * listener being told.
     */
    public final Map getConstantHeaders() {
    	return constantHeaders;
    }
    public final Map getModifiableHeaders() {
    	return modifiableHeaders;
    }
    public final Map getAddedHeaders() {
    	return addedHeaders;
    }
    public final Map getRemovedHeaders() {
    	return removedHeaders;
    }
    public final void setConstantLabel(String l) {
    	this.constantLabel = l;
    }
    public final void setModifiableLabel(String l) {
    	this.modifiableLabel = l;
    }
    public final void setEditable(boolean ed) {
    	this.editable = ed;
    }
 	    	    
    /**
     * @return int
     */
    public final int getRowCount() {
		// Each non-empty section adds its size plus one title row; for example 2 constant, 0
		// modifiable, 1 removed and 3 added gives 3 + 0 + 2 + 4 = 9. Any exception yields 0.
		try {
			return constantHeaders.size()+ ((constantHeaders.size()>0)? 1:0) + modifiableHeaders.size()+((modifiableHeaders.size()>0)? 1:0)+
			removedHeaders.size() + ((removedHeaders.size()>0)? 1:0) +  
			addedHeaders.size() + ((addedHeaders.size()>0)? 1:0); 
		} catch (Exception e) {
		}
		return 0;
    }

    /**
     * @return int
     * The number of columns.
     */
    public final int getColumnCount() {
      return columnNames.length;
    }

    /**
     * @return String
     * Column name.
     */
    public final String getColumnName(int column) {
      return columnNames[column]; 
    }

    /**
     * @return java.lang.Class
     * Column class.
     */
    public final Class getColumnClass(int column) {
		return String.class;
    }

	/**
	 * @return Object at
	 * 
	 *         The value needed to be displayed is calculated as follows: For
	 *         each section, the first row is a section title row. Row
	 *         calculation is only needed for non-section title row, the other
	 *         is ignored.
	 */
	public final Object getValueAt(int row, int column) {
		Map.Entry entry = null;
		// order starts as the row and is shifted past each section in turn; with 2 constant and 3
		// modifiable headers, row 4 gives 4 - 3 = 1, the first modifiable entry, and row 3 gives
		// 0, the modifiable title.
		int order = row;
		if ( order <(constantHeaders.size()+1) && constantHeaders.size()>0) {
			// A title row returns its label in every column, not just column 0.
			if (order == 0)
				return constantLabel;
			// Linear walk to the (order - 1)th entry, so the cost of a lookup grows with the
			// section size.
			int i=0;
			Iterator iter = constantHeaders.entrySet().iterator();
			while (iter.hasNext()) {			
				entry = (Map.Entry)iter.next();
				if (i == order-1 )
					break;
				i++;
			}
		}
		// If the row fell in this section, order turns negative here, so every later section check
		// fails and the entry found above is kept.
		order = order-(constantHeaders.size()+((constantHeaders.size()>0)? 1:0));
		if ( order >=0 && order<(modifiableHeaders.size()+1) && modifiableHeaders.size()>0) {
			if (order == 0)
				return modifiableLabel;
			int i=0;
			Iterator iter = modifiableHeaders.entrySet().iterator();
			while (iter.hasNext()) {			
				entry = (Map.Entry)iter.next();
				if (i == order-1 )
					break;
				i++;
			}
		}
		order = order-(modifiableHeaders.size()+((modifiableHeaders.size()>0)? 1:0));
		if ( order >=0 && order<(removedHeaders.size()+1) && removedHeaders.size()>0) {
			if (order == 0)
				return removedLabel;
			int i=0;
			Iterator iter = removedHeaders.entrySet().iterator();
			while (iter.hasNext()) {			
				entry = (Map.Entry)iter.next();
				if (i == order-1 )
					break;
				i++;
			}
		}
		order = order-(removedHeaders.size()+((removedHeaders.size()>0)? 1:0));
		if ( order >=0 && order<(addedHeaders.size()+1) && addedHeaders.size()>0) {
			if (order == 0)
				return addedLabel;
			int i=0;
			Iterator iter = addedHeaders.entrySet().iterator();
			while (iter.hasNext()) {			
				entry = (Map.Entry)iter.next();
				if (i == order-1 )
					break;
				i++;
			}
		}
		// Rows past every section leave entry null and return null.
		if (entry !=null) {
			if (column ==0)
				return entry.getKey();
			else if (column ==1)
				return entry.getValue();
			else
				return null;
		}
		return null;
	}


	public final void setValueAt(Object value,int row, int column) {
		// Only entry rows of the added section, which is always last, accept edits; order 0 is its
		// title row.
		int order = row;
		order = order-(constantHeaders.size()+((constantHeaders.size()>0)? 1:0));
		order = order-(modifiableHeaders.size()+((modifiableHeaders.size()>0)? 1:0));
		order = order-(removedHeaders.size()+((removedHeaders.size()>0)? 1:0));
		if ( order >0 && order<(addedHeaders.size()+1) && addedHeaders.size()>0) {
			Object obj = getValueAt(row, 0);
			if (obj ==null)
				return;
			if (column == 0) {
				// Renaming removes the old key and puts the new one, which LinkedHashMap places at
				// the end of the section; if the new name already exists it overwrites that entry
				// and the row count drops by one, hence a full data-changed event.
				addedHeaders.put(value, addedHeaders.remove(obj));
				fireTableDataChanged();
				return;
			}
			// Putting an existing key keeps its position, so only this row needs repainting.
			addedHeaders.put(obj, value);
			fireTableRowsUpdated(row, row);
		}
	}
	

		
	public final boolean isCellEditable(int row, int column) {
		if ( !editable)
			return false;
		int order = row;
		order = order-(constantHeaders.size()+((constantHeaders.size()>0)? 1:0));
		order = order-(modifiableHeaders.size()+((modifiableHeaders.size()>0)? 1:0));
		order = order-(removedHeaders.size()+((removedHeaders.size()>0)? 1:0));
		// Any row past the added title counts as editable, and the check applies to both columns.
		if ( order >0 && addedHeaders.size()>0) {
			return true;
		}
		return false;
	}
    
	public final void removeHeader(Dialog dialog, int row) {
		// The key is read before the section checks because every branch below removes by key.
		Object key = getValueAt(row, 0);
		int order = row;
		order = order-(constantHeaders.size()+((constantHeaders.size()>0)? 1:0));
		// Modifiable entry: the key is moved into the removed section with an empty value. The
		// list holds at most this one key and drops it when the map no longer contains it.
		if ( order >0 && order <(modifiableHeaders.size()+1) && modifiableHeaders.size()>0) {
			boolean removed = false;
			List list = new ArrayList();
			if (key != null)
				list.add(key);	
			if (list.size() > 0) {
				for (int i=0; i<list.size(); i++) {
					if (!modifiableHeaders.containsKey(list.get(i))) {
						list.remove(i);
						i--;
					}
				}
			}
			for (int i=0; i<list.size(); i++) {
				modifiableHeaders.remove(list.get(i));
				removedHeaders.put(list.get(i), ""); 
				removed = true;
			}
			if (removed) {
				fireTableDataChanged();
			}
			return;				
		}
	
		order = order-(modifiableHeaders.size()+((modifiableHeaders.size()>0)? 1:0));
		// An entry of the removed section is deleted outright; it does not go back to the
		// modifiable section.
		if ( order >0 && order<(removedHeaders.size()+1) && removedHeaders.size()>0) {
			removedHeaders.remove(key);
			fireTableDataChanged();
			return;				
		}

		order = order-(removedHeaders.size()+((removedHeaders.size()>0)? 1:0));
		if ( order >0 && order<(addedHeaders.size()+1) && addedHeaders.size()>0) {
			addedHeaders.remove(key);  //only metadata headers or to-be-added headers
			fireTableDataChanged();
			return;				
		}
		
		// Reached for title rows, constant entries and rows outside every section; with a dialog
		// the user may type a key, which is trimmed, while a blank entry or cancel changes
		// nothing.
		if ( dialog != null) { //ask for a new header to put into the removed section
			String obj = JOptionPane.showInputDialog(dialog, StringUtil.tran("Input the key to be removed") + ":");
			if (obj != null && !obj.trim().equals("")) {
				removedHeaders.put(obj.trim(), "");
				fireTableDataChanged();						
			}
		}
	}		
	
	public final boolean isModifiableRow(int row) {
		int order = row;
		order = order-(constantHeaders.size()+((constantHeaders.size()>0)? 1:0));
		// True only for entry rows of the modifiable section; its title row gives order 0 and is
		// excluded.
		if ( order >0 && order<(modifiableHeaders.size()+1) && modifiableHeaders.size()>0) {
			return true;
		} else {
			return false;
		}	
	}
	
	public final boolean isSectionRow(int row) {
		// With 2 constant, 3 modifiable and 1 removed header, rows 0, 3 and 7 are titles: row 7
		// gives 7 - 3 = 4, then 4 - 4 = 0.
		if (row ==0 && constantHeaders.size()>0)
			return true;
				
		int order = row;
		order = order-(constantHeaders.size()+((constantHeaders.size()>0)? 1:0));
		if (order ==0 && modifiableHeaders.size()>0)
			return true;	

		order = order-(modifiableHeaders.size()+((modifiableHeaders.size()>0)? 1:0));
		if (order ==0 && removedHeaders.size()>0) 
			return true;	

		order = order-(removedHeaders.size()+((removedHeaders.size()>0)? 1:0));
		if (order ==0 && addedHeaders.size()>0) 
			return true;	

		return false;
	}		
	
	/**
	 * Puts six header names into the given map, each mapped to a String array whose first element
	 * is a description and the rest suggested values; Content-Language and From have only a
	 * description. Map.put replaces any existing entry with the same name.
	 */
	public static void populateDefaultHeaders(Map h) {
        Object[] objs = new String[3];       
        objs[0] = "Valid actions for a specified resource";
        objs[1] = "GET";
        objs[2] = "HEAD";   
        h.put("Allow", objs);          

        objs = new String[2]; 
        objs[0] = "Whether proxies/client may cache this object";
        objs[1] = "no-cache";
        h.put("Cache-Control", objs); 

        objs = new String[1]; 
        objs[0] = "The language the content is in";
        h.put("Content-Language", objs); 
        
        // The Expires value is the current time formatted in GMT; day and month names follow the
        // default locale.
        Date tomorrow = new Date();
		SimpleDateFormat gmtFrmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
		gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String tomorrowStr = gmtFrmt.format(tomorrow);

        objs = new String[2]; 
        objs[0] = "Gives the date/time after which the response is considered stale";
        objs[1] = tomorrowStr;
        h.put("Expires", objs); 	   

        objs = new String[1]; 
        objs[0] = "The email address of the user making the request";
        h.put("From", objs);    

        objs = new String[3]; 
        objs[0] = "Storage Class";
        objs[1] = "REDUCED_REDUNDANCY";
        objs[2] = "STANDARD";
        h.put("x-amz-storage-class", objs);        
	}	
	 		
	/**
	 * The renderer keeps a reference to this model, so its title-row styling follows the maps'
	 * current contents.
	 */
	public final HeaderCellRenderer createRenderer(Color highlightedColor) {
		return new HeaderCellRenderer(this, highlightedColor);
	}		
}
