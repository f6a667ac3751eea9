package form.transaction;

import common.LoginInfo;

import form.BaseForm;

import javax.swing.JButton;

/**
 * Base of the transaction forms: BaseForm's engine; the forms add their details, approval and
 * their own filter, delete and numbering (generateTransactionSeries).
 */
public class BaseTransaction extends BaseForm {

    // Enables Approve, Edit, Delete and Print for a document in the given status ('N' new,
    // 'A' approved, 'C' cancelled) by the user's "<title> - ..." rights; all stay disabled with no
    // document selected (null) or while adding or editing.
    protected void enableByStatus(Character status, JButton approve, JButton edit, JButton delete, JButton print) {
        boolean normal = status != null && formState == FormState.NORMAL;
        approve.setEnabled(normal && status == 'N' && hasRight("Approve"));
        edit.setEnabled(normal && (status == 'N' && hasRight("Edit") || status == 'A' && hasRight("Edit Approved")));
        delete.setEnabled(normal && status != 'C' && hasRight("Delete"));
        print.setEnabled(normal && hasRight("Print"));
    }

    private boolean hasRight(String action) {
        return LoginInfo.hasRights(baseTitle + " - " + action);
    }
}
