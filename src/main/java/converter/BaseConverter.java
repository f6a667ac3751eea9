package converter;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Base of the converters: a beansbinding Converter that also gives the values a combo box offers.
 */
public abstract class BaseConverter extends Converter {

    public abstract ComboBoxModel getModel();

    // The Number or text a field gives back ("1,234.50", 1234L), as a Double; blank gives null.
    protected static Double toDouble(Object arg) {
        if (arg == null || arg.toString().trim().isEmpty()) return null;
        return Double.valueOf(arg.toString().replace(",", "").trim());
    }
}
