package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Read-only table filled from a JDBC ResultSet. Each column's class comes from the class name the
 * driver reports for it.
 */
public class ResultSetTable extends JTable {

    private javax.swing.table.DefaultTableModel resultSetModel;

    public void loadResultSet(ResultSet rs) {
        loadResultSet(rs, true);
    }

    /**
     * Replaces the current model with a new one holding every remaining row of rs. rs is closed
     * only when closeResultSet is true. JDBC columns start at 1, so column i goes into slot i - 1.
     */
    public void loadResultSet(ResultSet rs,boolean closeResultSet) {
        try {
            ResultSetMetaData mdata = rs.getMetaData();
            int colCount = mdata.getColumnCount();
            String[] colNames = new String[colCount];
            final String[] classNames = new String[colCount];
            for (int i = 1; i <= colCount; i++) {
                colNames[i - 1] = mdata.getColumnLabel(i);
                classNames[i - 1] = mdata.getColumnClassName(i);
            }
            resultSetModel = new javax.swing.table.DefaultTableModel() {
                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return false;
                }
                @Override
                public Class getColumnClass(int columnIndex) {
                    String className = columnIndex < classNames.length ? classNames[columnIndex] : "";
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException ex) {
                        // An unknown class name falls back to String, so the column still renders.
                        return String.class;
                    }
                }
            };
            this.setModel(resultSetModel);
            resultSetModel.setColumnIdentifiers(colNames);
            while (rs.next()) {
                Object[] rowData = new Object[colCount];
                for (int i = 1; i <= colCount; i++) {
                    rowData[i - 1] = rs.getObject(i);
                }
                resultSetModel.addRow(rowData);
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        } finally {
            if (closeResultSet) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }
        }
    }
    
    /**
     * Adds a "Print" column to resultSetModel, then copies the cells in view order into a new model.
     * The last column of every row is set to true, and the new model is shown. A row sorter must
     * be installed.
     */
    public void addPrintColumn() {
        resultSetModel.addColumn("Print");
        javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(getRowSorter().getViewRowCount(), 0);
        for (int column = 0; column < resultSetModel.getColumnCount(); column++)
        {    model.addColumn(resultSetModel.getColumnName(column));
             for (int row = 0; row < getRowSorter().getViewRowCount(); row++)
                  model.setValueAt(getValueAt(row,column), row, column);
        }
        for(int row=0;row < getRowSorter().getViewRowCount(); row++)
            model.setValueAt(true, row, model.getColumnCount()-1);
        this.setModel(model);
    }
    
    /**
     * Copies the rows as the view shows them, sorted and filtered, into a new model. The table
     * keeps its current model.
     */
    public TableModel getFilteredModel() {
        javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(getRowSorter().getViewRowCount(), 0);
        for (int column = 0; column < resultSetModel.getColumnCount(); column++)
        {    model.addColumn(resultSetModel.getColumnName(column));
             for (int row = 0; row < getRowSorter().getViewRowCount(); row++)
                  model.setValueAt(getValueAt(row,column), row, column);
        }
        return model;
    }
}
