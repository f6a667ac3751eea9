/*
 * Translates the digit codes '0' to '2' to expense-category labels and back through one
 * bidirectional map; forward gives the label, reverse gives the code as an int, and the combo
 * model lists the labels.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Convert between code & long
 */
public class InventoryConverter extends BaseConverter {

    @SuppressWarnings("unchecked")
    BidiMap map = new DualHashBidiMap();

    public InventoryConverter() {
        map.put('0', "Direct Expense"); map.put('1', "Charges");
        map.put('2', "Inventory");
    }

    public Object convertForward(Object arg) {
        if (arg==null || arg.toString().trim().isEmpty()) return null;
        // Only the first character is used: the Integer 2 becomes "2" and gives "Inventory", while
        // 10 gives "Charges".
        Object result = map.get(arg.toString().charAt(0));
        if(result == null)  return null;
        else                return result.toString();
    }

    /**
     * The label must match exactly. The result is the numeric code, or null.
     */
    public Object convertReverse(Object arg) {
        if (arg == null)  return null;
        Object result = map.getKey(arg.toString());
        if (result == null)return null;
        else               return Character.getNumericValue((Character) result);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Labels appear in hash-map order, not the order they were put.
        Object[] values = map.values().toArray();
        for (int i=0; i < values.length; i++)
            model.addElement(values[i].toString());
        return model;
    }
}
