package unnamed;

import javax.swing.table.DefaultTableModel;

final
class TIClosure16
        extends DefaultTableModel
{

    TIClosure16(GlobalOptionsDialog owner, Object[][] data,
                Object[] columnNames)
    {
        super(data, columnNames);
    }

    @Override
    public Class getColumnClass(int col)
    {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int numElementsBefore, int numElementsAfter)
    {
        return false;
    }
}
