package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Passes a Double to a field as it is, and turns what the field gives back into a Double.
 */
public class DoubleConverter extends BaseConverter {

    public Object convertForward(Object arg) {
        return arg;
    }

    public Object convertReverse(Object arg) {
        return toDouble(arg);
    }

    @Override
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel();
    }
}
