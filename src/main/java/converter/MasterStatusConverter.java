/*
 * Maps the status codes 'A' and 'I' to "Active" and "Inactive" and back, through a fixed
 * bidirectional map.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Convert between the status code of a master record & its label
 */
public class MasterStatusConverter extends BaseConverter {

    @SuppressWarnings("unchecked")
    BidiMap map = new DualHashBidiMap();

    public MasterStatusConverter() {
        map.put('A', "Active"); map.put('I', "Inactive");
    }

    public Object convertForward(Object arg) {
        if (arg==null || arg.toString().trim().isEmpty()) return null;
        // Only the first character counts, so both "A" and "Active" give "Active".
        Object result = map.get(arg.toString().charAt(0));
        if (result == null) return null;
        else                return result.toString();
    }

    public Object convertReverse(Object arg) {
        if (arg==null) return null;
        // The label must match exactly, so "active" gives null; a match returns a Character.
        Object result = map.getKey(arg.toString());
        if (result == null) return null;
        else                return result.toString().charAt(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ComboBoxModel getModel() {
        // The two labels come in the hash map's iteration order, not in a fixed order.
        return new DefaultComboBoxModel(map.values().toArray());
    }
}
