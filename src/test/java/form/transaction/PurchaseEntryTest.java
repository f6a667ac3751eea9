/*
 * Drives the Purchase form through its buttons on a freshly reset database, then uses the Item
 * form to show that an item on a saved order cannot be deleted. The shared helpers in
 * ReceivingEntryTest show each form on a desktop, press buttons, pick rows in lookup dialogs and
 * run table edits on the event thread, so every step here follows the order a user would take.
 */
package form.transaction;

import static form.transaction.ReceivingEntryTest.click;
import static form.transaction.ReceivingEntryTest.edt;
import static form.transaction.ReceivingEntryTest.find;
import static form.transaction.ReceivingEntryTest.pick;
import static form.transaction.ReceivingEntryTest.select;
import static form.transaction.ReceivingEntryTest.set;
import static form.transaction.ReceivingEntryTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Supplier;

import form.master.ItemMaster;

import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

public class PurchaseEntryTest {

    // A purchase order of two items saved through the form; the Item form then keeps the first item.
    @Test
    public void savedOrderKeepsItsItemsFromBeingDeleted() throws Exception {
        TestDatabase.reset();
        TestDatabase.login();
        TestDatabase.execute("INSERT INTO item (ItemCode, InternalCode, ItemDesc, ItemGroupCode, BuyUnit, Cost, Status, CreatedID, CreatedDate) VALUES"
                + " ('I1', 'I1', 'Steel Bar', 'GENERAL', 'PC', 5, 'A', 'ADMIN', NOW()), ('I2', 'I2', 'Paint Can', 'GENERAL', 'PC', 8, 'A', 'ADMIN', NOW());");
        PurchaseEntry form = show(new PurchaseEntry(), "Purchase");
        click(form, "Add");
        set(form, "supplierCodeField", form.getBaseEntityManager().find(Supplier.class, "MAIN"));
        pick(form, "Add Item", "I1");
        pick(form, "Add Item", "I2");
        JTable lines = (JTable) find(form.getContentPane(), "purchasingTable");
        edt(() -> {
            // Column 3 holds the quantity. With each line priced at its item's cost (5 and 8), the
            // amounts are 3 × 5 + 2 × 8 = 31, which the sum below checks.
            lines.setValueAt(3.0, 0, 3);
            lines.setValueAt(2.0, 1, 3);
        });
        click(form, "Save");
        // PO000001 is the number given to the first order saved after the reset.
        assertEquals(31.0, (Double) TestDatabase.value("SELECT SUM(Amount) FROM purchasing WHERE PurchasingNo = 'PO000001'"), 0.001);

        ItemMaster items = show(new ItemMaster(), "Item");
        JTable table = (JTable) find(items.getContentPane(), "itemTable");
        edt(() -> select(table, "I1"));
        // Dialogs.answer presses OK on the dialogs raised by the Delete click and collects their
        // texts, so the refusal can be read back.
        List<String> messages = Dialogs.answer("OK", () -> click(items, "Delete"));
        // The message names the order number joined to the line's generated PurchasingID, so the
        // id is read from the database rather than written into the test.
        Object id = TestDatabase.value("SELECT PurchasingID FROM purchasing WHERE ItemCode = 'I1'");
        assertTrue(messages.toString(), messages.get(0).startsWith("Message | Item is being used in transaction(s): PO000001-" + id));
        // The item row is still there, so the refusal also stopped the delete.
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM item WHERE ItemCode = 'I1'"));
    }
}
