package unnamed;

import javax.swing.table.DefaultTableModel;

final
class OptionsEventTableModel
        extends DefaultTableModel
{

    OptionsEventTableModel(GlobalOptionsDialog owner, Object[][] data,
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
