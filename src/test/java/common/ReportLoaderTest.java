/*
 * Fills ReportLoader's compiled reports against rows written straight into the test database and
 * checks the text they print. It also checks that ReportLoader's own show, print and PDF calls
 * leave no transaction open. setUp logs in and adds a second site and two items. document writes
 * sales or transfer headers with their lines. fill loads a report, fills it inside a transaction
 * that it then rolls back, and joins all text elements into one '|'-separated string for the
 * assertions to search.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;

import javax.persistence.EntityManager;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.util.JRLoader;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// The reports ReportLoader opens, filled as it fills them (compiled report, same parameters, the
// EntityManager's connection), read back from the filled pages' text.
public class ReportLoaderTest {

    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
        TestDatabase.execute("INSERT INTO site (SiteCode, SiteName, Status, CreatedID, CreatedDate) VALUES ('S2', 'Second Site', 'A', 'ADMIN', NOW());"
                + item("I1", "Steel Bar", 60) + item("I2", "Paint Can", 20));
    }

    /**
     * Builds an INSERT ... SELECT that copies the ItemGroupCode of one itemgroup row with
     * Inventory = 2. If no such group exists, the statement inserts nothing and the item is absent
     * from later reports. The cost is joined in as a double, so 60 is written as 60.0.
     */
    private static String item(String code, String desc, double cost) {
        return "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, Type, Cost, Status, CreatedID, CreatedDate)"
                + " SELECT '" + code + "', '" + desc + "', ItemGroupCode, '', " + cost + ", 'A', 'ADMIN', NOW() FROM itemgroup WHERE Inventory = 2 LIMIT 1;";
    }

    // A header of the given type and status at site MAIN for customer MAIN, with one line per
    // {item, quantity, price}.
    private static void document(String no, String type, char status, String date, Object[]... lines) throws Exception {
        StringBuilder sql = new StringBuilder("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TermCode, TypeCode,"
                + " DocumentDate, DeliveryDate, EWT, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('" + no + "', 'MAIN', 'MAIN', 'C.O.D', '"
                + type + "', '" + date + "', '" + date + "', 0, '" + status + "', 'ADMIN', 'ADMIN', NOW());");
        for (Object[] l : lines) {
            // Each line is {item code, quantity, price}, and quantity and price must be Double
            // because the casts below throw ClassCastException on an Integer. The quantity is
            // written as both released and received, and Amount is their product: {"I1", 3.0,
            // 100.0} gives 300.0.
            sql.append("INSERT INTO withdrawal (WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, ReceivedQuantity, Price, Amount,"
                    + " PaidAmount, Cutout, CreatedID, CreatedDate) VALUES ('" + no + "', '" + l[0] + "', 'MAIN', " + l[1] + ", " + l[1] + ", "
                    + l[2] + ", " + ((Double) l[1] * (Double) l[2]) + ", 0, 0, 'ADMIN', NOW());");
        }
        TestDatabase.execute(sql.toString());
    }

    private String fill(String name, Object... parameters) throws Exception {
        // The parameters alternate name and value, so an odd count fails with
        // ArrayIndexOutOfBoundsException on the last name.
        HashMap map = new HashMap();
        for (int i = 0; i < parameters.length; i += 2) {
            map.put(parameters[i], parameters[i + 1]);
        }
        // The fill runs inside a transaction on em's connection. The rollback leaves em with no
        // active transaction, so the next begin does not throw IllegalStateException.
        em.getTransaction().begin();
        JasperReport report = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + name + ".jasper"));
        JasperPrint print = JasperFillManager.fillReport(report, map, em.unwrap(Connection.class));
        em.getTransaction().rollback();
        StringBuilder text = new StringBuilder();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement e : page.getElements()) {
                if (e instanceof JRPrintText) {
                    // A '|' follows each text element, so a check such as "|300.00|" matches a
                    // whole field and not the tail of a larger number such as 1300.00.
                    text.append(((JRPrintText) e).getFullText()).append('|');
                }
            }
        }
        return text.toString();
    }

    // Only the approved sales delivered within the period count: 3 x 100 sold at a cost of 60.
    @Test
    public void profitAndLossShowsSalesCostAndDifferenceOfThePeriod() throws Exception {
        // Of these four documents only DR-1 counts, giving 180 as 3 x 60 cost and 120 as 300 -
        // 180. DR-2 has status 'C', DR-3 falls after endDate and ST-1 is a TRANS document. DR-1's
        // time of day still keeps it inside the period.
        document("DR-1", "DR", 'A', "2024-03-10 10:00", new Object[]{"I1", 3.0, 100.0});
        document("DR-2", "DR", 'C', "2024-03-11", new Object[]{"I1", 1.0, 100.0});
        document("DR-3", "DR", 'A', "2024-04-01", new Object[]{"I1", 1.0, 100.0});
        document("ST-1", "TRANS", 'A', "2024-03-12", new Object[]{"I1", 1.0, 100.0});
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String text = fill("ProfitAndLoss_1", "CompanyName", "Sample Trading", "Address", "",
                "startDate", f.parse("2024-03-01"), "endDate", f.parse("2024-03-31"));
        assertTrue(text, text.contains("|300.00|") && text.contains("|180.00|") && text.contains("|120.00|"));
        assertTrue(text, text.contains("Sample Trading|"));
    }

    // Each sales printout and the transfer form show the document's lines and total.
    @Test
    public void documentPrintoutsShowTheirLines() throws Exception {
        document("DR-1", "DR", 'A', "2024-03-10", new Object[]{"I1", 3.0, 100.0}, new Object[]{"I2", 2.0, 50.0});
        // Each of the four layouts must show both items, the line amounts 3 x 100 = 300 and 2 x 50
        // = 100, and their total of 400.
        for (String report : new String[]{"InvoiceCash", "InvoiceCharge", "PullOutOld", "PullOutOldFull"}) {
            String text = fill(report, "withdrawalNo", "DR-1");
            assertTrue(report + ": " + text, text.contains("Steel Bar|") && text.contains("Paint Can|")
                    && text.contains("|300.00|") && text.contains("|100.00|") && text.contains("|400.00|"));
        }
        document("ST-1", "TRANS", 'N', "2024-03-12", new Object[]{"I1", 4.0, 60.0});
        // This receiving header has the transfer's number and site S2, the only place Second Site
        // enters the data for the form's "To:" line. The quantity 4 prints without decimals, and 4
        // x 60 = 240.
        TestDatabase.execute("INSERT INTO receivingsummary (ReceivingNo, SiteCode, ReceiptNo, ActualReceivedDate, DocumentDate, Status,"
                + " PreparedBy, CreatedID, CreatedDate) VALUES ('ST-1', 'S2', 'for the branch', '2024-03-12', NOW(), 'N', 'ADMIN', 'ADMIN', NOW())");
        String text = fill("Transfer", "transferNo", "ST-1");
        assertTrue(text, text.contains("Transfer No.: ST-1|") && text.contains("To: Second Site|")
                && text.contains("Steel Bar|") && text.contains("|4|") && text.contains("|240.00|"));
    }

    // A report shown, printed (here with no printer) or opened as a PDF (here with no desktop to open
    // it) ends the transaction it began, also when it fails; the PDF goes to a temp folder with a space.
    @Test
    public void reportsEndTheirTransactionAndWriteThePdfToTheTempFolder() throws Exception {
        document("DR-1", "DR", 'A', "2024-03-10", new Object[]{"I1", 3.0, 100.0});
        try {
            ReportLoader.showReceivingReport("ADJ-1", em); // no Voucher layout
            fail();
        } catch (RuntimeException | JRException expected) {
        }
        assertFalse(em.getTransaction().isActive());
        // Dialogs.answer returns the texts of the dialogs shown, so "[]" means this call showed
        // none.
        assertEquals("[]", Dialogs.answer("OK", () -> ReportLoader.showDeliverySlipLX300(Arrays.asList("DR-1"), em)).toString());
        assertFalse(em.getTransaction().isActive());
        String temp = System.getProperty("java.io.tmpdir");
        File folder = new File(temp, "report folder");
        // The folder name holds a space, and any PDF left by an earlier run is deleted first, so
        // the existence check below proves that this call wrote the file there.
        folder.mkdirs();
        new File(folder, "PullOutOld.pdf").delete();
        // java.io.tmpdir is changed only around showPullOut and restored in finally, so the real
        // temp folder comes back even if the call throws.
        System.setProperty("java.io.tmpdir", folder.getPath());
        try {
            ReportLoader.showPullOut("DR-1", em);
        } finally {
            System.setProperty("java.io.tmpdir", temp);
        }
        assertTrue(new File(folder, "PullOutOld.pdf").exists());
        assertFalse(em.getTransaction().isActive());
    }
}
