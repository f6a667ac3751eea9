/*
 * Drives the Sales, Inventory Adjustment and Stock Transfer forms through their buttons and tables
 * against a freshly seeded database, then checks the messages each action shows and the rows and
 * stock it leaves. The helpers here wrap the shared ones from ReceivingEntryTest. form and newSale
 * open a Sales form and press its button in the order that button needs. field and lookup reach
 * named components and fill lookups from the form's own entity manager. press collects dialog
 * texts, so a refusal is asserted as a substring and a success as an empty list. stock reads
 * availability through a separate entity manager, which is how the tests show when a document
 * starts and stops counting.
 */
package form.transaction;

import static form.transaction.ReceivingEntryTest.click;
import static form.transaction.ReceivingEntryTest.edt;
import static form.transaction.ReceivingEntryTest.find;
import static form.transaction.ReceivingEntryTest.pick;
import static form.transaction.ReceivingEntryTest.select;
import static form.transaction.ReceivingEntryTest.show;
import static form.transaction.ReceivingEntryTest.shownReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.Inventory;

import entity.Customer;
import entity.Item;
import entity.Site;
import entity.Terms;

import form.BaseForm;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.toedter.calendar.JDateChooser;

import support.Dialogs;
import support.TestDatabase;

// Sales, Inventory Adjustment and Stock Transfer on the real database; every step runs on the event thread (edt, click).
public class SalesAdjustmentTransferTest {

