/*
 * Exercises lookup fields and their dialogs against a freshly reset database: listing and
 * narrowing terms, a caller's SQL filter on banks, the item dialog's balance column, the stock
 * card's movements and running balance, and the read-only view behind a disabled lookup. Lookup
 * dialogs are modal, so click presses the button on the event thread while a helper thread waits
 * for the dialog, acts in it and hides it. type drives a dialog's filter field with synthetic key
 * events and reports the rows left. Every lookup and dialog here queries through the entity
 * manager returned by the login in setUp.
 */
package lookup;

import static org.junit.Assert.*;

import entity.Bank;
import entity.Terms;
import entity.User;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import panel.UserPanel;
import support.Dialogs;
import support.TestDatabase;

public class BaseLookupTest {

    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
    }

    /**
     * Builds a lookup outside any form, given only its type and the test's entity manager.
     */
    private BaseLookup lookup(BaseLookup.LookupType type) {
        BaseLookup lookup = new BaseLookup();
        lookup.setLookupType(type);
        lookup.setEntityManager(em);
        return lookup;
    }

    // Presses the lookup's button on the event thread, as the user does; once its modal dialog
    // shows, runs the action in it on the event thread (the action must close it) and returns what
    // the action gave.
    private static Object click(BaseLookup lookup, Function<BaseDialog, Object> action) throws Exception {
        // doClick stays inside the dialog's modal loop, so the helper thread polls every 100 ms,
        // and its invokeAndWait still runs because that loop keeps dispatching events. Hiding the
        // dialog in finally ends the loop even when the action throws, which lets doClick and then
        // this thread's invokeAndWait return. An exception is handed back as the result, so it
        // fails an assertion on the value.
        Object[] result = new Object[1];
        Thread helper = new Thread(() -> {
            try {
                BaseDialog dialog = null;
                while (dialog == null) {
                    Thread.sleep(100);
                    for (Window w : Window.getWindows())
                        if (w instanceof BaseDialog && w.isShowing()) dialog = (BaseDialog) w;
                }
                BaseDialog shown = dialog;
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        result[0] = action.apply(shown);
                    } finally {
                        shown.setVisible(false);
                    }
                });
            } catch (Exception e) {
                result[0] = e;
            }
        });
        helper.start();
        SwingUtilities.invokeAndWait(lookup::doClick);
        helper.join();
        return result[0];
    }

    /**
     * Collects every descendant of c depth-first into found and returns that same list.
     */
    private static List<Component> all(Container c, List<Component> found) {
        for (Component child : c.getComponents()) {
            found.add(child);
            if (child instanceof Container) all((Container) child, found);
        }
        return found;
    }

    private static void key(Component c, int id, int code) {
        // The event carries no modifiers and no character, so only its id and key code reach the
        // listeners.
        c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    // Types the text into the dialog's filter field and presses the key; gives the rows left.
    private static Object type(BaseDialog dialog, String text, int pressed) {
        // The filter field is found by its component name, textField; get() throws if the dialog
        // has none.
        JTextField field = (JTextField) all(dialog.getContentPane(), new ArrayList<>()).stream()
                .filter(c -> "textField".equals(c.getName())).findFirst().get();
        field.setText(text);
        // The key release after setText is what makes the dialog apply the filter, so the count
        // read next reflects the text.
        key(field, KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
        // Rows are counted before the final key, since Enter selects and Escape clears, and the
        // dialog is then hidden.
        int rows = ((LookupDialog) dialog).table.getRowCount();
        key(field, KeyEvent.KEY_PRESSED, pressed);
        return rows;
    }

    @Test
    public void selectListsNarrowsReturnsAndClears() throws Exception {
        // After the reset the terms list has 4 rows.
        BaseLookup terms = lookup(BaseLookup.LookupType.Terms);
        assertEquals(4, click(terms, d -> type(d, "", KeyEvent.VK_ESCAPE)));
        // Each "&" part must match some column: "d" alone keeps C.O.D and 30D, "30" only 30D.
        assertEquals(1, click(terms, d -> type(d, "d&30", KeyEvent.VK_ENTER)));
        // Enter selects the only row left, 30D.
        assertEquals("30D", ((Terms) terms.getEntity()).getTermCode());
        click(terms, d -> type(d, "", KeyEvent.VK_ESCAPE));
        // Escape with an empty filter clears the entity the lookup held.
        assertNull(terms.getEntity());
        // A type with no list selects nothing.
        lookup(BaseLookup.LookupType.Gasoline).doClick();
    }

    @Test
    public void callersFilterLimitsTheRows() throws Exception {
        TestDatabase.execute("INSERT INTO bank (BankCode, BankName, ContractFile, CreatedID, CreatedDate) VALUES "
                + "('B1', 'First', 'first.docx', 'ADMIN', NOW()), ('B2', 'Second', NULL, 'ADMIN', NOW())");
        BaseLookup bank = lookup(BaseLookup.LookupType.Bank);
        assertEquals(2, click(bank, d -> type(d, "", KeyEvent.VK_ESCAPE)));
        // Check printing's filter: only banks with a check template.
        bank.setFilter(" AND ContractFile IS NOT NULL");
        // The filter starts with AND and adds to the lookup's own conditions, so B2, whose
        // ContractFile is NULL, drops out and Enter selects B1.
        assertEquals(1, click(bank, d -> type(d, "", KeyEvent.VK_ENTER)));
        assertEquals("B1", ((Bank) bank.getEntity()).getBankCode());
    }

    @Test
    public void itemLookupShowsTheSiteBalance() throws Exception {
        TestDatabase.execute("INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Status, CreatedID, CreatedDate) "
                + "VALUES ('I1', 'Nail', 'GENERAL', 'PC', 'A', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, DocumentDate, Status, SiteCode, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('RR1', NOW(), 'A', 'MAIN', 'ADMIN', 'ADMIN', NOW()), ('RR2', NOW(), 'N', 'MAIN', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, CreatedID, CreatedDate) "
                + "VALUES ('RR1', 'I1', 10, 'ADMIN', NOW()), ('RR2', 'I1', 5, 'ADMIN', NOW())");
        // As the sales, adjustment and transfer forms open it: only approved receivings count.
        ItemDialog dialog = new ItemDialog(null, "MAIN", null, em);
        // Balance counts RR1's 10 and not RR2's 5, whose status is N.
        dialog.loadData();
        assertEquals("Balance", dialog.table.getColumnName(5));
        assertEquals(10.0, ((Number) dialog.table.getValueAt(0, 5)).doubleValue(), 0.001);
        // The column fits an item code as the item form numbers them.
        assertTrue(dialog.table.getColumnModel().getColumn(0).getMaxWidth() > dialog.table.getFontMetrics(dialog.table.getFont()).stringWidth("GEN000001"));
        dialog.dispose();
    }

    // Item L2'X4: 10 received, 3 sold, 2 returned on two lines of one return, 5 on a return not approved.
    @Test
    public void stockCardListsTheMovementsWithTheirBalance() throws Exception {
        // The doubled quote stores the code L2'X4, so the dialog is given it with a single quote.
        // With no dates the card lists RR1 at 10, DR1 at 10 - 3 = 7, and RET1's two 1-unit lines
        // as one row at 7 + 2 = 9, while RET2, not approved, is left out.
        TestDatabase.execute("INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Status, CreatedID, CreatedDate) "
                + "VALUES ('L2''X4', 'Lumber', 'GENERAL', 'PC', 'A', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, ActualReceivedDate, DocumentDate, Status, SiteCode, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('RR1', '2024-01-05', NOW(), 'A', 'MAIN', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, CreatedID, CreatedDate) VALUES ('RR1', 'L2''X4', 10, 'ADMIN', NOW());"
                + "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, DocumentDate, TypeCode, Status, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('DR1', 'MAIN', 'MAIN', '2024-02-01', 'DR', 'A', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, Price, Amount, CreatedID, CreatedDate) "
                + "VALUES (1, 'DR1', 'L2''X4', 'MAIN', 3, 8, 24, 'ADMIN', NOW());"
                + "INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, Status, CustomerCode, SiteCode, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('RET1', '2024-02-10', 'A', 'MAIN', 'MAIN', 'ADMIN', 'ADMIN', NOW()), ('RET2', '2024-02-11', 'N', 'MAIN', 'MAIN', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity, CreatedID, CreatedDate) "
                + "VALUES ('RET1', 1, 1, 'ADMIN', NOW()), ('RET1', 1, 1, 'ADMIN', NOW()), ('RET2', 1, 5, 'ADMIN', NOW())");
        // As the item form opens it, for the area of site MAIN; then for February's first week.
        assertEquals("RR1 10.0, DR1 7.0, RET1 9.0, ", stockCard(new StockCardDialog(null, "01", null, "L2'X4", null, null, em)));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Between 1 and 7 February only DR1 is listed, yet its balance is still 7, because RR1's
        // earlier 10 counts toward the running balance without a row of its own.
        assertEquals("DR1 7.0, ", stockCard(new StockCardDialog(null, "01", null, "L2'X4", day.parse("2024-02-01"), day.parse("2024-02-07"), em)));
    }

    private static String stockCard(StockCardDialog dialog) {
        // loadData must show no dialog; any message it shows is answered OK and then fails this
        // check.
        assertEquals("[]", Dialogs.answer("OK", dialog::loadData).toString());
        StringBuilder rows = new StringBuilder();
        // Column 0 holds the document number and column 7 the running balance.
        for (int row = 0; row < dialog.table.getRowCount(); row++) {
            rows.append(dialog.table.getValueAt(row, 0)).append(' ').append(dialog.table.getValueAt(row, 7)).append(", ");
        }
        dialog.dispose();
        return rows.toString();
    }

    @Test
    public void viewShowsTheRecordReadOnly() throws Exception {
        BaseLookup preparedBy = lookup(BaseLookup.LookupType.User);
        preparedBy.setEntity(em.find(User.class, "ADMIN"));
        preparedBy.setEnabled(false);
        // A disabled lookup that already holds ADMIN still opens its dialog, which shows the
        // record in a UserPanel; the action returns every component, so the test inspects them
        // after the dialog is hidden.
        Object shown = click(preparedBy, d -> all(d.getContentPane(), new ArrayList<>()));
        List<?> components = (List<?>) shown;
        assertTrue(components.stream().anyMatch(c -> c instanceof UserPanel));
        JTextField name = components.stream().filter(c -> c instanceof JTextField && "Administrator".equals(((JTextField) c).getText()))
                .map(c -> (JTextField) c).findFirst().get();
        // The field holding the user's name is disabled, so the view cannot edit the record.
        assertFalse(name.isEnabled());
    }
}
