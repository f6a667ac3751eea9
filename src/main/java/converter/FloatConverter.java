package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Passes a Float to a field as it is, and turns what the field gives back into a Float.
 */
public class FloatConverter extends BaseConverter {

    public Object convertForward(Object arg) {
        return arg;
    }

    public Object convertReverse(Object arg) {
        return toDouble(arg) == null ? null : toDouble(arg).floatValue();
    }

    @Override
    public ComboBoxModel getModel() {
        return new DefaultComboBoxModel();
    }
}
