/*
 * Starts the real main window against the test database and drives it through its menus, answering
 * every dialog OK. The typist listener is registered once for the class and fills the dialogs'
 * text fields from a queue. start and click queue their texts before the action that opens the
 * dialogs, so a login dialog gets user and then password. item finds a menu item by the name after
 * "] ", and statusUser reads the logged-in user from a status bar label.
 */
package form;

import static form.transaction.ReceivingEntryTest.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import support.Dialogs;
import support.TestDatabase;

/**
 * The main window's own jobs: the version check, login, menus by rights, due prices, change
 * password, log out and in, opening, switching and closing forms, skins.
 */
public class MainMDITest {

    // The texts the next dialogs' fields get, in order, as the fields are put into them.
    private static final Deque<String> typed = new ConcurrentLinkedDeque<>();
    /**
     * The cast holds because the listener is registered for container events only. A field added
     * while the queue is empty keeps its own text.
     */
    private static final AWTEventListener typist = e -> {
        ContainerEvent c = (ContainerEvent) e;
        if (c.getID() == ContainerEvent.COMPONENT_ADDED && c.getChild() instanceof JTextField && !typed.isEmpty())
            ((JTextField) c.getChild()).setText(typed.poll());
    };
    private MainMDI main;
    private List<String> shown;

    @BeforeClass
    public static void typeIntoDialogs() {
        Toolkit.getDefaultToolkit().addAWTEventListener(typist, AWTEvent.CONTAINER_EVENT_MASK);
    }

