package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a number cell in the given pattern and gives back a Double; text that is not a number
 * keeps the editor open. Blank counts as 0.
 */
public class DoubleEditor extends DefaultCellEditor {

    protected final DecimalFormat format;

    public DoubleEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setText(value instanceof Number ? format.format(shown((Number) value)) : "");
        field.selectAll();
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        Number number = parse();
        return number == null ? null : stored(number);
    }

    @Override
    public boolean stopCellEditing() {
        return parse() != null && super.stopCellEditing();
    }

    private Number parse() {
        String text = super.getCellEditorValue().toString().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text.isEmpty() ? "0" : text, position);
        return position.getIndex() == Math.max(text.length(), 1) ? number : null;
    }

    // The number as the field shows it.
    protected double shown(Number value) {
        return value.doubleValue();
    }

    // The typed number in the type of the bound property.
    protected Object stored(Number number) {
        return number.doubleValue();
    }
}
