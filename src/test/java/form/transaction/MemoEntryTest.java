/*
 * Drives Customer Memo and Supplier Memo through their buttons, using helpers shared from
 * ReceivingEntryTest, then reads the database and the Sales form to see the effect. A customer
 * memo adds a line to a sale, and saving it changes the sale's balance. Once approved, the memo
 * line stays out of the Sales line list. Delete is refused while the line has a payment; otherwise
 * the memo is cancelled and the balance restored. A supplier memo changes what is owed on a
 * receiving, and it prints.
 */
package form.transaction;

import static form.transaction.ReceivingEntryTest.click;
import static form.transaction.ReceivingEntryTest.edt;
import static form.transaction.ReceivingEntryTest.find;
import static form.transaction.ReceivingEntryTest.pick;
import static form.transaction.ReceivingEntryTest.set;
import static form.transaction.ReceivingEntryTest.show;
import static form.transaction.ReceivingEntryTest.shownReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Customer;
import entity.Supplier;

import java.util.List;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// Customer Memo and Supplier Memo on the real database, driven by their buttons.
public class MemoEntryTest {

    /**
     * Sums every line of DR-1, memo lines included, so a -50 memo takes 200 to 150.
     */
    private static final String DR_BALANCE = "SELECT SUM(Amount - PaidAmount) FROM withdrawal WHERE WithdrawalNo = 'DR-1'";

    // Customer C-1 owes 200 on DR-1 (charged, approved); the shop owes supplier S-1 500 on RR-1.
    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // No entity manager is kept; each form's own entity manager supplies the customer or
        // supplier.
        TestDatabase.login();
        TestDatabase.execute("INSERT INTO customer (CustomerCode, CustomerName, Status, AreaCode, Type, TermCode, CreatedID, CreatedDate) VALUES ('C-1', 'Acme', 'A', '01', 'R', '30D', 'ADMIN', NOW());"
                + "INSERT INTO supplier (SupplierCode, SupplierName, Status, CreatedID, CreatedDate) VALUES ('S-1', 'Steel Inc', 'A', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Status, CreatedID, CreatedDate) VALUES ('I1', 'Steel Bar', 'GENERAL', 'PC', 'A', 'ADMIN', NOW());"
                + "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, DeliveryDate, TypeCode, Discount, Status, TermCode, PreparedBy, CustomerCode, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 'MAIN', NOW(), NOW(), 'DR', 0, 'A', '30D', 'ADMIN', 'C-1', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 'I1', 'MAIN', 10, 10, 20, 200, 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, SupplierCode, TermCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'A', 'MAIN', 'RR', 'S-1', '30D', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES ('RR-1', 'I1', 100, 5, 500, 'ADMIN', NOW());");
    }

    // Adds a memo with a line of the amount on the document picked with Select DR (or RR).
    private static void addMemo(MemoEntry form, Object party, String button, String document, double amount) {
        // Add opens a new memo. The party is set, the DR or RR is picked, and a MEMO item then
        // adds the first line, whose amount sits in column 2.
        click(form, "Add");
        set(form, "partyField", party);
        pick(form, button, document);
        pick(form, "Add Item", "MEMO");
        edt(() -> ((JTable) find(form.getContentPane(), "lineTable")).setValueAt(amount, 0, 2));
    }

    @Test
    public void customerMemoChangesTheSaleBalanceHiddenInSalesUntilCancelled() throws Exception {
        MemoEntry form = show(new MemoEntry(), "Customer Memo");
        addMemo(form, form.getBaseEntityManager().find(Customer.class, "C-1"), "Select DR", "DR-1", -50.0);
        // Column 1 of the line is its remarks, which the query below matches.
        edt(() -> ((JTable) find(form.getContentPane(), "lineTable")).setValueAt("Price adjustment", 0, 1));
        click(form, "Save");
        // The memo line is stored in withdrawal under DR-1 with its own MemoNo, the first number
        // CM000001.
        assertEquals("CM000001", TestDatabase.value("SELECT MemoNo FROM withdrawal WHERE WithdrawalNo = 'DR-1' AND Amount = -50 AND Remarks = 'Price adjustment'"));
        assertEquals(150.0, TestDatabase.value(DR_BALANCE));
        // Column 4 of the memo list holds its amount.
        edt(() -> assertEquals(-50.0, ((JTable) find(form.getContentPane(), "summaryTable")).getValueAt(0, 4)));
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Approve"));
        assertEquals("[Message | CM000001 has been approved.]", messages.toString());

        SalesEntryNew sales = show(new SalesEntryNew(), "Sales");
        click(sales, "Load");
        edt(() -> {
            JTable summary = (JTable) find(sales.getContentPane(), "summaryTable");
            assertEquals("DR-1", summary.getValueAt(0, 0));
            assertEquals(150.0, summary.getValueAt(0, 4)); // the balance
            summary.setRowSelectionInterval(0, 0);
            // Only one row is shown, the item line; the memo line under DR-1 is not listed.
            assertEquals(1, ((JTable) find(sales.getContentPane(), "withdrawalTable")).getRowCount());
        });

        // A paid line keeps the memo.
        TestDatabase.execute("UPDATE withdrawal SET PaidAmount = 1 WHERE MemoNo = 'CM000001'");
        // Any paid amount on the memo line is enough for delete to be refused, and the memo stays.
        messages = Dialogs.answer("OK", () -> click(form, "Delete"));
        assertEquals("[Message | Cannot delete the memo due to dependency of payments.]", messages.toString());
        TestDatabase.execute("UPDATE withdrawal SET PaidAmount = 0 WHERE MemoNo = 'CM000001'");
        // Yes confirms the delete, so the deletion report is the second message.
        messages = Dialogs.answer("Yes", () -> click(form, "Delete"));
        assertEquals("Message | Record deleted.", messages.get(1));
        // The balance is back to 200, and the memo row is kept with status C rather than removed.
        assertEquals(200.0, TestDatabase.value(DR_BALANCE));
        assertEquals("C", TestDatabase.value("SELECT Status FROM memo WHERE MemoNo = 'CM000001'"));
    }

    @Test
    public void supplierMemoChangesWhatIsOwedOnTheReceivingAndPrints() throws Exception {
        MemoEntryReceiving form = show(new MemoEntryReceiving(), "Supplier Memo");
        addMemo(form, form.getBaseEntityManager().find(Supplier.class, "S-1"), "Select RR", "RR-1", -100.0);
        click(form, "Save");
        // 500 plus the -100 memo leaves 400 owed.
        assertEquals(400.0, TestDatabase.value("SELECT SUM(Amount - PaidAmount) FROM receiving WHERE ReceivingNo = 'RR-1'"));
        assertEquals("SM000001", TestDatabase.value("SELECT MemoNo FROM memo WHERE ReceivingNo = 'RR-1'"));
        click(form, "Print");
        String report = shownReport();
        // The printed text gives the memo and receiving numbers, then the line's item MEMO, its
        // description and -100, followed by the total.
        assertTrue(report, report.contains("Memo No.: SM000001|") && report.contains("RR No.: RR-1|") && report.contains("MEMO|Memo|-100.00|Total:|-100.00|"));
    }
}
