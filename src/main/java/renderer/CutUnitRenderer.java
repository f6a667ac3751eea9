package renderer;

import converter.CutUnitConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cut unit code by its label, e.g. 'F' as "ft/s".
 */
public class CutUnitRenderer extends DefaultTableCellRenderer {

    private final CutUnitConverter converter = new CutUnitConverter();

    @Override
    protected void setValue(Object value) {
        Object label = converter.convertForward(value);
        super.setValue(label == null ? value : label);
    }
}
