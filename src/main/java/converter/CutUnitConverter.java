/*
 * Maps single-letter speed-unit codes to their labels and back through one bidirectional map
 * filled in the constructor, and offers the codes as combo box choices.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Convert between code & long
 */
public class CutUnitConverter extends BaseConverter {
    @SuppressWarnings("unchecked")
    BidiMap map = new DualHashBidiMap();

    public CutUnitConverter() {
        // Keys are boxed Characters, so a lookup must pass a Character: a String key such as "F"
        // would never match.
        map.put('F', "ft/s");  map.put('I', "inch/s");
        map.put('M', "mtr/s"); map.put('C', "cm/s");
    }

    public Object convertForward(Object arg) {
        if (arg==null || arg.toString().trim().isEmpty()) return null;
        // Only the first character counts: "Metric" finds 'M' and yields "mtr/s", while " M" with
        // a leading space yields null.
        Object result = map.get(arg.toString().charAt(0));
        if (result == null) return null;
        else                return result.toString();
    }

    public Object convertReverse(Object arg) {
        if (arg==null) return null;
        @SuppressWarnings("unchecked")
        Object result = map.getKey(arg.toString());
        if (result == null) return null;
        else                return result.toString().charAt(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ComboBoxModel getModel() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Lists the codes as Strings rather than the labels, in hash-map order rather than the
        // order they were put.
        Object[] values = map.keySet().toArray();
        for (int i=0; i < values.length; i++)
            model.addElement(values[i].toString());
        return model;
    }
}
