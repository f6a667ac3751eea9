package lookup;

import java.awt.Frame;

/**
 * Base of the lookup dialogs, and the dialog that shows an entity's panel read-only.
 */
public class BaseDialog extends javax.swing.JDialog {

    public BaseDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }
}
