/*
 * Before each test, opens a TermsMaster over the freshly reset database and drives it by clicking
 * its named buttons. Each step then checks the form state, whether the form's EntityManager has an
 * active transaction, the table's row count and which panel fields are enabled. selected returns
 * the entity behind the current row, so edits go to the entity directly instead of through the
 * panel fields. The series test calls generateTransactionSeries directly and commits the form's
 * own transaction to see the counter in the series table.
 */
package form;

import static form.transaction.ReceivingEntryTest.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import entity.Terms;

import form.master.TermsMaster;
import form.transaction.ReceivingEntryTest;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import panel.TermsPanel;

import support.Dialogs;
import support.TestDatabase;

/**
 * The engine of the forms, through the smallest real form: add, edit, cancel, save, delete and
 * filter with their transaction, and the numbering from the Series table.
 */
public class BaseFormTest {

    private TermsMaster form;
    private JTable table;
    private TermsPanel panel;

    @Before
    public void open() throws Exception {
        TestDatabase.reset();
        TestDatabase.login();
        edt(() -> {
            form = new TermsMaster();
            form.setBaseTitle("Terms");
        });
        // The table and panel are looked up once, after the form is built, and every step of a
        // test reuses them.
        table = find(form, JTable.class, null);
        panel = find(form, TermsPanel.class, null);
    }

    @After
    public void close() {
        edt(form::dispose);
    }

    // The first component of that type, or of that name when name is not null.
    private static <T> T find(Container c, Class<T> type, String name) {
        // The search is depth-first: a matching child is returned before its own children are
        // searched, so the first match in component order wins.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    private void press(String name) {
        edt(() -> find(form, AbstractButton.class, name).doClick());
    }

    private void select(String termCode) {
        edt(() -> ReceivingEntryTest.select(table, termCode));
    }

    private Terms selected() {
        return (Terms) form.fetchEntityFromList();
    }

    private boolean inTransaction() {
        return form.getBaseEntityManager().getTransaction().isActive();
    }

    @Test
    public void addOpensATransactionThatCancelRollsBackAndSaveCommits() throws Exception {
        int rows = table.getRowCount();
        press("addButton");
        assertEquals(BaseForm.FormState.ADD, form.formState);
        assertTrue(inTransaction());
        // Add puts one new blank row in the table, and cancel removes it again.
        assertEquals(rows + 1, table.getRowCount());
        // get(0) takes the first field of each list. Fields editable on add are enabled in ADD,
        // and after cancel even the always-editable fields are disabled.
        assertTrue(panel.getBaseEditableOnAdd().get(0).isEnabled());
        press("cancelButton");
        assertEquals(BaseForm.FormState.NORMAL, form.formState);
        assertFalse(inTransaction());
        assertEquals(rows, table.getRowCount());
        assertFalse(panel.getBaseEditableAlways().get(0).isEnabled());

        press("addButton");
        edt(() -> {
            // The new Terms is filled through the entity, not the panel fields, and save must
            // still stamp CreatedID with the logged-in user.
            selected().setTermCode("60D");
            selected().setTermDesc("60 Days");
            selected().setType('C');
        });
        press("saveButton");
        assertFalse(inTransaction());
        assertEquals(BaseForm.FormState.NORMAL, form.formState);
        assertEquals("ADMIN", TestDatabase.value("SELECT CreatedID FROM terms WHERE TermCode = '60D' AND TermDesc = '60 Days'"));
    }

    @Test
    public void editLocksAndCancelRestoresTheRecordWhileSaveOfAnotherStampsTheUpdate() throws Exception {
        select("30D");
        press("editButton");
        assertEquals(BaseForm.FormState.EDIT, form.formState);
        assertTrue(inTransaction());
        // In EDIT the field editable only on add stays locked, while the always-editable field
        // opens.
        assertFalse(panel.getBaseEditableOnAdd().get(0).isEnabled());
        assertTrue(panel.getBaseEditableAlways().get(0).isEnabled());
        edt(() -> selected().setTermDesc("Changed"));
        press("cancelButton");
        // Cancel rolls back, and the selected record shows its stored description again.
        assertEquals("30 Days", selected().getTermDesc());

        // the rollback left the other rows detached: editing one locks a managed copy in its place
        select("OL");
        press("editButton");
        edt(() -> selected().setTermDesc("Online"));
        press("saveButton");
        // Saving an edited record stamps UpdatedID with the logged-in user.
        assertEquals("ADMIN", TestDatabase.value("SELECT UpdatedID FROM terms WHERE TermCode = 'OL' AND TermDesc = 'Online'"));
    }

    @Test
    public void saveStopsOnTheEntitysErrorAndDeleteRemovesOnlyWhenConfirmed() throws Exception {
        press("addButton");
        List<String> shown = Dialogs.answer("OK", () -> press("saveButton"));
        // The first dialog of the failed save carries the entity's required-field message, and the
        // form stays in ADD so the entry can be corrected.
        assertTrue(shown.get(0).endsWith("is required."));
        assertEquals(BaseForm.FormState.ADD, form.formState);
        press("cancelButton");

        select("30D");
        // Answering No leaves the row in place. Answering Yes deletes it, and the second dialog
        // reports the deletion.
        Dialogs.answer("No", () -> press("deleteButton"));
        assertEquals(1L, ((Number) TestDatabase.value("SELECT COUNT(*) FROM terms WHERE TermCode = '30D'")).longValue());
        shown = Dialogs.answer("Yes", () -> press("deleteButton"));
        assertTrue(shown.get(1).endsWith("Record deleted."));
        assertNull(TestDatabase.value("SELECT TermCode FROM terms WHERE TermCode = '30D'"));
    }

    @Test
    public void filterShowsTheRowsHoldingTheTextInTheChosenColumn() {
        edt(() -> {
            find(form, JTextField.class, "filterField").setText("cash");
            find(form, JComboBox.class, "filterComboBox").setSelectedItem("Description");
        });
        // The search looks only in the chosen column and ignores case: "cash" finds the C.O.D row
        // by its description, but no code contains it.
        press("filterButton");
        assertEquals(1, table.getRowCount());
        assertEquals("C.O.D", table.getValueAt(0, 0));
        edt(() -> find(form, JComboBox.class, "filterComboBox").setSelectedItem("Code"));
        press("filterButton");
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void transactionNumbersCarryTheSeriesCodeAndCountUp() throws Exception {
        // Each number is the series code followed by a six-digit counter that rises by one per
        // call.
        assertEquals("ST000001", form.generateTransactionSeries("ST", "MAIN", null));
        assertEquals("ST000002", form.generateTransactionSeries("ST", "MAIN", null));
        // The commit is what writes LastNo, so the test needs an active transaction on the form's
        // EntityManager after the calls. The DR series stays at 0, which shows that each series
        // counts on its own.
        form.getBaseEntityManager().getTransaction().commit();
        assertEquals(2, ((Number) TestDatabase.value("SELECT LastNo FROM series WHERE SeriesCode = 'ST'")).intValue());
        assertEquals(0, ((Number) TestDatabase.value("SELECT LastNo FROM series WHERE SeriesCode = 'DR'")).intValue());
    }
}
