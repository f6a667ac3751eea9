/*
 * Builds the item list query from item, unit of measure, item group, and the optional brand and
 * size, limited to Status 'A' rows plus any caller filter. Results are ordered by group,
 * description, specs and size. When a site code is given, a per-site Balance column is added from
 * receiving, withdrawal and return records, bound through three parameters and grouped by item.
 * format then caps the code column width and, only when Balance exists, renders it with
 * QuantityRenderer.
 */
package lookup;

import entity.Item;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class ItemDialog extends LookupDialog {

    public ItemDialog(java.awt.Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }

    /**
     * With siteCode null the query has five columns and no parameters; with a site code it has six
     * columns and three parameters.
     */
    public ItemDialog(java.awt.Frame parent, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;
        setTitle("Item List");
        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",item.ItemGroupCode 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",SizeDesc 'Size' ");
        if (siteCode != null) {
            // Balance is received minus released plus returned, and each part becomes 0 through
            // IFNULL when it has no rows. A row without CutSize counts its quantity as is.
            // Otherwise CutSize is divided by the conversion picked by the unit letter and rounded
            // to 2 places: CutSize 6 with Conversion 12 gives 0.5. A letter outside the four cases
            // yields NULL, which SUM skips.
            query.append("  , SUM(IFNULL((SELECT ROUND(SUM(case when CutSize is null then ReceivedQuantity else  ");
            query.append("                  round((CutSize / (case  when Unit = 'F' THEN item.Conversion   ");
            query.append("                     when Unit = 'I' THEN item.Conversion1 ");
            query.append("                     when Unit = 'M' THEN item.Conversion2 ");
            query.append("                     when Unit = 'C' THEN item.Conversion3 end)),2) end),2) ");
            query.append("            FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
            query.append("            WHERE receivingsummary.Status = 'A'  AND ItemCode = item.ItemCode  AND receivingsummary.SiteCode = ? ),0) ");
            // Each add follows the fragment that holds its ? placeholder, so the list order
            // matches the placeholders' order in the text.
            queryParameters.add(siteCode);
            query.append("   -IFNULL((SELECT ROUND(SUM(case when CutSize is null then ReleasedQuantity else  ");
            query.append("                  ROUND((CutSize / (case  when CutUnit = 'F' THEN item.Conversion   ");
            query.append("                     when CutUnit = 'I' THEN item.Conversion1 ");
            query.append("                     when CutUnit = 'M' THEN item.Conversion2 ");
            query.append("                     when CutUnit = 'C' THEN item.Conversion3 end)),2) end),2) ");
            query.append("            FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
            query.append("            WHERE withdrawalsummary.Status = 'A'  AND ItemCode = item.ItemCode AND withdrawal.SiteCodeDetail = ? ),0) ");
            queryParameters.add(siteCode);
            // Return quantities are summed as stored, with no CutSize conversion.
            query.append("    + IFNULL((SELECT SUM( withdrawalreturndetail.Quantity)  ");
            query.append("              from withdrawalreturn ");
            query.append("             join withdrawalreturndetail ");
            query.append("             ON withdrawalreturndetail.ReturnNo = withdrawalreturn.ReturnNo ");
            query.append("             join withdrawal ");
            query.append("             ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
            query.append("            WHERE withdrawalreturn.Status = 'A'  AND ItemCode = item.ItemCode AND withdrawalreturn.SiteCode = ? ),0) ");
            queryParameters.add(siteCode);
            query.append("   ) 'Balance'    ");
        }
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("LEFT JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("LEFT JOIN size ");
        query.append("ON size.SizeCode = item.Size ");
        query.append("WHERE item.Status = 'A' ");
        // The filter is appended verbatim after "item.Status = 'A' ". It must therefore begin with
        // a connective such as AND and end with a space before GROUP BY or ORDER BY.
        if (filter != null) {
            query.append(filter);
        }
        if (siteCode != null) {
            // Needed only when Balance is present, since its outer SUM makes it an aggregate per
            // item.
            query.append("GROUP BY item.ItemCode ");
        }
        query.append("ORDER BY item.ItemGroupCode, ItemDesc, ItemSpecs, Size ");
        entityClass = Item.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(100);
        // Six columns appear only when a site code was given, and column 5 is then Balance.
        if (table.getColumnModel().getColumnCount() == 6) {
            table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
            table.getColumnModel().getColumn(5).setMaxWidth(80);
        }
    }
}
