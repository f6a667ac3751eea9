/*
 * Runs each master form against the reset database with the seeded user logged in. It reaches the
 * form's private fields by reflection and presses its buttons by caption, so saves, errors and
 * delete refusals follow the same paths as a user's clicks. Rows that must block a delete are
 * inserted straight into the database after the form has loaded. Results are read back with
 * TestDatabase.value, or through LoginInfo for rights. press returns the dialog texts as a list
 * string, so "[]" means the action showed no dialog.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Area;
import entity.Customer;
import entity.Item;
import entity.User;
import entity.Usergroup;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import lookup.BaseLookup;

import org.junit.Before;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

// The master forms on the real database, driven through their own buttons and fields.
public class MastersTest {

    private EntityManager em;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        em = TestDatabase.login();
    }

    // Opens the form as MainMDI does.
    private static <T extends BaseMaster> T open(Class<T> form, String title) throws Exception {
        // The form is built with its no-argument constructor, and newInstance wraps any failure in
        // that constructor in InvocationTargetException.
        T f = form.getDeclaredConstructor().newInstance();
        f.setBaseTitle(title);
        return f;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the name must be a field
        // declared there and not in a superclass. setAccessible lets private fields be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void type(Object owner, String name, String text) throws Exception {
        ((JTextComponent) field(owner, name)).setText(text);
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            // The caption must match exactly. The search is depth-first, returns the first match
            // and gives null when no button has that caption.
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    // Presses the button and answers every dialog it shows with the answer; returns their texts.
    private static String press(BaseMaster form, String text, String answer) {
        AbstractButton b = button(form.getContentPane(), text);
        // doClick on a disabled button fires no action, so this check keeps a test from passing on
        // dialogs that were never shown.
        assertTrue(text + " is enabled", b.isEnabled());
        return Dialogs.answer(answer, b::doClick).toString();
    }

    private static void select(BaseMaster form, String table, Object value) throws Exception {
        JTable t = (JTable) field(form, table);
        for (int row = 0; row < t.getRowCount(); row++) {
            // Each row whose first column equals the value is selected in turn, replacing the one
            // before. With duplicates the last match stays selected, and no match leaves the
            // selection unchanged.
            if (value.equals(t.getValueAt(row, 0))) t.setRowSelectionInterval(row, row);
        }
    }

    @Test
    public void sizesAreAddedEditedFilteredAndKeptWhileAnItemUsesThem() throws Exception {
        TestDatabase.execute("INSERT INTO size (SizeCode, SizeDesc, CreatedID, CreatedDate) VALUES ('SM', 'Small', 'ADMIN', NOW())");
        SizeMaster form = open(SizeMaster.class, "Size");
        Object panel = field(form, "sizePanel");
        press(form, "Add", "OK");
        // Save on the blank row is refused with the code message, and the fields typed next
        // complete the same new record.
        assertTrue(press(form, "Save", "OK").contains("Code is required."));
        type(panel, "sizeCodeField", "XL");
        type(panel, "sizeDescField", "Extra Large");
        assertEquals("[]", press(form, "Save", "OK"));
        // Edit acts on the XL record just saved, as the database check below shows.
        press(form, "Edit", "OK");
        type(panel, "sizeDescField", "X-Large");
        press(form, "Save", "OK");
        assertEquals("X-Large", TestDatabase.value("SELECT SizeDesc FROM size WHERE SizeCode = 'XL'"));

        // "sm" matches SM or its description regardless of case, while neither XL nor X-Large
        // contains it, so one row shows. The empty filter then brings back all rows before the
        // selects.
        type(form, "filterField", "sm");
        press(form, "Filter", "OK");
        assertEquals(1, ((JTable) field(form, "sizeTable")).getRowCount());
        type(form, "filterField", "");
        press(form, "Filter", "OK");

        // The item row is written after the form loaded, yet the delete still finds it and names
        // I1 in the refusal.
        TestDatabase.execute("INSERT INTO item (ItemCode, ItemGroupCode, Size, Status, CreatedID, CreatedDate) VALUES ('I1', 'GENERAL', 'XL', 'A', 'ADMIN', NOW())");
        select(form, "sizeTable", "XL");
        assertTrue(press(form, "Delete", "Yes").contains("Size is being used in item(s) I1."));
        select(form, "sizeTable", "SM");
        assertTrue(press(form, "Delete", "Yes").contains("Record deleted."));
        // Only XL remains: SM was deleted and XL was kept.
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM size"));
    }

    // The panel has no code: the customer gets the next "C-" code and a brand as its type, so the
    // customer lookup lists it.
    @Test
    public void newCustomersGetACCodeTheLookupListsAndStayWhileADrUsesThem() throws Exception {
        CustomerMaster form = open(CustomerMaster.class, "Customer");
        press(form, "Add", "OK");
        // Only a name and an area are given, and the code field is left to the form.
        type(field(form, "customerPanel"), "customerNameField", "Acme");
        ((BaseLookup) field(field(form, "customerPanel"), "areaCodeField")).setEntity(form.getBaseEntityManager().find(Area.class, "01"));
        assertEquals("[]", press(form, "Save", "OK"));
        // The join with brand on Type shows that the saved type names a brand row. The first
        // number in the C- series is 000001.
        assertEquals("C-000001", TestDatabase.value("SELECT CustomerCode FROM customer JOIN brand ON BrandCode = Type"
                + " WHERE customer.Status = 'A' AND LEFT(CustomerCode, 2) = 'C-' AND CustomerName = 'Acme'"));

        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, TypeCode, Status, PreparedBy, CustomerCode,"
                + " CreatedID, CreatedDate) VALUES ('DR000001', 'MAIN', NOW(), 'DR', 'A', 'ADMIN', 'C-000001', 'ADMIN', NOW())");
        // The delete applies to the customer still selected after save, and the DR row written
        // above makes it refuse.
        assertTrue(press(form, "Delete", "Yes").contains("Customer is being used in transaction(s)/customer price(s) DR000001."));
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM customer WHERE CustomerCode = 'C-000001'"));
    }

    // The customer lookup lists the login site's area only; check printing offers the banks whose
    // contract file is not NULL.
    @Test
    public void customersNeedAnAreaAndAClearedContractFileIsNone() throws Exception {
        CustomerMaster customers = open(CustomerMaster.class, "Customer");
        press(customers, "Add", "OK");
        type(field(customers, "customerPanel"), "customerNameField", "Acme");
        // Without an area the save is refused.
        assertTrue(press(customers, "Save", "OK").contains("Area is required."));
        BankMaster form = open(BankMaster.class, "Bank");
        Object panel = field(form, "bankPanel");
        press(form, "Add", "OK");
        type(panel, "bankCodeField", "B1");
        type(panel, "bankNameField", "First Bank");
        type(panel, "contractFileField", "templates/check.docx");
        // Clearing the typed path must save NULL rather than an empty string, which the IS NULL
        // count checks.
        type(panel, "contractFileField", "");
        assertEquals("[]", press(form, "Save", "OK"));
        assertEquals(1L, TestDatabase.value("SELECT COUNT(*) FROM bank WHERE BankCode = 'B1' AND ContractFile IS NULL"));
    }

    // The price lands in the customer's list, where Sales "Add Item" looks first.
    @Test
    public void aCustomerPriceReachesTheCustomersItemList() throws Exception {
        TestDatabase.execute("INSERT INTO customer (CustomerCode, CustomerName, Status, Type, CreatedID, CreatedDate) VALUES ('C-1', 'Acme', 'A', 'R', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemGroupCode, Status, CreatedID, CreatedDate) VALUES ('I1', 'GENERAL', 'A', 'ADMIN', NOW())");
        CustomeritemMaster form = open(CustomeritemMaster.class, "Customer Price");
        press(form, "Add", "OK");
        ((BaseLookup) field(form, "customerCodeField")).setEntity(form.getBaseEntityManager().find(Customer.class, "C-1"));
        ((BaseLookup) field(form, "itemCodeField")).setEntity(form.getBaseEntityManager().find(Item.class, "I1"));
        // A customer and an item alone are not enough, because a price is required.
        assertTrue(press(form, "Save", "OK").contains("Price is required."));
        ((JFormattedTextField) field(form, "priceField")).setValue(99.5);
        assertEquals("[]", press(form, "Save", "OK"));
        assertEquals(99.5, TestDatabase.value("SELECT Price FROM customeritem WHERE CustomerCode = 'C-1' AND ItemCode = 'I1'"));
        // The test's own EntityManager, separate from the form's, reads the same price through the
        // customer's item list.
        assertEquals(99.5, em.find(Customer.class, "C-1").getCustomerItemList().get(0).getPrice(), 0);
    }

    // As in Change Password, a password needs at least 6 characters.
    @Test
    public void aUserIsSavedOnlyWithAPasswordOfSixCharacters() throws Exception {
        UserMaster form = open(UserMaster.class, "User Account");
        Object panel = field(form, "userPanel");
        press(form, "Add", "OK");
        type(panel, "userCodeField", "ANA");
        type(panel, "userNameField", "Ana");
        type(panel, "passwordField", "12345");
        ((BaseLookup) field(panel, "groupCodeField")).setEntity(form.getBaseEntityManager().find(Usergroup.class, "ADMIN"));
        // Five characters are refused, and no user row is written.
        assertTrue(press(form, "Save", "OK").contains("Password must be at least 6 characters."));
        assertNull(TestDatabase.value("SELECT UserCode FROM user WHERE UserCode = 'ANA'"));
        type(panel, "passwordField", "123456");
        assertEquals("[]", press(form, "Save", "OK"));
        // The password is stored exactly as typed.
        assertEquals("123456", TestDatabase.value("SELECT Password FROM user WHERE UserCode = 'ANA' AND GroupCode = 'ADMIN'"));
    }

    // The ticked codes are what LoginInfo grants a user of the group at the next login.
    @Test
    public void anAccessGroupGrantsTheTickedCodesAtTheNextLogin() throws Exception {
        UsergroupMaster form = open(UsergroupMaster.class, "Access Group");
        press(form, "Add", "OK");
        type(field(form, "usergroupPanel"), "groupCodeField", "CLERK");
        // Column 0 holds the access code and column 1 its tick, so ticking every "Sales - " code
        // grants both View and Approve.
        JTable access = (JTable) field(form, "accessTable");
        for (int row = 0; row < access.getRowCount(); row++) {
            if (access.getValueAt(row, 0).toString().startsWith("Sales - ")) access.setValueAt(true, row, 1);
        }
        assertEquals("[]", press(form, "Save", "OK"));
        TestDatabase.execute("INSERT INTO user (UserCode, UserName, Password, GroupCode, CreatedID, CreatedDate) VALUES ('ANA', 'Ana', 'secret', 'CLERK', 'ADMIN', NOW())");
        // setUser reads the group's rights after the save, so the codes ticked in the form decide
        // the result.
        LoginInfo.setUser(em.find(User.class, "ANA"), em);
        assertTrue(LoginInfo.hasRights("Sales - View"));
        assertTrue(LoginInfo.hasRights("Sales - Approve"));
        assertFalse(LoginInfo.hasRights("Item - View"));

        // Edit: Sales - Approve is taken back, Item - View given.
        press(form, "Edit", "OK");
        for (int row = 0; row < access.getRowCount(); row++) {
            Object code = access.getValueAt(row, 0);
            // Of these two rows only Item - View becomes true, which grants Item - View and takes
            // Sales - Approve away.
            if (code.equals("Sales - Approve") || code.equals("Item - View")) access.setValueAt(code.equals("Item - View"), row, 1);
        }
        press(form, "Save", "OK");
        LoginInfo.setUser(em.find(User.class, "ANA"), em);
        assertFalse(LoginInfo.hasRights("Sales - Approve"));
        assertTrue(LoginInfo.hasRights("Item - View"));
        // The user inserted above now belongs to the group, so the group cannot be deleted.
        assertTrue(press(form, "Delete", "Yes").contains("Access Group is being used by user(s) ANA."));
    }

    @Test
    public void transactionTypesAreAddedOnTheirSideAndKeptWhileInUse() throws Exception {
        TransactionTypeMaster form = open(TransactionTypeMaster.class, "Transaction Type");
        press(form, "Add", "OK");
        type(form, "typeCodeField", "CM");
        type(form, "descriptionField", "Credit Memo");
        // Series code is required, and DR is a series that already exists.
        assertTrue(press(form, "Save", "OK").contains("Series is required."));
        type(form, "seriesCodeField", "DR");
        assertEquals("[]", press(form, "Save", "OK"));
        // The form sets Type to 'W' for the new code without it being typed.
        assertEquals("W", TestDatabase.value("SELECT Type FROM transactiontype WHERE TypeCode = 'CM' AND SeriesCode = 'DR'"));

        TestDatabase.execute("INSERT INTO receivingsummary (ReceivingNo, Status, SiteCode, TypeCode, DocumentDate, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR000001', 'A', 'MAIN', 'RR', NOW(), 'ADMIN', 'ADMIN', NOW())");
        // RR is an existing type, and the receiving row written after the form loaded keeps it.
        select(form, "transactiontypeTable", "RR");
        assertTrue(press(form, "Delete", "Yes").contains("Transaction Type is being used in transaction(s) RR000001."));
    }

    // 15D is made here, then a DR saved elsewhere uses it: the loaded record does not list the DR.
    @Test
    public void aTermMadeAndUsedInThisRunIsKept() throws Exception {
        TermsMaster form = open(TermsMaster.class, "Terms");
        assertFalse("a code is not typed over in the table", ((JTable) field(form, "termsTable")).isCellEditable(0, 0));
        press(form, "Add", "OK");
        type(field(form, "termsPanel"), "termCodeField", "15D");
        type(field(form, "termsPanel"), "termDescField", "15 Days");
        assertEquals("[]", press(form, "Save", "OK"));
        TestDatabase.execute("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, TypeCode, Status, PreparedBy, TermCode,"
                + " CreatedID, CreatedDate) VALUES ('DR000001', 'MAIN', NOW(), 'DR', 'A', 'ADMIN', '15D', 'ADMIN', NOW())");
        // The refusal still names DR000001, which was written after the term was loaded into the
        // form.
        assertTrue(press(form, "Delete", "Yes").contains("Terms is being used in transaction(s) DR000001."));
    }

    // Each record is used through one reference only, which alone must keep it.
    @Test
    public void everyTableThatRefersToARecordKeepsItFromDelete() throws Exception {
        // Each code is used in exactly one place. SM02 is used by the DR header, SOUTH by a user's
        // site, S2 by the DR line's SiteCodeDetail, and S3 to S5 by a return, a payment and a
        // purchase. U2 to U5 are PreparedBy of the return, payment, purchase and memo. C-2 is used
        // by a customer price, C-3 by the return and C-4 by the payment. SUP2 and SUP3 are used by
        // the payment and the purchase, T1 by customer C-5, T2 by a receiving, I1 by the DR line
        // and I2 by the customer price.
        TestDatabase.execute("INSERT INTO salesman (SalesManCode, CreatedID, CreatedDate) VALUES ('SM02', 'ADMIN', NOW());"
                + "INSERT INTO site (SiteCode, CreatedID, CreatedDate) VALUES ('SOUTH', 'ADMIN', NOW()), ('S2', 'ADMIN', NOW()),"
                + " ('S3', 'ADMIN', NOW()), ('S4', 'ADMIN', NOW()), ('S5', 'ADMIN', NOW());"
                + "INSERT INTO user (UserCode, GroupCode, SiteCode, CreatedID, CreatedDate) VALUES ('CLERK1', 'ADMIN', 'SOUTH', 'ADMIN', NOW()),"
                + " ('U2', 'ADMIN', NULL, 'ADMIN', NOW()), ('U3', 'ADMIN', NULL, 'ADMIN', NOW()), ('U4', 'ADMIN', NULL, 'ADMIN', NOW()), ('U5', 'ADMIN', NULL, 'ADMIN', NOW());"
                + "INSERT INTO customer (CustomerCode, Type, TermCode, CreatedID, CreatedDate) VALUES ('C-2', 'R', NULL, 'ADMIN', NOW()),"
                + " ('C-3', 'R', NULL, 'ADMIN', NOW()), ('C-4', 'R', NULL, 'ADMIN', NOW()), ('C-5', 'R', 'T1', 'ADMIN', NOW());"
                + "INSERT INTO supplier (SupplierCode, CreatedID, CreatedDate) VALUES ('SUP2', 'ADMIN', NOW()), ('SUP3', 'ADMIN', NOW());"
                + "INSERT INTO terms (TermCode, Type, CreatedID, CreatedDate) VALUES ('T1', 'C', 'ADMIN', NOW()), ('T2', 'C', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, InternalCode, ItemGroupCode, Status, CreatedID, CreatedDate) VALUES ('I1', 'I1', 'GENERAL', 'A', 'ADMIN', NOW()),"
                + " ('I2', 'I2', 'GENERAL', 'A', 'ADMIN', NOW());"
                + "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, DocumentDate, TypeCode, Status, PreparedBy, SalesManCode, CreatedID, CreatedDate)"
                + " VALUES ('DR000003', 'MAIN', NOW(), 'DR', 'A', 'ADMIN', 'SM02', 'ADMIN', NOW());"
                + "INSERT INTO withdrawal (WithdrawalNo, ReleasedQuantity, Price, Amount, ItemCode, SiteCodeDetail, CreatedID, CreatedDate)"
                + " VALUES ('DR000003', 1, 1, 1, 'I1', 'S2', 'ADMIN', NOW());"
                + "INSERT INTO customeritem (CustomerCode, ItemCode, CreatedID, CreatedDate) VALUES ('C-2', 'I2', 'ADMIN', NOW());"
                + "INSERT INTO withdrawalreturn (ReturnNo, ReturnDate, Status, CustomerCode, SiteCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RET000001', NOW(), 'A', 'C-3', 'S3', 'U2', 'ADMIN', NOW());"
                + "INSERT INTO paymentsummary (PaymentNo, PaymentDate, Status, CustomerCode, SupplierCode, SiteCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('PR000001', NOW(), 'A', 'C-4', 'SUP2', 'S4', 'U3', 'ADMIN', NOW());"
                + "INSERT INTO purchasingsummary (PurchasingNo, PurchaseDate, Status, SupplierCode, SiteCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('PO000001', NOW(), 'A', 'SUP3', 'S5', 'U4', 'ADMIN', NOW());"
                + "INSERT INTO memo (MemoNo, MemoDate, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('CM000001', NOW(), 'A', 'U5', 'ADMIN', NOW());"
                + "INSERT INTO receivingsummary (ReceivingNo, DocumentDate, Status, SiteCode, TermCode, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RR000001', NOW(), 'A', 'MAIN', 'T2', 'ADMIN', 'ADMIN', NOW())");
        // Each entry holds the form, the name of its table field and the codes to try, with the
        // codes starting at index 2.
        for (Object[] use : new Object[][]{{open(SalesmanMaster.class, "Salesman"), "salesmanTable", "SM02"},
                {open(SiteMaster.class, "Site"), "siteTable", "SOUTH", "S2", "S3", "S4", "S5"},
                {open(UserMaster.class, "User Account"), "userTable", "U2", "U3", "U4", "U5"},
                {open(CustomerMaster.class, "Customer"), "customerTable", "C-2", "C-3", "C-4"},
                {open(SupplierMaster.class, "Supplier"), "supplierTable", "SUP2", "SUP3"},
                {open(TermsMaster.class, "Terms"), "termsTable", "T1", "T2"},
                {open(ItemMaster.class, "Item"), "itemTable", "I1", "I2"}}) {
            for (int i = 2; i < use.length; i++) {
                select((BaseMaster) use[0], (String) use[1], use[i]);
                // The refusal text only needs to contain "is being used", whichever table it
                // names.
                assertTrue(use[i] + " is kept", press((BaseMaster) use[0], "Delete", "Yes").contains("is being used"));
            }
        }
    }
}