    // I1 (stock, selling prices 8 and 9): 10 at MAIN, last received at 5, 20 at S2 (a site with its customer and supplier);
    // I2 (cost 4, none); FRT a charge; customer C1.
    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        TestDatabase.login();
        // RR-1 and RR-2 have status A, and the tests below show that only approved documents count
        // toward stock, so these two rows are what give I1 its 10 at MAIN and 20 at S2.
        TestDatabase.execute("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('1', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Cost, SellingPrice1, SellingPrice2, CreatedID, CreatedDate) VALUES"
                + " ('I1', 'Steel Bar', 'GENERAL', 'PC', 5, 8, 9, 'ADMIN', NOW()), ('I2', 'Wire', 'GENERAL', 'PC', 4, 0, 0, 'ADMIN', NOW()),"
                + " ('FRT', 'Freight', 'CHARGES', 'PC', 0, 0, 0, 'ADMIN', NOW());"
                + "INSERT INTO customer (CustomerCode, CustomerName, AreaCode, Type, CreatedID, CreatedDate) VALUES ('C1', 'Buyer', '01', 'R', 'ADMIN', NOW()),"
                + " ('S2', 'Second', '01', 'R', 'ADMIN', NOW()); INSERT INTO supplier (SupplierCode, CreatedID, CreatedDate) VALUES ('S2', 'ADMIN', NOW());"
                + "INSERT INTO site (SiteCode, SiteName, AreaCode, CreatedID, CreatedDate) VALUES ('S2', 'Second', '01', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'A', 'MAIN', 'RR', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW()), ('RR-2', 'A', 'S2', 'RR', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES"
                + " (1, 'RR-1', 'I1', 10, 5, 50, 'ADMIN', NOW()), (2, 'RR-2', 'I1', 20, 5, 100, 'ADMIN', NOW());");
    }

    // Closes the forms shown (rolling back what they hold open), so that the next reset is not kept waiting.
    @After
    public void closeForms() {
        // Only a frame whose content pane is a desktop pane holds forms; any other frame is left
        // as it is.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && ((JFrame) frame).getContentPane() instanceof JDesktopPane) {
                // doDefaultCloseAction runs each form's own close handling on the event thread
                // instead of merely hiding it.
                for (JInternalFrame form : ((JDesktopPane) ((JFrame) frame).getContentPane()).getAllFrames()) edt(form::doDefaultCloseAction);
                frame.dispose();
            }
        }
    }

    // Presses the button; the dialogs it shows are answered Yes (or OK) and returned.
    static List<String> press(BaseForm form, String button) {
        // Dialogs.answer presses the button labelled Yes, or the first button when none has that
        // label, so confirmations are accepted and plain messages are dismissed; the list is empty
        // when the press showed nothing, which is why tests compare it with "[]".
        return Dialogs.answer("Yes", () -> click(form, button));
    }

    /**
     * JTable.setValueAt writes through to the model without a cell editor, which stands in for
     * typing into the cell.
     */
    static void set(JTable table, Object value, int row, int column) {
        edt(() -> table.setValueAt(value, row, column));
    }

    static Object cell(JTable table, int row, int column) {
        // A one-element array carries the value out of the lambda, since a captured local cannot
        // be assigned; reading it after edt relies on edt returning only once the lambda has run.
        Object[] value = new Object[1];
        edt(() -> value[0] = table.getValueAt(row, column));
        return value[0];
    }

    static double stock(String item, String site) {
        // A fresh entity manager, separate from the form's, reads the availability; rolling its
        // transaction back leaves nothing behind, and closing it keeps each call independent of
        // the last.
        EntityManager em = TestDatabase.factory().createEntityManager();
        em.getTransaction().begin();
        double quantity = Inventory.getAvailableQuantity(item, site, em);
        em.getTransaction().rollback();
        em.close();
        return quantity;
    }

    // A Sales form with filled filters (or a new sale's fields), loaded (or added) by the button.
    static SalesEntryNew form(String button, Consumer<SalesEntryNew> fields) {
        // Add is pressed before the fields are filled so they land on the new record, while Load
        // is pressed after them so it queries with the filters already set; any other button text
        // only shows the form and fills the fields.
        SalesEntryNew form = show(new SalesEntryNew(), "Sales");
        if (button.equals("Add")) press(form, button);
        edt(() -> fields.accept(form));
        if (button.equals("Load")) press(form, button);
        return form;
    }

    static <T> T field(BaseForm form, String name) {
        // The cast is unchecked, so a component of another type surfaces as a ClassCastException
        // at the caller's assignment.
        return (T) find(form.getContentPane(), name);
    }

    /**
     * The entity is read through the form's own entity manager, so the lookup holds an instance
     * from the same persistence context the form saves with.
     */
    static void lookup(BaseForm form, String name, Class type, Object key) {
        ((BaseLookup) field(form, name)).setEntity(form.getBaseEntityManager().find(type, key));
    }

    /**
     * Every new sale here is on C.O.D terms; the customer code may also be a site's code, as MAIN
     * is in the pricing test.
     */
    static SalesEntryNew newSale(String customer) {
        return form("Add", f -> {
            lookup(f, "customerCodeField", Customer.class, customer);
            lookup(f, "termCodeField", Terms.class, "C.O.D");
        });
    }

    /**
     * Column 7 of the lines table is the quantity and column 8 the price; the freight line's price
     * is typed in as 50, and I1's comes from the item.
     */
    @Test
    public void saleIsNumberedAndTakesStockFromEachLinesSite() throws Exception {
        SalesEntryNew form = newSale("C1");
        JTable lines = field(form, "withdrawalTable");
        pick(form, "Add Item", "I1");
        pick(form, "Add Charges", "FRT");
        set(lines, 11.0, 0, 7);
        set(lines, 1.0, 1, 7);
        set(lines, 50.0, 1, 8);
        // Refused: line one asks for 11 of I1 at MAIN, where 10 are on hand, and the message
        // quotes that stock.
        assertTrue(press(form, "Save").toString().contains("Current stock is  10.00"));
        edt(() -> lines.setRowSelectionInterval(0, 0));
        // Only the selected row, I1's line, is moved to S2, which holds 20.
        pick(form, "Assign Site", "S2");
        assertEquals("[]", press(form, "Save").toString());
        // Saved as DR000001 with status A at once, I1 at price 9 from S2 and the charge at MAIN,
        // ordered by Seq as the lines were added.
        assertEquals("A I1 11 9 S2 FRT 1 50 MAIN", TestDatabase.value("SELECT CONCAT_WS(' ', Status, GROUP_CONCAT(CONCAT_WS(' ', ItemCode, ReleasedQuantity,"
                + " Price, SiteCodeDetail) ORDER BY Seq SEPARATOR ' ')) FROM withdrawalsummary JOIN withdrawal USING (WithdrawalNo) WHERE WithdrawalNo = 'DR000001'"));
        // S2 has 20 - 11 = 9 left, and MAIN keeps 10 because the freight charge takes no stock.
        assertEquals(9.0, stock("I1", "S2"), 0.001);
        assertEquals(10.0, stock("I1", "MAIN"), 0.001);
    }

    // DR-0, approved, took 4 of I1's 10 at MAIN: a new sale gets 6 at the most.
    @Test
    public void newSaleIsCheckedAgainstTheStockLeftByApprovedSales() throws Exception {
        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, TypeCode, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('DR-0', 'MAIN', NOW(), 'DR', 'A', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES ('DR-0', 'I1', 'MAIN', 4, 9, 36, 'ADMIN', NOW())");
        SalesEntryNew form = newSale("C1");
        JTable lines = field(form, "withdrawalTable");
        pick(form, "Add Item", "I1");
        set(lines, 7.0, 0, 7);
        // 7 is more than 10 - 4 = 6, so Save refuses and quotes 6.00 as the current stock.
        String refused = press(form, "Save").toString();
        assertTrue(refused, refused.contains("Not enough quantity") && refused.contains("Current stock is  6.00"));
        set(lines, 6.0, 0, 7);
        // Exactly the remaining 6 is accepted, so the check allows a quantity equal to the stock.
        assertEquals("[]", press(form, "Save").toString());
        assertEquals(6.0, TestDatabase.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = 'DR000001'"));
    }

    @Test
    public void linePriceIsRetailWholesaleOrTheCustomersOwn() throws Exception {
        // C1's customeritem row gives I1 a price of its own, 7.5.
        TestDatabase.execute("INSERT INTO customeritem (CustomerCode, ItemCode, Price, CreatedID, CreatedDate) VALUES ('C1', 'I1', 7.5, 'ADMIN', NOW())");
        // Customer MAIN has no price of its own, so the first line takes 9 and, with the wholesale
        // box ticked, the second takes 8: retail here is SellingPrice2 and wholesale
        // SellingPrice1.
        SalesEntryNew form = newSale("MAIN");
        JTable lines = field(form, "withdrawalTable");
        pick(form, "Add Item", "I1");
        edt(() -> ((JCheckBox) field(form, "wholeSalesCheckBox")).doClick());
        pick(form, "Add Item", "I1");
        // With C1 as customer, the third line takes C1's 7.5 even though the wholesale box is
        // still ticked, and the earlier lines keep 9 and 8.
        edt(() -> lookup(form, "customerCodeField", Customer.class, "C1"));
        pick(form, "Add Item", "I1");
        assertEquals("9.0 8.0 7.5", cell(lines, 0, 8) + " " + cell(lines, 1, 8) + " " + cell(lines, 2, 8));
        // Cancel discards the unsaved sale; this test asserts only the prices.
        press(form, "Cancel");
    }

    // DR-1: cash, approved, MAIN, C1, two lines; DR-2: charged, new, S2, on a counter receipt.
    @Test
    public void salesAreFoundViewedEditedPrintedAndCancelled() throws Exception {
        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, TermCode, CustomerCode,"
                + " CounterNo, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('DR-1', 'MAIN', 'INV-1', NOW(), NOW(), 'DR', 'C.O.D', 'C1', NULL, 'A', 'ADMIN', 'ADMIN', NOW()),"
                + " ('DR-2', 'S2', '', NOW(), NOW(), 'DR', '30D', 'MAIN', 'CR-1', 'N', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, SiteCodeDetail, ReleasedQuantity, ReceivedQuantity, Price, Percentage1, Amount, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 1, 'I1', 'MAIN', 2, 2, 9, 0, 18, 'ADMIN', NOW()), ('DR-1', 2, 'I2', 'MAIN', 3, 3, 4, 0, 12, 'ADMIN', NOW()),"
                + " ('DR-2', 1, 'I2', 'S2', 5, 5, 10, 0, 50, 'ADMIN', NOW())");
        StringBuilder found = new StringBuilder();
        // Each filter runs on a fresh Sales form with only that filter set. A single row records
        // its number from column 0, and any other count records the count. Against DR-1 and DR-2:
        // no filter gives 2, New gives DR-2, Charged (30D terms) DR-2, INV matches DR-1's document
        // number INV-1, item I1 gives DR-1, site S2 DR-2, customer C1 DR-1, a From of the epoch
        // gives both, and a To of the epoch gives 0.
        for (Consumer<SalesEntryNew> filter : Arrays.<Consumer<SalesEntryNew>>asList(f -> {}, f -> ((JComboBox) field(f, "statusFilter")).setSelectedItem("New"),
                f -> ((JComboBox) field(f, "termTypeFilter")).setSelectedItem("Charged"), f -> ((JTextField) field(f, "searchFilter")).setText("INV"),
                f -> lookup(f, "itemCodeFilter", Item.class, "I1"), f -> lookup(f, "siteFilter", Site.class, "S2"), f -> lookup(f, "customerCodeFilter", Customer.class, "C1"),
                f -> ((JDateChooser) field(f, "fromDateFilter")).setDate(new Date(0)), f -> ((JDateChooser) field(f, "toDateFilter")).setDate(new Date(0)))) {
            JTable rows = field(form("Load", filter), "summaryTable");
            found.append(rows.getRowCount() == 1 ? cell(rows, 0, 0) : rows.getRowCount()).append(' ');
        }
        assertEquals("2 DR-2 DR-2 DR-1 DR-1 DR-2 DR-1 2 0 ", found.toString());

        SalesEntryNew form = form("Load", f -> {});
        JTable sites = field(form, "siteTable");
        // The site table totals the loaded sales per site: MAIN's 30 is DR-1's 18 + 12 under
        // C.O.D, and S2's 50 is DR-2 under 30D terms, each in its own column.
        assertEquals("Main 30.0 0.0 Second 0.0 50.0", cell(sites, 0, 0) + " " + cell(sites, 0, 1) + " " + cell(sites, 0, 2)
                + " " + cell(sites, 1, 0) + " " + cell(sites, 1, 1) + " " + cell(sites, 1, 2));
        JTable summary = field(form, "summaryTable");
        JTable lines = field(form, "withdrawalTable");
        // Selecting a sale in the summary fills the lines table with its lines; DR-1 has two.
        edt(() -> select(summary, "DR-1"));
        assertEquals(2, lines.getRowCount());
        press(form, "Print");
        // The report text starts with the cash-sale title, the customer's name and the document
        // number INV-1.
        assertTrue(shownReport().startsWith("CASH INVOICE|Sold to: Buyer|Invoice No.: INV-1|"));
        File pullOut = new File(System.getProperty("java.io.tmpdir"), "PullOutOld.pdf");
        // The file is removed first, so its existence afterwards shows that Print DR wrote it.
        pullOut.delete();
        press(form, "Print DR");
        assertTrue(pullOut.exists());

        // The edit sets 4 on I1's line and removes the selected I2 line; a second removal is
        // refused because a sale must keep one line.
        press(form, "Edit");
        set(lines, 4.0, 0, 7);
        edt(() -> lines.setRowSelectionInterval(1, 1));
        press(form, "Remove Item");
        assertTrue(press(form, "Remove Item").toString().contains("Cannot delete the last remaining detail."));
        press(form, "Save");
        // DR-1 now holds I1 alone, 4 at 9, so its amount was recomputed to 36.
        assertEquals("I1 4 36", TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(' ', ItemCode, ReleasedQuantity, Amount)) FROM withdrawal WHERE WithdrawalNo = 'DR-1'"));

        assertTrue(press(form, "Delete").toString().contains("Record deleted."));
        // Delete cancels rather than erases: the summary stays with status C, while all its lines
        // are gone, as the LEFT JOIN count of 0 shows.
        assertEquals("C 0", TestDatabase.value("SELECT CONCAT(Status, ' ', COUNT(WithdrawalID)) FROM withdrawalsummary LEFT JOIN withdrawal USING (WithdrawalNo) WHERE WithdrawalNo = 'DR-1'"));
        edt(() -> select(summary, "DR-2"));
        // DR-2 is tied to counter receipt CR-1, so deleting it is refused and its status stays N.
        assertTrue(press(form, "Delete").toString().contains("Cannot delete the withdrawal due to dependency of counter #: CR-1"));
        assertEquals("N", TestDatabase.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'DR-2'"));
    }

    // DR-1 is entered now: From = To = today lists it, in the list and in its site's totals.
    @Test
    public void toDateTakesInAllOfItsDay() throws Exception {
        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DeliveryDate, DocumentDate, TypeCode, TermCode, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('DR-1', 'MAIN', NOW(), NOW(), 'DR', 'C.O.D', 'N', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES ('DR-1', 'I1', 'MAIN', 2, 9, 18, 'ADMIN', NOW())");
        SalesEntryNew form = form("Load", f -> {
            ((JDateChooser) field(f, "fromDateFilter")).setDate(new Date());
            ((JDateChooser) field(f, "toDateFilter")).setDate(new Date());
        });
        assertEquals("DR-1", cell(field(form, "summaryTable"), 0, 0));
        // MAIN's first total column shows DR-1's 2 × 9 = 18, so the site totals apply the same
        // date range as the list.
        assertEquals(18.0, cell(field(form, "siteTable"), 0, 1));
    }

    static void key(JTable table, int key) {
        // Only a Ctrl+key press is dispatched, with no typed or released event, and it goes
        // straight to the table, which is how the table's copy and paste keys are reached.
        edt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
    }

    // Stock-in quantities are pasted from a spreadsheet and copied back; the stock-out line is checked against MAIN.
    @Test
    public void adjustmentCountsOnlyOnceApprovedUntilCancelled() throws Exception {
        AdjustmentEntry form = show(new AdjustmentEntry(AdjustmentEntry.FormFunction.Adjustment), "Inventory Adjustment");
        JTable in = field(form, "receivingTable"), out = field(form, "withdrawalTable");
        press(form, "Add");
        edt(() -> ((JTextField) field(form, "receiptNoField")).setText("count"));
        pick(form, "Add Stock In", "I2");
        pick(form, "Add Stock In", "I1");
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Two clipboard lines paste down one column: 6 into the first row and 2 into the second.
        clipboard.setContents(new StringSelection("6\n2\n"), null);
        // Rows are I2 and then I1, in the order added, and column 4 is the quantity, so I2 gets 6
        // and I1 gets 2.
        edt(() -> in.changeSelection(0, 4, false, false));
        key(in, KeyEvent.VK_V);
        // Extending the selection to row 1, column 5 selects the 2×2 block of quantity and cost;
        // the copy joins columns with tabs and ends each row with a newline, and the costs 4 and 5
        // come from the items.
        edt(() -> in.changeSelection(1, 5, false, true));
        key(in, KeyEvent.VK_C);
        assertEquals("6.0\t4.0\n2.0\t5.0\n", clipboard.getData(DataFlavor.stringFlavor));
        pick(form, "Add Stock Out", "I1");
        pick(form, "Add Stock Out", "I2");
        // This removes the I2 stock-out line and leaves I1, whose quantity shows 10, I1's stock at
        // MAIN.
        press(form, "Delete Stock Out");
        assertEquals(10.0, cell(out, 0, 4));
        set(out, 11.0, 0, 4);
        // 11 is refused against MAIN's 10 even though this adjustment also adds 2 of I1, since its
        // stock-in is not approved yet.
        assertTrue(press(form, "Save").toString().contains("Not enough quantity for item Steel Bar."));
        set(out, 4.0, 0, 4);
        assertEquals("[]", press(form, "Save").toString());
        // The stock-out lines are stored under the same number as the stock-in, ADJ000001, so the
        // query matches the withdrawal on the receiving number.
        assertEquals("count I1 2 I2 6 I1 4", TestDatabase.value("SELECT CONCAT_WS(' ', ReceiptNo, (SELECT GROUP_CONCAT(CONCAT_WS(' ', ItemCode, ReceivedQuantity)"
                + " ORDER BY ItemCode SEPARATOR ' ') FROM receiving r WHERE r.ReceivingNo = s.ReceivingNo), (SELECT CONCAT_WS(' ', ItemCode, ReleasedQuantity)"
                + " FROM withdrawal WHERE WithdrawalNo = s.ReceivingNo)) FROM receivingsummary s WHERE ReceivingNo = 'ADJ000001'"));
        // Saved but not approved, MAIN still reports 10.
        assertEquals(10.0, stock("I1", "MAIN"), 0.001);
        assertTrue(press(form, "Approve").toString().contains("ADJ000001 has been approved."));
        // Once approved, I1 has 10 + 2 in - 4 out = 8, and I2, which had none, has 6.
        assertEquals(8.0, stock("I1", "MAIN"), 0.001);
        assertEquals(6.0, stock("I2", "MAIN"), 0.001);

        assertTrue(press(form, "Delete").toString().contains("Record deleted."));
        // Delete cancels both halves, setting status C on the receiving and on the withdrawal
        // summary, and MAIN's I1 returns to 10.
        assertEquals("C C", TestDatabase.value("SELECT CONCAT_WS(' ', r.Status, w.Status) FROM receivingsummary r JOIN withdrawalsummary w ON WithdrawalNo = ReceivingNo"));
        assertEquals(10.0, stock("I1", "MAIN"), 0.001);
    }

    // ADJ-1: stock in of I2, FRT and I1 (which DR-9 issued from), stock out of I1 (paid).
    @Test
    public void linesAreDeletedUnlessIssuedOrPaid() throws Exception {
        // ReceivingIDs 11 to 13 are the stock-in lines; DR-9 points at 13, and ADJ-1's stock-out
        // has PaidAmount 1, and these two links are what block deletion below.
        TestDatabase.execute("INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('ADJ-1', 'N', 'MAIN', 'ADJ', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES"
                + " (11, 'ADJ-1', 'I2', 1, 4, 4, 'ADMIN', NOW()), (12, 'ADJ-1', 'FRT', 1, 0, 0, 'ADMIN', NOW()), (13, 'ADJ-1', 'I1', 1, 5, 5, 'ADMIN', NOW());"
                + "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, TypeCode, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('ADJ-1', 'MAIN', NOW(), 'ADJ', 'N', 'ADMIN', 'ADMIN', NOW()), ('DR-9', 'MAIN', NOW(), 'DR', 'A', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, Price, Percentage1, Amount, PaidAmount, ReceivingID, CreatedID, CreatedDate)"
                + " VALUES ('ADJ-1', 'I1', 'MAIN', 1, 0, 0, 0, 1, NULL, 'ADMIN', NOW()), ('DR-9', 'I1', 'MAIN', 1, 9, 0, 9, 0, 13, 'ADMIN', NOW())");
        AdjustmentEntry form = show(new AdjustmentEntry(AdjustmentEntry.FormFunction.Adjustment), "Inventory Adjustment");
        JTable in = field(form, "receivingTable"), out = field(form, "withdrawalTable");
        press(form, "Load");
        edt(() -> select(field(form, "summaryTable"), "ADJ-1"));
        press(form, "Edit");
        // Rows 0 and 1, I2 and FRT, have no issuance, so deleting both succeeds and I1 moves up to
        // the first row.
        edt(() -> in.setRowSelectionInterval(0, 1));
        press(form, "Delete Stock In");
        assertEquals("Steel Bar", cell(in, 0, 1));
        // I1's line is the one DR-9 issued from, so it stays.
        assertTrue(press(form, "Delete Stock In").toString().contains("This item has issuances and cannot be deleted."));
        edt(() -> out.setRowSelectionInterval(0, 0));
        assertTrue(press(form, "Delete Stock Out").toString().contains("Cannot delete the withdrawal due to dependency of payments."));
        press(form, "Save");
        // After the save only I1 remains on each side of ADJ-1.
        assertEquals("I1 I1", TestDatabase.value("SELECT CONCAT_WS(' ', (SELECT GROUP_CONCAT(ItemCode) FROM receiving WHERE ReceivingNo = 'ADJ-1'),"
                + " (SELECT ItemCode FROM withdrawal WHERE WithdrawalNo = 'ADJ-1'))"));

        // Deleting the whole adjustment meets the same issuance check and leaves ADJ-1 at status
        // N.
        assertTrue(press(form, "Delete").toString().contains("This item has issuances and cannot be deleted."));
        assertEquals("N", TestDatabase.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = 'ADJ-1'"));
    }

    @Test
    public void approvedTransferMovesStockUntilCancelled() throws Exception {
        // With From cleared, Add Detail refuses, and Save then names the missing site code.
        TransferEntry form = show(new TransferEntry(), "Stock Transfer");
        JTable lines = field(form, "withdrawalTable");
        press(form, "Add");
        ReceivingEntryTest.set(form, "fromSiteField", null);
        assertTrue(press(form, "Add Detail").toString().contains("From is required."));
        assertTrue(press(form, "Save").toString().contains("Site Code is required."));
        edt(() -> {
            lookup(form, "fromSiteField", Site.class, "MAIN");
            lookup(form, "toSiteField", Site.class, "S2");
            ((JTextField) field(form, "receiptNoField")).setText("move");
        });
        pick(form, "Add Detail", "I1");
        pick(form, "Add Detail", "I2");
        // Column 6 is the price and column 5 the quantity; I1's line starts at 5, which is both
        // its cost and its last receiving price.
        assertEquals(5.0, cell(lines, 0, 6));
        set(lines, 11.0, 0, 5);
        // 11 is more than MAIN's 10 of I1.
        assertTrue(press(form, "Save").toString().contains("Not enough quantity for item Steel Bar."));
        edt(() -> lines.setRowSelectionInterval(1, 1));
        press(form, "Delete Detail");
        // Once I2's line is deleted, the last remaining line cannot be.
        assertTrue(press(form, "Delete Detail").toString().contains("Cannot delete the last remaining detail."));
        set(lines, 4.0, 0, 5);
        set(lines, 6.0, 0, 6);
        assertEquals("[]", press(form, "Save").toString());
        press(form, "Edit");
        set(lines, 3.0, 0, 5);
        press(form, "Save");
        // Status is N after saving, the edit to 3 replaced the 4, and ReceivingID 1 ties the line
        // to RR-1's I1 receiving at MAIN.
        assertEquals("N MAIN I1 3 1", TestDatabase.value("SELECT CONCAT_WS(' ', Status, SiteCode, ItemCode, ReleasedQuantity, ReceivingID) FROM withdrawalsummary JOIN withdrawal USING (WithdrawalNo) WHERE WithdrawalNo = 'ST000001'"));
        // An unapproved transfer moves nothing, so MAIN stays at 10.
        assertEquals(10.0, stock("I1", "MAIN"), 0.001);
        assertTrue(press(form, "Approve").toString().contains("ST000001 has been approved."));
        assertEquals(7.0, stock("I1", "MAIN"), 0.001);
        // Approval moves 3: MAIN has 10 - 3 = 7 and S2 has 20 + 3 = 23.
        assertEquals(23.0, stock("I1", "S2"), 0.001);

        // "mov" is only part of the receipt number "move", and the search still finds ST000001.
        edt(() -> ((JTextField) field(form, "searchFilter")).setText("mov"));
        press(form, "Load");
        edt(() -> select(field(form, "summaryTable"), "ST000001"));
        press(form, "Print");
        String report = shownReport();
        // The report line shows quantity 3 at 6.00 for an amount of 18.00.
        assertTrue(report, report.startsWith("STOCK TRANSFER|From: Main|Transfer No.: ST000001|To: Second|") && report.contains("|I1|Steel Bar|3|6.00|18.00|"));
        assertTrue(press(form, "Delete").toString().contains("Record deleted."));
        assertEquals(10.0, stock("I1", "MAIN"), 0.001);
        // Deleting the approved transfer reverses it: MAIN goes back to 10 and S2 to 20.
        assertEquals(20.0, stock("I1", "S2"), 0.001);
    }
}
