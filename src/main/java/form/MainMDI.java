/*
 * Main window of a Swing desktop application that hosts the master, transaction and report forms
 * as internal frames on one desktop pane. It is backed by a JPA EntityManager that the window
 * creates and shares with lookups, reports and the login state. Construction builds and numbers
 * the menus, checks the stored program version, forces a login, and then refreshes items whose
 * price effectivity date has arrived. Menu items that open a form go through showMenu, which
 * creates the form class by reflection, adds it to the desktop and pairs it with a radio button in
 * the status bar. Access control enables menu items from the logged-in user's rights, and it
 * depends on the numbered menu text that loadShortcuts writes.
 */
package form;

import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.mint.MintLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.smart.SmartLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;
import com.toedter.calendar.JDateChooser;

import common.DocxManipulator;
import common.LoginInfo;
import common.ReportLoader;

import entity.Bank;
import entity.Item;
import entity.User;

import form.master.BankMaster;
import form.master.CustomerMaster;
import form.master.CustomeritemMaster;
import form.master.ItemMaster;
import form.master.ItemgroupMaster;
import form.master.SalesmanMaster;
import form.master.SeriesMaster;
import form.master.SiteMaster;
import form.master.SizeMaster;
import form.master.SupplierMaster;
import form.master.TermsMaster;
import form.master.TransactionTypeMaster;
import form.master.UnitofmeasureMaster;
import form.master.UserMaster;
import form.master.UsergroupMaster;
import form.report.Counter;
import form.report.DailySalesNew;
import form.report.Deliveries;
import form.report.InventoryNew;
import form.report.MonthlySales;
import form.report.Receivables;
import form.report.Receiving;
import form.report.Returns;
import form.report.Statement;
import form.transaction.AdjustmentEntry;
import form.transaction.Checks;
import form.transaction.MemoEntry;
import form.transaction.MemoEntryReceiving;
import form.transaction.PaymentEntry;
import form.transaction.PurchaseEntry;
import form.transaction.ReceivingEntry;
import form.transaction.ReturnEntry;
import form.transaction.SalesEntryNew;
import form.transaction.TransferEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

/**
 * Runs on the Swing event thread: main constructs it inside invokeLater. The JOptionPane dialogs
 * built here are modal, so the constructor blocks in login until the user signs in or the process
 * exits.
 */
public class MainMDI extends javax.swing.JFrame {

    /**
     * Offset of the last mouse press inside the frame, in frame coordinates. formMouseDragged
     * subtracts it so the frame moves with the pointer instead of jumping its corner to the
     * pointer.
     */
    private Point point = new Point();
    /**
     * Every menu, submenu and item that loadShortcuts numbered, in visiting order. setMenuEnabled
     * walks this list, so a menu item added to the bar after loadShortcuts runs is never checked
     * against rights.
     */
    private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
    /**
     * Used in the window title together with the version, and again as a line in the About dialog.
     */
    private String title = "Sample Trading";
    /**
     * Program version that checkVer compares with the version stored in the database. The dot is
     * removed before comparing, so 1.00 is read as the integer 100.
     */
    private final String version = "1.00";
    /**
     * Opened in the system browser from the Website item, and by checkVer when the database
     * reports a version that does not match this program.
     */
    private final String website = "http://vendor.example/app";

    public MainMDI() {
        // These UIManager keys are set before initComponents so the components it creates pick
        // them up. Disabled text is drawn black and disabled menu items grey, which matters
        // because setMenuEnabled leaves items without rights disabled.
        UIManager.put("nimbusDisabledText", Color.BLACK);
        UIManager.put("MenuItem[Disabled].textForeground", Color.decode("#8e8f91"));
        UIManager.put("\"JCalendar\".background", Color.BLACK);
        try {
            // The icon comes from the classpath resource form/icon.png. It is loaded inside the
            // try, so a failure here ends the program the same way a database failure does.
            setIconImage(new ImageIcon(Toolkit.getDefaultToolkit().
                    createImage(ClassLoader.getSystemResource("form/icon.png"))).getImage());
            // initComponents also opens the EntityManager and runs the System query, so any
            // exception there, including one from the persistence unit, is reported as a lost
            // server connection followed by the exception text, and the process exits with status
            // 0.
            initComponents();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Connection to the server could not be established.");
            JOptionPane.showMessageDialog(null, e.getMessage());
            System.exit(0);
        }
        // Order matters here. loadShortcuts must run before login, because login calls
        // setMenuEnabled, which reads menuItems and strips the four-character number prefix that
        // loadShortcuts adds. checkVer runs before login, so a mismatched database stops the
        // program before anyone signs in.
        loadShortcuts();
        checkVer();
        setTitle(title + " Ver " + version);
        // Blocks in the modal login prompt. It returns only after a successful login, because
        // Cancel or closing the prompt exits the process.
        login();
        // Loads each item that has at least one price row with status N whose effectivity date is
        // today or earlier. DISTINCT keeps an item with several such rows from appearing twice.
        List<Item> itemList = entityManager.createQuery("SELECT DISTINCT i FROM Item i JOIN i.itempriceList p WHERE p.status = 'N' AND p.effectivityDate <= CURRENT_DATE").
                getResultList();
        // All effectivity checks share one transaction, and it is only opened when the list is not
        // empty, so a start with no pending prices writes nothing.
        if (!itemList.isEmpty()) {
            entityManager.getTransaction().begin();
            for (Item item : itemList) {
                item.checkEffectivity();
            }
            entityManager.getTransaction().commit();
        }
        // Both items are hidden after loadShortcuts numbered them, so they keep their numbers.
        // Supplier Transactions visibly starts at [2] Receiving because the hidden Purchase holds
        // [1], and Stock Transfer stays [5] after the hidden [4] Adjustment Cut.
        adjustmentCutMenuItem.setVisible(false);
        purchaseMenuItem.setVisible(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Collects the always-on-top binding created further down; the whole group is bound near
        // the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        skinsButtonGroup = new javax.swing.ButtonGroup();

        // In a visual bean editor, where Beans.isDesignTime is true, these stay null or empty. At
        // run time the persistence unit named PU builds the one EntityManager this class creates
        // and uses everywhere.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();

        // Reads all System rows once at start-up; checkVer treats the first row as the stored
        // program version.
        systemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT s FROM System s");

        systemList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : systemQuery.getResultList();

        // Holds the status-bar radio buttons that showMenu creates, one per opened internal frame.
        windowButtonGroup = new javax.swing.ButtonGroup();
        statusPanel = new javax.swing.JPanel();
        userLabel = new javax.swing.JLabel();
        radioPanel = new javax.swing.JPanel();
        desktopPane = new javax.swing.JDesktopPane();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        logoutMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        changePasswordMenuItem = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        exitMenuItem = new javax.swing.JMenuItem();
        mastersMenu = new javax.swing.JMenu();
        itemsMenu = new javax.swing.JMenu();
        itemMenuItem = new javax.swing.JMenuItem();
        itemGroupMenuItem = new javax.swing.JMenuItem();
        unitOfMeasureMenuItem = new javax.swing.JMenuItem();
        sizeMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        supplierMenuItem = new javax.swing.JMenuItem();
        customerMenuItem = new javax.swing.JMenuItem();
        customerPriceMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        salesmanMenuItem = new javax.swing.JMenuItem();
        bankMenuItem = new javax.swing.JMenuItem();
        termsMenuItem = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JPopupMenu.Separator();
        systemMenu = new javax.swing.JMenu();
        userAccountMenuItem = new javax.swing.JMenuItem();
        accessGroupMenuItem = new javax.swing.JMenuItem();
        seriesMenuItem = new javax.swing.JMenuItem();
        transactionTypeMenuItem = new javax.swing.JMenuItem();
        siteMenuItem = new javax.swing.JMenuItem();
        transactionsMenu = new javax.swing.JMenu();
        supplierMenu = new javax.swing.JMenu();
        purchaseMenuItem = new javax.swing.JMenuItem();
        receivingTransactionMenuItem = new javax.swing.JMenuItem();
        payableMenuItem = new javax.swing.JMenuItem();
        supplierMemoMenuItem = new javax.swing.JMenuItem();
        checkPrintingMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        customerMenu = new javax.swing.JMenu();
        pulloutMenuItem = new javax.swing.JMenuItem();
        returnMenuItem = new javax.swing.JMenuItem();
        customerMemoMenuItem = new javax.swing.JMenuItem();
        receivableMenuItem = new javax.swing.JMenuItem();
        checksMenuItem = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        inventoryAdjustmentMenuItem = new javax.swing.JMenuItem();
        adjustmentCutMenuItem = new javax.swing.JMenuItem();
        stockTransferMenuItem = new javax.swing.JMenuItem();
        reportsMenu = new javax.swing.JMenu();
        salesReportsMenu = new javax.swing.JMenu();
        dailySalesMenuItem = new javax.swing.JMenuItem();
        monthlySalesMenuItem = new javax.swing.JMenuItem();
        receivingMenuItem = new javax.swing.JMenuItem();
        inventoryMenuItem = new javax.swing.JMenuItem();
        deliveriesMenuItem = new javax.swing.JMenuItem();
        returnsMenuItem = new javax.swing.JMenuItem();
        customerTransactionsMenuItem = new javax.swing.JMenuItem();
        statementMenuItem = new javax.swing.JMenuItem();
        counterReceiptMenuItem = new javax.swing.JMenuItem();
        netprofitLossMenuItem = new javax.swing.JMenuItem();
        settingsMenu = new javax.swing.JMenu();
        skinsMenu = new javax.swing.JMenu();
        metalRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        nimbusRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        CDEMotifRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        WindowsRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        WindowsClassicRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        graphiteRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        noireRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        textureRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        mintRadioButtonMenuItem = new javax.swing.JRadioButtonMenuItem();
        alwaysOnTopMenuItem = new javax.swing.JCheckBoxMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();
        websiteMenuItem = new javax.swing.JMenuItem();

        // Closing the main window ends the process, as the Exit item does.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // These two mouse handlers let the user drag the frame by pressing and dragging on its own
        // surface.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });

        statusPanel.setBackground(new java.awt.Color(153, 153, 255));
        statusPanel.setFont(new java.awt.Font("sansserif", 0, 10)); // NOI18N

        userLabel.setText("Not logged in");
        userLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        radioPanel.setBackground(new java.awt.Color(153, 153, 255));
        // showMenu adds radio buttons to this panel, and the horizontal box layout places them
        // left to right.
        radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.LINE_AXIS));

