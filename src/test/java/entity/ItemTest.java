/*
 * Inserts one item with three scheduled prices, then runs the due-price query and the
 * checkEffectivity loop inside one committed transaction. It then reads back the item's values and
 * each price's status from the database.
 */
package entity;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.persistence.EntityManager;

import org.junit.Test;

import support.TestDatabase;

/**
 * Scheduled item prices are applied at start once their effectivity date is reached.
 */
public class ItemTest {

    @Test
    public void checkEffectivityAppliesDuePricesOnly() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, Cost, SellingPrice1, SellingPrice2, Status, CreatedID, CreatedDate)"
                + " VALUES ('I1', 'Pipe', 'GENERAL', 10, 20, 25, 'A', 'ADMIN', NOW());"
                + "INSERT INTO itemprice (ItemPriceID, ItemCode, EffectivityDate, Cost, SellingPrice1, SellingPrice2, Status, CreatedID, CreatedDate) VALUES"
                + " (1, 'I1', CURDATE() - INTERVAL 1 DAY, 12, 24, 30, 'N', 'ADMIN', NOW()),"
                + " (2, 'I1', CURDATE() - INTERVAL 5 DAY, 11, 22, NULL, 'N', 'ADMIN', NOW()),"  // older: overridden
                + " (3, 'I1', CURDATE() + INTERVAL 1 DAY, 99, 99, 99, 'N', 'ADMIN', NOW())");   // not yet due
        EntityManager em = TestDatabase.login();

        // as MainMDI does at start
        List<Item> itemList = em.createQuery("SELECT DISTINCT i FROM Item i JOIN i.itempriceList p WHERE p.status = 'N' AND p.effectivityDate <= CURRENT_DATE").
                getResultList();
        // Two due prices join to the one item, and DISTINCT keeps the result at a single Item.
        assertEquals(1, itemList.size());
        em.getTransaction().begin();
        for (Item item : itemList) {
            // checkEffectivity runs inside the transaction, so the commit below writes what it
            // changes.
            item.checkEffectivity();
        }
        em.getTransaction().commit();
        em.close();

        // The latest due price (12, 24, 30, from yesterday) overrides the older one. Both due
        // prices end with status A, while the future one stays N.
        assertEquals("12 24 30", TestDatabase.value("SELECT CONCAT(Cost, ' ', SellingPrice1, ' ', SellingPrice2) FROM item"));
        assertEquals("1A 2A 3N", TestDatabase.value("SELECT GROUP_CONCAT(ItemPriceID, Status ORDER BY ItemPriceID SEPARATOR ' ') FROM itemprice"));
    }
}
