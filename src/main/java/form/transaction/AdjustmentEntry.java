/*
 * Implements a stock adjustment screen where each record pairs a Receivingsummary (stock in) with
 * a Withdrawalsummary (stock out) that carry the same number. FormFunction picks plain adjustment
 * or cut mode. performFilter fills the left summary table. Selecting a row runs
 * rowSelectionChanged, which loads that header's receiving lines and its matching withdrawal
 * header into the two detail tables and keeps the withdrawal header in entityContainer for the
 * button handlers to share. Add, save and delete go through the BaseTransaction hooks overridden
 * here, all on one shared entityManager. The approve and delete handlers commit or roll back its
 * transaction once the base performEdit check succeeds.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.Inventory;
import common.LoginInfo;

import control.ExcelAdapter;

import converter.CutUnitConverter;

import editor.DoubleEditor;

import entity.BaseEntity;
import entity.Customer;
import entity.Item;
import entity.Itemgroup;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Size;
import entity.Supplier;
import entity.Transactiontype;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.StockCardCutDialog;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

import panel.EntityContainer;

import renderer.CutUnitRenderer;

/**
 * Form bound to Receivingsummary as its base entity. The paired Withdrawalsummary is never a row
 * of its own: it is looked up or created next to the selected receiving header and travels in
 * entityContainer.
 */
public class AdjustmentEntry extends BaseTransaction {

    /**
     * Fixed at construction. It decides which transaction type code (ADJ or CUT) new headers get
     * and which type performFilter loads. It also decides whether the cut-size and cut-unit
     * columns and the Add Cut Out button are shown, and which validation branch canSave takes.
     */
    private final FormFunction formFunction;
    private JButton addButton;
    private JButton addCutButton;
    private JButton addResultButton;
    private JButton addSourceButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteResultButton;
    private JButton deleteSourceButton;
    private JDateChooser documentDateField;
    private JButton editButton;
    /**
     * Holds the Withdrawalsummary that belongs to the current receiving header. It is set by
     * performAdd for a new record and by rowSelectionChanged for an existing one. The add, delete,
     * save, approve and delete-record handlers all read it from here.
     */
    private EntityContainer entityContainer;
    /**
     * The single persistence context used by every query, find, merge and transaction on this
     * form. It is also handed to the base class and to the lookup dialogs, so entities loaded
     * anywhere on the form stay managed together.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemFilter;
    private JLabel itemFilterLabel;
    private JLabel siteFilterLabel;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField receiptNoField;
    private JDateChooser receivedDateField;
    /**
     * Observable list bound to receivingTable. It holds the stock-in lines of the selected header,
     * and rowSelectionChanged rebuilds it on every selection change. Handlers add to or remove
     * from it so the table refreshes, and they also update the header's own receiving list to keep
     * the two in step.
     */
    private List<Receiving> receivingList;
    private JTextField receivingNoField;
    /**
     * Query that is never expected to match anything. It only supplies an empty initial result to
     * wrap as receivingList.
     */
    private Query receivingQuery;
    private JTable receivingTable;
    /**
     * Observable list bound to summaryTable and registered with the base class as the base list.
     * performFilter clears and refills it; fetchEntityFromList reads the selected header out of
     * it.
     */
    private List<Receivingsummary> receivingsummaryList;
    /**
     * Starts as an always-empty query and is replaced by the dynamically built JPQL on every
     * performFilter call.
     */
    private Query receivingsummaryQuery;
    private JButton saveButton;
    private JTextField searchFilter;
    private BaseLookup siteCodeField;
    private BaseLookup siteFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    /**
     * Combo used as the cell editor for the Cut Unit column of receivingTable. Its model comes
     * from CutUnitConverter.
     */
    private JComboBox unitCombo;
    /**
     * Observable list bound to withdrawalTable. It holds the stock-out lines of the
     * Withdrawalsummary kept in entityContainer.
     */
    private List<Withdrawal> withdrawalList;
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Collects every table and field binding created in initComponents. initComponents binds the
     * whole group in one step at its end, and the group is also passed to the base class.
     */
    private BindingGroup bindingGroup;

    /**
     * Adjustment shows plain stock-out and stock-in lines with no cut columns. AdjustmentCut keeps
     * the cut columns visible, enables Add Cut Out, and marks items added through Add Stock Out as
     * cutout withdrawals.
     */
    public static enum FormFunction {

        Adjustment,
        AdjustmentCut
    }

