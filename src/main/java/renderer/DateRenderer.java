/*
 * Formats Date cell values with a fresh SimpleDateFormat on each call; any other value, null
 * included, is shown unchanged.
 */
package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates as MM/dd/yyyy.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Date ? new SimpleDateFormat("MM/dd/yyyy").format(value) : value);
    }
}
