/*
 * Tests the Receiving entry form and the Receiving report form against the real test database by
 * pressing their buttons, the way a user would. Each test starts from the setUp data: an approved
 * RR-1 whose I1 line was partly issued on DR-1. The static helpers are also used by the Purchase
 * and Return tests. edt runs actions on the event thread. show places a form on a desktop, find
 * looks up components by name or button text, and pick answers the lookup dialog that a click
 * opens. shownReport reads the text of the report the viewer opened and closes that viewer.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.Inventory;

import entity.Supplier;

import form.BaseForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;
import lookup.LookupDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// The Receiving form (and the Receiving report form) on the real database, driven by their buttons.
public class ReceivingEntryTest {

    /**
     * This is the test's own EntityManager from login. It is used for stock queries and for
     * loading entities to put into the forms' lookups.
     */
    private EntityManager em;

    // Items I1, I2 and I3 (stock group, cost 5); RR-1 received 10 of I1 and 5 of I2 at MAIN, approved,
    // and 3 of its I1 line were issued on DR-1.
    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
        TestDatabase.execute("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('1', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, InternalCode, ItemDesc, ItemGroupCode, BuyUnit, Cost, Status, CreatedID, CreatedDate) VALUES"
                + " ('I1', 'I1', 'Steel Bar', 'GENERAL', 'PC', 5, 'A', 'ADMIN', NOW()), ('I2', 'I2', 'Paint Can', 'GENERAL', 'PC', 5, 'A', 'ADMIN', NOW()),"
                + " ('I3', 'I3', 'Wire', 'GENERAL', 'PC', 5, 'A', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, SupplierCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'A', 'MAIN', 'RR', 'MAIN', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES"
                + " (1, 'RR-1', 'I1', 10, 3, 7, 70, 'ADMIN', NOW()), (2, 'RR-1', 'I2', 5, 0, 4, 20, 'ADMIN', NOW());"
                + "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, TypeCode, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 'MAIN', NOW(), 'DR', 'A', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, Price, Amount, ReceivingID, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 'I1', 'MAIN', 3, 9, 27, 1, 'ADMIN', NOW());");
    }

    // Runs on the event thread, as the user's actions do (the forms' EntityManagers serve one thread).
    public static void edt(Runnable action) {
        try {
            // invokeAndWait blocks until the action has run. Failures are rethrown wrapped, so an
            // assertion inside the action still fails the test.
            SwingUtilities.invokeAndWait(action);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The form shown on a desktop (Add Item places its dialog by the button) and titled as MainMDI does.
    static <T extends BaseForm> T show(T form, String title) {
        edt(() -> {
            // The frame gets a size and is shown, so the form and its buttons have real screen
            // positions before any dialog is placed beside them.
            JDesktopPane desktop = new JDesktopPane();
            JFrame frame = new JFrame();
            frame.setContentPane(desktop);
            frame.setSize(1300, 800);
            desktop.add(form);
            frame.setVisible(true);
            form.setVisible(true);
            form.setBaseTitle(title);
        });
        return form;
    }

    /**
     * Searches depth-first and returns the first component whose name, or whose button text,
     * equals the argument. It returns null when nothing matches, and the callers' casts then fail.
     */
    static Component find(Container container, String nameOrText) {
        for (Component c : container.getComponents()) {
            if (nameOrText.equals(c.getName()) || c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText())) return c;
            Component found = c instanceof Container ? find((Container) c, nameOrText) : null;
            if (found != null) return found;
        }
        return null;
    }

    static void click(BaseForm form, String button) {
        // doClick runs the button's listeners at once. Because this call happens inside edt, the
        // click returns only after a modal dialog it opened has been closed.
        edt(() -> ((AbstractButton) find(form.getContentPane(), button)).doClick());
    }

    static void set(BaseForm form, String field, Object entity) {
        // This fills the lookup field the way a completed pick would, without opening its dialog.
        edt(() -> ((BaseLookup) find(form.getContentPane(), field)).setEntity(entity));
    }

    // Runs open, which shows a lookup dialog, and picks in it as the user does: the row of that key
    // (every row when key is null) selected, Enter. A picker that found no lookup stops.
    static void pick(String key, Runnable open) {
        // The picker runs on its own thread because open.run blocks while the modal lookup is
        // showing. The thread polls every 100 ms for a showing LookupDialog, hands the selection
        // and the Enter key to the event thread with invokeLater, and stops after the first dialog
        // it serves.
        Thread picker = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof LookupDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            JTable table = (JTable) find(((LookupDialog) w).getContentPane(), "table");
                            if (key == null) table.selectAll();
                            else select(table, key);
                            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        picker.start();
        open.run();
        // Interrupting the thread ends a picker that never saw a dialog, through the
        // InterruptedException raised in its sleep.
        picker.interrupt();
    }

    // Presses the button and picks the row of that key in the lookup it opens.
    static void pick(BaseForm form, String button, String key) {
        pick(key, () -> click(form, button));
    }

    /**
     * Rows are matched on column 0. Each match replaces the selection, so if a code appears twice,
     * the last row wins. If no row matches, the selection is left as it was.
     */
    public static void select(JTable table, String code) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (code.equals(table.getValueAt(row, 0))) table.setRowSelectionInterval(row, row);
        }
    }

    private Double stock(String item) {
        // The query runs inside a transaction that is always rolled back, so the check leaves
        // nothing behind in the database.
        em.getTransaction().begin();
        Double quantity = Inventory.getAvailableQuantity(item, "MAIN", em);
        em.getTransaction().rollback();
        return quantity;
    }

    @Test
    public void receivedStockCountsOnlyOnceApproved() throws Exception {
        ReceivingEntry form = show(new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        click(form, "Add");
        set(form, "supplierCodeField", form.getBaseEntityManager().find(Supplier.class, "MAIN"));
        pick(form, "Add Item", "I3");
        pick(form, "Add Item", "I2");
        JTable lines = (JTable) find(form.getContentPane(), "receivingTable");
        edt(() -> {
            // Column 4 is the price. I3 has no receiving, so it falls back to its cost of 5. I2
            // takes 4, the price of its RR-1 line, not its cost of 5.
            assertEquals(5.0, lines.getValueAt(0, 4)); // I3's cost: it was never received
            assertEquals(4.0, lines.getValueAt(1, 4)); // the price of I2's last receiving
            // Column 3 is the quantity: 10 of I3 and 1 of I2.
            lines.setValueAt(10.0, 0, 3);
            lines.setValueAt(1.0, 1, 3);
        });
        click(form, "Save");
        assertEquals("RR000001", TestDatabase.value("SELECT ReceivingNo FROM receiving WHERE ItemCode = 'I3' AND ReceivedQuantity = 10"));
        // Before approval, the saved 10 of I3 do not count as available stock at MAIN.
        assertEquals(0.0, stock("I3"), 0.001);

        List<String> messages = Dialogs.answer("OK", () -> click(form, "Approve"));
        assertTrue(messages.toString(), messages.get(0).startsWith("Message | RR000001 has been approved."));
        assertEquals(10.0, stock("I3"), 0.001);
    }

    @Test
    public void receivingIsRefusedWithoutSupplierLinesOrQuantity() throws Exception {
        ReceivingEntry form = show(new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        click(form, "Add");
        // Each refusal is checked in turn, and each check fills in only what the one before it
        // asked for: first the supplier, then a line, then a quantity.
        assertEquals("[Message | Supplier is required.]", Dialogs.answer("OK", () -> click(form, "Save")).toString());
        set(form, "supplierCodeField", form.getBaseEntityManager().find(Supplier.class, "MAIN"));
        assertEquals("[Message | Kindly add at least one detail.]", Dialogs.answer("OK", () -> click(form, "Save")).toString());
        pick(form, "Add Item", "I3");
        assertEquals("[Message | Quantity is required.]", Dialogs.answer("OK", () -> click(form, "Save")).toString());
        // The single row is RR-1 from setUp, so none of the refused saves wrote a summary.
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM receivingsummary"));
    }

    // SM-1, a supplier memo on RR-1, added a line to it: RR-1 lists its own two; with no
    // line issued, Delete takes all three.
    @Test
    public void receivingListsOnlyItsOwnLines() throws Exception {
        // Deleting the withdrawal leaves no line issued. The memo line is added to RR-1 with a
        // MemoNo and no fixed ReceivingID.
        TestDatabase.execute("DELETE FROM withdrawal; INSERT INTO memo (MemoNo, MemoDate, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('SM-1', NOW(), 'A', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, MemoNo, CreatedID, CreatedDate) VALUES ('RR-1', 'I3', 1, -5, -5, 'SM-1', 'ADMIN', NOW())");
        ReceivingEntry form = show(new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        click(form, "Load");
        edt(() -> ((JTable) find(form.getContentPane(), "summaryTable")).setRowSelectionInterval(0, 0));
        // Only the two lines from setUp are listed. The memo line carries a MemoNo, so it stays
        // out of the table.
        assertEquals(2, ((JTable) find(form.getContentPane(), "receivingTable")).getRowCount());
        assertTrue(Dialogs.answer("Yes", () -> click(form, "Delete")).toString().contains("Record deleted."));
        // The count includes the memo line, so Delete also removed a line the table never showed.
        assertEquals(0L, TestDatabase.value("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = 'RR-1'"));
    }

    // A line stock was issued from stays, and so does the receiving.
    @Test
    public void issuedLinesAndTheirReceivingCannotBeRemoved() throws Exception {
        ReceivingEntry form = show(new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        click(form, "Load");
        edt(() -> ((JTable) find(form.getContentPane(), "summaryTable")).setRowSelectionInterval(0, 0));
        click(form, "Edit");
        JTable lines = (JTable) find(form.getContentPane(), "receivingTable");
        // Row 0 is I1, the line with 3 issued, as the next check confirms.
        edt(() -> lines.setRowSelectionInterval(0, 0));
        edt(() -> assertEquals("I1", lines.getValueAt(0, 0)));
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Delete Item"));
        assertTrue(messages.toString(), messages.get(0).startsWith("Message | This item has issuances and cannot be deleted."));
        click(form, "Cancel");

        // After Cancel, deleting the whole receiving is refused with the same message, because one
        // of its lines has issuances.
        messages = Dialogs.answer("OK", () -> click(form, "Delete"));
        assertTrue(messages.toString(), messages.get(0).startsWith("Message | This item has issuances and cannot be deleted."));
        assertEquals(2L, TestDatabase.value("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = 'RR-1'"));
        // Both lines remain and the status is still A, so the refused delete changed nothing.
        assertEquals("A", TestDatabase.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = 'RR-1'"));
    }

    @Test
    public void reportFormPrintsTheReceivingWithItsLines() throws Exception {
        form.report.Receiving form = show(new form.report.Receiving(), "Receiving");
        set(form, "receivingsummaryField", em.find(entity.Receivingsummary.class, "RR-1"));
        click(form, "Print");
        String report = shownReport();
        assertTrue(report, report.contains("RR No.: RR-1|"));
        // Each line is printed as quantity, price and amount: 10 × 7 = 70 and 5 × 4 = 20, which
        // gives a total of 90.
        assertTrue(report, report.contains("I1|Steel Bar|10.00|7.00|70.00|I2|Paint Can|5.00|4.00|20.00|Total:|90.00|"));
    }

    // The text of the report open in the viewer ("|" after each field, in page order), which is then closed.
    static String shownReport() throws Exception {
        // This takes the first JasperViewer that is still displayable, so a viewer closed by an
        // earlier call is skipped.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JasperViewer && frame.isDisplayable()) {
                // JasperViewer and JRViewer keep the viewer and its context in private fields, so
                // reflection is the only way to reach the JasperPrint being shown.
                Field viewer = JasperViewer.class.getDeclaredField("viewer");
                Field context = JRViewer.class.getDeclaredField("viewerContext");
                viewer.setAccessible(true);
                context.setAccessible(true);
                JasperPrint print = ((JRViewerController) context.get(viewer.get(frame))).getJasperPrint();
                // The frame is disposed as soon as the print has been read, so it does not stay
                // open and a later call finds only the next report.
                frame.dispose();
                StringBuilder text = new StringBuilder();
                for (JRPrintPage page : print.getPages()) {
                    List<JRPrintElement> elements = page.getElements();
                    // Elements are sorted top to bottom, then left to right, so the text follows
                    // the reading order of the page. The sort changes the page's own element list.
                    elements.sort((a, b) -> a.getY() != b.getY() ? a.getY() - b.getY() : a.getX() - b.getX());
                    for (JRPrintElement e : elements) {
                        if (e instanceof JRPrintText) text.append(((JRPrintText) e).getFullText()).append('|');
                    }
                }
                return text.toString();
            }
        }
        // Returns null when no report viewer is open. The callers' contains checks would then fail
        // with a NullPointerException.
        return null;
    }
}
