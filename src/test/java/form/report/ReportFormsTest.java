/*
 * Builds one fixed set of sales and a receiving, then drives each report form the way a user
 * would. Each test finds named Swing components anywhere in the form, sets dates, a customer or a
 * combo value, presses a button and reads the JasperReports viewer that opens. shownReport pulls
 * the filled document out of that viewer by reflection, closes the viewer and flattens the text in
 * reading order, so each test checks a "|"-separated string. Forms that list rows are loaded
 * first, rows are unticked in their table, and then the report is printed. The counter test also
 * checks the database and the Sales form's delete guard.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import common.Inventory;

import entity.Customer;

import form.BaseForm;
import form.transaction.SalesEntryNew;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import lookup.BaseLookup;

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

// Each report form on the real database: its filters set, its buttons pressed, and the report it
// opens in the viewer read back as text ("|" after each field, in page order).
public class ReportFormsTest {

    /**
     * Kept from login so the test can call Inventory directly against the same database the forms
     * use.
     */
    private EntityManager em;

    // Customer C-1 (charged terms 30D) owes DR-1 (03/01: 150, 20 paid) and DR-3 (03/02: 40); DR-2
    // (03/01) was paid cash (C.O.D) and DR-4 is cancelled. 100 of I1 were received at MAIN.
    @Before
    public void setUp() throws Exception {
        // Reset runs before login and the inserts, so each test starts from the same rows.
        TestDatabase.reset();
        em = TestDatabase.login();
        // All statements are collected in one builder, which sale also appends to, and they run in
        // a single execute call at the end.
        StringBuilder sql = new StringBuilder("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('1', 'ADMIN', NOW());"
                + "INSERT INTO customer (CustomerCode, CustomerName, Status, Type, TermCode, CreatedID, CreatedDate) VALUES ('C-1', 'Acme', 'A', 'R', '30D', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Status, CreatedID, CreatedDate) VALUES ('I1', 'Steel Bar', 'GENERAL', 'PC', 'A', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, DocumentDate, PreparedBy, CreatedID, CreatedDate) VALUES ('RR-1', 'A', 'MAIN', 'RR', NOW(), 'ADMIN', 'ADMIN', NOW());"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, Amount, CreatedID, CreatedDate) VALUES ('RR-1', 'I1', 100, 5, 500, 'ADMIN', NOW());");
        sale(sql, "DR-1", "30D", 'A', "2024-03-01 10:00", 2, 50, 0);
        // With no term, only a second line is added under DR-1's header: 2×50 + 1×50 gives 150
        // owed, with 20 paid, leaving 130.
        sale(sql, "DR-1", null, 'A', null, 1, 50, 20);
        // 3×10 = 30, the only cash sale.
        sale(sql, "DR-2", "C.O.D", 'A', "2024-03-01 15:00", 3, 10, 0);
        // 4×10 = 40 charged, one day later.
        sale(sql, "DR-3", "30D", 'A', "2024-03-02 09:00", 4, 10, 0);
        // Status C; the reports below leave its 5×10 out.
        sale(sql, "DR-4", "30D", 'C', "2024-03-02 09:00", 5, 10, 0);
        TestDatabase.execute(sql.toString());
    }

    // A sale of customer C-1 at MAIN (a header when term is given) and one line of item I1.
    private static void sale(StringBuilder sql, String no, String term, char status, String date, double quantity, double price, double paid) {
        // A null term skips the header, so the call only adds a line to a sale whose header an
        // earlier call made; date is then unused.
        if (term != null) {
            sql.append("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentNo, DocumentDate, DeliveryDate, TypeCode, Status, TermCode,"
                    + " PreparedBy, CustomerCode, CreatedID, CreatedDate) VALUES ('" + no + "', 'MAIN', 'INV" + no + "', '" + date + "', '" + date
                    + "', 'DR', '" + status + "', '" + term + "', 'ADMIN', 'C-1', 'ADMIN', NOW());");
        }
        // Amount is quantity × price, computed in Java, so the SQL gets double literals such as
        // 100.0; every line is item I1 at site MAIN.
        sql.append("INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, Price, Amount, PaidAmount, CreatedID, CreatedDate)"
                + " VALUES ('" + no + "', 'I1', 'MAIN', " + quantity + ", " + price + ", " + quantity * price + ", " + paid + ", 'ADMIN', NOW());");
    }

    /**
     * Depth-first search of the component tree by getName, returning the first match or null.
     * Callers cast the result straight away, so a name that no component carries ends in an
     * exception at the cast or the call.
     */
    private static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) return c;
            Component found = c instanceof Container ? find((Container) c, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void click(BaseForm form, String button) {
        ((AbstractButton) find(form.getContentPane(), button)).doClick();
    }

    /**
     * Dates are given as yyyy-MM-dd and parse to midnight of that day in the local time zone.
     */
    private static void dates(BaseForm form, String from, String to) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ((JDateChooser) find(form.getContentPane(), "fromDateField")).setDate(format.parse(from));
        ((JDateChooser) find(form.getContentPane(), "toDateField")).setDate(format.parse(to));
    }

    /**
     * The customer is read through the form's own entity manager, so it is managed by the
     * persistence context the form uses.
     */
    private static void customer(BaseForm form) {
        ((BaseLookup) find(form.getContentPane(), "customerField")).setEntity(form.getBaseEntityManager().find(Customer.class, "C-1"));
    }

    // Unticks the Print column of the row whose first column is no.
    private static void untick(JTable table, String no) {
        // Walks the model rather than the view, so the row indexes are model rows. The Print tick
        // is taken to be the last model column, and a no that matches no row leaves the table
        // unchanged.
        for (int row = 0; row < table.getModel().getRowCount(); row++) {
            if (no.equals(table.getModel().getValueAt(row, 0))) table.getModel().setValueAt(false, row, table.getModel().getColumnCount() - 1);
        }
    }

    // The text of the report open in the viewer, which is then closed.
    private static String shownReport() throws Exception {
        // Frame.getFrames also returns disposed frames, so isDisplayable skips viewers an earlier
        // call closed; only the first open viewer is read.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JasperViewer && frame.isDisplayable()) {
                // The viewer panel and its controller are private fields of JasperViewer and
                // JRViewer, read by reflection to reach the filled JasperPrint.
                Field viewer = JasperViewer.class.getDeclaredField("viewer");
                Field context = JRViewer.class.getDeclaredField("viewerContext");
                viewer.setAccessible(true);
                context.setAccessible(true);
                JasperPrint print = ((JRViewerController) context.get(viewer.get(frame))).getJasperPrint();
                // Disposing here keeps the next call from reading the same report again.
                frame.dispose();
                StringBuilder text = new StringBuilder();
                for (JRPrintPage page : print.getPages()) {
                    List<JRPrintElement> elements = new ArrayList<JRPrintElement>(page.getElements());
                    // Orders elements top to bottom, then left to right, so the texts of one row
                    // join in column order, for example a date followed by cash, charged and
                    // total.
                    elements.sort((a, b) -> a.getY() != b.getY() ? a.getY() - b.getY() : a.getX() - b.getX());
                    for (JRPrintElement e : elements) {
                        // Non-text elements add nothing, and each text ends with "|", so a test
                        // can match whole fields.
                        if (e instanceof JRPrintText) text.append(((JRPrintText) e).getFullText()).append('|');
                    }
                }
                return text.toString();
            }
        }
        // Null when no viewer is open.
        return null;
    }

    // Two sales on one day and one on the next: cash and charged per day, then the totals.
    @Test
    public void dailySalesTotalsTheApprovedSalesByDay() throws Exception {
        DailySalesNew form = new DailySalesNew();
        dates(form, "2024-03-01", "2024-03-02");
        click(form, "printButton");
        String report = shownReport();
        // On 03/01, DR-2 gives cash 30 and DR-1 charged 150, a total of 180. On 03/02, DR-3 gives
        // charged 40. The cancelled DR-4 is absent. The totals row adds these to 30, 190 and 220.
        assertTrue(report, report.contains("03/01/2024|30.00|150.00|180.00|03/02/2024|0.00|40.00|40.00|Total:|30.00|190.00|220.00|"));
    }

    @Test
    public void monthlySalesTotalsTheChargedSalesByMonth() throws Exception {
        MonthlySales form = new MonthlySales();
        dates(form, "2024-01-01", "2024-12-31");
        ((javax.swing.JComboBox) find(form.getContentPane(), "termField")).setSelectedItem("Charged");
        click(form, "printButton");
        String report = shownReport();
        assertTrue(report, report.contains("Terms: Charged|") && report.contains("March 2024|0.00|190.00|190.00|Total:"));
    }

    @Test
    public void inventoryShowsTheBalanceOfCommonInventory() throws Exception {
        click(new InventoryNew(), "printButton");
        String report = shownReport();
        em.getTransaction().begin();
        // The query runs inside a transaction that is rolled back, so nothing it writes stays. The
        // 90 is 100 received less the 2+1+3+4 released on the approved sales; the cancelled DR-4's
        // 5 is not taken off.
        Double balance = Inventory.getAvailableQuantity("I1", "MAIN", em);
        em.getTransaction().rollback();
        assertEquals(90.0, balance, 0.001);
        assertTrue(report, report.contains("I1|GENERAL|Steel Bar|90.00|"));
    }

    // Only the ticked sales get a slip, one page each.
    @Test
    public void deliveriesPrintTheTickedSales() throws Exception {
        Deliveries form = new Deliveries();
        dates(form, "2024-03-01", "2024-03-02");
        click(form, "loadButton");
        JTable table = (JTable) find(form.getContentPane(), "deliveryTable");
        // DR-1, DR-2 and DR-3 fall in the range; the cancelled DR-4 is not listed.
        assertEquals(3, table.getRowCount());
        untick(table, "DR-2");
        click(form, "printButton");
        String report = shownReport();
        // The unticked DR-2 gets no slip, and no text anywhere mentions it.
        assertTrue(report, report.contains("DR No.: DR-1|") && report.contains("DR No.: DR-3|") && !report.contains("DR-2"));
    }

    // Only the unpaid charged sales, all over 90 days old.
    @Test
    public void customerTransactionsAgeTheUnpaidChargedSales() throws Exception {
        click(new Receivables(), "printButton");
        String report = shownReport();
        // 170 is DR-1's 150 less 20 paid, plus DR-3's 40. Cash DR-2 and cancelled DR-4 are not
        // counted. The amount sits in the fourth amount column and again as the customer's total.
        assertTrue(report, report.contains("Acme|0.00|0.00|0.00|170.00|170.00|Total:"));
    }

    @Test
    public void statementPrintsTheChosenUnpaidChargedSales() throws Exception {
        Statement form = new Statement();
        customer(form);
        click(form, "loadButton");
        JTable table = (JTable) find(form.getContentPane(), "statementTable");
        // DR-1 and DR-3 are C-1's unpaid charged sales.
        assertEquals(2, table.getRowCount());
        untick(table, "DR-3");
        click(form, "printButton");
        String report = shownReport();
        // With DR-3 unticked, the total is DR-1 alone: 150 - 20 = 130.
        assertTrue(report, report.contains("Customer: Acme|") && report.contains("DR-1|INVDR-1|") && report.contains("Total:|130.00|"));
        assertFalse(report, report.contains("DR-3"));
        // Printing a statement stamps no sale with a statement number.
        assertEquals(0L, TestDatabase.value("SELECT COUNT(*) FROM withdrawalsummary WHERE StatementNo IS NOT NULL"));
    }

    // The chosen sale gets the counter number, leaves the list, and Sales can no longer delete it.
    @Test
    public void counterReceiptStampsTheChosenSalesAndBlocksTheirDeletion() throws Exception {
        Counter form = new Counter();
        customer(form);
        click(form, "loadButton");
        JTable table = (JTable) find(form.getContentPane(), "withdrawalTable");
        untick(table, "DR-3");
        // Create both numbers the ticked sales and prints the receipt, whereas Statement only
        // prints.
        click(form, "createButton");
        String report = shownReport();
        // 130 is DR-1's balance, shown with its invoice number and date.
        assertTrue(report, report.contains("Counter No.: CR000001") && report.contains("DR-1|INVDR-1|03/01/2024|130.00|"));
        assertEquals("CR000001", TestDatabase.value("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'DR-1'"));
        assertNull(TestDatabase.value("SELECT CounterNo FROM withdrawalsummary WHERE WithdrawalNo = 'DR-3'"));
        // The stamped DR-1 drops out of the list, leaving DR-3.
        assertEquals(1, table.getRowCount());

        SalesEntryNew sales = new SalesEntryNew();
        sales.setBaseTitle("Sales");
        click(sales, "filterButton");
        JTable summary = (JTable) find(sales.getContentPane(), "summaryTable");
        // Selects DR-1 in the Sales list by its first column before delete is pressed.
        for (int row = 0; row < summary.getRowCount(); row++) {
            if ("DR-1".equals(summary.getValueAt(row, 0))) summary.setRowSelectionInterval(row, row);
        }
        // The dialog is answered OK and its text kept. The message names the counter number, and
        // the status stays A, so the sale is neither deleted nor cancelled.
        List<String> messages = Dialogs.answer("OK", () -> click(sales, "deleteButton"));
        assertTrue(messages.toString(), messages.toString().contains("counter #: CR000001"));
        assertEquals("A", TestDatabase.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'DR-1'"));
    }
}