    @AfterClass
    public static void stopTyping() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(typist);
    }

    @After
    public void close() {
        // main is null when a test fails before start assigns it.
        if (main != null) edt(main::dispose);
    }

    private void start(String... texts) {
        typed.addAll(Arrays.asList(texts));
        // The window is built inside Dialogs.answer, so the dialogs shown while it starts are
        // answered OK and their texts are kept in shown.
        shown = Dialogs.answer("OK", () -> edt(() -> main = new MainMDI()));
    }

    private List<String> click(String menuText, String... texts) {
        typed.addAll(Arrays.asList(texts));
        return Dialogs.answer("OK", () -> edt(() -> item(menuText).doClick()));
    }

    private JMenuItem item(String text) {
        List<Component> all = new ArrayList<>();
        // Collects every item of every menu, submenus included, since a JMenu is itself a
        // JMenuItem.
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) collectMenu(main.getJMenuBar().getMenu(i), all);
        for (Component c : all)
            if (((JMenuItem) c).getText().endsWith("] " + text)) return (JMenuItem) c;
        throw new AssertionError(text);
    }

    private static void collectMenu(JMenu menu, List<Component> all) {
        for (Component c : menu.getMenuComponents()) {
            // A submenu is both added and searched, so items at any depth are reached.
            if (c instanceof JMenuItem) all.add(c);
            if (c instanceof JMenu) collectMenu((JMenu) c, all);
        }
    }

    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }

    private String statusUser() {
        for (JLabel label : find(main.getContentPane(), JLabel.class))
            if (label.getText() != null && label.getText().contains(" - ")) return label.getText();
        return null;
    }

    @Test
    public void firstStartWritesTheVersionThenLoginChecksUserAndPasswordAndMenusFollowRights() throws Exception {
        TestDatabase.reset();
        // Without this row the administrator's group lacks Bank - View, so the Bank item must be
        // disabled while Terms stays enabled.
        TestDatabase.execute("DELETE FROM usergroupaccess WHERE AccessCode = 'Bank - View'");
        // Three logins are tried: an unknown user, then the right user with a wrong password, then
        // the right password. Of the five dialogs, the user error is at index 1 and the password
        // error at index 3.
        start("NOBODY", "x", "ADMIN", "wrong", "ADMIN", "admin123");
        assertEquals(5, shown.size());
        assertTrue(shown.get(1).endsWith("Invalid User."));
        assertTrue(shown.get(3).endsWith("Invalid Password."));
        // With no version row in the database, the start writes 1.00.
        assertEquals("1.00", TestDatabase.value("SELECT Version FROM system"));
        assertEquals("ADMIN - Administrator", statusUser());
        assertTrue(item("Terms").isEnabled());
        assertFalse(item("Bank").isEnabled());
        assertFalse(item("Adjustment Cut").isVisible());
        assertFalse(item("Purchase").isVisible());
    }

    @Test
    public void anOlderDatabaseVersionIsUpdatedAndDuePricesAreApplied() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO system (Version, CreatedID, CreatedDate) VALUES ('0.90', 'ADMIN', NOW());"
                + "INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, Cost, CreatedID, CreatedDate) VALUES ('I1', 'Nail', 'GENERAL', 5, 'ADMIN', NOW());"
                + "INSERT INTO itemprice (ItemCode, EffectivityDate, Cost, Status, CreatedID, CreatedDate) VALUES ('I1', CURDATE(), 7, 'N', 'ADMIN', NOW())");
        start("ADMIN", "admin123");
        // The 0.90 row is raised to 1.00. The price effective today (cost 7) replaces the item's
        // cost of 5 and is marked A, so a price is due on its own effectivity date.
        assertTrue(shown.get(0).endsWith("Successfully updated to version 1.00"));
        assertEquals("1.00", TestDatabase.value("SELECT Version FROM system"));
        assertEquals(7.0, ((Number) TestDatabase.value("SELECT Cost FROM item WHERE ItemCode = 'I1'")).doubleValue(), 0);
        assertEquals("A", TestDatabase.value("SELECT Status FROM itemprice"));
    }

    @Test
    public void changePasswordChecksOldLengthAndMatchThenLogoutLogsInAnotherUser() throws Exception {
        TestDatabase.reset();
        TestDatabase.execute("INSERT INTO usergroup (GroupCode, CreatedID, CreatedDate) VALUES ('CLERK', 'ADMIN', NOW());"
                + "INSERT INTO usergroupaccess (GroupCode, AccessCode, CreatedID, CreatedDate) VALUES ('CLERK', 'Terms - View', 'ADMIN', NOW());"
                + "INSERT INTO user (UserCode, UserName, Password, GroupCode, CreatedID, CreatedDate) VALUES ('CLERK', 'Clerk', 'clerk1', 'CLERK', 'ADMIN', NOW())");
        start("ADMIN", "admin123");
        // Each change types old, new and confirm, and index 1 holds the outcome. The checks run in
        // order: wrong old password, then a new one under six characters ("short" has five), then
        // a mismatch.
        assertTrue(click("Change Password", "wrong", "secret1", "secret1").get(1).endsWith("Invalid Password."));
        assertTrue(click("Change Password", "admin123", "short", "short").get(1).endsWith("New Password must be at least 6 characters."));
        assertTrue(click("Change Password", "admin123", "secret1", "secret2").get(1).endsWith("Passwords did not match."));
        assertTrue(click("Change Password", "admin123", "secret1", "secret1").get(1).endsWith("Password successfully changed."));
        assertEquals("secret1", TestDatabase.value("SELECT Password FROM user WHERE UserCode = 'ADMIN'"));

        // Logout logs in again with the texts given. The clerk's group has only Terms - View, so
        // Item is disabled.
        click("Logout", "CLERK", "clerk1");
        assertEquals("CLERK - Clerk", statusUser());
        assertTrue(item("Terms").isEnabled());
        assertFalse(item("Item").isEnabled());
    }

    @Test
    public void formsOpenFromTheMenuSwitchByTheStatusBarAndClose() throws Exception {
        TestDatabase.reset();
        start("ADMIN", "admin123");
        click("Terms");
        click("Item");
        JDesktopPane desktop = find(main.getContentPane(), JDesktopPane.class).get(0);
        List<JRadioButton> radios = find(main.getContentPane(), JRadioButton.class);
        // Each open form gets a radio button whose text is its title plus three spaces, in the
        // order the forms were opened.
        assertEquals(Arrays.asList("Terms   ", "Item   "), Arrays.asList(radios.get(0).getText(), radios.get(1).getText()));
        JInternalFrame terms = Arrays.stream(desktop.getAllFrames()).filter(f -> f.getTitle().equals("Terms")).findFirst().get();

        // Clicking a radio selects its frame, and closing a frame removes both the frame and its
        // radio.
        edt(() -> radios.get(0).doClick());
        assertEquals(terms, desktop.getSelectedFrame());
        edt(terms::doDefaultCloseAction);
        assertEquals(1, desktop.getAllFrames().length);
        assertEquals(1, find(main.getContentPane(), JRadioButton.class).size());
    }

    @Test
    public void choosingMetalAfterAJTattooSkinAppliesMetal() throws Exception {
        TestDatabase.reset();
        start("ADMIN", "admin123");
        click("Noire");
        // The check reads the look and feel set for the whole application, so Metal must replace
        // the Noire skin chosen just before.
        click("Metal");
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
    }
}
