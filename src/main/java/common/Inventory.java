/*
 * Computes the on-hand balance of one item at one site with a single native SQL query, run over
 * the JDBC connection behind the JPA EntityManager. Both methods build the same query from three
 * subqueries: approved receipts minus approved withdrawals plus approved returns. They differ only
 * in that the second method leaves out the lines of one withdrawal. Neither method keeps state,
 * and each returns null instead of throwing when the query fails or yields no row.
 */
package common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

/*
 * show available quantity of an item at a site (received - withdrawn + returned)
 */
public class Inventory {
    /**
     * Returns the balance, or null when the item code is unknown, the item's group is CHARGES, the
     * site code matches no site row, or the query fails.
     */
    public static Double getAvailableQuantity(String itemCode, String site,EntityManager entityManager){
        StringBuilder query = new StringBuilder();
        
        // Receipts: a line with no CutSize counts its ReceivedQuantity, while a cut line counts
        // CutSize divided by the item conversion factor picked by Unit, rounded to two places; for
        // example, CutSize 30 with factor 12 adds 2.5. A Unit outside the four letters gives NULL,
        // which SUM skips, and IFNULL turns a site with no approved receipts into 0.
        query.append("   SELECT IFNULL((SELECT round(SUM(case when CutSize is null then ReceivedQuantity else  ");
        query.append("                  round((CutSize / (case  when Unit = 'F' THEN item.Conversion   ");
        query.append("                     when Unit = 'I' THEN item.Conversion1 ");
        query.append("                     when Unit = 'M' THEN item.Conversion2 ");
        query.append("                     when Unit = 'C' THEN item.Conversion3 end)),2) end) ,2) ");
        query.append("            FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
        query.append("            WHERE receivingsummary.Status = 'A'  AND ItemCode = item.ItemCode  AND receivingsummary.SiteCode = ? ),0) ");
        // Withdrawals are converted the same way, but they pick the factor by CutUnit and filter
        // on the line's SiteCodeDetail rather than on a summary site.
        query.append("   -IFNULL((SELECT round(SUM(case when CutSize is null then ReleasedQuantity else  ");
        query.append("                  round((CutSize / (case  when CutUnit = 'F' THEN item.Conversion   ");
        query.append("                     when CutUnit = 'I' THEN item.Conversion1 ");
        query.append("                     when CutUnit = 'M' THEN item.Conversion2 ");
        query.append("                     when CutUnit = 'C' THEN item.Conversion3 end)),2) end),2) ");
        query.append("            FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("            WHERE withdrawalsummary.Status = 'A'  AND ItemCode = item.ItemCode AND withdrawal.SiteCodeDetail = ? ),0) ");
        // Returns add their Quantity as stored, with no cut-size conversion, and are filtered on
        // the return header's site.
        query.append("    + IFNULL((SELECT SUM(withdrawalreturndetail.Quantity)  ");
        query.append("              from withdrawalreturn ");
        query.append("             join withdrawalreturndetail ");
        query.append("             ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("             join withdrawal ");
        query.append("             ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("            WHERE withdrawalreturn.Status = 'A'  AND ItemCode = item.ItemCode AND withdrawalreturn.SiteCode = ? ),0) ");
        // The result is aliased Balance, the name read back below; for example, receipts 10,
        // withdrawals 4 and returns 1 give 7.
        query.append("     'Balance' ");
        query.append("    FROM item ");
        query.append("    JOIN itemgroup ");
        query.append("      ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        // Joining site and system only gates the row: an unmatched site code or an empty system
        // table leaves no row, and extra system rows only repeat it, since just the first is read.
        query.append("    JOIN site ");
        query.append("      ON siteCode = ? ");
        query.append("    JOIN system ");
        query.append("      ON 1 = 1 ");
        query.append("      WHERE item.ItemGroupCode <> 'CHARGES' ");
        query.append("  AND item.ItemCode = ? ");
        
        // Only the statement is closed below; the connection stays with the EntityManager.
        Connection conn = entityManager.unwrap(Connection.class);  
        // Closing the statement closes its result set.
        try (PreparedStatement stmt = conn.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY)) {
            // Placeholders are bound in text order: the three subquery sites, then the site join,
            // then the item code.
            stmt.setString(1, site);
            stmt.setString(2, site);
            stmt.setString(3, site);
            stmt.setString(4, site);
            stmt.setString(5, itemCode);
            ResultSet rs = stmt.executeQuery();
            // The result of next is not checked: with no row, getDouble throws an SQLException,
            // which the catch turns into a null return.
            rs.next();
            return rs.getDouble("Balance");
        }catch (Exception ex){
            // The exception is logged with no message, so its own text is the only detail.
            Logger.getLogger(Inventory.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached when the query throws or finds no row (logged above), so callers must expect null
        // as well as a number.
        return null;
    }
    // same as above, but ignores the quantity withdrawn under the given withdrawal number
    public static Double getAvailableQuantity(String withdrawalNo, String itemCode, String site,EntityManager entityManager){
        StringBuilder query = new StringBuilder();
        
        query.append("   SELECT IFNULL((SELECT round(SUM(case when CutSize is null then ReceivedQuantity else  ");
        query.append("                  round((CutSize / (case  when Unit = 'F' THEN item.Conversion   ");
        query.append("                     when Unit = 'I' THEN item.Conversion1 ");
        query.append("                     when Unit = 'M' THEN item.Conversion2 ");
        query.append("                     when Unit = 'C' THEN item.Conversion3 end)),2) end) ,2) ");
        query.append("            FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
        query.append("            WHERE receivingsummary.Status = 'A'  AND ItemCode = item.ItemCode  AND receivingsummary.SiteCode = ? ),0) ");
        query.append("   -IFNULL((SELECT round(SUM(case when CutSize is null then ReleasedQuantity else  ");
        query.append("                  round((CutSize / (case  when CutUnit = 'F' THEN item.Conversion   ");
        query.append("                     when CutUnit = 'I' THEN item.Conversion1 ");
        query.append("                     when CutUnit = 'M' THEN item.Conversion2 ");
        query.append("                     when CutUnit = 'C' THEN item.Conversion3 end)),2) end),2) ");
        query.append("            FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        // The extra placeholder sits inside the withdrawal subquery, so it becomes parameter 3 and
        // every later index shifts by one.
        query.append("            WHERE withdrawalsummary.Status = 'A'  AND ItemCode = item.ItemCode AND withdrawal.SiteCodeDetail = ? and withdrawal.withdrawalNo <> ? ),0) ");
        query.append("    + IFNULL((SELECT SUM(withdrawalreturndetail.Quantity)  ");
        query.append("              from withdrawalreturn ");
        query.append("             join withdrawalreturndetail ");
        query.append("             ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
        query.append("             join withdrawal ");
        query.append("             ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("            WHERE withdrawalreturn.Status = 'A'  AND ItemCode = item.ItemCode AND withdrawalreturn.SiteCode = ? ),0) ");
        query.append("     'Balance' ");
        query.append("    FROM item ");
        query.append("    JOIN itemgroup ");
        query.append("      ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("    JOIN site ");
        query.append("      ON siteCode = ? ");
        query.append("    JOIN system ");
        query.append("      ON 1 = 1 ");
        query.append("      WHERE item.ItemGroupCode <> 'CHARGES' ");
        query.append("  AND item.ItemCode = ? ");
        
        Connection conn = entityManager.unwrap(Connection.class);  
        try (PreparedStatement stmt = conn.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY)) {
            stmt.setString(1, site);
            stmt.setString(2, site);
            // A sale not yet numbered is compared with '': NULL would match no approved sale.
            stmt.setString(3, withdrawalNo == null ? "" : withdrawalNo);
            stmt.setString(4, site);
            stmt.setString(5, site);
            stmt.setString(6, itemCode);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            return rs.getDouble("Balance");
        }catch (Exception ex){
            Logger.getLogger(Inventory.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null again means a failed query or no matching row.
        return null;
    }
}
