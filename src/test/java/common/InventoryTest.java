/*
 * Checks Inventory.getAvailableQuantity against a fixed set of rows. setUp resets the test
 * database and inserts an item, a second site, and receiving, withdrawal and return documents
 * through raw SQL. It then logs in and opens a transaction that tearDown rolls back. The documents
 * mix approved with unapproved or cancelled ones, and whole quantities with cut sizes, so every
 * assert also proves what was left out. The four-argument overload takes a withdrawal number to
 * skip.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.TestDatabase;

/**
 * Stock of an item at a site: approved receivings minus approved withdrawals plus approved
 * returns, cut sizes counted through the item's conversion factors.
 */
public class InventoryTest {

    /**
     * Values for the CreatedID and CreatedDate columns that every insert below fills.
     */
    private static final String AUDIT = "'ADMIN', NOW()";
    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        // Item I1: 12 inches or 2 metres make one piece.
        TestDatabase.execute("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('1.00', " + AUDIT + ");"
                + "INSERT INTO site (SiteCode, SiteName, AreaCode, Status, CreatedID, CreatedDate) VALUES ('S2', 'Other', '01', 'A', " + AUDIT + ");"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Conversion, Conversion1, Conversion2, Status, CreatedID, CreatedDate)"
                + " VALUES ('I1', 'Pipe', 'GENERAL', 'PC', 10, 12, 2, 'A', " + AUDIT + ")");
        receiving("R1", "MAIN", 'A', "10, NULL, NULL");
        receiving("R2", "MAIN", 'A', "NULL, 24, 'I'");   // 24 inches = 2
        receiving("R3", "MAIN", 'N', "100, NULL, NULL");  // not approved
        receiving("R4", "S2", 'A', "7, NULL, NULL");      // other site
        withdrawal(1, "W1", 'A', "3, NULL, NULL");
        withdrawal(2, "W2", 'A', "1, 1, 'M'");            // 1 metre = 0.5
        withdrawal(3, "W3", 'C', "50, NULL, NULL");       // cancelled
        returned("T1", 'A', 1, 1);
        returned("T2", 'N', 1, 2);                        // not approved
        em = TestDatabase.login();
        // Inventory unwraps the JDBC connection, which EclipseLink hands out inside a transaction.
        em.getTransaction().begin();
    }

    @After
    public void tearDown() {
        // Discards whatever the tests did through em.
        em.getTransaction().rollback();
        em.close();
    }

    /**
     * quantityCutUnit is spliced in as SQL for the ReceivedQuantity, CutSize and Unit columns, so
     * NULL and quoted codes are written as they would appear in SQL.
     */
    private void receiving(String no, String site, char status, String quantityCutUnit) throws Exception {
        TestDatabase.execute("INSERT INTO receivingsummary (ReceivingNo, DocumentDate, Status, SiteCode, TypeCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('" + no + "', NOW(), '" + status + "', '" + site + "', 'RR', 'ADMIN', " + AUDIT + ");"
                + "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, CutSize, Unit, CreatedID, CreatedDate)"
                + " VALUES ('" + no + "', 'I1', " + quantityCutUnit + ", " + AUDIT + ")");
    }

    /**
     * The explicit id is what withdrawalreturndetail rows point at; Price and Amount are written
     * as 0.
     */
    private void withdrawal(int id, String no, char status, String quantityCutUnit) throws Exception {
        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, Status, TypeCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('" + no + "', 'MAIN', NOW(), '" + status + "', 'DR', 'ADMIN', " + AUDIT + ");"
                + "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, SiteCodeDetail, ReleasedQuantity, CutSize, CutUnit, Price, Amount, CreatedID, CreatedDate)"
                + " VALUES (" + id + ", '" + no + "', 'I1', 'MAIN', " + quantityCutUnit + ", 0, 0, " + AUDIT + ")");
    }

    /**
     * Adds a return header and one detail line for the given withdrawal ID; T1 thus gives back 1
     * of W1.
     */
    private void returned(String no, char status, int withdrawalID, double quantity) throws Exception {
        TestDatabase.execute("INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, Status, SiteCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('" + no + "', NOW(), '" + status + "', 'MAIN', 'ADMIN', " + AUDIT + ");"
                + "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity, CreatedID, CreatedDate)"
                + " VALUES ('" + no + "', " + withdrawalID + ", " + quantity + ", " + AUDIT + ")");
    }

    @Test
    public void countsApprovedDocumentsOfTheSite() {
        // (10 + 2) - (3 + 0.5) + 1
        assertEquals(9.5, Inventory.getAvailableQuantity("I1", "MAIN", em), 0.001);
        // S2 holds only R4 of 7; every withdrawal and return is at MAIN, so nothing is subtracted.
        assertEquals(7, Inventory.getAvailableQuantity("I1", "S2", em), 0.001);
    }

    // An item with no balance row (a charge, or here an unknown code): both lookups give null and log why.
    @Test
    public void noBalanceIsNullAndTheCauseIsLogged() {
        // Collects records published to the Inventory class's logger during the two calls.
        List<LogRecord> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(Inventory.class.getName());
        logger.addHandler(handler);
        try {
            assertNull(Inventory.getAvailableQuantity("I9", "MAIN", em));
            assertNull(Inventory.getAvailableQuantity("W1", "I9", "MAIN", em));
        } finally {
            // Removed in finally so the handler does not stay attached to the shared logger when
            // an assert fails.
            logger.removeHandler(handler);
        }
        // Exactly one record per call; a second log line from either lookup would fail this.
        assertEquals(2, logged.size());
    }

    @Test
    public void leavesOneWithdrawalOut() {
        // (10 + 2) - 3 + 1: what W2 took is available to W2 again when it is edited
        assertEquals(10, Inventory.getAvailableQuantity("W2", "I1", "MAIN", em), 0.001);
    }
}
