/*
 * Lists active sites, limited to the logged-in site's area when there is one, for picking by site
 * code. With an item code, each row also shows that item's stock at the site: received minus
 * withdrawn plus returned, with cut pieces converted through the item's conversion factors. The
 * three item-code placeholders come before the area placeholder in the SQL, and the parameters are
 * added in that same order.
 */
package lookup;

import common.LoginInfo;

import entity.Site;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SiteDialog extends LookupDialog {
    public SiteDialog(Frame parent, String itemCode, EntityManager entityManager) {
        super(parent, entityManager);
               
        this.setTitle("Site List");

        query.append("SELECT site.SiteCode 'Code' ");
        query.append(",SiteName 'Name' ");
        
        if (itemCode != null) {
            // Receipts count ReceivedQuantity, but a cut piece counts CutSize divided by the
            // conversion factor picked by Unit, rounded to 2 places; CutSize 6 with Unit 'F' and
            // Conversion 12 counts as 0.5. IFNULL turns a site with no receipts into 0.
            query.append("  , SUM(IFNULL((SELECT round(SUM(case when CutSize is null then ReceivedQuantity else  ");
            query.append("                  round((CutSize / (case  when Unit = 'F' THEN item.Conversion   ");
            query.append("                     when Unit = 'I' THEN item.Conversion1 ");
            query.append("                     when Unit = 'M' THEN item.Conversion2 ");
            query.append("                     when Unit = 'C' THEN item.Conversion3 end)) ,2) end),2)");
            query.append("            FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
            query.append("             join item ");
            query.append("             on item.ItemCode = receiving.itemCode ");
            query.append("            WHERE receivingsummary.Status = 'A'   AND receivingsummary.SiteCode = site.siteCode AND item.ItemCode = ? ),0) ");
            queryParameters.add(itemCode);
            // Withdrawals use the same conversion keyed by CutUnit and are subtracted.
            query.append("   -IFNULL((SELECT round(SUM(case when CutSize is null then ReleasedQuantity else  ");
            query.append("                  round((CutSize / (case  when CutUnit = 'F' THEN item.Conversion   ");
            query.append("                     when CutUnit = 'I' THEN item.Conversion1 ");
            query.append("                     when CutUnit = 'M' THEN item.Conversion2 ");
            query.append("                     when CutUnit = 'C' THEN item.Conversion3 end)),2) end),2) ");
            query.append("            FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            query.append("             join item ");
            query.append("             on item.ItemCode = withdrawal.itemCode ");
            query.append("            WHERE withdrawalsummary.Status = 'A'  AND withdrawal.SiteCodeDetail = site.siteCode AND item.ItemCode = ? ),0) ");
            queryParameters.add(itemCode);
            // Returned withdrawals add their ReceivedQuantity back, matched to the item through
            // the original withdrawal line.
            query.append("    + IFNULL((SELECT SUM( ReceivedQuantity)  ");
            query.append("              from withdrawalreturn ");
            query.append("             join withdrawalreturndetail ");
            query.append("             ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
            query.append("             join withdrawal ");
            query.append("             ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
            query.append("            WHERE withdrawalreturn.Status = 'A' AND withdrawalreturn.SiteCode = site.siteCode AND withdrawal.ItemCode =  ? ),0) ");
            queryParameters.add(itemCode);
            query.append(" )AS 'Quantity' ");   
        }
        
        query.append("FROM site ");
        query.append("WHERE site.Status = 'A' ");
        
        // Appended after the item-code placeholders, matching its position in the SQL.
        if (LoginInfo.getSite() != null) {
            query.append("AND AreaCode = ? ");
            queryParameters.add(LoginInfo.getSite().getAreaCode().getAreaCode());
        }
        
        // Needed only when the SUM column is present; it gives one row per site.
        if (itemCode != null) {
            query.append("GROUP BY site.SiteCode ");
        }
        
        entityClass = Site.class;
    }
    
    @Override
    protected void format() {
        // Column 0 is the site code, present with or without the Quantity column.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