        // The status bar gives the user label a fixed preferred width of 202 and lets the radio
        // panel of open windows take the remaining width.
        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(radioPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(userLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(radioPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        javax.swing.GroupLayout desktopPaneLayout = new javax.swing.GroupLayout(desktopPane);
        desktopPane.setLayout(desktopPaneLayout);
        desktopPaneLayout.setHorizontalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        desktopPaneLayout.setVerticalGroup(
            desktopPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 195, Short.MAX_VALUE)
        );

        menuBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        fileMenu.setText("File");

        // Logout does not clear the current user. It reopens the login prompt, and cancelling that
        // prompt exits the program.
        logoutMenuItem.setText("Logout");
        logoutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(logoutMenuItem);
        fileMenu.add(jSeparator4);

        changePasswordMenuItem.setText("Change Password");
        changePasswordMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changePasswordMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(changePasswordMenuItem);
        fileMenu.add(jSeparator5);

        // This mnemonic is replaced later: loadShortcuts numbers Exit as [3] in the File menu and
        // sets its mnemonic to the digit 3.
        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        mastersMenu.setText("Masters");

        itemsMenu.setText("Items");

        itemMenuItem.setText("Item");
        itemMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemMenuItemActionPerformed(evt);
            }
        });
        itemsMenu.add(itemMenuItem);

        itemGroupMenuItem.setText("Item Group");
        itemGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemGroupMenuItemActionPerformed(evt);
            }
        });
        itemsMenu.add(itemGroupMenuItem);

        unitOfMeasureMenuItem.setText("Unit of Measure");
        unitOfMeasureMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unitOfMeasureMenuItemActionPerformed(evt);
            }
        });
        itemsMenu.add(unitOfMeasureMenuItem);

        sizeMenuItem.setText("Size");
        sizeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sizeMenuItemActionPerformed(evt);
            }
        });
        itemsMenu.add(sizeMenuItem);

        mastersMenu.add(itemsMenu);
        mastersMenu.add(jSeparator3);

        supplierMenuItem.setText("Supplier");
        supplierMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(supplierMenuItem);

        customerMenuItem.setText("Customer");
        customerMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(customerMenuItem);

        customerPriceMenuItem.setText("Customer Price");
        customerPriceMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerPriceMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(customerPriceMenuItem);
        mastersMenu.add(jSeparator1);

        salesmanMenuItem.setText("Salesman");
        salesmanMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salesmanMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(salesmanMenuItem);

        bankMenuItem.setText("Bank");
        bankMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bankMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(bankMenuItem);

        termsMenuItem.setText("Terms");
        termsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                termsMenuItemActionPerformed(evt);
            }
        });
        mastersMenu.add(termsMenuItem);
        mastersMenu.add(jSeparator8);

        systemMenu.setText("System");

        userAccountMenuItem.setText("User Account");
        userAccountMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userAccountMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(userAccountMenuItem);

        accessGroupMenuItem.setText("Access Group");
        accessGroupMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accessGroupMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(accessGroupMenuItem);

        seriesMenuItem.setText("Series");
        seriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seriesMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(seriesMenuItem);

        transactionTypeMenuItem.setText("Transaction Type");
        transactionTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                transactionTypeMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(transactionTypeMenuItem);

        siteMenuItem.setText("Site");
        siteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                siteMenuItemActionPerformed(evt);
            }
        });
        systemMenu.add(siteMenuItem);

        mastersMenu.add(systemMenu);

        menuBar.add(mastersMenu);

        transactionsMenu.setText("Transactions");

        supplierMenu.setText("Supplier Transactions");

        purchaseMenuItem.setText("Purchase");
        purchaseMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                purchaseMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(purchaseMenuItem);

        receivingTransactionMenuItem.setText("Receiving");
        receivingTransactionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingTransactionMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(receivingTransactionMenuItem);

        payableMenuItem.setText("Payable");
        payableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                payableMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(payableMenuItem);

        supplierMemoMenuItem.setText("Supplier Memo");
        supplierMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                supplierMemoMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(supplierMemoMenuItem);

        checkPrintingMenuItem.setText("Check Printing");
        checkPrintingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPrintingMenuItemActionPerformed(evt);
            }
        });
        supplierMenu.add(checkPrintingMenuItem);

        transactionsMenu.add(supplierMenu);
        transactionsMenu.add(jSeparator2);

        customerMenu.setText("Customer Transactions");

        pulloutMenuItem.setText("Sales");
        pulloutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pulloutMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(pulloutMenuItem);

        returnMenuItem.setText("Return");
        returnMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(returnMenuItem);

        customerMemoMenuItem.setText("Customer Memo");
        customerMemoMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerMemoMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(customerMemoMenuItem);

        receivableMenuItem.setText("Receivable");
        receivableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivableMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(receivableMenuItem);

        checksMenuItem.setText("Checks");
        checksMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checksMenuItemActionPerformed(evt);
            }
        });
        customerMenu.add(checksMenuItem);

        transactionsMenu.add(customerMenu);
        transactionsMenu.add(jSeparator6);

        inventoryAdjustmentMenuItem.setText("Inventory Adjustment");
        inventoryAdjustmentMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryAdjustmentMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(inventoryAdjustmentMenuItem);

        adjustmentCutMenuItem.setText("Adjustment Cut");
        adjustmentCutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adjustmentCutMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(adjustmentCutMenuItem);

        stockTransferMenuItem.setText("Stock Transfer");
        stockTransferMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stockTransferMenuItemActionPerformed(evt);
            }
        });
        transactionsMenu.add(stockTransferMenuItem);

        menuBar.add(transactionsMenu);

        reportsMenu.setText("Reports");

        salesReportsMenu.setText("Sales");

        dailySalesMenuItem.setText("Daily Sales");
        dailySalesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dailySalesMenuItemActionPerformed(evt);
            }
        });
        salesReportsMenu.add(dailySalesMenuItem);

        monthlySalesMenuItem.setText("Monthly Sales");
        monthlySalesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                monthlySalesMenuItemActionPerformed(evt);
            }
        });
        salesReportsMenu.add(monthlySalesMenuItem);

        reportsMenu.add(salesReportsMenu);

        receivingMenuItem.setText("Receiving");
        receivingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                receivingMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(receivingMenuItem);

        inventoryMenuItem.setText("Inventory");
        inventoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inventoryMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(inventoryMenuItem);

        deliveriesMenuItem.setText("Deliveries");
        deliveriesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deliveriesMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(deliveriesMenuItem);

        returnsMenuItem.setText("Returns");
        returnsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                returnsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(returnsMenuItem);

        customerTransactionsMenuItem.setText("Customer Transactions");
        customerTransactionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                customerTransactionsMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(customerTransactionsMenuItem);

        statementMenuItem.setText("Statement");
        statementMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statementMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(statementMenuItem);

        counterReceiptMenuItem.setText("Counter Receipt");
        counterReceiptMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                counterReceiptMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(counterReceiptMenuItem);

        netprofitLossMenuItem.setText("Net Profit/Loss");
        netprofitLossMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                netprofitLossMenuItemActionPerformed(evt);
            }
        });
        reportsMenu.add(netprofitLossMenuItem);

        menuBar.add(reportsMenu);

        settingsMenu.setText("Settings");

        skinsMenu.setText("Skins");

        // All skin items share skinsButtonGroup, so only one is selected at a time, and each
        // passes its own menu text to skinChanged.
        skinsButtonGroup.add(metalRadioButtonMenuItem);
        metalRadioButtonMenuItem.setText("Metal");
        metalRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(metalRadioButtonMenuItem);

        skinsButtonGroup.add(nimbusRadioButtonMenuItem);
        // Nimbus starts selected because main installs Nimbus before this frame is built.
        nimbusRadioButtonMenuItem.setSelected(true);
        nimbusRadioButtonMenuItem.setText("Nimbus");
        nimbusRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(nimbusRadioButtonMenuItem);

        skinsButtonGroup.add(CDEMotifRadioButtonMenuItem);
        CDEMotifRadioButtonMenuItem.setText("CDE/Motif");
        CDEMotifRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(CDEMotifRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsRadioButtonMenuItem);
        WindowsRadioButtonMenuItem.setText("Windows");
        WindowsRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsRadioButtonMenuItem);

        skinsButtonGroup.add(WindowsClassicRadioButtonMenuItem);
        WindowsClassicRadioButtonMenuItem.setText("Windows Classic");
        WindowsClassicRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(WindowsClassicRadioButtonMenuItem);

        skinsButtonGroup.add(graphiteRadioButtonMenuItem);
        graphiteRadioButtonMenuItem.setText("Graphite");
        graphiteRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(graphiteRadioButtonMenuItem);

        skinsButtonGroup.add(noireRadioButtonMenuItem);
        noireRadioButtonMenuItem.setText("Noire");
        noireRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(noireRadioButtonMenuItem);

        skinsButtonGroup.add(textureRadioButtonMenuItem);
        textureRadioButtonMenuItem.setText("Texture");
        textureRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(textureRadioButtonMenuItem);

        skinsButtonGroup.add(mintRadioButtonMenuItem);
        mintRadioButtonMenuItem.setText("Mint");
        mintRadioButtonMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                skinChanged(evt);
            }
        });
        skinsMenu.add(mintRadioButtonMenuItem);

        settingsMenu.add(skinsMenu);

        alwaysOnTopMenuItem.setText("Always on Top");
        // READ_WRITE keeps the check box and the frame's alwaysOnTop property in step in both
        // directions. Toggling the item changes the window, and a change to the window property
        // updates the check mark.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${alwaysOnTop}"), alwaysOnTopMenuItem, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        settingsMenu.add(alwaysOnTopMenuItem);

        menuBar.add(settingsMenu);

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        websiteMenuItem.setText("Website");
        websiteMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                websiteMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(websiteMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The status panel is placed above the desktop pane in the vertical group, and the desktop
        // pane takes the remaining height.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(desktopPane)
            .addComponent(statusPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(statusPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(desktopPane)
                .addContainerGap())
        );

        // Binding happens after all components exist, so the check box starts from the frame's
        // current alwaysOnTop value.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        // Remembers where inside the frame the press happened.
        point.x = evt.getX();
        point.y = evt.getY();
    }//GEN-LAST:event_formMousePressed

    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
        // Worked example: a press at (10, 5) and then a drag event at (30, 8) move the frame by
        // (20, 3). Event coordinates are relative to the frame, which has just moved, so the press
        // offset keeps the same point of the frame under the pointer.
        Point p = getLocation();
        setLocation(p.x + evt.getX() - point.x,
                p.y + evt.getY() - point.y);
    }//GEN-LAST:event_formMouseDragged

    private void websiteMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_websiteMenuItemActionPerformed
        try {
            // A failure to open the browser, such as a desktop without browse support, is shown as
            // a message instead of being thrown.
            Desktop.getDesktop().browse(URI.create(website));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }//GEN-LAST:event_websiteMenuItemActionPerformed

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed
        showAbout();
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    private void skinChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_skinChanged
        // The text passed on is the numbered menu text, such as [6] Graphite, not the bare skin
        // name, and setSkin relies on that form.
        setSkin(((JRadioButtonMenuItem) evt.getSource()).getText());
    }//GEN-LAST:event_skinChanged

    private void returnsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_returnsMenuItemActionPerformed
        showMenu(Returns.class, evt);
    }//GEN-LAST:event_returnsMenuItemActionPerformed

    private void customerTransactionsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customerTransactionsMenuItemActionPerformed
        showMenu(Receivables.class, evt);
    }//GEN-LAST:event_customerTransactionsMenuItemActionPerformed

    private void checksMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checksMenuItemActionPerformed
        showMenu(Checks.class, evt);
    }//GEN-LAST:event_checksMenuItemActionPerformed

    private void deliveriesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deliveriesMenuItemActionPerformed
        showMenu(Deliveries.class, evt);
    }//GEN-LAST:event_deliveriesMenuItemActionPerformed

    private void inventoryMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inventoryMenuItemActionPerformed
        showMenu(InventoryNew.class, evt);
}//GEN-LAST:event_inventoryMenuItemActionPerformed

    private void receivingMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_receivingMenuItemActionPerformed
        showMenu(Receiving.class, evt);
}//GEN-LAST:event_receivingMenuItemActionPerformed

    private void receivableMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_receivableMenuItemActionPerformed
        // Receivable and Payable open the same PaymentEntry class, distinguished only by the
        // FormFunction value given to its constructor.
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.RECEIVABLE);
}//GEN-LAST:event_receivableMenuItemActionPerformed

    private void payableMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_payableMenuItemActionPerformed
        showMenu(PaymentEntry.class, evt, PaymentEntry.FormFunction.PAYABLE);
}//GEN-LAST:event_payableMenuItemActionPerformed

    private void returnMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_returnMenuItemActionPerformed
        showMenu(ReturnEntry.class, evt);
}//GEN-LAST:event_returnMenuItemActionPerformed

    private void pulloutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pulloutMenuItemActionPerformed
        showMenu(SalesEntryNew.class, evt);
}//GEN-LAST:event_pulloutMenuItemActionPerformed

    private void receivingTransactionMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_receivingTransactionMenuItemActionPerformed
        // ReceivingEntry is created through its FormFunction constructor with Receiving, not
        // through a no-argument constructor.
        showMenu(ReceivingEntry.class, evt, ReceivingEntry.FormFunction.Receiving);
}//GEN-LAST:event_receivingTransactionMenuItemActionPerformed

    private void purchaseMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_purchaseMenuItemActionPerformed
        showMenu(PurchaseEntry.class, evt);
}//GEN-LAST:event_purchaseMenuItemActionPerformed

    private void transactionTypeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_transactionTypeMenuItemActionPerformed
        showMenu(TransactionTypeMaster.class, evt);
    }//GEN-LAST:event_transactionTypeMenuItemActionPerformed

    private void seriesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_seriesMenuItemActionPerformed
        showMenu(SeriesMaster.class, evt);
    }//GEN-LAST:event_seriesMenuItemActionPerformed

    private void accessGroupMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accessGroupMenuItemActionPerformed
        showMenu(UsergroupMaster.class, evt);
    }//GEN-LAST:event_accessGroupMenuItemActionPerformed

    private void userAccountMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_userAccountMenuItemActionPerformed
        showMenu(UserMaster.class, evt);
    }//GEN-LAST:event_userAccountMenuItemActionPerformed

    private void termsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_termsMenuItemActionPerformed
        showMenu(TermsMaster.class, evt);
    }//GEN-LAST:event_termsMenuItemActionPerformed

    private void bankMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bankMenuItemActionPerformed
        showMenu(BankMaster.class, evt);
    }//GEN-LAST:event_bankMenuItemActionPerformed

    private void customerMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customerMenuItemActionPerformed
        showMenu(CustomerMaster.class, evt);
    }//GEN-LAST:event_customerMenuItemActionPerformed

    private void supplierMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_supplierMenuItemActionPerformed
        showMenu(SupplierMaster.class, evt);
    }//GEN-LAST:event_supplierMenuItemActionPerformed

    private void unitOfMeasureMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_unitOfMeasureMenuItemActionPerformed
        showMenu(UnitofmeasureMaster.class, evt);
    }//GEN-LAST:event_unitOfMeasureMenuItemActionPerformed

    private void itemGroupMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemGroupMenuItemActionPerformed
        showMenu(ItemgroupMaster.class, evt);
    }//GEN-LAST:event_itemGroupMenuItemActionPerformed

    private void itemMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemMenuItemActionPerformed
        showMenu(ItemMaster.class, evt);
    }//GEN-LAST:event_itemMenuItemActionPerformed

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        // Ends the JVM at once with status 0. login and checkVer also end the program by calling
        // doClick on this item.
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void changePasswordMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changePasswordMenuItemActionPerformed
        changePassword();
    }//GEN-LAST:event_changePasswordMenuItemActionPerformed

    private void logoutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_logoutMenuItemActionPerformed
        // Reuses the start-up login prompt. LoginInfo only gets a new user when the next login
        // succeeds, and cancelling exits the program.
        login();
    }//GEN-LAST:event_logoutMenuItemActionPerformed

    private void salesmanMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_salesmanMenuItemActionPerformed
        showMenu(SalesmanMaster.class, evt);
    }//GEN-LAST:event_salesmanMenuItemActionPerformed

    private void inventoryAdjustmentMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inventoryAdjustmentMenuItemActionPerformed
        // Inventory Adjustment and the hidden Adjustment Cut open the same AdjustmentEntry class
        // and differ only in the FormFunction passed in.
        showMenu(AdjustmentEntry.class, evt, AdjustmentEntry.FormFunction.Adjustment);
    }//GEN-LAST:event_inventoryAdjustmentMenuItemActionPerformed

    private void supplierMemoMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_supplierMemoMenuItemActionPerformed
        showMenu(MemoEntryReceiving.class, evt);
    }//GEN-LAST:event_supplierMemoMenuItemActionPerformed

    private void customerMemoMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customerMemoMenuItemActionPerformed
        showMenu(MemoEntry.class, evt);
    }//GEN-LAST:event_customerMemoMenuItemActionPerformed

    private void stockTransferMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stockTransferMenuItemActionPerformed
        showMenu(TransferEntry.class, evt);
    }//GEN-LAST:event_stockTransferMenuItemActionPerformed

    private void siteMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_siteMenuItemActionPerformed
        showMenu(SiteMaster.class, evt);
    }//GEN-LAST:event_siteMenuItemActionPerformed

    private void statementMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_statementMenuItemActionPerformed
        showMenu(Statement.class, evt);
    }//GEN-LAST:event_statementMenuItemActionPerformed

    private void checkPrintingMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPrintingMenuItemActionPerformed

        // setFieldProperties makes any picked date midnight of that day; MM/dd/yyyy is the display
        // and typing pattern.
        JDateChooser checkDateField = new JDateChooser();
        checkDateField.setDateFormatString("MM/dd/yyyy");
        setFieldProperties(checkDateField);
        JTextField payeeField = new JTextField();
        JFormattedTextField amountField = new JFormattedTextField((NumberFormat.getInstance()));
        // The bank lookup gets this window's EntityManager and an extra condition, which it
        // receives as a filter string that begins with AND.
        BaseLookup bankField = new BaseLookup();
        bankField.setLookupType(BaseLookup.LookupType.Bank);
        bankField.setEntityManager(entityManager);
        bankField.setFilter(" AND ContractFile IS NOT NULL");
        // When an option pane's message is an array, it stacks the labels and fields vertically,
        // giving a four-field form with OK and Cancel buttons.
        JOptionPane jop = new JOptionPane(
                new Object[]{new JLabel("Bank: "), bankField, new JLabel("Date: "), checkDateField, new JLabel("Payee: "), payeeField, new JLabel("Amount: "), amountField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Check Printing");


        // The dialog is modal, so execution waits here until the user presses OK or Cancel or
        // closes the window.
        dialog.setVisible(true);

        // Closing the dialog leaves the value null, and Cancel gives CANCEL_OPTION, so only OK
        // proceeds. The null test must come first because equals is then called on the value.
        if (!(jop.getValue() == null)) {


            if (jop.getValue().equals(JOptionPane.OK_OPTION)) {

                // An empty amount shows a message and returns before anything is generated.
                if (amountField.getText().trim().isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Enter the amount.");
                    return;
                }
                // Grouping commas from the NumberFormat field are removed before parsing, so the
                // text 1,234.50 becomes 1234.5.
                double amount = Double.valueOf(amountField.getText().replaceAll(",", ""));
                DocxManipulator.generateAndSendDocx((Bank) bankField.getEntity(), payeeField.getText(), amount, checkDateField.getDate());
            }
        }

    }//GEN-LAST:event_checkPrintingMenuItemActionPerformed

    private void sizeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sizeMenuItemActionPerformed
        showMenu(SizeMaster.class, evt);
    }//GEN-LAST:event_sizeMenuItemActionPerformed

    private void adjustmentCutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_adjustmentCutMenuItemActionPerformed
        showMenu(AdjustmentEntry.class, evt, AdjustmentEntry.FormFunction.AdjustmentCut);
    }//GEN-LAST:event_adjustmentCutMenuItemActionPerformed

    private void dailySalesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dailySalesMenuItemActionPerformed
        showMenu(DailySalesNew.class, evt);
    }//GEN-LAST:event_dailySalesMenuItemActionPerformed

    private void counterReceiptMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_counterReceiptMenuItemActionPerformed
        showMenu(Counter.class, evt);
    }//GEN-LAST:event_counterReceiptMenuItemActionPerformed

    private void monthlySalesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_monthlySalesMenuItemActionPerformed
        showMenu(MonthlySales.class, evt);
    }//GEN-LAST:event_monthlySalesMenuItemActionPerformed

    private void customerPriceMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_customerPriceMenuItemActionPerformed
        showMenu(CustomeritemMaster.class, evt);
    }//GEN-LAST:event_customerPriceMenuItemActionPerformed

    private void netprofitLossMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_netprofitLossMenuItemActionPerformed
        // Both choosers go through setFieldProperties, so the dates reach the report at midnight.
        JDateChooser fromDateField = new JDateChooser();
        fromDateField.setDateFormatString("MM/dd/yyyy");
        setFieldProperties(fromDateField);
        JDateChooser toDateField = new JDateChooser();
        toDateField.setDateFormatString("MM/dd/yyyy");
        setFieldProperties(toDateField);
        // Both fields are labelled Date. The first is passed as the start of the period and the
        // second as its end.
        JOptionPane jop = new JOptionPane(
                new Object[]{new JLabel("Date: "), fromDateField, new JLabel("Date: "), toDateField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Statement of Profit & Loss");


        dialog.setVisible(true);

        if (!(jop.getValue() == null)) {


            if (jop.getValue().equals(JOptionPane.OK_OPTION)) {
                try {
                    // The report receives the two dates and this window's EntityManager. An empty
                    // chooser yields a null date, which is passed on as it is.
                    ReportLoader.showNetProfitLoss(fromDateField.getDate(), toDateField.getDate(), entityManager);
                } catch (IOException ex) {
                    // I/O and report-engine failures are handled the same way: logged at SEVERE
                    // and shown to the user in a message.
                    Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this, ex.getMessage());
                } catch (JRException ex) {
                    Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this, ex.getMessage());
                }
            }
        }
    }//GEN-LAST:event_netprofitLossMenuItemActionPerformed

    /**
     * @param args the command line arguments
     * @throws java.lang.InterruptedException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        // invokeAndWait installs Nimbus on the event thread and waits, so the frame created
        // afterwards is built with Nimbus. If Nimbus cannot be set, the error is ignored and the
        // default look and feel stays.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
                try {
                    UIManager.setLookAndFeel(new NimbusLookAndFeel());
                } catch (Exception e) {
                }
            }
        });

        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The constructor itself shows the version check and login dialogs, so the
                // maximized frame becomes visible only after a successful login.
                MainMDI main = new MainMDI();
                main.setExtendedState(main.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                main.setVisible(true);
            }
        });
    }

    private void setSkin(String skin) {
        try {

            // JTattoo skins are recognized by a substring of the menu text, and each is installed
            // by creating its look-and-feel object directly.
            if (skin.contains("Graphite")) {
                UIManager.setLookAndFeel(new GraphiteLookAndFeel());
            }
            if (skin.contains("Noire")) {
                UIManager.setLookAndFeel(new NoireLookAndFeel());
            }
            if (skin.contains("Smart")) {
                UIManager.setLookAndFeel(new SmartLookAndFeel());
            }
            if (skin.contains("Texture")) {
                UIManager.setLookAndFeel(new TextureLookAndFeel());
            }
            if (skin.contains("Mint")) {
                UIManager.setLookAndFeel(new MintLookAndFeel());
            }

            // Built-in skins are matched against installed look-and-feel names by the suffix after
            // the number prefix. [5] Windows Classic ends with "] Windows Classic" but not with "]
            // Windows", so it picks Windows Classic, while [4] Windows picks plain Windows. A skin
            // not installed on this platform matches nothing, and the current look stays.
            UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
            for (UIManager.LookAndFeelInfo lfi : info) {
                if (skin.endsWith("] " + lfi.getName())) {
                    UIManager.setLookAndFeel(lfi.getClassName());
                    break;
                }
            }
            // Reapplies the current look to every component in this frame's tree, including its
            // menus and open internal frames; dialogs created later use the new look.
            SwingUtilities.updateComponentTreeUI(this);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainMDI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sets the icon of the first frame returned by Frame.getFrames from the classpath resource
     * images/icon.png.
     */
    private void setImage() {
        URL url = ClassLoader.getSystemResource("images/icon.png");
        Toolkit kit = Toolkit.getDefaultToolkit();
        Image img = kit.createImage(url);
        this.getFrames()[0].setIconImage(img);
    }

    private void checkVer() {
        // When the System table is empty, a first row is created with this program's version, so a
        // fresh database passes the comparison below.
        if (systemList.isEmpty()) {
            entityManager.getTransaction().begin();
            entity.System s = new entity.System(true);
            s.setVersion(version);
            systemList.add(s);
            entityManager.persist(s);
            entityManager.getTransaction().commit();
        }
        // Versions are compared as integers after removing dots. With 1.00 here, a stored 0.95
        // gives 95, which is lower, so it is upgraded. A stored 1.00 passes silently. A stored
        // 1.10 gives 110, which is higher, so this program is out of date and the program stops.
        int dbVer = Integer.parseInt(systemList.get(0).getVersion().replace(".", ""));
        int progVer = Integer.parseInt(version.replace(".", ""));
        if (progVer > dbVer) {
            // systemList.get(0) came from this EntityManager's query, so setting its version
            // inside the transaction is enough for the commit to write it.
            entityManager.getTransaction().begin();
            systemList.get(0).setVersion(version);
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, "Successfully updated to version " + version + "");
        } else if (dbVer != progVer) {
            JOptionPane.showMessageDialog(this, "Current installed version is " + version + ". Newer version is required to proceed. Redirecting to download site.");
            try {
                Desktop.getDesktop().browse(URI.create(website));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
            // Stops the program through the Exit item, before the login prompt is ever shown.
            exitMenuItem.doClick();
        }
    }

    private void loadShortcuts() {
        // One counter per menu depth. count2 and count3 restart at 1 for each parent menu, so
        // every menu numbers its own entries from 1.
        Integer count1 = 1, count2 = 1, count3 = 1;
        // The menu bar's components are its top-level menus, and a menu's getMenuComponents
        // returns its items, submenus and separators. Separators are not menu items, so they are
        // skipped and take no number.
        Component[] level1 = menuBar.getComponents();
        for (int i = 0; i < level1.length; i++) {
            if (level1[i] instanceof JMenu) {
                Component[] level2 = ((JMenu) level1[i]).getMenuComponents();
                for (int j = 0; j < level2.length; j++) {
                    // The inner loop runs before the item branch below, so a submenu's children
                    // are added to menuItems ahead of the submenu itself. In Reports, for example,
                    // Sales becomes [1] Sales containing [1] Daily Sales and [2] Monthly Sales,
                    // and the entries after it run from [2] Receiving to [9] Net Profit/Loss.
                    if (level2[j] instanceof JMenu) {
                        Component[] level3 = ((JMenu) level2[j]).getMenuComponents();
                        for (int k = 0; k < level3.length; k++) {
                            // The prefix "[n] " is four characters for n up to 9, and the
                            // substring(4) calls in showMenu and setMenuEnabled rely on that. The
                            // mnemonic is the counter's first digit. The shown menus stay within
                            // nine entries each; Reports and Skins reach exactly nine.
                            if (level3[k] instanceof JMenuItem || level3[k] instanceof JMenu) {
                                ((JMenuItem) level3[k]).setText("[" + count3 + "] " + ((JMenuItem) level3[k]).getText());
                                ((JMenuItem) level3[k]).setMnemonic(count3.toString().charAt(0));
                                // None of these items sets an action command, so the action
                                // command is the button text, now including the prefix. That is
                                // how [2] Receiving reaches showMenu and the rights check.
                                menuItems.add(((JMenuItem) level3[k]));
                                count3++;
                            }
                        }
                        count3 = 1;
                    }
                    // This branch also runs for submenus, because a JMenu is a JMenuItem, so a
                    // submenu gets both its own number and numbered children.
                    if (level2[j] instanceof JMenuItem || level2[j] instanceof JMenu) {
                        ((JMenuItem) level2[j]).setText("[" + count2 + "] " + ((JMenuItem) level2[j]).getText());
                        ((JMenuItem) level2[j]).setMnemonic(count2.toString().charAt(0));
                        menuItems.add(((JMenuItem) level2[j]));
                        count2++;
                    }
                }
                count2 = 1;
            }
            // Top-level menus are numbered from [1] File through [6] Help.
            if (level1[i] instanceof JMenuItem || level1[i] instanceof JMenu) {
                ((JMenuItem) level1[i]).setText("[" + count1 + "] " + ((JMenuItem) level1[i]).getText());
                ((JMenuItem) level1[i]).setMnemonic(count1.toString().charAt(0));
                menuItems.add(((JMenuItem) level1[i]));
                count1++;
            }
        }
    }

    private void showMenu(Class formClass, java.awt.event.ActionEvent evt) {
        // Entry point for forms that have a public no-argument constructor.
        showMenu(formClass, evt, null);
    }

    /**
     * Opens a new internal frame of formClass on the desktop and links it to a status-bar radio
     * button. Given a formFunction, it uses the public constructor whose single parameter type is
     * exactly formFunction's runtime class; otherwise it uses the public no-argument constructor.
     * Every call builds a new instance, so choosing the same item twice opens two windows with two
     * radios. A reflection failure is shown as a message, and the form is not added.
     */
    private void showMenu(Class formClass, java.awt.event.ActionEvent evt, Object formFunction) {
        try {

            final BaseForm newForm;
            if (formFunction != null) {
                // For PaymentEntry.FormFunction.RECEIVABLE, this looks up the PaymentEntry
                // constructor that takes PaymentEntry.FormFunction and calls it with that value.
                newForm = (BaseForm) formClass.getConstructor(formFunction.getClass()).newInstance(formFunction);
            } else {
                newForm = (BaseForm) formClass.newInstance();
            }
            // The form must be a BaseForm, which is added to the desktop pane and given an
            // internal-frame listener below.
            desktopPane.add(newForm);
            newForm.setVisible(true);
            // The title is the clicked item's action command minus its four-character prefix, so
            // [2] Receiving becomes Receiving, the same name setMenuEnabled uses for the rights
            // key.
            newForm.setBaseTitle(evt.getActionCommand().substring(4));

            // Trailing spaces pad the label so neighbouring radios in the status bar do not run
            // together.
            final JRadioButton radio = new JRadioButton(newForm.getBaseTitle() + "   ");
            windowButtonGroup.add(radio);
            radioPanel.add(radio);
            radioPanel.updateUI();
            // Selecting the new radio deselects the others in windowButtonGroup, matching the form
            // just shown.
            radio.setSelected(true);
            radio.addActionListener(new ActionListener() {

                // Clicking a radio brings its frame to the front through the desktop manager and
                // gives that frame focus.
                public void actionPerformed(ActionEvent e) {
                    radio.setSelected(true);
                    desktopPane.getDesktopManager().activateFrame(newForm);
                    newForm.requestFocus();
                }
            });
            newForm.addInternalFrameListener(new InternalFrameListener() {

                public void internalFrameOpened(InternalFrameEvent ife) {
                }

                // The radio is removed as soon as the frame starts closing, so the status bar
                // lists only windows that are still open.
                public void internalFrameClosing(InternalFrameEvent ife) {
                    radioPanel.remove(radio);
                    radioPanel.updateUI();
                }

                public void internalFrameClosed(InternalFrameEvent ife) {
                }

                public void internalFrameIconified(InternalFrameEvent ife) {
                }

                public void internalFrameDeiconified(InternalFrameEvent ife) {
                }

                // Activating a frame directly, for example by clicking on it, selects its radio so
                // the bar follows the desktop.
                public void internalFrameActivated(InternalFrameEvent ife) {
                    radio.setSelected(true);
                }

                public void internalFrameDeactivated(InternalFrameEvent ife) {
                }
            });

        } catch (NoSuchMethodException e) {
            // Each reflection failure is reported by showing its message in a dialog on this
            // window.
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (SecurityException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InstantiationException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalAccessException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        } catch (InvocationTargetException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Enables or disables every top-level menu. On enable, each ordinary item is also set from the
     * user's rights under the key "<name> - View", where name is the item text without its number
     * prefix; for example, [3] Customer needs "Customer - View". Submenus, skin items and the
     * excluded session, help and always-on-top items are not checked. On disable, only the
     * top-level menus change.
     */
    public final void setMenuEnabled(boolean enabled) {

        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menuBar.getMenu(i).setEnabled(enabled);
        }
        if (enabled) {

            for (int i = 0; i < menuItems.size(); i++) {
                // The exclusions use contains on the numbered action command, so "[1] Logout" is
                // matched by Logout. Any item whose text contains one of these words is exempt
                // from the rights check as well.
                if (!(menuItems.get(i) instanceof JMenu) && !(menuItems.get(i) instanceof JRadioButtonMenuItem) && !menuItems.get(i).getActionCommand().contains("Logout") && !menuItems.get(i).getActionCommand().contains("Exit") && !menuItems.get(i).getActionCommand().contains("Change Password") && !menuItems.get(i).getActionCommand().contains("About") && !menuItems.get(i).getActionCommand().contains("Website") && !menuItems.get(i).getActionCommand().contains("Always on Top")) {
                    if (LoginInfo.hasRights(menuItems.get(i).getActionCommand().substring(4) + " - View")) {
                        menuItems.get(i).setEnabled(true);
                    } else {

                        menuItems.get(i).setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Shows a modal user-name and password prompt. A wrong user or password shows a message and
     * calls login again, so each failed attempt nests one more call until a valid pair is entered.
     * Cancel or closing the prompt exits the program.
     */
    private void login() {
        final JTextField userField = new JTextField();
        final JPasswordField passwordField = new JPasswordField();

        JOptionPane jop = new JOptionPane(
                new Object[]{new JLabel("Enter User Name: "), userField, new JLabel("Enter Password: "), passwordField}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Login");
        // Focus is requested through invokeLater after the dialog is shown, so it lands in the
        // user field instead of where the option pane places it first.
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        userField.requestFocusInWindow();
                    }
                });
            }
        });

        dialog.setVisible(true);

        // The null check covers a prompt closed from its title bar, which leaves no chosen value.
        if (jop.getValue() != null && jop.getValue().equals(JOptionPane.OK_OPTION)) {

            // The typed user name is used as the User primary key, exactly as typed, with no
            // trimming.
            User u = entityManager.find(User.class, userField.getText());
            if (u == null) {
                JOptionPane.showMessageDialog(this, "Invalid User.");
                login();
            } else {
                // refresh reloads the user's state from the database, so the comparison uses the
                // stored password even when this EntityManager already held the user.
                entityManager.refresh(u);
                String correctPassword = u.getPassword();
                if (correctPassword.equals(new String(passwordField.getPassword()))) {
                    // LoginInfo keeps the user and the EntityManager for rights checks, and it
                    // must be set before setMenuEnabled, which asks LoginInfo for those rights.
                    LoginInfo.setUser(u, entityManager);
                    setMenuEnabled(true);
                    // The status label shows the user code, a dash and the user's toString text.
                    userLabel.setText(u.getUserCode() + " - " + u);
                } else {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                    login();
                }
            }

        } else {

            exitMenuItem.doClick();

        }

    }

    /**
     * Changes the signed-in user's password after three checks in order: the old password must
     * match, the new one must have at least six characters, and the confirmation must equal it.
     * Each failed check shows its own message and saves nothing. Example: with a correct old
     * password and the new password abc12, which is five characters long, the minimum-length
     * message appears and the confirmation is not read.
     */
    private void changePassword() {
        final JPasswordField oldPasswordField = new JPasswordField();
        final JPasswordField newPasswordField = new JPasswordField();
        final JPasswordField confirmPasswordField = new JPasswordField();

        JOptionPane jop = new JOptionPane(
                new Object[]{new JLabel("Enter Old Password: "), oldPasswordField, new JLabel("Enter New Password: "), newPasswordField, new JLabel("Verify New Password: "), confirmPasswordField}, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = jop.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        oldPasswordField.requestFocusInWindow();
                    }
                });
            }
        });

        dialog.setVisible(true);

        if (!(jop.getValue() == null)) {


            if (jop.getValue().equals(JOptionPane.OK_OPTION)) {

                // merge returns this EntityManager's managed copy of the logged-in user, so
                // changes made to it below are written on commit.
                User u = entityManager.merge(LoginInfo.getUser());

                String oldPassword = new String(oldPasswordField.getPassword());

                if (u.getPassword().equals(oldPassword)) {
                    String newPassword1 = new String(newPasswordField.getPassword());
                    if (newPassword1.length() >= 6) {
                        String newPassword2 = new String(confirmPasswordField.getPassword());

                        if (newPassword1.equals(newPassword2)) {
                            entityManager.getTransaction().begin();
                            // update is called on the user before the new password is set, all
                            // inside one transaction. LoginInfo receives the changed user before
                            // the commit.
                            u.update();
                            u.setPassword(newPassword1);
                            LoginInfo.setUser(u, entityManager);
                            entityManager.getTransaction().commit();
                            JOptionPane.showMessageDialog(this, "Password successfully changed.");

                        } else {
                            JOptionPane.showMessageDialog(this, "Passwords did not match.");
                        }
                    } else {
                        // The length message comes from the user entity, with the field name and
                        // the minimum passed in as strings.
                        JOptionPane.showMessageDialog(this, u.msgStringMustBeAtLeast("New Password", "6"));

                    }

                } else {
                    JOptionPane.showMessageDialog(this, "Invalid Password.");
                }
            }
        }
    }

    /**
     * Shows a modal About dialog: two images loaded from classpath resources, the title, the
     * version, the website constant and fixed contact labels.
     */
    private void showAbout() {
        Icon iconVade = new ImageIcon(Toolkit.getDefaultToolkit().
                createImage(ClassLoader.getSystemResource("form/vade.png")));

        Icon iconCompany = new ImageIcon(Toolkit.getDefaultToolkit().
                createImage(ClassLoader.getSystemResource("report/logo.png")));

        JOptionPane jop = new JOptionPane(
                new Object[]{new JLabel(iconCompany), new JLabel("Sample Trading"),
            new JLabel(title),
            new JLabel("Version " + version),
            new JLabel(website),
            new JLabel(" "),
            new JLabel(iconVade),
            new JLabel(" "),
            new JLabel("Example Systems"),
            new JLabel("555 0100 (Cebu)"),
            new JLabel("555 0101 (Manila)"),
            new JLabel("support@vendor.example")});
        JDialog dialog = jop.createDialog("About");
        dialog.setVisible(true);
    }// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButtonMenuItem CDEMotifRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem WindowsClassicRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem WindowsRadioButtonMenuItem;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenuItem accessGroupMenuItem;
    private javax.swing.JMenuItem adjustmentCutMenuItem;
    private javax.swing.JCheckBoxMenuItem alwaysOnTopMenuItem;
    private javax.swing.JMenuItem bankMenuItem;
    private javax.swing.JMenuItem changePasswordMenuItem;
    private javax.swing.JMenuItem checkPrintingMenuItem;
    private javax.swing.JMenuItem checksMenuItem;
    private javax.swing.JMenuItem counterReceiptMenuItem;
    private javax.swing.JMenuItem customerMemoMenuItem;
    private javax.swing.JMenu customerMenu;
    private javax.swing.JMenuItem customerMenuItem;
    private javax.swing.JMenuItem customerPriceMenuItem;
    private javax.swing.JMenuItem customerTransactionsMenuItem;
    private javax.swing.JMenuItem deliveriesMenuItem;
    private javax.swing.JDesktopPane desktopPane;
    /**
     * The window's single EntityManager. checkVer, login, changePassword, the start-up price
     * check, the bank lookup and the profit-and-loss report all share it and its transactions.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JRadioButtonMenuItem noireRadioButtonMenuItem;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem inventoryAdjustmentMenuItem;
    private javax.swing.JMenuItem inventoryMenuItem;
    private javax.swing.JMenuItem itemGroupMenuItem;
    private javax.swing.JMenuItem itemMenuItem;
    private javax.swing.JMenu salesReportsMenu;
    private javax.swing.JMenu itemsMenu;
    private javax.swing.JRadioButtonMenuItem graphiteRadioButtonMenuItem;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JPopupMenu.Separator jSeparator8;
    private javax.swing.JMenuItem logoutMenuItem;
    private javax.swing.JMenu mastersMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JRadioButtonMenuItem metalRadioButtonMenuItem;
    private javax.swing.JRadioButtonMenuItem mintRadioButtonMenuItem;
    private javax.swing.JMenuItem netprofitLossMenuItem;
    private javax.swing.JRadioButtonMenuItem nimbusRadioButtonMenuItem;
    private javax.swing.JMenuItem payableMenuItem;
    private javax.swing.JMenuItem pulloutMenuItem;
    private javax.swing.JMenuItem purchaseMenuItem;
    /**
     * Holds one radio button per open internal frame; showMenu adds each button and removes it
     * when its frame closes.
     */
    private javax.swing.JPanel radioPanel;
    private javax.swing.JMenuItem receivableMenuItem;
    private javax.swing.JMenuItem receivingMenuItem;
    private javax.swing.JMenuItem receivingTransactionMenuItem;
    private javax.swing.JMenu reportsMenu;
    private javax.swing.JMenuItem returnMenuItem;
    private javax.swing.JMenuItem returnsMenuItem;
    private javax.swing.JMenuItem salesmanMenuItem;
    private javax.swing.JMenuItem seriesMenuItem;
    private javax.swing.JMenu settingsMenu;
    private javax.swing.JMenuItem siteMenuItem;
    private javax.swing.JMenuItem sizeMenuItem;
    private javax.swing.ButtonGroup skinsButtonGroup;
    private javax.swing.JMenu skinsMenu;
    private javax.swing.JMenuItem statementMenuItem;
    private javax.swing.JMenuItem dailySalesMenuItem;
    private javax.swing.JMenuItem monthlySalesMenuItem;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JMenuItem stockTransferMenuItem;
    private javax.swing.JMenuItem supplierMemoMenuItem;
    private javax.swing.JMenu supplierMenu;
    private javax.swing.JMenuItem supplierMenuItem;
    /**
     * Result of systemQuery. checkVer reads only its first element and adds a row when the list is
     * empty.
     */
    private java.util.List<entity.System> systemList;
    private javax.swing.JMenu systemMenu;
    private javax.persistence.Query systemQuery;
    private javax.swing.JMenuItem termsMenuItem;
    private javax.swing.JRadioButtonMenuItem textureRadioButtonMenuItem;
    private javax.swing.JMenuItem transactionTypeMenuItem;
    private javax.swing.JMenu transactionsMenu;
    private javax.swing.JMenuItem unitOfMeasureMenuItem;
    private javax.swing.JMenuItem userAccountMenuItem;
    private javax.swing.JLabel userLabel;
    private javax.swing.JMenuItem websiteMenuItem;
    /**
     * Groups the status-bar radios so that only the radio of the active window is selected.
     */
    private javax.swing.ButtonGroup windowButtonGroup;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    protected void setFieldProperties(Component component) {
        // Adjusts input fields for the dialogs in this class. For a formatted text field, the
        // factory's display and edit formatters are cleared, so its default formatter serves both.
        // That formatter then commits on every valid edit, accepts text that does not parse yet,
        // and inserts rather than overwrites.
        if (component instanceof JFormattedTextField) {
            DefaultFormatterFactory factory = (DefaultFormatterFactory) ((JFormattedTextField) component).getFormatterFactory();
            if (factory != null) {
                factory.setDisplayFormatter(null);
                factory.setEditFormatter(null);
                ((JFormattedTextField) component).setFormatterFactory(factory);
            }
            if (((JFormattedTextField) component).getFormatter() instanceof DefaultFormatter) {
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setCommitsOnValidEdit(true);
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setAllowsInvalid(true);
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setOverwriteMode(false);
            }
        }
        // For a date chooser, every new date is rewritten to midnight of the same day, and a year
        // below 100 is lifted by 2000.
        if (component instanceof JDateChooser) {
            ((JDateChooser) component).addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent pce) {
                    // A Calendar in the default time zone and locale is used to rebuild the picked
                    // date field by field.
                    Calendar date = Calendar.getInstance();
                    // Only date changes with a value are handled. Other property events, and an
                    // emptied field that reports null, are left alone.
                    if (pce.getPropertyName().equals("date") && pce.getNewValue() != null) {
                        date.setTime((Date) pce.getNewValue());
                        // Clearing hour, minute, second and millisecond makes two picks of the
                        // same day give equal Date values. The result is written back with
                        // setDate, and the listener's next pass sees midnight and a year of 100 or
                        // more, so it writes back the same date.
                        date.set(Calendar.HOUR_OF_DAY, 0);
                        date.set(Calendar.MINUTE, 0);
                        date.set(Calendar.SECOND, 0);
                        date.set(Calendar.MILLISECOND, 0);
                        // two-digit years are taken as 20xx
                        if (date.get(Calendar.YEAR) < 100) {
                            // With the yyyy pattern, typed text 03/15/25 parses as year 25, which
                            // becomes 2025, and year 99 becomes 2099. Years of 100 or more are
                            // unchanged.
                            date.add(Calendar.YEAR, 2000);
                        }
                        ((JDateChooser) pce.getSource()).setDate(date.getTime());
                    }
                }
            });
        }
    }
}
