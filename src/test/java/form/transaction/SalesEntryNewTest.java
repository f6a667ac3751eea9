package form.transaction;

import static form.transaction.ReceivingEntryTest.click;
import static form.transaction.ReceivingEntryTest.find;
import static form.transaction.ReceivingEntryTest.show;
import static form.transaction.ReceivingEntryTest.shownReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.Inventory;

import entity.Customer;
import entity.Terms;

import form.BaseForm;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;
import lookup.LookupDialog;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// The Sales form on the real database; every step runs on the event thread, as the user's do.
public class SalesEntryNewTest {

    private EntityManager em;

    // I1 (stock, selling prices 8 and 9): 10 at MAIN and 20 at S2; FRT a charge; customer C1.
    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
        TestDatabase.execute("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('1', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Cost, SellingPrice1, SellingPrice2, CreatedID, CreatedDate) VALUES"
                + " ('I1', 'Steel Bar', 'GENERAL', 'PC', 5, 8, 9, 'ADMIN', NOW()), ('I2', 'Wire', 'GENERAL', 'PC', 4, 0, 0, 'ADMIN', NOW()),"
                + " ('FRT', 'Freight', 'CHARGES', 'PC', 0, 0, 0, 'ADMIN', NOW());"
                + "INSERT INTO customer (CustomerCode, CustomerName, TermCode, AreaCode, Type, CreatedID, CreatedDate) VALUES ('C1', 'Buyer', '30D', '01', 'R', 'ADMIN', NOW());"
                + "INSERT INTO site (SiteCode, SiteName, AreaCode, CreatedID, CreatedDate) VALUES ('S2', 'Second', '01', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, ActualReceivedDate, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR-1', 'A', 'MAIN', 'RR', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW()), ('RR-2', 'A', 'S2', 'RR', NOW(), NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES"
                + " (1, 'RR-1', 'I1', 10, 5, 50, 'ADMIN', NOW()), (2, 'RR-2', 'I1', 20, 5, 100, 'ADMIN', NOW());");
    }

    static void edt(Runnable step) {
        try {
            SwingUtilities.invokeAndWait(step);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static List<String> press(BaseForm form, String button) {
        return Dialogs.answer("OK", () -> edt(() -> click(form, button)));
    }

    // Presses the button and picks the row of that code in the lookup it opens (selected, Enter).
    static void pick(BaseForm form, String button, String code) {
        new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof LookupDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            JTable table = (JTable) find(((LookupDialog) w).getContentPane(), "table");
                            for (int row = 0; row < table.getRowCount(); row++) {
                                if (code.equals(table.getValueAt(row, 0))) table.setRowSelectionInterval(row, row);
                            }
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
        }).start();
        edt(() -> click(form, button));
    }

    static void set(JTable table, Object value, int row, int column) {
        edt(() -> table.setValueAt(value, row, column));
    }

    static Object cell(JTable table, int row, int column) {
        Object[] value = new Object[1];
        edt(() -> value[0] = table.getValueAt(row, column));
        return value[0];
    }

    static void select(JTable table, String code) {
        edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (code.equals(table.getValueAt(row, 0))) table.setRowSelectionInterval(row, row);
            }
        });
    }

    static double stock(String item, String site) {
        EntityManager em = TestDatabase.factory().createEntityManager();
        em.getTransaction().begin();
        double quantity = Inventory.getAvailableQuantity(item, site, em);
        em.getTransaction().rollback();
        em.close();
        return quantity;
    }

    private SalesEntryNew newSale(String customer) {
        SalesEntryNew form = show(new SalesEntryNew(), "Sales");
        edt(() -> {
            click(form, "Add");
            ((BaseLookup) find(form.getContentPane(), "customerCodeField")).setEntity(form.getBaseEntityManager().find(Customer.class, customer));
            ((BaseLookup) find(form.getContentPane(), "termCodeField")).setEntity(form.getBaseEntityManager().find(Terms.class, "C.O.D"));
        });
        return form;
    }

    @Test
    public void saleIsNumberedAndTakesStockFromEachLinesSite() throws Exception {
        SalesEntryNew form = newSale("C1");
        JTable lines = (JTable) find(form.getContentPane(), "withdrawalTable");
        pick(form, "Add Item", "I1");
        pick(form, "Add Charges", "FRT");
        set(lines, 11.0, 0, 7);
        set(lines, 1.0, 1, 7);
        set(lines, 50.0, 1, 8);
        assertEquals("[Message | Not enough quantity for item: \r\nSteel Bar.\r\nCurrent stock is  10.00 | Not enough quantity for item:  | Steel Bar. | Current stock is  10.00]",
                press(form, "Save").toString());
        edt(() -> lines.setRowSelectionInterval(0, 0));
        pick(form, "Assign Site", "S2");
        assertEquals("[]", press(form, "Save").toString());
        assertEquals("A I1 11.0 9.0 S2 FRT 1.0 50.0 MAIN", TestDatabase.value("SELECT CONCAT_WS(' ', Status, GROUP_CONCAT(CONCAT_WS(' ', ItemCode,"
                + " ReleasedQuantity, Price, SiteCodeDetail) ORDER BY Seq SEPARATOR ' ')) FROM withdrawalsummary JOIN withdrawal USING (WithdrawalNo) WHERE WithdrawalNo = 'DR000001'"));
        assertEquals(9.0, stock("I1", "S2"), 0.001);
        assertEquals(10.0, stock("I1", "MAIN"), 0.001);
    }

    @Test
    public void linePriceIsRetailWholesaleOrTheCustomersOwn() throws Exception {
        TestDatabase.execute("INSERT INTO customeritem (CustomerCode, ItemCode, Price, CreatedID, CreatedDate) VALUES ('C1', 'I1', 7.5, 'ADMIN', NOW())");
        SalesEntryNew form = newSale("MAIN");
        JTable lines = (JTable) find(form.getContentPane(), "withdrawalTable");
        pick(form, "Add Item", "I1");
        edt(() -> ((JCheckBox) find(form.getContentPane(), "jCheckBox1")).doClick());
        pick(form, "Add Item", "I1");
        edt(() -> ((BaseLookup) find(form.getContentPane(), "customerCodeField")).setEntity(form.getBaseEntityManager().find(Customer.class, "C1")));
        pick(form, "Add Item", "I1");
        assertEquals("9.0 8.0 7.5", cell(lines, 0, 8) + " " + cell(lines, 1, 8) + " " + cell(lines, 2, 8));
        press(form, "Cancel");
    }

    // DR-1: cash, approved, MAIN, C1, two lines; DR-2: charged, new, S2, on a counter receipt.
    private SalesEntryNew loaded() throws Exception {
        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, TermCode, CustomerCode, CounterNo,"
                + " Status, PreparedBy, CreatedID, CreatedDate) VALUES ('DR-1', 'MAIN', 'INV-1', NOW(), NOW(), 'DR', 'C.O.D', 'C1', NULL, 'A', 'ADMIN', 'ADMIN', NOW()),"
                + " ('DR-2', 'S2', '', NOW(), NOW(), 'DR', '30D', 'MAIN', 'CR-1', 'N', 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, SiteCodeDetail, ReleasedQuantity, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES"
                + " ('DR-1', 1, 'I1', 'MAIN', 2, 2, 9, 18, 'ADMIN', NOW()), ('DR-1', 2, 'I2', 'MAIN', 3, 3, 4, 12, 'ADMIN', NOW()),"
                + " ('DR-2', 1, 'I2', 'S2', 5, 5, 10, 50, 'ADMIN', NOW())");
        SalesEntryNew form = show(new SalesEntryNew(), "Sales");
        press(form, "Load");
        return form;
    }

    @Test
    public void loadAppliesEachFilterAndTotalsEachSite() throws Exception {
        SalesEntryNew form = loaded();
        JTable summary = (JTable) find(form.getContentPane(), "summaryTable");
        JTable sites = (JTable) find(form.getContentPane(), "siteTable");
        assertEquals(2, summary.getRowCount());
        assertEquals("Main 30.0 0.0 Second 0.0 50.0", cell(sites, 0, 0) + " " + cell(sites, 0, 1) + " " + cell(sites, 0, 2)
                + " " + cell(sites, 1, 0) + " " + cell(sites, 1, 1) + " " + cell(sites, 1, 2));
        Object[][] filters = {{"statusFilter", "New"}, {"termTypeFilter", "Charged"}, {"documentNoFilter", "INV"},
            {"itemCodeFilter", em.find(entity.Item.class, "I1")}, {"siteFilter", em.find(entity.Site.class, "S2")}, {"customerCodeFilter", em.find(Customer.class, "C1")}, {"fromDateFilter", new java.util.Date(0)}, {"toDateFilter", new java.util.Date(0)}};
        String expected = "DR-2 DR-2 DR-1 DR-1 DR-2 DR-1 2 0 ";
        StringBuilder found = new StringBuilder();
        for (Object[] filter : filters) {
            SalesEntryNew f = show(new SalesEntryNew(), "Sales");
            Object field = find(f.getContentPane(), (String) filter[0]);
            edt(() -> {
                if (field instanceof JComboBox) ((JComboBox) field).setSelectedItem(filter[1]);
                else if (field instanceof JTextField) ((JTextField) field).setText((String) filter[1]);
                else if (field instanceof BaseLookup) ((BaseLookup) field).setEntity(filter[1]);
                else ((com.toedter.calendar.JDateChooser) field).setDate((java.util.Date) filter[1]);
            });
            press(f, "Load");
            JTable rows = (JTable) find(f.getContentPane(), "summaryTable");
            found.append(rows.getRowCount() == 1 ? cell(rows, 0, 0) : rows.getRowCount()).append(' ');
        }
        assertEquals(expected, found.toString());
    }

    @Test
    public void saleIsEditedPrintedAndCancelledUnlessOnACounterReceipt() throws Exception {
        SalesEntryNew form = loaded();
        JTable summary = (JTable) find(form.getContentPane(), "summaryTable");
        JTable lines = (JTable) find(form.getContentPane(), "withdrawalTable");
        select(summary, "DR-1");
        assertEquals(2, lines.getRowCount());
        press(form, "Print");
        assertTrue(shownReport().startsWith("CASH INVOICE|Sold to: Buyer|Invoice No.: INV-1|"));
        new File(System.getProperty("java.io.tmpdir"), "PullOutOld.pdf").delete();
        press(form, "Print DR");
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "PullOutOld.pdf").exists());

        press(form, "Edit");
        set(lines, 4.0, 0, 7);
        edt(() -> lines.setRowSelectionInterval(1, 1));
        press(form, "Remove Item");
        assertTrue(press(form, "Remove Item").toString().contains("Cannot delete the last remaining detail."));
        press(form, "Save");
        assertEquals("I1 4.0 36.0", TestDatabase.value("SELECT GROUP_CONCAT(CONCAT_WS(' ', ItemCode, ReleasedQuantity, Amount)) FROM withdrawal WHERE WithdrawalNo = 'DR-1'"));

        List<String> messages = Dialogs.answer("Yes", () -> edt(() -> click(form, "Delete")));
        assertTrue(messages.toString().contains("Record deleted."));
        assertEquals("C 0", TestDatabase.value("SELECT CONCAT_WS(' ', Status, (SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = 'DR-1')) FROM withdrawalsummary WHERE WithdrawalNo = 'DR-1'"));
        select(summary, "DR-2");
        assertTrue(press(form, "Delete").toString().contains("Cannot delete the withdrawal due to dependency of counter #: CR-1"));
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = 'DR-2'"));
    }
}
