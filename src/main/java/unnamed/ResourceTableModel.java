/*
 * Read-only table model over the sections of one Policy2 parameter set, with one row per section
 * showing its name, type and sub type. loadParameters parses UTF-8 XML from a RemoteFile and
 * appends the parsed sections to the current set, so two loads without resetParameterSet
 * accumulate rows. saveParameters writes the set back, and removeRow deletes a section from the
 * live list.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Table Model listing the sections of a parameter set.
 *
 */
public class ResourceTableModel extends DefaultTableModel {
	private static Log log = LogFactory.getLog(ResourceTableModel.class);
    private static String columnNames[] = {StringUtil.tran("Name"), 
    									StringUtil.tran("Type"), 
    									StringUtil.tran("Sub Type")};
    private static int columnWidths[] = {40, 30, 30};

	/**
	 * Starts as an empty set; resetParameterSet replaces it with another fresh one.
	 */
	private Policy2 parameterSet = PolicyXmlHandler.newInstance();

	public ResourceTableModel() {
		
	}
	
	public final boolean loadParameters(RemoteFile file) {		
		try {
			InputStream stream = file.getInputStream();
			InputStreamReader input = new InputStreamReader(stream, "UTF-8");
			// Validation happens only when the system property org.enhydra.zeus.validation equals
			// "true", ignoring case; the error handler is set before parsing in that case.
			boolean validation = System.getProperty("org.enhydra.zeus.validation","false").equalsIgnoreCase("true");
			if ( validation )
				PolicyXmlHandler.setErrorHandler( new ErrorPrinter());
				
			Policy2 p = PolicyXmlHandler.parse(input, validation);
			// Existing sections are kept and the parsed ones are appended after them.
			for(int i=0; i < p.getSections().size(); i++){ 
				parameterSet.addSection((Policy3) p.getSections().get(i));
			}
			// One event after all sections are appended refreshes the whole table.
			fireTableDataChanged();
			return true;
		} catch (FileNotFoundException e) {
			log.error(e);
			return false;
		} catch (IOException e) {
			log.error(e);
			return false;
		}		
	}
	
	public final boolean saveParameters(RemoteFile file) {
		try {
			OutputStream out = file.getOutputStream();
			// The inner finally closes the stream even when writeTo fails, and that IOException
			// still reaches the outer catch and returns false.
			try {
				parameterSet.writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException ioe) {
			log.error(ioe);
			return false;
		}
	}

	/**
	 * Fires no table event, so an attached view shows the old rows until it is refreshed.
	 */
	public final void resetParameterSet() {
		parameterSet = PolicyXmlHandler.newInstance();
	}

  	/**
	 * @return int The number of columns
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * @return String Column name
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * @return java.lang.Class Column class.
	 */
	public Class getColumnClass(int column) {
		return String.class;
	}

	public void removeRow(int row) {
        // Out-of-range rows are ignored; a valid row is removed from the live sections list and
        // the whole table is refreshed.
        if (row<0 || row>=parameterSet.getSections().size())
            return;
		parameterSet.getSections().remove(row);		
		fireTableDataChanged();
	}
  
	/**
	 * @return int number of rows
	 */
	public int getRowCount() {
		// Guards against a null set.
		if (parameterSet == null)
			return 0;
		return parameterSet.getSections().size();
	}
    /**
     * @return Object
     */
    public Object getValueAt(int row, int column) {
        // Out-of-range rows return null, and so do columns other than 0 to 2.
        if (row<0 || row>=parameterSet.getSections().size())
            return null;
        	Policy3 plc = (Policy3) parameterSet.getSections().get(row);
            switch(column) {
                case 0 :
                	return plc.getName();
                case 1 :
                	return plc.getType();
                case 2 :
                	return plc.getSubType();
				default :
					return null;
            }
    }

    /**
     * @return boolean is cell editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// No cell is editable; changes go only through the load, remove and reset methods.
    	return false;
    }
    
    public final Policy2 getParameterSet() {
    	return parameterSet;
    }
    
}
