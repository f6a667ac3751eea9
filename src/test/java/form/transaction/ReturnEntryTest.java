/*
 * Tests the Return entry form and the Returns report form against the real test database by
 * pressing their buttons. The tests cover the path from save through approval, print and delete,
 * the stock at MAIN and the sold line's quantities and amount, and a refused over-return. setUp
 * gives every test a DR-1 line that sold 5 of I1 at 9 to C-1. EARLIER_RETURN adds an approved
 * return of 2 from that line. The helpers come from ReceivingEntryTest.
 */
package form.transaction;

import static form.transaction.ReceivingEntryTest.click;
import static form.transaction.ReceivingEntryTest.edt;
import static form.transaction.ReceivingEntryTest.find;
import static form.transaction.ReceivingEntryTest.pick;
import static form.transaction.ReceivingEntryTest.show;
import static form.transaction.ReceivingEntryTest.shownReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.Inventory;

import form.report.Returns;

import java.awt.Container;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// The Return form (and the Returns report form) on the real database, driven by their buttons.
public class ReturnEntryTest {

    // An approved return RET-0 of 2 from the sold line.
    private static final String EARLIER_RETURN = "INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, Status, CustomerCode, SiteCode, PreparedBy, CreatedID, CreatedDate)"
            + " VALUES ('RET-0', NOW(), 'A', 'C-1', 'MAIN', 'ADMIN', 'ADMIN', NOW());"
            + "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity, CreatedID, CreatedDate) VALUES ('RET-0', 1, 2, 'ADMIN', NOW());"
            + "UPDATE withdrawal SET ReturnQuantity = 2, ReceivedQuantity = 3, Amount = 27 WHERE WithdrawalID = 1;";

    /**
     * This is the test's own EntityManager from login, used only by stock() to read available
     * quantities.
     */
    private EntityManager em;