    /**
     * Creates new form AdjustmentEntry
     */
    public AdjustmentEntry(FormFunction formFunction) {
        // Stored before initComponents runs, because the layout and bindings do not depend on it
        // but the column removal further down does.
        this.formFunction = formFunction;
        // Builds every component and binding first, so the base-class registration calls below
        // receive non-null components and lists.
        initComponents();

        // Hands the shared buttons, table, list, entity class, entity manager and binding group to
        // BaseTransaction. The base class drives the add/edit/save/cancel/delete cycle and calls
        // back into the overridden hooks below.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);
        
        // The site lookup is editable only while adding a record. The document number, date and
        // detail-editing buttons are registered as editable in every edit state.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(addCutButton);
        addBaseEditableAlways(addSourceButton);
        addBaseEditableAlways(deleteSourceButton);
        addBaseEditableAlways(addResultButton);
        addBaseEditableAlways(deleteResultButton);

        // Applies the base field setup to the two filter date pickers, which are not bound to any
        // entity.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        // Attaches the copy/paste adapter to the stock-in table so rows can be moved to and from a
        // spreadsheet.
        new ExcelAdapter(receivingTable);
        
        // Plain adjustment has no cut data, so the cut-size and cut-unit columns are hidden from
        // view. They stay in the model, so the bound data and the hidden columns still exist.
        if (formFunction == FormFunction.Adjustment) {
            // Removing view column 4 twice removes two neighbours. The first call removes Cut Size
            // at index 4; Cut Unit then shifts from 5 to 4 and the second call removes it. In Qty
            // then sits at view index 4, which addResultButtonActionPerformed relies on.
            receivingTable.getColumnModel().removeColumn(receivingTable.getColumnModel().getColumn(4));
            receivingTable.getColumnModel().removeColumn(receivingTable.getColumnModel().getColumn(4));
            
            // Same two-step removal on the stock-out table: Cut Size and then Cut Unit. This
            // leaves Out Qty at view index 4, which addSourceButtonActionPerformed selects in this
            // mode.
            withdrawalTable.getColumnModel().removeColumn(withdrawalTable.getColumnModel().getColumn(4));
            withdrawalTable.getColumnModel().removeColumn(withdrawalTable.getColumnModel().getColumn(4));        
     
            // Cut-out lines only make sense in cut mode, so the button that adds them is hidden
            // here.
            addCutButton.setVisible(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
    private void initComponents() {

        // The group starts empty; each binding created below is added to it, and the group is
        // bound once near the end of this method.
        bindingGroup = new BindingGroup();

        // At design time no persistence unit is opened, and the queries and lists fall back to
        // null and empty lists so a visual editor can build the form without a database.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 is never true, so these queries return no rows. They exist only to
        // give each observable list an empty, correctly typed starting content that performFilter
        // and rowSelectionChanged fill later.
        receivingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // Wrapped as an observable list so the JTableBinding sees later add, remove and clear
        // calls and refreshes summaryTable without any manual model updates.
        receivingsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingQuery.getResultList());
        // Created before the tables so the button handlers can read the withdrawal header out of
        // it once a row has been selected or a record added.
        entityContainer = new EntityContainer();
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
        unitCombo = new JComboBox();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        jLabel5 = new JLabel();
        preparedByField = new BaseLookup();
        addResultButton = new JButton();
        receivingNoField = new JTextField();
        documentDateField = new com.toedter.calendar.JDateChooser();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        editButton = new JButton();
        addButton = new JButton();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        deleteResultButton = new JButton();
        approveButton = new JButton();
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        receivedDateField = new com.toedter.calendar.JDateChooser();
        jLabel13 = new JLabel();
        receiptNoField = new JTextField();
        jLabel6 = new JLabel();
        cancelButton = new JButton();
        jLabel7 = new JLabel();
        deleteButton = new JButton();
        jScrollPane3 = new JScrollPane();
        withdrawalTable = new JTable();
        addSourceButton = new JButton();
        deleteSourceButton = new JButton();
        siteCodeField = new BaseLookup();
        jLabel14 = new JLabel();
        printButton = new JButton();
        addCutButton = new JButton();
        jPanel2 = new JPanel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel16 = new JLabel();
        jLabel15 = new JLabel();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        filterButton = new JButton();
        jLabel17 = new JLabel();
        searchFilter = new JTextField();
        itemFilterLabel = new JLabel();
        itemFilter = new BaseLookup();
        siteFilterLabel = new JLabel();
        siteFilter = new BaseLookup();

        // The cut-unit editor lists the units offered by CutUnitConverter.
        unitCombo.setModel(new CutUnitConverter().getModel());
        unitCombo.setName("unitCombo");
        // The renderer shows each stored unit value through cutUnitConverter.convertForward
        // instead of the raw value; a null entry keeps whatever the default renderer produced.
        unitCombo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    setText((cutUnitConverter.convertForward(value).toString()));
                }
                return this;
            }
        });

        // Preferred size of the whole window; pack() at the end of this method sizes the window
        // from the layout using these preferences.
        setPreferredSize(new Dimension(1100, 600));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Each table builds its own row sorter. Selection indexes therefore refer to sorted view
        // rows, and the handlers convert them to model rows with convertRowIndexToModel.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // Binds each Receivingsummary in receivingsummaryList to one summary row. None of the
        // columns can be edited in the table; header fields are edited through the bound fields on
        // the right.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("Adjustment No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Document No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Columns exist only after the binding has created them, so the width and renderer setup
        // is guarded by the column count.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            // Received Date gets the shared date renderer and Status gets the status renderer,
            // both inherited from the base form.
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField");

        // The detail fields follow summaryTable's selectedElement. Because the binding is
        // READ_WRITE, editing a field writes straight back into the selected Receivingsummary.
        // With no selection the source reads as null or unreadable, and the substitute values
        // clear the field.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addResultButton.setMnemonic('t');
        addResultButton.setText("Add Stock In");
        addResultButton.setName("addResultButton"); // NOI18N
        addResultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addResultButtonActionPerformed(evt);
            }
        });

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N

        // Text fields use an empty string rather than null as the substitute, so JTextField shows
        // a blank box when no header is selected.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        documentDateField.setDateFormatString(dateFormat); // NOI18N
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentDate}"), documentDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat); // NOI18N
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("Adjustment No.:");
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Row height 20 leaves room for the combo and number editors used in the quantity, price
        // and unit columns.
        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);

        // Binds each Receiving line to a row. All columns are declared read-only here;
        // updateButtonState later toggles In Qty, Price and the cut columns through enableColumn
        // depending on the form state.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.size}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(Size.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cutSize}"));
        columnBinding.setColumnName("Cut Size");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unit}"));
        columnBinding.setColumnName("Cut Unit");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("In Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        // These indexes are model positions at build time, before the constructor removes the cut
        // columns in Adjustment mode: 5 is Cut Unit, 6 is In Qty and 7 is Price.
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            receivingTable.getColumnModel().getColumn(2).setPreferredWidth(150);
            // Cut Unit is edited through unitCombo and displayed with CutUnitRenderer, so editing
            // and display use the same unit conversion.
            receivingTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(unitCombo));
            receivingTable.getColumnModel().getColumn(5).setCellRenderer(new CutUnitRenderer());
            receivingTable.getColumnModel().getColumn(6).setPreferredWidth(100);
            receivingTable.getColumnModel().getColumn(6).setMaxWidth(100);
            // In Qty uses a whole-number pattern while Price uses two decimals, so a typed 1,250.5
            // in Price keeps its fraction while In Qty is shown without decimals.
            receivingTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(7).setPreferredWidth(100);
            receivingTable.getColumnModel().getColumn(7).setMaxWidth(100);
            receivingTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        }

        deleteResultButton.setText("Delete Stock In");
        deleteResultButton.setName("deleteResultButton"); // NOI18N
        deleteResultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteResultButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Adjustment Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        jLabel12.setText("Document Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        receivedDateField.setDateFormatString(dateFormat); // NOI18N
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "receivedDateFieldDate");
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText("Remarks:");
        jLabel6.setName("jLabel6"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Same column set as the stock-in table, except the unit comes from cutUnit and the
        // quantity column is Out Qty. There is no Price column, because withdrawals on this form
        // are always created at price 0.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.size}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(Size.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cutSize}"));
        columnBinding.setColumnName("Cut Size");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${cutUnit}"));
        columnBinding.setColumnName("Cut Unit");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Out Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Null or unreadable source values on this table binding map to null instead of raising an
        // error.
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(withdrawalTable);
        // Index 5 is Cut Unit and 6 is Out Qty at build time; Out Qty gets a two-decimal editor
        // and the amount renderer.
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(new CutUnitRenderer());
            withdrawalTable.getColumnModel().getColumn(6).setPreferredWidth(100);
            withdrawalTable.getColumnModel().getColumn(6).setMaxWidth(100);
            withdrawalTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        }

        addSourceButton.setMnemonic('c');
        addSourceButton.setText("Add Stock Out");
        addSourceButton.setName("addSourceButton"); // NOI18N
        addSourceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSourceButtonActionPerformed(evt);
            }
        });

        deleteSourceButton.setText("Delete Stock Out");
        deleteSourceButton.setName("deleteSourceButton"); // NOI18N
        deleteSourceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteSourceButtonActionPerformed(evt);
            }
        });

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField");

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode}"), siteCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("Site:");
        jLabel14.setName("jLabel14"); // NOI18N

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        addCutButton.setMnemonic('c');
        addCutButton.setText("Add Cut Out");
        addCutButton.setName("addCutButton");
        addCutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addCutButtonActionPerformed(evt);
            }
        });

        // Right-hand panel: header fields at the top, then the action buttons, the stock-out
        // table, the stock-in table, and the detail add/delete buttons along the bottom.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(receiptNoField)
                            .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                            .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(receivingNoField))
                        .addPreferredGap(ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel11, Alignment.TRAILING)
                            .addComponent(jLabel12, Alignment.TRAILING)
                            .addComponent(jLabel14, Alignment.TRAILING)
                            .addComponent(jLabel5, Alignment.TRAILING))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(siteCodeField, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addComponent(approvedDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(receivedDateField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE))))
                    .addComponent(jScrollPane3, Alignment.LEADING)
                    .addComponent(jScrollPane2, Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(addCutButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addSourceButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(deleteSourceButton)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addResultButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(deleteResultButton))
                    .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(printButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(approveButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel14))
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel6)
                        .addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel11))
                    .addComponent(receivedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel13)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel7))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5)
                            .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(Alignment.LEADING, jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(deleteSourceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(addSourceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(addCutButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(deleteResultButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addResultButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // linkSize forces the listed components to share one height, so labels line up with the
        // taller lookup and date fields beside them.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, receiptNoField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {documentDateField, receivingNoField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel11, jLabel13, jLabel5, preparedByField, receivedDateField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedByField, jLabel7});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel14, siteCodeField});

        jPanel2.setName("jPanel2"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Search:");
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        itemFilterLabel.setText("Item:");
        itemFilterLabel.setName("itemFilterLabel"); // NOI18N

        itemFilter.setLookupType(BaseLookup.LookupType.Item);
        itemFilter.setName("itemFilter"); // NOI18N

        siteFilterLabel.setText("Site:");
        siteFilterLabel.setName("siteFilterLabel"); // NOI18N

        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        siteFilter.setName("siteFilter"); // NOI18N

        // Filter panel above the summary table: search text, item and site lookups, a date range,
        // and the Load button that the base class wires to performFilter.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(jLabel17)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(searchFilter, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(siteFilterLabel)
                            .addComponent(itemFilterLabel))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(itemFilter, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel15, Alignment.TRAILING)
                    .addComponent(jLabel16, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                    .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING, false)
                        .addComponent(itemFilterLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(itemFilter, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(siteFilterLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                            .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(filterButton)
                            .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jLabel16))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The date pickers and their labels are given one common height so the two filter rows
        // line up.
        jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15, jLabel16, toDateFilter});

        // The window puts the filter panel above the summary table on the left and the detail
        // panel on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jScrollPane1, 0, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jPanel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
        );

        // Binding the group only after every binding has been added starts all of them together,
        // so the fields reflect the current selection from the start.
        bindingGroup.bind();

        // Sizes the window to the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adds one stock-in line per item chosen in ItemDialog to the currently selected receiving
     * header.
     */
    private void addResultButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addResultButtonActionPerformed
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        ItemDialog itemDialog = new ItemDialog(null, "", getBaseEntityManager());

        // Positions the dialog so its right edge lines up with the button and its bottom sits 5
        // pixels above it. With the button at (800,500) and 120 wide, and a 400×300 dialog, the
        // dialog lands at (520,195).
        Point p = addResultButton.getLocationOnScreen();
        p.move(p.x - itemDialog.getWidth() + addResultButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        // The selection is read from getPrimaryKeyList right after setVisible returns.
        itemDialog.loadData();
        itemDialog.setVisible(true);

        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            // Each item is loaded under a pessimistic read lock and then refreshed, so the cost
            // read further down comes from the database rather than from a copy already cached in
            // the persistence context.
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k), LockModeType.PESSIMISTIC_READ);
            entityManager.refresh(item);

            Receiving receiving = new Receiving();
            receiving.setReceivingNo(receivingsummary);
            // numberOfItems is read before and after the add and passed to firePropertyChange, so
            // anything bound to that property sees the count change; without the event the
            // header's item count would stay stale on screen.
            int oldNumberOfItems = receivingsummary.getNumberOfItems();
            receivingsummary.getReceivingList().add(receiving);
            receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());

            receiving.setItemCode(item);
            // Looks up the price this item last came in at. Results are sorted by header received
            // date, newest first, so index 0 is the most recent price.
            Query query = entityManager.createQuery("SELECT r.price FROM Receiving r JOIN r.receivingNo rs WHERE r.itemCode = :item  ORDER BY rs.actualReceivedDate DESC ");
            query.setParameter("item", receiving.getItemCode());

            List<Double> list = query.getResultList();
            // An item that has never been received has no earlier price, so its own cost becomes
            // the default price.
            if (list.size() > 0) {
                double price = list.get(0);
                receiving.setPrice(price);
            } else {
                receiving.setPrice(item.getCost());
            }
            receivingList.add(receiving);
            // Selects the new last row and focuses column 4 for immediate editing. In Adjustment
            // mode that view column is In Qty; in cut mode it is Cut Size.
            selectRow(receivingTable, receivingList.size() - 1);
            receivingTable.requestFocusInWindow();
            receivingTable.setColumnSelectionInterval(4, 4);
        }
    }//GEN-LAST:event_addResultButtonActionPerformed

    /**
     * Approves the selected record. The receiving header and its paired withdrawal header move
     * from 'N' to 'A' together and are committed in one transaction.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed

        // The base performEdit check must succeed first; both branches below then end the
        // transaction with commit or rollback.
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The withdrawal header is the one rowSelectionChanged stored for the current
            // selection, so the approval always reaches the pair belonging to the selected row.
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

            // Only status 'N' can be approved; any other status is reported as already approved
            // and the transaction is rolled back, leaving both headers unchanged.
            if (receivingsummary.getStatus() == 'N') {
                receivingsummary.setStatus('A');
                // The logged-in user is merged into this entity manager before being set as
                // approver, so the reference is a managed instance of this persistence context.
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                withdrawalsummary.setStatus('A');
                withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setApprovedDate(new Date());

                // A single commit writes the status, approver and date of both headers, so the
                // pair never ends up half-approved.
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");

            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                // Rolls back on the already-approved path so the transaction opened by the edit
                // check does not stay open.
                entityManager.getTransaction().rollback();
            }

            // Reloads the detail tables and button states so the new status takes effect on screen
            // at once.
            rowSelectionChanged();
        }

    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Deletes the selected stock-in lines one by one, skipping lines that have withdrawals against
     * them and never removing the header's last line.
     */
    private void deleteResultButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteResultButtonActionPerformed

        // Model objects are collected before anything is removed, because each removal shifts the
        // view indexes that getSelectedRows returned.
        List<Receiving> list = new ArrayList();
        for (int i = 0; i < receivingTable.getSelectedRows().length; i++) {
            list.add(receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRows()[i])));
        }

        for (int i = 0; i < list.size(); i++) {
            // Checked once per collected line, so the message repeats for each line if the
            // selection is gone.
            if (receivingTable.getSelectedRow() == -1) {
                JOptionPane.showMessageDialog(this, "No row selected to delete.");
            } else {
                Receiving receiving = list.get(i);
                // A receiving line that already has withdrawals linked to it is kept, and the
                // message is shown for that line only; the remaining selected lines are still
                // processed.
                if (receiving.getWithdrawalList() != null && !receiving.getWithdrawalList().isEmpty())
                {
                    JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
                } else {

                    // Uses the current row count, which drops as lines are removed. If all 3 rows
                    // are selected, the first two are deleted and the third is refused with this
                    // message.
                    if (receivingTable.getRowCount() <= 1) {
                        JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
                    } else {
                        // The line is detached from the item's list, the table list, the
                        // persistence context and the header's list, so none of them keeps a
                        // reference to the removed line.
                        receiving.getItemCode().getReceivingList().remove(receiving);
                        receivingList.remove(receiving);
                        entityManager.remove(receiving);

                        // The header's count is taken before and after removing the line, so the
                        // numberOfItems event carries the real old and new values.
                        Receivingsummary receivingSummary = (Receivingsummary) fetchEntityFromList();
                        int oldNumberOfItems = receivingSummary.getNumberOfItems();
                        receivingSummary.getReceivingList().remove(receiving);
                        receivingSummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingSummary.getNumberOfItems());
                        // Moves the selection to the new last row and to the Description column.
                        selectRow(receivingTable, receivingList.size() - 1);
                        receivingTable.requestFocusInWindow();
                        receivingTable.setColumnSelectionInterval(1, 1);
                    }
                }
            }
        }
    }//GEN-LAST:event_deleteResultButtonActionPerformed

    /**
     * Adds one stock-out line per item chosen in ItemDialog, limited to the site of the selected
     * receiving header.
     */
    private void addSourceButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addSourceButtonActionPerformed
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // The header's site code is passed to the dialog, so only items of that site are offered.
        ItemDialog itemDialog = new ItemDialog(null, receivingsummary.getSiteCode().getSiteCode(), null, getBaseEntityManager());
        itemDialog.loadData();
        itemDialog.setVisible(true);

        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            // Unlike Add Stock In, no lock is taken; refresh still reloads the item from the
            // database.
            Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
            entityManager.refresh(item);
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setItemCode(item);
            withdrawal.setWithdrawalNo(withdrawalsummary);
            withdrawal.setSiteCodeDetail(receivingsummary.getSiteCode());
            withdrawalsummary.getWithdrawalList().add(withdrawal);
            
            // Stock-out lines on this form carry no price; they are always created at 0.
            withdrawal.setPrice(0.0);            

            // In cut mode items added here are flagged as cutout, which makes canSave validate
            // them like plain adjustment lines instead of matching them to earlier cut receivings.
            if (formFunction == FormFunction.AdjustmentCut) {
                withdrawal.setCutout(true);
            }

            // Stock is counted at the receiving header's site unless the withdrawal header already
            // has its own site, which then takes precedence.
            String site = receivingsummary.getSiteCode().getSiteCode();
            if (withdrawalsummary.getSiteCode() != null) {
                site = withdrawalsummary.getSiteCode().getSiteCode();
            }

            // The released quantity starts at the item's full available stock at that site,
            // rounded by BaseEntity.round2, so by default the line takes out everything currently
            // on hand.
            double available = BaseEntity.round2(Inventory.getAvailableQuantity(withdrawal.getItemCode().getItemCode(), site, entityManager));
            withdrawal.setReleasedQuantity(available);

            withdrawalList.add(withdrawal);
            selectRow(withdrawalTable, withdrawalList.size() - 1);
            withdrawalTable.requestFocusInWindow();
            // Focuses Out Qty for editing. With the two cut columns hidden in Adjustment mode it
            // sits at view index 4; otherwise it is still at 6.
            if (formFunction == FormFunction.Adjustment) {
                withdrawalTable.setColumnSelectionInterval(4, 4);
            } else {
                withdrawalTable.setColumnSelectionInterval(6, 6);
            }
        }

    }//GEN-LAST:event_addSourceButtonActionPerformed

    /**
     * Removes the first selected stock-out line unless it has payments against it.
     */
    private void deleteSourceButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteSourceButtonActionPerformed

        List<Withdrawal> list = new ArrayList();
        for (int i = 0; i < withdrawalTable.getSelectedRows().length; i++) {
            list.add(withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRows()[i])));
        }

        // getSelectedRow returns the first selected view row; it is converted to a model index
        // before the line is looked up.
        if (withdrawalTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
        } else {
            Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
            // A line with any paid amount above zero is kept, and the user is told why.
            if (withdrawal.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
            } else {
                // The line is removed from the table list, the persistence context and the
                // withdrawal header's list, so the header does not keep the removed line.
                withdrawalList.remove(withdrawal);
                entityManager.remove(withdrawal);

                // The withdrawal header comes from entityContainer; its numberOfItems event uses
                // the counts before and after the removal.
                Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
                int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
                withdrawalsummary.getWithdrawalList().remove(withdrawal);
                withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
                // Selects the new last row and the Description column.
                selectRow(withdrawalTable, withdrawalList.size() - 1);
                withdrawalTable.requestFocusInWindow();
                withdrawalTable.setColumnSelectionInterval(1, 1);
            }
        }
    }//GEN-LAST:event_deleteSourceButtonActionPerformed

    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Adds cut-out lines by picking specific earlier receiving lines in StockCardCutDialog. Each
     * picked receiving becomes one withdrawal of quantity 1.
     */
    private void addCutButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addCutButtonActionPerformed
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        StringBuilder filter = new StringBuilder();        
        
        // Builds an extra condition string for the dialog that leaves out receivings already used
        // by stored withdrawals. Two saved lines linked to receivings 10 and 12 give "AND
        // receiving.ReceivingID <> 10 AND receiving.ReceivingID <> 12 ".
        for (Withdrawal withdrawal : withdrawalList) {
            // Only withdrawals that already have an ID add an exclusion; lines added in this
            // session but not yet saved do not.
            if (withdrawal.getWithdrawalID() != null) {
                filter.append("AND receiving.ReceivingID <> ")
                        .append(withdrawal.getReceivingID().getReceivingID())
                        .append(" ");
            }
        }

        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // The dialog is limited to the receiving header's site and gets the exclusion string built
        // above.
        StockCardCutDialog cutDialog = new StockCardCutDialog(null, receivingsummary.getSiteCode().getSiteCode(), filter.toString(), getBaseEntityManager());

        // The dialog is left-aligned with the Add Stock Out button and placed 5 pixels above it.
        Point p = addSourceButton.getLocationOnScreen();
        p.move(p.x, p.y - cutDialog.getHeight() - 5);
        cutDialog.setLocation(p);
        cutDialog.loadData();
        cutDialog.setVisible(true);

        // Each selected key is a Receiving ID; the receiving is loaded and refreshed before its
        // data is copied.
        for (int k = 0; k < cutDialog.getPrimaryKeyList().size(); k++) {
            Receiving receiving = entityManager.find(Receiving.class, cutDialog.getPrimaryKeyList().get(k));
            entityManager.refresh(receiving);

            Withdrawal withdrawal = new Withdrawal();
            withdrawal.setItemCode(receiving.getItemCode());
            // The withdrawal is tied directly to the chosen receiving and copies its item, cut
            // size and unit, so the stock-out names exactly that cut piece.
            withdrawal.setReceivingID(receiving);
            withdrawal.setCutSize(receiving.getCutSize());
            withdrawal.setCutUnit(receiving.getUnit());
            withdrawal.setSiteCodeDetail(receivingsummary.getSiteCode());
            withdrawal.setWithdrawalNo(withdrawalsummary);
            withdrawalsummary.getWithdrawalList().add(withdrawal);
            withdrawal.setPrice(0.0);   
            // Each cut piece is taken out whole, so the quantity is fixed at 1.
            withdrawal.setReleasedQuantity(1.0);
            withdrawalList.add(withdrawal);
            selectRow(withdrawalTable, withdrawalList.size() - 1);
            withdrawalTable.requestFocusInWindow();
            // Focuses the Description column of the new last row.
            withdrawalTable.setColumnSelectionInterval(1, 1);
        }
    }//GEN-LAST:event_addCutButtonActionPerformed

    /**
     * No extra condition blocks deletion at this level; performDelete does its own checks for
     * issuances.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Save hook called by the base class. It syncs the withdrawal header with the receiving
     * header, then checks stock and links each withdrawal to a receiving line; returning false
     * stops the save.
     */
    @Override
    protected boolean canSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        // Copies the site, document number and delivery date from the receiving header onto its
        // paired withdrawal header before validation, so the two headers carry matching values.
        withdrawalsummary.setSiteCode(receivingsummary.getSiteCode());
        withdrawalsummary.setDocumentNo(receivingsummary.getReceiptNo());
        withdrawalsummary.setDeliveryDate(receivingsummary.getDeliveryDate());

        // Each stock-out line is checked against stock at the withdrawal header's site.
        for (Withdrawal withdrawal : withdrawalList) {
            Item item = withdrawal.getItemCode();
            String site = withdrawalsummary.getSiteCode().getSiteCode();
            List<Receiving> itemReceivingList = null;
            double available = 0;

            // Plain adjustment lines and cutout lines are checked against the item's available
            // quantity; non-cutout lines in cut mode instead take the branch that matches earlier
            // CUT receivings.
            if (formFunction == FormFunction.Adjustment || withdrawal.getCutout() == true) {
                // Lists every receiving line of this item at the site in ascending receiving ID
                // order, which decides which receiving the loop further down links last.
                Query query = entityManager.createQuery("SELECT r FROM Receiving r JOIN r.receivingNo rs WHERE r.itemCode = :item AND rs.siteCode.siteCode = :site  ORDER BY r.receivingID");
                query.setParameter("item", withdrawal.getItemCode());
                query.setParameter("site", site);
                itemReceivingList = query.getResultList();

                if (withdrawalsummary.getSiteCode() != null) {
                    site = withdrawalsummary.getSiteCode().getSiteCode();
                }

                // Available stock is read again at save time, because the quantity shown when the
                // line was added may be out of date.
                available = BaseEntity.round2(Inventory.getAvailableQuantity(withdrawal.getItemCode().getItemCode(), site, entityManager));
                // Only items whose group returns 2 from getInventory are refused when the released
                // quantity is larger than the stock. For example, releasing 10 when 7.5 is on hand
                // shows the message with 7.50 and stops the save.
                if (withdrawal.getItemCode().getItemGroupCode().getInventory() == 2 && withdrawal.getReleasedQuantity() > available) {
                    JOptionPane.showMessageDialog(null, new StringBuilder().append("Not enough quantity for item ").append(item.getFullDescription()).append(".").append("\r\n").append("Current stock is  ").append(new DecimalFormat("#,##0.00").format(available)).toString());

                    return false;
                }
                // The loop sets receivingID on every pass, so the withdrawal ends up linked to the
                // last receiving in ID order: with IDs 5, 9 and 14 it points to 14. When stock is
                // short and the item is not blocked, the existing link is left as it was.
                if (available >= withdrawal.getReleasedQuantity()) {
                    for (Receiving receiving : itemReceivingList) {
                        withdrawal.setReceivingID(receiving);
                    }
                }
            } else {
                // Lists receivings from CUT-type headers of this item at the site whose cut size
                // and unit match the withdrawal.
                Query query = entityManager.createQuery("SELECT r FROM Receiving r JOIN r.receivingNo rs WHERE rs.typeCode.typeCode = 'CUT' AND r.itemCode = :item AND rs.siteCode.siteCode = :site AND r.cutSize = :cutsize AND r.unit = :unit ORDER BY r.receivingID");
                query.setParameter("item", withdrawal.getItemCode());
                query.setParameter("site", site);
                query.setParameter("cutsize", withdrawal.getCutSize());
                query.setParameter("unit", withdrawal.getCutUnit());
                itemReceivingList = query.getResultList();

                // Each matching receiving gets an issued quantity of 1 and is set in turn as the
                // withdrawal's receiving, so the link finally rests on the last match in ID order.
                for (Receiving receiving : itemReceivingList) {
                    withdrawal.setReceivingID(receiving);
                    receiving.setIssuedQuantity(1.0);
                }
            }
        }
        // Reached only when no line failed the stock check.
        return true;
    }

    /**
     * Rebuilds both detail tables whenever the summary selection changes, and publishes the
     * matching withdrawal header through entityContainer.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void rowSelectionChanged() {
        // Installing a fresh sorter drops any sort order left over from the previous header, so
        // view rows start in model order.
        receivingTable.setRowSorter(new TableRowSorter(receivingTable.getModel()));
        // Lists are cleared before refilling, so with no selected header both tables end up empty.
        receivingList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();

        withdrawalTable.setRowSorter(new TableRowSorter(withdrawalTable.getModel()));
        withdrawalList.clear();
        withdrawalTable.getTableHeader().resizeAndRepaint();

        // With no selected row only the clearing above happens; the base handler still runs below.
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            receivingList.addAll(receivingsummary.getReceivingList());

            // The first stock-in line is selected and scrolled into view when the header has any
            // lines.
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }

            // A header without a number has not been saved yet, so it has no stored withdrawal
            // header to look up; in that case the one performAdd created stays in entityContainer.
            if (receivingsummary.getReceivingNo() != null) {
                // The withdrawal header is found by the receiving number, because customSave gives
                // both headers the same number.
                Withdrawalsummary withdrawalsummary = entityManager.merge(entityManager.find(Withdrawalsummary.class, receivingsummary.getReceivingNo()));
                withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
                // Stored so the approve, add, delete and save handlers all work on this same
                // withdrawal header.
                entityContainer.setWithdrawalsummary(withdrawalsummary);
                if (withdrawalTable.getRowCount() > 0) {
                    withdrawalTable.setRowSelectionInterval(0, 0);
                }
            }
            // Button state is refreshed only when a header is selected; setFormState refreshes it
            // in the other cases.
            updateButtonState();

        }

        // The base handler runs last, after the detail lists are filled.
        super.rowSelectionChanged();
    }

    /**
     * Sets which header buttons are enabled and which detail columns can be edited, based on the
     * form state, the selected header's status and the user's rights.
     */
    private void updateButtonState() {
        // Approve, Edit and Delete start disabled, and all listed columns start editable. Unless
        // the checks below turn them back on, they stay that way, which is the case while adding
        // or editing.
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);

        // enableColumn is given the column header text, so it still works in Adjustment mode where
        // the cut columns are hidden.
        enableColumn(receivingTable, "In Qty", true);
        enableColumn(receivingTable, "Cut Size", true);
        enableColumn(receivingTable, "Cut Unit", true);
        enableColumn(receivingTable, "Price", true);
        enableColumn(receivingTable, "Cut Size", true);
        enableColumn(receivingTable, "Cut Unit", true);

        enableColumn(withdrawalTable, "Out Qty", true);

        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary) fetchEntityFromList();

            // In the normal browsing state quantities and price are locked, and the record-level
            // buttons depend on status and rights.
            if (formState == BaseForm.FormState.NORMAL) {

                enableColumn(receivingTable, "In Qty", false);
                enableColumn(receivingTable, "Cut Size", true);
                enableColumn(receivingTable, "Cut Unit", true);
                enableColumn(receivingTable, "Price", false);
                enableColumn(withdrawalTable, "Out Qty", false);

                // Rights are named after the form title plus a suffix. A status 'N' record needs
                // the "- Approve" right for Approve and the "- Edit" right for Edit.
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                // An approved ('A') record can be edited only with the separate "- Edit Approved"
                // right.
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                // Any status except 'C' can be deleted with the "- Delete" right; performDelete
                // itself sets records to 'C'.
                if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Starts a new record: the base class creates the receiving header, and this method creates
     * its paired withdrawal header.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        // The returned object is cast to Receivingsummary, the base class registered in the
        // constructor.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        
        // Both headers get the same transaction type looked up by code, ADJ or CUT, so
        // performFilter later finds the record in the matching mode.
        if(formFunction == FormFunction.Adjustment) {
            Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
            receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
            withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "ADJ"));
            withdrawalsummary.setDeliveryDate(new Date());
            // An empty line list is set so the add handlers can append withdrawals straight away.
            withdrawalsummary.setWithdrawalList(new ArrayList());
            // The new withdrawal header is held only in memory here; customSave persists it.
            entityContainer.setWithdrawalsummary(withdrawalsummary);    
        } else {
            Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
            receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "CUT"));
            withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "CUT"));
            withdrawalsummary.setDeliveryDate(new Date());
            withdrawalsummary.setWithdrawalList(new ArrayList());
            entityContainer.setWithdrawalsummary(withdrawalsummary);        
        }
        
        return receivingsummary;
    }

    /**
     * Keeps the detail-table selections across the base edit call.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // Both selections are saved before the base call and restored after it, so the user stays
        // on the same stock-in and stock-out rows.
        final int receivingRow = receivingTable.getSelectedRow();
        final int withdrawalRow = withdrawalTable.getSelectedRow();

        super.performEdit(evt);

        // A table that had no selection (-1) is left unselected.
        if (receivingRow != -1) {
            selectRow(receivingTable, receivingRow);
        }

        if (withdrawalRow != -1) {
            selectRow(withdrawalTable, withdrawalRow);
        }
    }

    /**
     * Runs inside the base save. For a new record it fills the supplier and customer, numbers both
     * headers and persists the withdrawal header.
     */
    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        // Only new records are numbered and persisted here; when saving an edit nothing is done in
        // this method.
        if (formState == BaseForm.FormState.ADD) {
            
            if (formFunction == FormFunction.Adjustment) {
                Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

                // The site code is used as the primary key for both the Supplier and the Customer,
                // so the site stands as its own supplier and customer.
                Supplier supplier = entityManager.find(Supplier.class, receivingsummary.getSiteCode().getSiteCode());
                Customer customer = entityManager.find(Customer.class, receivingsummary.getSiteCode().getSiteCode());

                receivingsummary.setSupplierCode(supplier);
                withdrawalsummary.setCustomerCode(customer);

                // The number comes from the type's series code and the site, so ADJ and CUT
                // records are numbered separately per site.
                receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), null));
                // The withdrawal header reuses the receiving number, which rowSelectionChanged
                // relies on to find it again.
                withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
                withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());
                // Persists the paired withdrawal header; without this it would exist only in
                // memory.
                entityManager.persist(withdrawalsummary);
            } else {
                // The cut branch performs the same steps; the type code set in performAdd is what
                // chooses the series.
                Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();

                Supplier supplier = entityManager.find(Supplier.class, receivingsummary.getSiteCode().getSiteCode());
                Customer customer = entityManager.find(Customer.class, receivingsummary.getSiteCode().getSiteCode());

                receivingsummary.setSupplierCode(supplier);
                withdrawalsummary.setCustomerCode(customer);

                receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), null));
                withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
                withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());
                entityManager.persist(withdrawalsummary);            
            }
        }
    }

    /**
     * Every form-state change also refreshes buttons and column editability.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Reloads the summary list from the filter panel, building JPQL with optional conditions and
     * named parameters.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Cleared first so the observable list replaces the table contents instead of adding to
        // them.
        receivingsummaryList.clear();

        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();

        // The query runs from receiving lines so the item filter can match detail rows; DISTINCT
        // makes a header appear once even if several of its lines match.
        query.append(" SELECT DISTINCT receivingsummary ");
        query.append("   FROM Receiving receiving ");
        query.append("   LEFT JOIN receiving.receivingNo receivingsummary ");
        // Records set to status 'C' by performDelete never show up here.
        query.append("  WHERE  receivingsummary.status <> 'C' ");

        if(formFunction == FormFunction.Adjustment) {
            query.append("  AND receivingsummary.typeCode.typeCode = 'ADJ' ");
        } else {
            query.append("  AND receivingsummary.typeCode.typeCode = 'CUT' ");
        }
        
        // Each optional filter adds one AND clause and records its parameter in the map only when
        // the user set it, so unset filters cost nothing.
        if (siteFilter.getEntity() != null) {
            query.append("AND receivingsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }

        if (itemFilter.getEntity() != null) {
            query.append("AND receiving.itemCode = :item ");
            param.put("item", itemFilter.getEntity());
        }

        // The search text is wrapped in % on both sides and matched against either the document
        // number or the adjustment number, so "045" finds "ADJ-0451".
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (receivingsummary.receiptNo LIKE :search OR receivingsummary.receivingNo LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }

        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }

        // The end date is moved to the end of its day, so records received any time on that day
        // are included.
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }

        // The filter query replaces the earlier always-empty query in this field.
        receivingsummaryQuery = entityManager.createQuery(query.toString());

        // Each parameter collected above is bound by name; the map holds exactly the names whose
        // clauses were appended.
        Iterator keys = param.keySet().iterator();
        String key;
        while (keys.hasNext()) {
            key = keys.next().toString();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }

        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
    }

    /**
     * Soft-deletes the selected record. Detail lines of both headers are removed, and both headers
     * stay but get status 'C'.
     */
    @Override
    protected void performDelete(ActionEvent evt) {

        // Without a selection nothing happens except the message; the early return also skips the
        // button refresh at the end.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        } else {
            // The base performEdit check must succeed; after that every path ends the transaction
            // by rollback or commit.
            if (performEdit(entityManager, summaryTable, receivingsummaryList)) {

                Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
                // The withdrawal header is merged so this persistence context manages it before
                // its lines are removed.
                Withdrawalsummary withdrawalsummary = entityManager.merge(entityContainer.getWithdrawalsummary());

                // Any stock-in line with issuances blocks the whole delete: the transaction is
                // rolled back and the method returns before asking for confirmation.
                for (int i = 0; i < receivingList.size(); i++) {
                    if (receivingList.get(i).getWithdrawalList() != null && !receivingList.get(i).getWithdrawalList().isEmpty())
                    {
                        JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
                        entityManager.getTransaction().rollback();
                        return;
                    }
                }

                // Declining the confirmation rolls back, so nothing is changed.
                if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                        "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                    // The decrement and increment cancel out, so i stays at 0. Each pass takes the
                    // current first line, removes it, and the loop ends once the list is empty.
                    for (int i = 0; i < receivingList.size(); i--, i++) {
                        Receiving receiving = receivingList.get(i);
                        receivingList.remove(receiving);
                        entityManager.remove(entityManager.merge(receiving));
                        receivingsummary.getReceivingList().remove(receiving);
                    }

                    // Same draining loop for stock-out lines, removing each from the table list,
                    // the persistence context and the withdrawal header.
                    for (int i = 0; i < withdrawalList.size(); i--, i++) {
                        Withdrawal withdrawal = withdrawalList.get(i);
                        withdrawalList.remove(withdrawal);
                        entityManager.remove(entityManager.merge(withdrawal));
                        withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    }

                    // update() is called on both headers before their status changes to 'C'.
                    withdrawalsummary.update();
                    withdrawalsummary.setStatus('C');
                    receivingsummary.update();
                    receivingsummary.setStatus('C');

                    // One commit stores the removed lines and both cancelled headers together.
                    entityManager.getTransaction().commit();
                    JOptionPane.showMessageDialog(this, "Record deleted.");
                } else {
                    // Rolls back when the user answers No, ending the transaction opened by the
                    // edit check.
                    entityManager.getTransaction().rollback();
                }
            }
        }

        // Refreshes buttons after the delete or cancel, so Delete is disabled once the header
        // shows 'C'.
        updateButtonState();
    }

    /**
     * Saving is left entirely to the base class, which calls canSave and customSave above.
     */
    @Override
    protected void performSave(ActionEvent evt) {
        super.performSave(evt);
    }
}
