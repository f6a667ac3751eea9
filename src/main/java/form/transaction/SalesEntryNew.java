/*
 * A Swing window for entering and browsing sales delivery records. The left pane filters and lists
 * Withdrawalsummary headers, and the right pane edits the selected header and its Withdrawal
 * detail rows. Header fields are bound by beansbinding to summaryTable's selected element. The
 * detail table shows withdrawalList, which rowSelectionChanged rebuilds from the current header.
 * The constructor passes the buttons, the table, the header list, the binding group and the single
 * EntityManager to BaseTransaction, and the overrides below plug into its add, edit, save, delete
 * and filter hooks. performFilter runs a JPQL search and then loadTotalSales fills a per-site cash
 * and charged total table using native SQL.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.Inventory;
import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;
import editor.IntegerEditor;
import editor.PercentageEditor;

import entity.BaseEntity;
import entity.Customer;
import entity.Item;
import entity.Receiving;
import entity.Site;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm.FormState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;
import lookup.ItemDialog;
import lookup.SiteDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

import renderer.AmountRenderer;

/**
 * A sales entry form built on BaseTransaction. It keeps one EntityManager for the form's lifetime
 * and uses it for lookups, detail edits, saves and deletes. Every handler that reads the current
 * header gets it through fetchEntityFromList and casts it to Withdrawalsummary.
 */
public class SalesEntryNew extends BaseTransaction {

    HashMap map;
    private JButton addButton;
    private JButton addChargesButton;
    private JButton addItemButton;
    private JFormattedTextField amountField;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton assignSiteButton;
    private JButton cancelButton;
    private JFormattedTextField creditField;
    private BaseLookup customerCodeField;
    private BaseLookup customerCodeFilter;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser deliveryDateField;
    private JTextField documentNoField;
    private JTextField searchFilter;
    private JButton editButton;
    private EntityContainer entityContainer;
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemCodeFilter;
    private JCheckBox wholeSalesCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSplitPane jSplitPane1;
    private JPanel leftPanel;
    private JDateChooser poDateField;
    private JTextField poNoField;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JButton printDrButton;
    private JButton printListButton;
    /**
     * Observable list from a query that never matches, so it starts empty. canSave walks it to
     * assign receivings to details.
     */
    private List<Receiving> receivingList;
    private Query receivingQuery;
    private JTextField remarksField;
    private JPanel rightPanel;
    private BaseLookup salesmanCodeField;
    private JButton saveButton;
    private BaseLookup siteCodeField;
    private BaseLookup siteFilter;
    private ResultSetTable siteTable;
    private JComboBox statusFilter;
    private JTable summaryTable;
    private BaseLookup termCodeField;
    private JComboBox termTypeFilter;
    private JDateChooser toDateFilter;
    private JTextField walkinAddressField;
    private JTextField walkinNameField;
    private JTextField walkinTinField;
    /**
     * Detail rows of the current header, shown in withdrawalTable. rowSelectionChanged and
     * performDelete refill it from the header's own withdrawal list. The add and remove handlers
     * change both lists together so the table and the entity stay in step.
     */
    private List<Withdrawal> withdrawalList;
    private JTextField withdrawalNoField;
    private JLabel withdrawalNoLabel;
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Header rows shown in summaryTable and handed to the base class as its list. performFilter
     * empties it and refills it from the JPQL search; the binding on summaryTable follows its
     * changes because it is an observable list.
     */
    private List<Withdrawalsummary> withdrawalsummaryList;
    /**
     * Starts as the never-matching placeholder query. Each run of performFilter replaces it with a
     * freshly built query.
     */
    private Query withdrawalsummaryQuery;
    /**
     * Holds every property and table binding created in initComponents. It is bound once at the
     * end of that method and also passed to the base class.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the components, then registers them with BaseTransaction. initComponents must run
     * first, because the setters receive the table, list, EntityManager and binding group that it
     * creates.
     */
    public SalesEntryNew() {
        initComponents();
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalsummaryList);
        setBaseClass(Withdrawalsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // Controls listed here are handed to the base class as editable in both add and edit. By
        // contrast, siteCodeField is registered only for add mode, and only when the user has no
        // fixed site.
        addBaseEditableAlways(customerCodeField);
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(salesmanCodeField);
        addBaseEditableAlways(deliveryDateField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(poNoField);
        addBaseEditableAlways(poDateField);
        addBaseEditableAlways(deleteDetailButton);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addChargesButton);
        addBaseEditableAlways(walkinNameField);
        addBaseEditableAlways(walkinTinField);
        addBaseEditableAlways(walkinAddressField);
        addBaseEditableAlways(wholeSalesCheckBox);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // initComponents has already set the converter's model, so "All" is appended after its
        // entries and then selected. performFilter treats the text "All" as no status condition,
        // so the default load is not limited by status.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("All");

        addBaseEditableAlways(assignSiteButton);

        printListButton.setVisible(false);

        // A user tied to a site always works in that site: the header's site field is filled with
        // it and locked. Users without a site get a site field that can be edited only while
        // adding.
        if (LoginInfo.getUser().getSiteCode() != null) {
            siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());
            siteCodeField.setEnabled(false);
        } else {
            addBaseEditableOnAdd(siteCodeField);
        }

