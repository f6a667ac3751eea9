/*
 * Drives the Receivable, Payable and Checks forms through their buttons, with Swing work done on
 * the event thread through helpers from ReceivingEntryTest. A payment lists documents with the
 * amount applied to each, plus detail lines of cash or checks. Saving checks the amounts and check
 * numbers, and approving applies the amounts to the sale or receiving. Editing an approved payment
 * applies the change at once, and deleting cancels the payment and restores the balance. Checks
 * lists customers' check lines within a date range and stores a deposit date on the selected rows.
 */
package form.transaction;

import static form.transaction.ReceivingEntryTest.click;
import static form.transaction.ReceivingEntryTest.edt;
import static form.transaction.ReceivingEntryTest.find;
import static form.transaction.ReceivingEntryTest.pick;
import static form.transaction.ReceivingEntryTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Customer;
import entity.Item;
import entity.Supplier;
import entity.Terms;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import lookup.BaseLookup;
import lookup.WithdrawalsummaryDialog;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// Receivable, Payable and Checks on the real database, driven by their buttons.
public class PaymentEntryTest {

    /**
     * Kept from login to persist DR-1 in setUp and to build the unpaid-sales lookup.
     */
    private EntityManager em;

    // Customer C-1 owes DR-1 (charged terms, approved, 100); the shop owes supplier S-1 for RR-1
    // (charged, approved, 500). Bank B1. DR-1 is made as Sales makes it, the line's amount computed
    // from its quantity and price.
    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
        TestDatabase.execute("INSERT INTO customer (CustomerCode, CustomerName, Status, AreaCode, Type, TermCode, CreatedID, CreatedDate) VALUES ('C-1', 'Acme', 'A', '01', 'R', '30D', 'ADMIN', NOW());"
                + "INSERT INTO supplier (SupplierCode, SupplierName, Status, CreatedID, CreatedDate) VALUES ('S-1', 'Steel Inc', 'A', 'ADMIN', NOW());"
                + "INSERT INTO bank (BankCode, BankName, CreatedID, CreatedDate) VALUES ('B1', 'First Bank', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Status, CreatedID, CreatedDate) VALUES ('I1', 'Steel Bar', 'GENERAL', 'PC', 'A', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, SupplierCode, TermCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'A', 'MAIN', 'RR', 'S-1', '30D', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES ('RR-1', 'I1', 100, 5, 500, 'ADMIN', NOW());");
        // DR-1 goes through JPA rather than SQL, and no amount is set; the first test then sees
        // 100, that is 10 × 10.
        em.getTransaction().begin();
        Withdrawalsummary sale = new Withdrawalsummary();
        sale.setWithdrawalNo("DR-1");
        sale.setTypeCode(em.find(Transactiontype.class, "DR"));
        sale.setCustomerCode(em.find(Customer.class, "C-1"));
        sale.setTermCode(em.find(Terms.class, "30D"));
        sale.setStatus('A');
        Withdrawal line = new Withdrawal();
        // Both ends of the sale-line link are set, so the sale's list and the line agree before
        // persist.
        line.setWithdrawalNo(sale);
        sale.getWithdrawalList().add(line);
        line.setItemCode(em.find(Item.class, "I1"));
        line.setReleasedQuantity(10.0);
        line.setPrice(10.0);
        em.persist(sale);
        em.getTransaction().commit();
    }

    // Reads a cell on the event thread, where the bindings update it.
    private static Object valueAt(JTable table, int row, int column) {
        // A one-element array lets the lambda hand the value back, since a lambda cannot assign a
        // local. The read relies on edt having run the lambda before it returns.
        Object[] value = new Object[1];
        edt(() -> value[0] = table.getValueAt(row, column));
        return value[0];
    }

    @Test
    public void receivableLowersTheSaleBalanceOnlyWithinItsBalanceAndCancelGivesItBack() throws Exception {
        PaymentEntry form = show(new PaymentEntry(PaymentEntry.FormFunction.RECEIVABLE), "Receivable");
        click(form, "Add");
        edt(() -> ((BaseLookup) find(form.getContentPane(), "partyField")).setEntity(form.getBaseEntityManager().find(Customer.class, "C-1")));
        pick(form, "Add DR", "DR-1");
        JTable documents = (JTable) find(form.getContentPane(), "paymentTable");
        // Column 3 is the amount applied to the document.
        assertEquals(100.0, valueAt(documents, 0, 3)); // the whole balance at first
        // 150 is above DR-1's balance of 100, so the Save below is refused with a message.
        edt(() -> documents.setValueAt(150.0, 0, 3));
        // A cash line is added before Save.
        click(form, "Add Cash");
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Save"));
        assertTrue(messages.toString().contains("The amount applied to DR-1 must be above 0 and at most its balance."));

        edt(() -> documents.setValueAt(60.0, 0, 3));
        // The cash line's amount, in column 3, is set to match the 60 applied.
        edt(() -> ((JTable) find(form.getContentPane(), "paymentdetailsTable")).setValueAt(60.0, 0, 3));
        click(form, "Save");
        assertEquals("PR000001", TestDatabase.value("SELECT PaymentNo FROM payment WHERE WithdrawalNo = 'DR-1' AND PaidAmount = 60"));
        String dr = "SELECT SUM(Amount - PaidAmount) FROM withdrawal WHERE WithdrawalNo = 'DR-1'";
        assertEquals(100.0, TestDatabase.value(dr)); // counts only once approved

        messages = Dialogs.answer("OK", () -> click(form, "Approve"));
        assertTrue(messages.toString().contains("PR000001 has been approved."));
        // After approval, 100 - 60 = 40 remains.
        assertEquals(40.0, TestDatabase.value(dr));
        // The unpaid-sales lookup is built directly with C-1 and the test's entity manager; its
        // column 5 shows the same 40.
        WithdrawalsummaryDialog unpaid = new WithdrawalsummaryDialog(null, "C-1", null, true, em);
        unpaid.loadData();
        JTable listed = (JTable) find(unpaid.getContentPane(), "table");
        assertEquals("DR-1", valueAt(listed, 0, 0));
        assertEquals(40.0, valueAt(listed, 0, 5));

        click(form, "Edit"); // approved: saving spreads the new amount over the sale at once
        edt(() -> documents.setValueAt(70.0, 0, 3));
        edt(() -> ((JTable) find(form.getContentPane(), "paymentdetailsTable")).setValueAt(70.0, 0, 3));
        click(form, "Save");
        // 100 - 70 = 30: the 70 replaces the 60 rather than adding to it.
        assertEquals(30.0, TestDatabase.value(dr));

        messages = Dialogs.answer("Yes", () -> click(form, "Delete"));
        assertTrue(messages.toString().contains("Record deleted."));
        // Delete gives back the whole 70, returning the balance to 100, and keeps the summary row
        // with status C.
        assertEquals(100.0, TestDatabase.value(dr));
        assertEquals("C", TestDatabase.value("SELECT Status FROM paymentsummary WHERE PaymentNo = 'PR000001'"));
    }

    @Test
    public void payableByCheckLowersTheReceivingBalance() throws Exception {
        PaymentEntry form = show(new PaymentEntry(PaymentEntry.FormFunction.PAYABLE), "Payable");
        click(form, "Add");
        edt(() -> ((BaseLookup) find(form.getContentPane(), "partyField")).setEntity(form.getBaseEntityManager().find(Supplier.class, "S-1")));
        // RR-1 owes 500; 200 of it is applied.
        pick(form, "Add RR", "RR-1");
        edt(() -> ((JTable) find(form.getContentPane(), "paymentTable")).setValueAt(200.0, 0, 3));
        pick(form, "Add Check", "B1");
        JTable details = (JTable) find(form.getContentPane(), "paymentdetailsTable");
        assertEquals(200.0, valueAt(details, 0, 3)); // what is left to cover
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Save"));
        // The check line has no number yet, so Save is refused.
        assertTrue(messages.toString().contains("Enter the check number of every check."));
        // Column 1 of the detail line is its check number.
        edt(() -> details.setValueAt("CHK-7", 0, 1));
        click(form, "Save");
        Dialogs.answer("OK", () -> click(form, "Approve"));
        // 500 - 200 = 300 after approval; payables are numbered PV, receivables PR.
        assertEquals(300.0, TestDatabase.value("SELECT Amount - PaidAmount FROM receiving WHERE ReceivingNo = 'RR-1'"));
        assertEquals("B1", TestDatabase.value("SELECT BankCode FROM paymentdetails WHERE PaymentNo = 'PV000001' AND CheckNo = 'CHK-7'"));
    }

    // Only checks (not cash) of customers' payments are listed; Deposit stores the date.
    @Test
    public void depositingACheckStoresItsDate() throws Exception {
        // PR-1 holds one check of 50 and one cash line of 10 with no bank, check number or date.
        TestDatabase.execute("INSERT INTO paymentsummary (PaymentNo, PaymentDate, Status, CustomerCode, SiteCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('PR-1', '2024-03-01', 'A', 'C-1', 'MAIN', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO paymentdetails (PaymentNo, BankCode, CheckNo, CheckDate, Amount, CreatedID, CreatedDate) VALUES"
                + " ('PR-1', 'B1', '123', '2024-03-05', 50, 'ADMIN', NOW()), ('PR-1', NULL, NULL, NULL, 10, 'ADMIN', NOW());");
        Checks form = show(new Checks(), "Checks");
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        // The dates are parsed here, outside the lambdas, because parse throws a checked exception
        // and the lambdas only read them.
        Date from = format.parse("03/01/2024"), to = format.parse("03/31/2024"), deposited = format.parse("03/10/2024");
        edt(() -> {
            ((JDateChooser) find(form.getContentPane(), "fromDateFilter")).setDate(from);
            ((JDateChooser) find(form.getContentPane(), "toDateFilter")).setDate(to);
        });
        click(form, "Load");
        JTable checks = (JTable) find(form.getContentPane(), "checksTable");
        // Only the check is listed; the cash line is not.
        assertEquals(1, checks.getRowCount());
        assertEquals("Acme", valueAt(checks, 0, 0));
        edt(() -> {
            checks.setRowSelectionInterval(0, 0);
            ((JDateChooser) find(form.getContentPane(), "depositDateField")).setDate(deposited);
        });
        // The row is selected and the deposit date set first, since Deposit acts on the selected
        // rows.
        List<String> messages = Dialogs.answer("OK", () -> click(form, "Deposit"));
        assertTrue(messages.toString().contains("1 check(s) marked deposited."));
        // DepositDate comes back as a date whose toString is yyyy-MM-dd.
        assertEquals("2024-03-10", TestDatabase.value("SELECT DepositDate FROM paymentdetails WHERE CheckNo = '123'").toString());
    }
}
