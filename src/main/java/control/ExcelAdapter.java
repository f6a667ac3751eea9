/*
 * Connects Ctrl+C and Ctrl+V on one JTable to the system clipboard. The constructor registers this
 * listener under the action commands "Copy" and "Paste", and actionPerformed branches on that
 * command. Copy joins the selected cells into text. Paste splits the clipboard text into a grid
 * placed from the selected cell and hands each piece to paste, which converts it to the column's
 * type before writing it.
 */
package control;

import converter.DoubleConverter;
import converter.FloatConverter;
import converter.IntegerConverter;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy and paste of table cells through the clipboard, as spreadsheets do: Ctrl+C copies the
 * selected cells as lines of tab-separated values, Ctrl+V writes such text into the editable cells
 * from the selected cell on.
 */
public class ExcelAdapter implements ActionListener {

    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        // WHEN_FOCUSED makes both keys act only while the table itself has the focus.
        table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        if (e.getActionCommand().equals("Copy")) {
            StringBuilder text = new StringBuilder();
            // Copies every pairing of a selected row with a selected column; a null value becomes
            // an empty field, so the tabs stay aligned.
            for (int row : table.getSelectedRows()) {
                int[] columns = table.getSelectedColumns();
                for (int i = 0; i < columns.length; i++) {
                    Object value = table.getValueAt(row, columns[i]);
                    text.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
                }
                text.append("\n");
            }
            StringSelection selection = new StringSelection(text.toString());
            clipboard.setContents(selection, selection);
        } else if (table.getSelectedRow() != -1 && table.getSelectedColumn() != -1) {
            try {
                // Handles both LF and CRLF line ends, and String.split drops trailing empty
                // strings, so a final line break adds no extra row.
                String[] lines = ((String) clipboard.getData(DataFlavor.stringFlavor)).split("\r?\n");
                // Lines and fields that would fall past the table's last row or column are
                // dropped; the table never grows.
                for (int i = 0; i < lines.length && table.getSelectedRow() + i < table.getRowCount(); i++) {
                    // The -1 limit keeps trailing empty fields, so "a\t\t" yields three cells and
                    // pastes empty text into the last two.
                    String[] cells = lines[i].split("\t", -1);
                    for (int j = 0; j < cells.length && table.getSelectedColumn() + j < table.getColumnCount(); j++) {
                        paste(cells[j], table.getSelectedRow() + i, table.getSelectedColumn() + j);
                    }
                }
            } catch (Exception ex) {
                // Text that is not on the clipboard, or a failed conversion such as "abc" in a
                // Double column, shows the exception's message; cells already written stay
                // written.
                JOptionPane.showMessageDialog(table, ex.getMessage());
            }
        }
    }

    // Numbers go in as the type of their column; cells that cannot be edited are skipped.
    private void paste(String text, int row, int column) {
        if (!table.isCellEditable(row, column)) return;
        // Columns whose class is not Double, Float or Integer get the raw text.
        Class type = table.getColumnClass(column);
        Object value = type == Double.class ? new DoubleConverter().convertReverse(text)
                : type == Float.class ? new FloatConverter().convertReverse(text)
                : type == Integer.class ? new IntegerConverter().convertReverse(text) : text;
        table.setValueAt(value, row, column);
    }
}