    // 10 of item I1 received at MAIN; DR-1 sold 5 of them to customer C-1 at 9 (line 1).
    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
        // The receiving line's IssuedQuantity of 5 matches the 5 that DR-1 released. This leaves
        // 10 − 5 = 5 of I1 in stock at MAIN.
        TestDatabase.execute("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('1', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, InternalCode, ItemDesc, ItemGroupCode, BuyUnit, Cost, Status, CreatedID, CreatedDate)"
                + " VALUES ('I1', 'I1', 'Steel Bar', 'GENERAL', 'PC', 5, 'A', 'ADMIN', NOW()), ('I2', 'I2', 'Wire', 'GENERAL', 'PC', 5, 'A', 'ADMIN', NOW());"
                + "INSERT INTO customer (CustomerCode, CustomerName, Status, AreaCode, Type, CreatedID, CreatedDate) VALUES ('C-1', 'Buyer', 'A', '01', 'R', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, SupplierCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'A', 'MAIN', 'RR', 'MAIN', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, IssuedQuantity, Price, Amount, CreatedID, CreatedDate)"
                + " VALUES (1, 'RR-1', 'I1', 10, 5, 7, 70, 'ADMIN', NOW());"
                + "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TermCode, DocumentDate, DeliveryDate, TypeCode, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 'MAIN', 'C-1', 'C.O.D', NOW(), NOW(), 'DR', 'A', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, ReceivedQuantity, ReturnQuantity, Price,"
                + " Percentage1, Percentage2, Percentage3, Amount, ReceivingID, CreatedID, CreatedDate)"
                + " VALUES (1, 'DR-1', 'I1', 'MAIN', 5, 5, 0, 9, 0, 0, 0, 45, 1, 'ADMIN', NOW());");
    }

    // Adds a return of C-1 as the user does: the customer and the sold lines (all of them) are
    // picked in their lookups, row selected, Enter.
    private static JTable addReturn(ReturnEntry form) {
        click(form, "Add");
        // The customer lookup is opened by the selectButton inside the customerCodeField
        // component. A null key selects every row, so the only customer, and then every sold line,
        // is picked.
        pick(null, () -> edt(() -> ((AbstractButton) find((Container) find(form.getContentPane(), "customerCodeField"), "selectButton")).doClick()));
        pick(null, () -> click(form, "Add Detail"));
        return (JTable) find(form.getContentPane(), "withdrawalreturndetailTable");
    }

    private double stock() {
        em.getTransaction().begin();
        Double quantity = Inventory.getAvailableQuantity("I1", "MAIN", em);
        em.getTransaction().rollback();
        return quantity;
    }

    @Test
    public void approvedReturnAddsStockAndLowersTheSoldLineUntilDeleted() throws Exception {
        ReturnEntry form = show(new ReturnEntry(), "Return");
        JTable lines = addReturn(form);
        edt(() -> {
            assertEquals("DR-1", lines.getValueAt(0, 0));
            // Column 6 is the return quantity.
            lines.setValueAt(2.0, 0, 6);
        });
        click(form, "Save");
        assertEquals("N", TestDatabase.value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = 'RET000001'"));
        // A saved return stays at status N and adds no stock: the count is still 10 − 5 = 5.
        assertEquals(5.0, stock(), 0.001);

        click(form, "Load");
        edt(() -> ((JTable) find(form.getContentPane(), "summaryTable")).setRowSelectionInterval(0, 0));
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Approve"));
        assertTrue(messages.toString(), messages.get(0).endsWith("RET000001 has been approved."));
        // Approval adds the 2 returned: 5 + 2 = 7.
        assertEquals(7.0, stock(), 0.001);
        // The sold line's amount drops to (5 − 2) × 9 = 27.
        assertEquals(27.0, TestDatabase.value("SELECT Amount FROM withdrawal WHERE WithdrawalID = 1"));

        click(form, "Print");
        String report = shownReport();
        assertTrue(report, report.contains("Return No.: RET000001|"));
        // The printed line shows 2 at 9 = 18, and the total repeats the quantity and the amount.
        assertTrue(report, report.contains("DR-1|I1|Steel Bar|2.00|9.00|18.00|Total:|2.00|18.00|"));

        messages = Dialogs.answer("Yes", () -> click(form, "Delete"));
        // The first message is the confirmation, answered Yes. The second reports the deletion.
        assertTrue(messages.toString(), messages.get(1).endsWith("Record deleted."));
        // Delete marks the return C instead of removing it. Stock and the line's amount go back to
        // 5 and 5 × 9 = 45.
        assertEquals("C", TestDatabase.value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = 'RET000001'"));
        assertEquals(5.0, stock(), 0.001);
        assertEquals(45.0, TestDatabase.value("SELECT Amount FROM withdrawal WHERE WithdrawalID = 1"));
    }

    // C-1 has a credit limit, and DR-1 a second line (4 of I2 at 10, listed after I1): a return of 2 and 1 is approved.
    @Test
    public void approvingAReturnStoresEverySoldLinesQuantities() throws Exception {
        TestDatabase.execute("UPDATE customer SET CreditLimit = 1000;"
                + "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, ReceivedQuantity, ReturnQuantity, Price,"
                + " Percentage1, Percentage2, Percentage3, Amount, ReceivingID, CreatedID, CreatedDate) VALUES (2, 'DR-1', 'I2', 'MAIN', 4, 4, 0, 10, 0, 0, 0, 40, 1, 'ADMIN', NOW())");
        ReturnEntry form = show(new ReturnEntry(), "Return");
        JTable lines = addReturn(form);
        edt(() -> {
            lines.setValueAt(2.0, 0, 6);
            lines.setValueAt(1.0, 1, 6);
        });
        click(form, "Save");
        Dialogs.answer("OK", () -> click(form, "Approve"));
        assertEquals("3 2 27 3 1 30", TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(' ', ReceivedQuantity, ReturnQuantity, Amount) ORDER BY WithdrawalID SEPARATOR ' ') FROM withdrawal"));
    }

    // After RET-0 the line holds 3: a return of 4 is refused, one of 3 is saved.
    @Test
    public void returnOfMoreThanTheLineStillHoldsIsRefused() throws Exception {
        // After RET-0, the sold line holds 5 − 2 = 3.
        TestDatabase.execute(EARLIER_RETURN);
        ReturnEntry form = show(new ReturnEntry(), "Return");
        JTable lines = addReturn(form);
        edt(() -> lines.setValueAt(4.0, 0, 6));
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Save"));
        assertTrue(messages.toString(), messages.toString().contains("The sold line holds only 3.00"));
        // The one return counted is RET-0, so the refused save wrote nothing.
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM withdrawalreturn"));

        // The same table is edited again, so the return is saved at exactly the quantity the line
        // still holds.
        edt(() -> lines.setValueAt(3.0, 0, 6));
        click(form, "Save");
        assertEquals(3.0, TestDatabase.value("SELECT Quantity FROM withdrawalreturndetail WHERE ReturnNo = 'RET000001'"));
    }

    @Test
    public void returnsReportPrintsTheChosenReturn() throws Exception {
        TestDatabase.execute(EARLIER_RETURN);
        Returns form = show(new Returns(), "Returns");
        click(form, "Load");
        edt(() -> ((JTable) find(form.getContentPane(), "returnTable")).setRowSelectionInterval(0, 0));
        click(form, "Print");
        String report = shownReport();
        // The Returns report prints RET-0 with the customer's name, Buyer, taken from C-1.
        assertTrue(report, report.contains("Customer: Buyer|Return No.: RET-0|"));
        assertTrue(report, report.contains("DR-1|I1|Steel Bar|2.00|9.00|18.00|"));
    }
}
