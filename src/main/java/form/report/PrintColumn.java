package form.report;

import control.ResultSetTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The "Print" column that ResultSetTable.addPrintColumn adds to a loaded table: every row
 * starts ticked, and the user unticks the rows not to print.
 */
class PrintColumn {

    static void add(ResultSetTable table) {
        table.setAutoCreateRowSorter(true); // addPrintColumn reads the rows through a sorter
        table.addPrintColumn();
        // The column holds true or false: shown and edited as a check box.
        TableColumn print = table.getColumn("Print");
        print.setCellRenderer(table.getDefaultRenderer(Boolean.class));
        print.setCellEditor(table.getDefaultEditor(Boolean.class));
    }

    // The first column (the number) of every ticked row, in the table's model order.
    static List<String> getTicked(ResultSetTable table) {
        List<String> numbers = new ArrayList<String>();
        TableModel model = table.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (Boolean.TRUE.equals(model.getValueAt(row, model.getColumnCount() - 1))) {
                numbers.add((String) model.getValueAt(row, 0));
            }
        }
        return numbers;
    }
}