        approveButton.setVisible(false);
    }

    /**
     * Creates the persistence objects, the components and their bindings, and the layouts, in that
     * order. Each binding reads summaryTable's selected element, so the header fields follow the
     * selected row in the list. The group is bound only after every binding has been added.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();
        entityContainer = new EntityContainer();
        // In a GUI builder's design mode no database is touched: the EntityManager and the queries
        // stay null and the lists are empty. At run time a persistence unit named "PU" is opened.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 never holds, so the query returns no rows. The result still gives a
        // real observable list that the table bindings can hold before the first Load.
        withdrawalsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalsummary w JOIN FETCH w.customerCode WHERE 0 = 1 ORDER BY w.withdrawalNo");
        withdrawalsummaryList = Beans.isDesignTime() ? Collections.<Withdrawalsummary>emptyList() : ObservableCollections.observableList(withdrawalsummaryQuery.getResultList());
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w Where 0 = 1");
        withdrawalList = Beans.isDesignTime() ? Collections.<Withdrawal>emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r Where 0 = 1");
        receivingList = Beans.isDesignTime() ? Collections.<Receiving>emptyList() : ObservableCollections.observableList(receivingQuery.getResultList());
        jSplitPane1 = new JSplitPane();
        rightPanel = new JPanel();
        jLabel2 = new JLabel();
        saveButton = new JButton();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        withdrawalNoField = new JTextField();
        approvedDateField = new JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        withdrawalNoLabel = new JLabel();
        jScrollPane2 = new JScrollPane();
        withdrawalTable = new JTable();
        deleteDetailButton = new JButton();
        jLabel4 = new JLabel();
        approveButton = new JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel();
        jSeparator1 = new JSeparator();
        customerCodeField = new BaseLookup();
        printButton = new JButton();
        deliveryDateField = new JDateChooser();
        jLabel13 = new JLabel();
        amountField = new JFormattedTextField();
        cancelButton = new JButton();
        jLabel7 = new JLabel();
        termCodeField = new BaseLookup();
        documentNoField = new JTextField();
        jLabel1 = new JLabel();
        deleteButton = new JButton();
        jLabel22 = new JLabel();
        remarksField = new JTextField();
        jLabel20 = new JLabel();
        addItemButton = new JButton();
        salesmanCodeField = new BaseLookup();
        jLabel8 = new JLabel();
        addChargesButton = new JButton();
        siteCodeField = new BaseLookup();
        jLabel9 = new JLabel();
        walkinTinField = new JTextField();
        jLabel3 = new JLabel();
        creditField = new JFormattedTextField();
        jLabel12 = new JLabel();
        assignSiteButton = new JButton();
        printDrButton = new JButton();
        jLabel19 = new JLabel();
        jLabel21 = new JLabel();
        poNoField = new JTextField();
        poDateField = new JDateChooser();
        walkinNameField = new JTextField();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        walkinAddressField = new JTextField();
        wholeSalesCheckBox = new JCheckBox();
        leftPanel = new JPanel();
        jPanel2 = new JPanel();
        jLabel14 = new JLabel();
        toDateFilter = new JDateChooser();
        customerCodeFilter = new BaseLookup();
        siteFilter = new BaseLookup();
        jLabel16 = new JLabel();
        jLabel10 = new JLabel();
        jLabel15 = new JLabel();
        itemCodeFilter = new BaseLookup();
        fromDateFilter = new JDateChooser();
        jLabel6 = new JLabel();
        filterButton = new JButton();
        jLabel17 = new JLabel();
        searchFilter = new JTextField();
        jLabel18 = new JLabel();
        statusFilter = new JComboBox<>();
        printListButton = new JButton();
        termTypeFilter = new JComboBox<>();
        jLabel23 = new JLabel();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jScrollPane3 = new JScrollPane();
        siteTable = new ResultSetTable();

        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        rightPanel.setName("rightPanel"); // NOI18N
        rightPanel.setPreferredSize(new Dimension(723, 500));

        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Customer:");
        jLabel2.setName("jLabel2"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // A READ_WRITE binding copies the selected header's property into the field, and the
        // field's value back into the header. A null or unreadable source, such as no selected
        // row, shows as null here instead of throwing.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoField.setEnabled(false);
        withdrawalNoField.setName("withdrawalNoField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.withdrawalNo}"), withdrawalNoField, BeanProperty.create("text"), "withdrawalNoFieldText");
        // For text fields, a missing header or a null number shows as an empty string, which
        // clears the field when nothing is selected.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Binds the detail table to withdrawalList. It has twelve columns in this order: #, Group,
        // Description, Model, Size, Cut Size, Unit, Quantity, Price, Discount, Amount, Site.
        // Nested paths such as itemCode.size.sizeDesc come out empty when a link in the path is
        // null.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "receivingTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemGroupCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.size.sizeDesc}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cutSizeUnit}"));
        columnBinding.setColumnName("Cut Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.useUnit}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(Unitofmeasure.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${percentage1}"));
        columnBinding.setColumnName("Discount");
        columnBinding.setColumnClass(Float.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${siteCodeDetail.siteCode}"));
        columnBinding.setColumnName("Site");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // The table binding is bound here, before the column-model tweaks below, because the
        // columns exist only once the binding has created them. The if guard skips the tweaks if
        // no columns were made.
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalTable);
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(0).setPreferredWidth(30);
            withdrawalTable.getColumnModel().getColumn(0).setCellEditor(new IntegerEditor("#"));
            withdrawalTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            withdrawalTable.getColumnModel().getColumn(3).setPreferredWidth(100);

            // Column indexes follow the binding order above: 7 is Quantity, 8 Price, 9 Discount
            // and 10 Amount. Quantity uses a whole-number pattern, so 12.5 renders through the
            // editor pattern as "13" under the default half-even rounding, while the Price and
            // Amount patterns keep two decimals.
            withdrawalTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0"));
            withdrawalTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);

            withdrawalTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);

            // The Discount column, index 9, uses the inherited percentageRenderer together with a
            // percentage editor. The other numeric columns share amountRenderer.
            withdrawalTable.getColumnModel().getColumn(9).setCellEditor(new PercentageEditor("#,###.##"));
            withdrawalTable.getColumnModel().getColumn(9).setCellRenderer(percentageRenderer);

            withdrawalTable.getColumnModel().getColumn(10).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(10).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Remove Item");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Approved By:");
        jLabel4.setName("jLabel4"); // NOI18N

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        // Every header field starts disabled. The base class turns on the ones registered in the
        // constructor when the form enters add or edit mode.
        customerCodeField.setEnabled(false);
        customerCodeField.setLookupType(LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        deliveryDateField.setDateFormatString(dateFormat);
        deliveryDateField.setEnabled(false);
        deliveryDateField.setName("deliveryDateField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.deliveryDate}"), deliveryDateField, BeanProperty.create("date"), "deliveryDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        // Shows the value with thousands separators and two decimals; for example, 1234.5 is shown
        // as "1,234.50".
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setHorizontalAlignment(JTextField.LEFT);
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // A READ binding only: the total is shown but never written back to the header, so typing
        // here cannot change the stored amount.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.totalAmount}"), amountField, BeanProperty.create("value"), "amountFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("Terms:");
        jLabel7.setName("jLabel7"); // NOI18N

        termCodeField.setEnabled(false);
        termCodeField.setLookupType(LookupType.Terms);
        termCodeField.setName("termCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.termCode}"), termCodeField, BeanProperty.create("entity"), "termCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentNo}"), documentNoField, BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Document No:");
        jLabel1.setName("jLabel1"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        jLabel22.setText("Amount:");
        jLabel22.setName("jLabel22"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel20.setText("Remarks:");
        jLabel20.setName("jLabel20"); // NOI18N

        addItemButton.setMnemonic('t');
        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        salesmanCodeField.setEnabled(false);
        salesmanCodeField.setLookupType(LookupType.Salesman);
        salesmanCodeField.setName("salesmanCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.salesManCode}"), salesmanCodeField, BeanProperty.create("entity"), "salesmanCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setText("Salesman:");
        jLabel8.setName("jLabel8"); // NOI18N

        addChargesButton.setText("Add Charges");
        addChargesButton.setName("addChargesButton"); // NOI18N
        addChargesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addChargesButtonActionPerformed(evt);
            }
        });

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel9.setText("Site:");
        jLabel9.setName("jLabel9"); // NOI18N

        walkinTinField.setEnabled(false);
        walkinTinField.setName("walkinTinField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.walkinTin}"), walkinTinField, BeanProperty.create("text"), "customerRemarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Walk-in TIN:");
        jLabel3.setName("jLabel3"); // NOI18N

        // The credit field is READ_WRITE. It is disabled and is not registered as editable, so in
        // this form it only displays the selected header's credit.
        creditField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        creditField.setEnabled(false);
        creditField.setName("creditField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.credit}"), creditField, BeanProperty.create("value"), "creditFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel12.setText("Credit:");
        jLabel12.setName("jLabel12"); // NOI18N

        assignSiteButton.setText("Assign Site");
        assignSiteButton.setName("assignSiteButton"); // NOI18N
        assignSiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                assignSiteButtonActionPerformed(evt);
            }
        });

        printDrButton.setMnemonic('P');
        printDrButton.setText("Print DR");
        printDrButton.setName("printDrButton"); // NOI18N
        printDrButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printDrButtonActionPerformed(evt);
            }
        });

        jLabel19.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel19.setText("PO No:");
        jLabel19.setName("jLabel19"); // NOI18N

        jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel21.setText("PO Date:");
        jLabel21.setName("jLabel21"); // NOI18N

        poNoField.setEnabled(false);
        poNoField.setName("poNoField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.statementNo}"), poNoField, BeanProperty.create("text"), "poNoFieldText");
        bindingGroup.addBinding(binding);

        poDateField.setDateFormatString(dateFormat);
        poDateField.setEnabled(false);
        poDateField.setName("poDateField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.statementDate}"), poDateField, BeanProperty.create("date"));
        bindingGroup.addBinding(binding);

        walkinNameField.setEnabled(false);
        walkinNameField.setName("walkinNameField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.walkinName}"), walkinNameField, BeanProperty.create("text"), "walkinNameFieldText");
        bindingGroup.addBinding(binding);

        jLabel24.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel24.setText("Walk-in Name:");
        jLabel24.setName("jLabel24"); // NOI18N

        jLabel25.setText("Walk-in Address:");
        jLabel25.setName("jLabel25"); // NOI18N

        walkinAddressField.setEnabled(false);
        walkinAddressField.setName("walkinAddressField"); // NOI18N

        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.walkinAddress}"), walkinAddressField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        wholeSalesCheckBox.setText("WholeSales");
        wholeSalesCheckBox.setName("wholeSalesCheckBox"); // NOI18N

        // The check box is tied to the header's priceType flag. When adding items, a true value
        // picks sellingPrice1 and a false value picks sellingPrice2 as the starting price.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.priceType}"), wholeSalesCheckBox, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        // Horizontal layout of the header pane: detail buttons on top, then the detail table and
        // separator, then labels and fields in columns, with the action buttons right-aligned by a
        // stretchable gap.
        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addComponent(assignSiteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(addChargesButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addItemButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteDetailButton))
            .addComponent(jScrollPane2)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jSeparator1))
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel20, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                            .addComponent(withdrawalNoLabel, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel13, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel24, GroupLayout.Alignment.TRAILING))
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel25)
                    .addComponent(wholeSalesCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printDrButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE)
                            .addComponent(remarksField)
                            .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(withdrawalNoField)
                            .addComponent(walkinNameField)
                            .addComponent(walkinAddressField)
                            .addComponent(walkinTinField))
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel22, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel12, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel5, GroupLayout.Alignment.TRAILING))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(amountField, GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                                    .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                                    .addComponent(creditField)))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel9)
                                    .addComponent(jLabel11)
                                    .addComponent(jLabel1)
                                    .addComponent(jLabel19)
                                    .addComponent(jLabel21)
                                    .addComponent(jLabel8))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(poDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(siteCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                                    .addComponent(documentNoField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                                    .addComponent(deliveryDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                                    .addComponent(poNoField, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
                                    .addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))))
        );
        // Vertical layout of the same pane: header rows with fixed 28-pixel heights, then the
        // action buttons, the separator, the detail table (the only part that grows) and finally
        // the detail buttons.
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(withdrawalNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel9)
                        .addComponent(withdrawalNoLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addGap(5, 5, 5)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(walkinNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(rightPanelLayout.createSequentialGroup()
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(documentNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(poNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(poDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(walkinTinField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3))
                            .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(deliveryDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel25, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(walkinAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(salesmanCodeField, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                    .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(rightPanelLayout.createSequentialGroup()
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(approvedDateField, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(amountField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(creditField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel12))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton)
                        .addComponent(saveButton)
                        .addComponent(cancelButton)
                        .addComponent(editButton)
                        .addComponent(approveButton)
                        .addComponent(printButton)
                        .addComponent(deleteButton)
                        .addComponent(printDrButton))
                    .addComponent(wholeSalesCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addItemButton)
                    .addComponent(addChargesButton)
                    .addComponent(assignSiteButton))
                .addGap(6, 6, 6))
        );

        // Gives each pair the same height so labels and fields line up in rows.
        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {withdrawalNoField, withdrawalNoLabel});

        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel4});

        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel7, termCodeField});

        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel8, salesmanCodeField});

        rightPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel9, siteCodeField});

        jSplitPane1.setRightComponent(rightPanel);

        leftPanel.setName("leftPanel"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jLabel14.setText("Site:");
        jLabel14.setName("jLabel14"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        customerCodeFilter.setLookupType(LookupType.Customer);
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        siteFilter.setFilter(null);
        siteFilter.setLookupType(LookupType.Site);
        siteFilter.setName("siteFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel10.setText("Item:");
        jLabel10.setName("jLabel10"); // NOI18N

        jLabel15.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        itemCodeFilter.setLookupType(LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        jLabel6.setText("Customer:");
        jLabel6.setName("jLabel6"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        jLabel18.setText("Status:");
        jLabel18.setName("jLabel18"); // NOI18N

        // The status choices come from TransactionStatusConverter; performFilter maps the texts
        // "New" and "Approved" to status letters and any other choice except "All" to 'C'.
        statusFilter.setModel(new TransactionStatusConverter().getModel());
        statusFilter.setName("statusFilter"); // NOI18N

        printListButton.setText("Print");
        printListButton.setName("printListButton"); // NOI18N
        printListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printListButtonActionPerformed(evt);
            }
        });

        // The texts of this model are matched exactly in performFilter: "Cash" filters by term
        // type 'M', "Charged" by 'C', and "All" adds no condition.
        termTypeFilter.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Cash", "Charged" }));
        termTypeFilter.setName("termTypeFilter"); // NOI18N

        jLabel23.setText("Term:");
        jLabel23.setName("jLabel23"); // NOI18N

        // Layout of the filter block: labels and lookups on the left, the status, term and date
        // choosers to their right, and the Print and Load buttons at the bottom.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14)
                    .addComponent(jLabel6)
                    .addComponent(jLabel10)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(customerCodeFilter, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
                    .addComponent(siteFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(itemCodeFilter, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(searchFilter, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel18)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addComponent(printListButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(termTypeFilter, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(statusFilter, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(4, 4, 4)
                                .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE))
                            .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(jLabel23))))
        );

        jPanel2Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {statusFilter, toDateFilter});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(customerCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel18)
                                .addComponent(statusFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(termTypeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23))
                        .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(itemCodeFilter, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel16))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterButton)
                    .addComponent(printListButton)))
        );

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15});

        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel16, toDateFilter});

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Binds the header list to summaryTable in the columns DR #, Invoice, Customer, Date and
        // Amount. The Amount column shows each header's balance property, while the amount field
        // in the header pane shows totalAmount.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalsummaryList, summaryTable, "summaryTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalNo}"));
        columnBinding.setColumnName("DR #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${documentNo}"));
        columnBinding.setColumnName("Invoice");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(Customer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${deliveryDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${balance}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column 3 is the delivery date, drawn with the inherited dateRenderer; column 4 is the
        // balance, drawn with a new AmountRenderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(20);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            summaryTable.getColumnModel().getColumn(3).setPreferredWidth(25);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setPreferredWidth(40);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
        }

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        siteTable.setAutoCreateRowSorter(true);
        // Starts with no rows and no columns. loadTotalSales replaces the contents with a result
        // set after each filter run.
        siteTable.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        siteTable.setName("siteTable"); // NOI18N
        jScrollPane3.setViewportView(siteTable);

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
        );

        jSplitPane1.setLeftComponent(leftPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1270, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );

        // Binds the property bindings collected above in one step. The two table bindings were
        // already bound, so their column setup could run earlier.
        bindingGroup.bind();

        // Sizes the window to the preferred sizes that the layouts work out.
        pack();
    }//GEN-END:initComponents

    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Removes the selected detail rows from the current header. A row is skipped with a message
     * when it is the only row left or when it has payments against it.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        List<Withdrawal> list = new ArrayList<>();

        // Selected view rows are turned into model entities before anything is removed. Removing
        // first would shift the row indexes and pick the wrong rows.
        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
        }

        for (int i = 0; i < list.size(); i++) {
            // The row count drops as rows are removed. For example, if all three rows are
            // selected, the first two are removed and the third only gets the message, so at least
            // one detail always remains.
            if (withdrawalTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            } else {
                Withdrawal withdrawal = list.get(i);

                if (withdrawal.getPaidAmount() > 0) {
                    JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
                } else {
                    // Unlinks the detail from the receiving it drew from, so that receiving's
                    // withdrawal list no longer holds the removed row.
                    if (withdrawal.getReceivingID() != null) {
                        withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
                    }
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);

                    Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

                    // The amount and credit are read before the detail leaves the header's list.
                    // The change events then carry the before and after values, which is what the
                    // bound fields need in order to refresh.
                    double oldOriginalAmount = withdrawalsummary.getOriginalAmount();
                    double oldCredit = withdrawalsummary.getCredit();

                    withdrawalsummary.getWithdrawalList().remove(withdrawal);

                    withdrawalsummary.firePropertyChange("originalAmount", oldOriginalAmount, withdrawalsummary.getOriginalAmount());
                    withdrawalsummary.firePropertyChange("credit", oldCredit, withdrawalsummary.getCredit());

                    // Selects the new last row and focuses column 3 (Model), so the table keeps a
                    // valid selection after the removal.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                }
            }
        }
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    /**
     * Picks a report by the header's data. With no document number, the pull-out report is shown;
     * otherwise it is an invoice chosen by term code.
     */
    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (withdrawalsummary.getDocumentNo() == null || withdrawalsummary.getDocumentNo().isEmpty()) {
            ReportLoader.showPullOut(withdrawalsummary.getWithdrawalNo(), entityManager);
        } else {
            // Only the term codes "C.O.D" and "CURRENT" give the cash invoice; every other term
            // gets the charge invoice. This branch reads getTermCode without a null check, so it
            // needs a header that has terms.
            if (withdrawalsummary.getTermCode().getTermCode().equals("C.O.D") || withdrawalsummary.getTermCode().getTermCode().equals("CURRENT")) {
                ReportLoader.showCashInvoice(withdrawalsummary.getWithdrawalNo(), entityManager);
            } else {
                ReportLoader.showChargeInvoice(withdrawalsummary.getWithdrawalNo(), entityManager);
            }
        }
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Hands the current summaryTable model to the "SalesList" report. A JasperReports error is
     * shown as a message instead of being thrown.
     */
    private void printListButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printListButtonActionPerformed
        try {
            ReportLoader.loadReport("SalesList", summaryTable.getModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }//GEN-LAST:event_printListButtonActionPerformed

    /**
     * Lets the user pick stock items for the current header. Each picked item becomes a new detail
     * with a starting price and zero quantity.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addItemButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // The checks run in order: site, then customer, then terms. Only the first missing one is
        // reported, and no dialog opens until all three are set.
        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else if (withdrawalsummary.getTermCode() == null) {
            JOptionPane.showMessageDialog(this, "No Terms selected.");
        } else {

            StringBuilder filter = new StringBuilder();

            // The extra condition keeps the dialog to item groups whose Inventory is 2. The dialog
            // also receives the header's site code.
            filter.append(" AND itemgroup.Inventory = 2 "); // ITEMS ONLY

            ItemDialog itemDialog = new ItemDialog(null, withdrawalsummary.getSiteCode().getSiteCode(),
                    filter.toString(), getBaseEntityManager());
            Point p = addItemButton.getLocationOnScreen();

            // Right-aligns the dialog with the button and places it 5 pixels above it. For
            // example, a button at (800, 600) that is 100 wide, with a 400 by 300 dialog, gives x
            // = 800 - 400 + 100 = 500 and y = 600 - 300 - 5 = 295.
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);

            itemDialog.setLocation(p);
            itemDialog.loadData();
            itemDialog.setVisible(true);

            // Reads the picked keys once setVisible returns. An empty key list adds nothing.
            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);

                    // Listeners get the item count from before and after the new detail joins the
                    // header's list, so bound displays of the count update.
                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();

                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());

                    withdrawal.setItemCode(item);
                    // The detail's site starts as the header's site. assignSiteButton can change
                    // it later for one row.
                    withdrawal.setSiteCodeDetail(withdrawalsummary.getSiteCode());

                    if (withdrawalsummary.isPriceType()) {
                        withdrawal.setPrice(item.getSellingPrice1());
                    } else {
                        withdrawal.setPrice(item.getSellingPrice2());
                    }

                    // A price that the customer has for this item replaces the list price. The
                    // loop does not stop at the first match, so if several entries match, the last
                    // one wins.
                    for (int c = 0; c < withdrawalsummary.getCustomerCode().getCustomerItemList().size(); c++) {
                        if (withdrawalsummary.getCustomerCode().getCustomerItemList().get(c).getItemCode().equals(item)) {
                            withdrawal.setPrice(withdrawalsummary.getCustomerCode().getCustomerItemList().get(c).getPrice());
                        }
                    }

                    // Quantity starts at zero, and seq continues the numbering. With three rows
                    // already in the table, the new detail gets seq 4.
                    withdrawal.setReleasedQuantity(0.0);
                    withdrawal.setSeq(withdrawalList.size() + 1);
                    withdrawalList.add(withdrawal);

                    // Moves to the new row and to column 7 (Quantity), the value the user enters
                    // next.
                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    withdrawalTable.setColumnSelectionInterval(7, 7);
                } catch (Exception e) {
                    // On any failure, the transaction is rolled back and a new one is begun. Under
                    // JPA a rollback detaches the managed instances, so the header and every
                    // detail are merged back.
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");

                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();

                    // merge returns managed copies. They replace the list entries in place so that
                    // later edits go to instances the EntityManager tracks.
                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }
            }
        }
    }//GEN-LAST:event_addItemButtonActionPerformed

    /**
     * Adds charge items to the current header. It follows addItemButtonActionPerformed but uses
     * item groups whose Inventory is 1, no site and no price lookup.
     */
    private void addChargesButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addChargesButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        if (withdrawalsummary.getSiteCode() == null) {
            JOptionPane.showMessageDialog(this, "No Site selected.");
        } else if (withdrawalsummary.getCustomerCode() == null) {
            JOptionPane.showMessageDialog(this, "No Customer selected.");
        } else {
            String filter = " AND itemgroup.Inventory = 1 ";

            // No site code is passed, so the dialog is not tied to the header's site, and terms
            // are not required for charges.
            ItemDialog itemDialog = new ItemDialog(null, null, filter, getBaseEntityManager());
            Point p = addChargesButton.getLocationOnScreen();

            p.move(p.x - itemDialog.getWidth() + addChargesButton.getWidth(), p.y - itemDialog.getHeight() - 5);

            itemDialog.setLocation(p);
            itemDialog.loadData();
            itemDialog.setVisible(true);

            for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
                try {
                    Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                    Withdrawal withdrawal = new Withdrawal();
                    withdrawal.setWithdrawalNo(withdrawalsummary);

                    int oldNumberOfItems = withdrawalsummary.getNumberOfItems();

                    withdrawalsummary.getWithdrawalList().add(withdrawal);
                    withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());

                    withdrawal.setItemCode(item);
                    // Charges start at price zero and quantity zero; no customer or list price is
                    // applied.
                    withdrawal.setPrice(0.0);

                    withdrawal.setReleasedQuantity(0.0);
                    withdrawal.setSeq(withdrawalList.size() + 1);
                    withdrawalList.add(withdrawal);

                    selectRow(withdrawalTable, withdrawalList.size() - 1);
                    withdrawalTable.requestFocusInWindow();
                    // Focus goes to column 3 (Model) rather than to Quantity as for stock items.
                    withdrawalTable.setColumnSelectionInterval(3, 3);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");

                    entityManager.getTransaction().rollback();
                    entityManager.getTransaction().begin();

                    withdrawalsummaryList.set(withdrawalsummaryList.indexOf(fetchEntityFromList()), entityManager.merge((Withdrawalsummary) fetchEntityFromList()));

                    for (int i = 0; i < withdrawalList.size(); i++) {
                        withdrawalList.set(i, entityManager.merge(withdrawalList.get(i)));
                    }
                }
            }
        }
    }//GEN-LAST:event_addChargesButtonActionPerformed

    /**
     * Lets the user pick a different site for one selected detail row. The row is mapped from view
     * to model so that it still works on a sorted table.
     */
    private void assignSiteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_assignSiteButtonActionPerformed
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected.");
            return;
        }
        Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
        // The dialog receives the row's item code, so the choice of site is tied to that item.
        SiteDialog dialog = new SiteDialog(null, withdrawal.getItemCode().getItemCode(), entityManager);
        dialog.loadData();
        dialog.setVisible(true);

        // A null key means the dialog was closed without a choice, and the detail keeps its
        // current site.
        if (dialog.getPrimaryKey() != null) {
            Site site = entityManager.find(Site.class, dialog.getPrimaryKey());
            withdrawal.setSiteCodeDetail(site);
        }
    }//GEN-LAST:event_assignSiteButtonActionPerformed

    /**
     * Always shows the pull-out report for the current header, whatever its document number or
     * terms.
     */
    private void printDrButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printDrButtonActionPerformed
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        ReportLoader.showPullOut(withdrawalsummary.getWithdrawalNo(), entityManager);
    }//GEN-LAST:event_printDrButtonActionPerformed

    /**
     * Returns true, so this form adds no delete condition of its own; performDelete makes its own
     * checks.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Save check. It refuses a negative credit or an empty detail list, and refuses any stock
     * detail whose released quantity is more than the quantity on hand.
     */
    @Override
    protected boolean canSave() {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

        // A negative credit is taken to mean the customer is over the limit, and it blocks the
        // save before any stock check runs.
        if (withdrawalsummary.getCredit() < 0) {
            JOptionPane.showMessageDialog(this, "This customer is over the credit limit.");
            return false;
        } else if (withdrawalList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Kindly add at least one detail.");
            return false;
        } else {
            for (Withdrawal withdrawal : withdrawalList) {

                Item item = withdrawal.getItemCode();
                // Without a detail site, null is passed to Inventory.getAvailableQuantity.
                String site = null;
                double available = 0;

                if (withdrawal.getSiteCodeDetail() != null) {
                    site = withdrawal.getSiteCodeDetail().getSiteCode();
                }

                // Only details whose item group has Inventory 2 (the stock items picked by
                // addItemButton) are checked against available quantity. The header's own number
                // is passed, and the result is rounded by BaseEntity.round2 before the comparison.
                if (withdrawal.getItemCode().getItemGroupCode().getInventory() == 2) {
                    available = BaseEntity.round2(Inventory.getAvailableQuantity(withdrawal.getWithdrawalNo().getWithdrawalNo(), withdrawal.getItemCode().getItemCode(), site, entityManager));

                    if (withdrawal.getReleasedQuantity() > available) {
                        // The first short detail stops the save. For example, an available
                        // quantity of 1234.5 is shown as "1,234.50".
                        JOptionPane.showMessageDialog(null, "Not enough quantity for item: \r\n"
                                + item.getFullDescription() + "." + "\r\n"
                                + "Current stock is  " + new DecimalFormat("#,##0.00").format(available));
                        return false;
                    }
                }

                // available stays 0 for details that are not checked. Each receiving in
                // receivingList is assigned in turn, so the last one is what the detail keeps.
                if (available >= withdrawal.getReleasedQuantity()) {
                    for (Receiving receiving : receivingList) {
                        withdrawal.setReceivingID(receiving);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Rebuilds the detail table for the newly selected header and refreshes the buttons before the
     * base class handles the selection.
     */
    @Override
    protected void rowSelectionChanged() {
        // Installs a fresh sorter over the same model, which drops any earlier sort keys so the
        // rebuilt rows appear in list order.
        if (withdrawalTable.getRowSorter() != null) {
            withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        }

        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
        // Emptied first, so no header (for example, an empty list after a filter) leaves an empty
        // detail table.
        withdrawalList.clear();

        if (withdrawalsummary != null) {
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
            // Puts the copied details in the natural order of Withdrawal.
            Collections.sort(withdrawalList);
        }

        // Details that carry a memo number are dropped from the view. i is stepped back after each
        // removal because the next row shifts down: with rows [a, b(memo), c], b is removed at i =
        // 1 and c, now at index 1, is checked next.
        for (int i = 0; i < withdrawalList.size(); i++) {

            if (withdrawalList.get(i).getMemoNo() != null) {
                withdrawalList.remove(i);
                i--;
            }
        }

        // Buttons are refreshed before the base call, so they already match the new header.
        updateButtonState();

        super.rowSelectionChanged();
    }

    /**
     * Sets the buttons and detail-column state from the current header, the form state and the
     * user's rights. Everything is turned off or opened first, and then turned back on case by
     * case.
     */
    private void updateButtonState() {
        Withdrawalsummary w = (Withdrawalsummary) fetchEntityFromList();

        approveButton.setEnabled(false);
        printButton.setEnabled(false);
        printDrButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // Outside the case below (adding, editing or no header), enableColumn is called with true
        // for these column names; while viewing a header in NORMAL state it is called with false.
        enableColumn(withdrawalTable, "#", true);
        enableColumn(withdrawalTable, "Quantity", true);
        enableColumn(withdrawalTable, "Price", true);
        enableColumn(withdrawalTable, "Discount", true);
        enableColumn(withdrawalTable, "%2", true);
        enableColumn(withdrawalTable, "%3", true);
        enableColumn(withdrawalTable, "%4", true);
        enableColumn(withdrawalTable, "%5", true);
        enableColumn(withdrawalTable, "Direct", true);
        enableColumn(withdrawalTable, "Size Code", true);
        enableColumn(withdrawalTable, "Serial", true);
        enableColumn(withdrawalTable, "Remarks", true);

        // Buttons are turned back on only while a header is selected and the form is just viewing.
        // In add or edit mode, or with no header, they all stay off.
        if (w != null && formState == FormState.NORMAL) {

            // Right names are baseTitle plus a suffix, so a title T is checked as "T - Approve",
            // "T - Print", "T - Edit", "T - Edit Approved" and "T - Delete".
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                approveButton.setEnabled(true);
            }

            if (LoginInfo.hasRights(baseTitle + " - Print")) {
                printButton.setEnabled(true);
                printDrButton.setEnabled(true);
            }

            // A header with status 'N' needs the Edit right, one with status 'A' needs the Edit
            // Approved right, and any other status can't be edited here.
            if (w.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                editButton.setEnabled(true);
            }

            if (w.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                editButton.setEnabled(true);
            }

            // Headers with any status except 'C' can be deleted by a user with the Delete right.
            if (w.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                deleteButton.setEnabled(true);
            }

            enableColumn(withdrawalTable, "#", false);
            enableColumn(withdrawalTable, "Quantity", false);
            enableColumn(withdrawalTable, "Price", false);
            enableColumn(withdrawalTable, "Discount", false);
            enableColumn(withdrawalTable, "%2", false);
            enableColumn(withdrawalTable, "%3", false);
            enableColumn(withdrawalTable, "%4", false);
            enableColumn(withdrawalTable, "%5", false);
            enableColumn(withdrawalTable, "Direct", false);
            enableColumn(withdrawalTable, "Size Code", false);
            enableColumn(withdrawalTable, "Serial", false);
            enableColumn(withdrawalTable, "Remarks", false);
        }
    }

    /**
     * Lets the base class create the new header, then sets its type to the "DR" Transactiontype.
     * performFilter and loadTotalSales also select this type.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Withdrawalsummary withdrawalsummary = (Withdrawalsummary) super.performAdd(evt);
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "DR"));   // set default Sales Type
        return withdrawalsummary;
    }

    /**
     * Remembers the selected detail row before the base edit runs and selects it again afterwards,
     * so entering edit mode keeps the user on the same row.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(withdrawalTable, row);
    }

    /**
     * Runs only when saving a new header. It needs customer, type, site and delivery date to be
     * set, because each is read here without a null check.
     */
    @Override
    protected void customSave() {
        if (formState == FormState.ADD) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();

            // Customers of type 'W' get the "WR" type instead. Such headers no longer match the
            // 'DR' condition used by performFilter and loadTotalSales.
            if (withdrawalsummary.getCustomerCode().getType() == 'W') {
                withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "WR"));
            }
            // The number comes from generateTransactionSeries, using the type's series code, the
            // site code and the delivery date. This is why the type is settled on the line before.
            withdrawalsummary.setWithdrawalNo(generateTransactionSeries(withdrawalsummary.getTypeCode().getSeriesCode(), withdrawalsummary.getSiteCode().getSiteCode(), withdrawalsummary.getDeliveryDate()));
            // A new header is saved with status 'A', so it shows as approved right after the first
            // save.
            withdrawalsummary.setStatus('A');
        }
    }

    /**
     * Builds a JPQL query over details joined to their headers from whichever filters are set. It
     * loads the matching headers, then refreshes the buttons and the site totals.
     */
    @Override
    protected final void performFilter(ActionEvent evt) {
        // The old rows are removed first, so a query that finds nothing leaves the table empty.
        withdrawalsummaryList.clear();
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();

        // Each header appears once per matching detail because of the join, so DISTINCT is needed
        // to list a header with several details only once.
        query.append(" SELECT DISTINCT withdrawalsummary ");
        query.append("   FROM Withdrawal withdrawal ");
        query.append("   JOIN withdrawal.withdrawalNo withdrawalsummary ");
        query.append("  WHERE withdrawalsummary.typeCode.typeCode = 'DR' ");
        // === filter conditions

        if (customerCodeFilter.getEntity() != null) {
            query.append("AND withdrawalsummary.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }

        if (itemCodeFilter.getEntity() != null) {
            // The item filter tests details, so a header matches if any of its details has the
            // item.
            query.append("AND withdrawal.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }

        if (siteFilter.getEntity() != null) {
            query.append("AND withdrawalsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }

        if (!searchFilter.getText().isEmpty()) {
            // The search text is matched as a substring against five header fields; for example,
            // "123" becomes the pattern "%123%".
            query.append("AND (withdrawalsummary.withdrawalNo LIKE :filter OR withdrawalSummary.documentNo LIKE :filter  OR withdrawalSummary.walkinName LIKE :filter  OR withdrawalSummary.walkinTin LIKE :filter OR withdrawalSummary.walkinAddress LIKE :filter) ");
            param.put("filter", "%" + searchFilter.getText() + "%");
        }

        if (fromDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalsummary.deliveryDate <= :toDate ");
            // endOfDay moves the upper bound to the end of the chosen day, so headers delivered at
            // any time that day are included.
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }

        // "New" maps to 'N' and "Approved" to 'A'; any other choice except "All" is treated as
        // 'C'.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND withdrawalsummary.status = :status ");
            if (statusFilter.getSelectedItem().toString().equals("New")) {
                param.put("status", 'N');
            } else if (statusFilter.getSelectedItem().toString().equals("Approved")) {
                param.put("status", 'A');
            } else {
                param.put("status", 'C');
            }
        }

        // "Cash" matches term type 'M' and "Charged" matches 'C'. Only these two texts and "All"
        // exist in the model, so the term parameter is always set when the condition is added.
        if (!termTypeFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND withdrawalsummary.termCode.type = :term ");
            if (termTypeFilter.getSelectedItem().toString().equals("Cash")) {
                param.put("term", 'M');
            } else if (termTypeFilter.getSelectedItem().toString().equals("Charged")) {
                param.put("term", 'C');
            }
        }

        withdrawalsummaryQuery = entityManager.createQuery(query.toString());

        // Each named parameter collected above is set on the query. Only parameters whose
        // condition was added are in the map, so none is left unset.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            withdrawalsummaryQuery.setParameter(key, param.get(key));
        }
        withdrawalsummaryList.addAll(withdrawalsummaryQuery.getResultList());

        // The totals are run with the same filter controls, but that query applies only customer,
        // site and date; item, search, status and term do not narrow them.
        updateButtonState();
        loadTotalSales();
    }

    /**
     * Each change of form state is followed by a button refresh, so buttons disabled for add or
     * edit come back when the form returns to normal.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Takes out every detail of the selected header and marks the header 'C' in one transaction.
     * It is stopped by a counter number or by a No answer.
     */
    @Override
    protected void performDelete(ActionEvent evt) {

        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        // Continues only when the base helper returns true; the rollback and commit calls below
        // close the transaction this path works in.
        if (performEdit(entityManager, summaryTable, withdrawalsummaryList)) {
            Withdrawalsummary withdrawalsummary = (Withdrawalsummary) fetchEntityFromList();
            withdrawalList.clear();
            // Unlike rowSelectionChanged, this reload keeps details that have a memo number, so
            // they are removed too.
            withdrawalList.addAll(withdrawalsummary.getWithdrawalList());

            // check Counter
            if (withdrawalsummary.getCounterNo() != null) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of counter #: " + withdrawalsummary.getCounterNo());
                // A header linked to a counter can't be deleted; the transaction is rolled back so
                // nothing changes.
                entityManager.getTransaction().rollback();
                return;
            }

            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The update clause decrements and then increments i, so i stays 0 and each pass
                // handles the current first row. The loop ends once withdrawalList.remove has
                // emptied the list.
                for (int i = 0; i < withdrawalList.size(); i--, i++) {
                    Withdrawal withdrawal = entityManager.merge(withdrawalList.get(i));
                    if (withdrawal.getReceivingID() != null) {
                        withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
                        // After the detail is unlinked, the receiving recomputes its issued
                        // quantity, so the stock it released is counted again.
                        withdrawal.getReceivingID().recomputeIssuedQuantity();
                    }
                    withdrawalList.remove(withdrawal);
                    entityManager.remove(withdrawal);
                    withdrawalsummary.getWithdrawalList().remove(withdrawal);
                }

                // The header row is kept: it is updated and marked 'C' rather than removed, and
                // the commit writes the removed details and the new status together.
                withdrawalsummary.update();

                withdrawalsummary.setStatus('C');
                entityManager.getTransaction().commit();

                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // A No answer rolls back, which leaves the header and its details unchanged.
                entityManager.getTransaction().rollback();
            }
        }
        updateButtonState();
    }

    /**
     * Adds nothing to the base load.
     */
    @Override
    protected void formLoad() {
        super.formLoad();
    }

    /**
     * Fills siteTable with one row per site, giving the sums of cash and charged detail amounts
     * for 'DR' headers. It applies the customer, site and date filters, written into the SQL text
     * as quoted values.
     */
    private void loadTotalSales() {
        HashMap param = new HashMap();
        StringBuilder sb = new StringBuilder();
        // Dates are sent as year-month-day and time text, and both bounds are inclusive.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append("   SELECT SiteName 'Site' ");
        // Terms "C.O.D", "CURRENT" and "OL" count as cash and every other term as charged. Each
        // detail amount is added to exactly one of the two columns.
        sb.append("         ,sum(case when withdrawalsummary.TermCode IN ('C.O.D', 'CURRENT', 'OL') THEN amount  else 0 end) 'Cash' ");
        sb.append("         ,sum(case when withdrawalsummary.TermCode NOT IN ('C.O.D', 'CURRENT', 'OL') THEN amount  else 0 end) 'Charged' ");
        sb.append("     FROM withdrawalsummary ");
        sb.append("     JOIN withdrawal ");
        sb.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        sb.append("     JOIN site ");
        sb.append("       ON site.SiteCode = withdrawalsummary.SiteCode ");
        sb.append("    WHERE TypeCode = 'DR' ");

        if (customerCodeFilter.getEntity() != null) {
            // Customer and site codes are put into the SQL text inside single quotes, not passed
            // as parameters.
            sb.append("AND withdrawalsummary.customerCode = '").append(((Customer) customerCodeFilter.getEntity()).getCustomerCode()).append("' ");

        }
        if (siteFilter.getEntity() != null) {
            sb.append("AND withdrawalsummary.siteCode = '").append(((Site) siteFilter.getEntity()).getSiteCode()).append("' ");
        }

        if (fromDateFilter.getDate() != null) {
            sb.append("AND withdrawalsummary.deliveryDate >=  '").append(sdf.format(fromDateFilter.getDate())).append("' ");
        }

        if (toDateFilter.getDate() != null) {
            // The upper bound is taken to the end of the day before formatting, matching the
            // inclusive date bound of performFilter.
            sb.append("AND withdrawalsummary.deliveryDate <= '").append(sdf.format(endOfDay(toDateFilter.getDate()))).append("' ");
        }

        // One row per site code, sorted by the first column, the site name.
        sb.append(" GROUP BY withdrawalsummary.SiteCode ");
        sb.append("ORDER BY 1 ");

        // The loaded result has the columns Site, Cash and Charged; columns 1 and 2 get
        // amountRenderer, so both totals show as amounts.
        siteTable.loadResultSet(getResultSet(sb.toString()));
        siteTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        siteTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);

        // Clears the inherited baseSorter after the site table is reloaded.
        baseSorter = null;
    }


}
