package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Passes an Integer to a field as it is, and turns what the field gives back into an Integer.
 */
public class IntegerConverter extends BaseConverter {

    public Object convertForward(Object arg) {
        return arg;
    }

    public Object convertReverse(Object arg) {
        return toDouble(arg) == null ? null : toDouble(arg).intValue();
    }

    @Override
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel();
    }
}
