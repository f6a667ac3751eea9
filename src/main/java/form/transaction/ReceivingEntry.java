/*
 * Lets a user find, enter, approve, print and cancel receivings in a Swing form that has a header
 * table and a lines table, backed by JPA. The constructor hands BaseTransaction the buttons, the
 * header table, its list and the one EntityManager; the add, edit, save, filter and delete steps
 * here are overrides of that base class's hooks. performFilter fills receivingsummaryList from a
 * JPQL query. The rowSelectionChanged override, also called after an approval, refills
 * receivingList with the selected header's lines. The header fields are bound READ_WRITE to the
 * selected row, so edits land on the entity itself and reach the database only when a transaction
 * on that EntityManager commits. setFormState, rowSelectionChanged, performFilter and
 * performDelete all call updateButtonState, which keeps the line columns and buttons in step with
 * the form state and the record's status.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Transactiontype;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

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

/**
 * Entry form for receivings: stock bought in from a supplier. A Receivingsummary of type "RR"
 * holds the supplier, terms, site and dates, and its Receiving lines hold the items, quantities
 * and prices. The lines count as stock at the site only once the receiving is approved.
 */
public class ReceivingEntry extends BaseTransaction {

    /**
     * The kind of receiving the form enters. MainMDI passes it to the constructor.
     */
    public static enum FormFunction {

        Receiving
    }

    /**
     * Set once by the constructor before any component exists; no other code in this class assigns
     * it.
     */
    private final FormFunction formFunction;

    /**
     * initComponents has to run first: the setBase calls below pass fields it creates, and before
     * it runs those fields are still null.
     */
    public ReceivingEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        initComponents();

        // Gives BaseTransaction the controls and data it works on: the Load button, the header
        // table and its list, the entity class, the EntityManager, the binding group and the five
        // record buttons.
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

        // customSave numbers the receiving from its site, so the site is set only when adding.
        addBaseEditableOnAdd(siteCodeField);
        // Unlike the site, these are registered as editable whenever a record is being added or
        // edited. receivingNoField, preparedByField, documentDateField and the two approval fields
        // are not registered at all, so the base class is not asked to enable them.
        addBaseEditableAlways(supplierCodeField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteItemButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Created first so that each binding made below can be added to it before the single bind
        // call at the end of this method.
        bindingGroup = new BindingGroup();

        // Beans.isDesignTime is true inside a GUI builder, and then no persistence unit is opened
        // and both lists are empty immutable lists. At run time this one manager serves every
        // query, lookup and transaction in the form.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" returns no rows: the lists start empty and are filled by performFilter
        // and rowSelectionChanged.
        receivingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see add, remove and
        // clear calls on it, so the header table follows performFilter's clear and addAll without
        // being rebuilt.
        receivingsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        // The same wrapping for the lines list, which rowSelectionChanged,
        // addItemButtonActionPerformed and deleteItemButtonActionPerformed change in place.
        receivingList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel("RR No.:");
        receivingNoField = new JTextField();
        jLabel2 = new JLabel("Supplier:");
        supplierCodeField = new BaseLookup();
        jLabel3 = new JLabel("Terms:");
        termCodeField = new BaseLookup();
        jLabel4 = new JLabel("Site:");
        siteCodeField = new BaseLookup();
        jLabel5 = new JLabel("Remarks:");
        remarksField = new JTextField();
        jLabel6 = new JLabel("Prepared By:");
        preparedByField = new BaseLookup();
        jLabel7 = new JLabel("Document Date:");
        documentDateField = new JDateChooser();
        jLabel8 = new JLabel("Received Date:");
        receivedDateField = new JDateChooser();
        jLabel9 = new JLabel("Receipt No.:");
        receiptNoField = new JTextField();
        jLabel10 = new JLabel("Approved By:");
        approvedByField = new BaseLookup();
        jLabel11 = new JLabel("Approved Date:");
        approvedDateField = new JDateChooser();
        approveButton = new JButton("Approve");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        printButton = new JButton("Print");
        jScrollPane2 = new JScrollPane();
        receivingTable = new JTable();
        addItemButton = new JButton("Add Item");
        deleteItemButton = new JButton("Delete Item");
        jPanel2 = new JPanel();
        jLabel12 = new JLabel("Date:");
        fromDateFilter = new JDateChooser();
        jLabel13 = new JLabel("To:");
        toDateFilter = new JDateChooser();
        jLabel14 = new JLabel("Site:");
        siteFilter = new BaseLookup();
        jLabel15 = new JLabel("Supplier:");
        supplierFilter = new BaseLookup();
        jLabel16 = new JLabel("Item:");
        itemFilter = new BaseLookup();
        jLabel17 = new JLabel("Search:");
        searchFilter = new JTextField();
        filterButton = new JButton("Load");

        // With a row sorter, a view row index can differ from the list index once the user sorts a
        // column.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // Each row is one Receivingsummary from receivingsummaryList; all five columns are marked
        // not editable, so header values change only through the bound fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("RR No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Receipt No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Supplier");
        // Supplier has no renderer registered on the table, so JTable falls back to its Object
        // renderer, which shows the entity's toString().
        columnBinding.setColumnClass(entity.Supplier.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        // The status is a single character: this class sets 'A' on approval and 'C' on cancel, and
        // approves only from 'N'.
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column indexes follow the binding order above.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            // dateRenderer and statusRenderer come from the base class; column 3 is Received Date
            // and column 4 is Status, which is capped at 80 pixels wide.
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        }

        // Every header field follows the selected receiving.
        receivingNoField.setEnabled(false);
        // Each header field is bound to a property of the table's selected element. READ_WRITE
        // means that a value typed while adding or editing is written straight into the selected
        // entity. When the source path cannot be read, the text field is given the empty string.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        supplierCodeField.setEnabled(false);
        supplierCodeField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeField.setName("supplierCodeField"); // NOI18N
        // Lookup fields bind their entity property, so the field holds the Supplier entity itself
        // rather than a code string; an unreadable source puts null in the field.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        termCodeField.setEnabled(false);
        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setName("termCodeField"); // NOI18N
        // Same pattern as the supplier, for the terms entity.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.termCode}"), termCodeField, BeanProperty.create("entity"), "termCodeFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N
        // The site written here through the binding is the one customSave reads when it numbers a
        // new receiving.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.siteCode}"), siteCodeField, BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        // A user lookup; nothing in this class writes preparedBy, so the field only shows what the
        // entity already holds.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // dateFormat comes from the base class and is also used for the other date choosers and
        // both filter dates.
        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.documentDate}"), documentDateField, BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField"); // NOI18N
        // actualReceivedDate is also the Received Date column, the field that the date filters in
        // performFilter compare against, and the sort key of the last-price query in
        // addItemButtonActionPerformed.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, BeanProperty.create("date"), "receivedDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        // approveButtonActionPerformed fills this property, and the binding then shows the
        // approving user.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Alt+P, because Alt+A belongs to the Add button below.
        approveButton.setMnemonic('p');
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });
        // No listener is attached here to Add, Edit, Save, Delete or Cancel; these buttons are
        // handed to the base class in the constructor.
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        // Print reads whichever header is current and opens the report for it.
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // rowSelectionChanged replaces this sorter each time it refills the lines.
        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);
        // Each row is one Receiving from receivingList; the first three columns read through the
        // line's item, so they show the item's code, description and specs.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemCode}"));
        columnBinding.setColumnName("Code");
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
        // All six columns start read-only; updateButtonState turns Quantity and Price on through
        // enableColumn whenever the form is not in NORMAL state.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Amount is only read from the entity; this class never sets it.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        // Columns 3 to 5 are Quantity, Price and Amount; only Quantity and Price are ever edited.
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            // Column 1 is Description, given the widest starting width.
            receivingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            // The editor uses the DecimalFormat pattern "#,##0.00", which groups thousands and
            // keeps two decimals, so 1234.5 reads as 1,234.50 while it is edited; amountRenderer
            // formats the same columns when they are not being edited.
            receivingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            receivingTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            receivingTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        // Alt+T for Add Item.
        addItemButton.setMnemonic('t');
        addItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });
        // Delete Item has no mnemonic.
        deleteItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteItemButtonActionPerformed(evt);
            }
        });

        // Header: two columns of label and field pairs, then the buttons and the lines.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setAutoCreateGaps(true);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1).addComponent(jLabel2).addComponent(jLabel3).addComponent(jLabel4).addComponent(jLabel5).addComponent(jLabel6))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(receivingNoField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel7).addComponent(jLabel8).addComponent(jLabel9).addComponent(jLabel10).addComponent(jLabel11))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(documentDateField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(receivedDateField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(receiptNoField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(approvedDateField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(addItemButton).addComponent(deleteItemButton))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1).addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7).addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2).addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel8).addComponent(receivedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3).addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9).addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel4).addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel10).addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel5).addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel11).addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel6).addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addItemButton).addComponent(deleteItemButton))
        );

        // The filter widgets share the header's date format; each lookup type decides which entity
        // the user can pick, and performFilter turns a picked entity into a query parameter.
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        supplierFilter.setLookupType(BaseLookup.LookupType.Supplier);
        itemFilter.setLookupType(BaseLookup.LookupType.Item);
        // Alt+L for Load.
        filterButton.setMnemonic('L');

        // Filters: lookups on the left, dates and the Load button on the right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setAutoCreateGaps(true);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel14).addComponent(jLabel15).addComponent(jLabel16).addComponent(jLabel17))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(siteFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(supplierFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(itemFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(searchFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel12).addComponent(jLabel13))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel14).addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel12).addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel15).addComponent(supplierFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel13).addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel16).addComponent(itemFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel17).addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton))
        );

        // The content pane has two columns: on the left the filter panel above the header table,
        // on the right the header panel with its buttons and lines table.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE))
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE))
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
        );

        // Must run after every binding has been added to the group.
        bindingGroup.bind();

        // Sizes the frame to the preferred sizes given in the layouts above.
        pack();
    }

    /**
     * Approves a receiving whose status is 'N'; from then on common.Inventory counts its lines as
     * stock at its site. Once performEdit returns true, every path ends with a commit or a
     * rollback.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // The base class's overload returns true when the selected record may be changed, and a
        // transaction is then open, since both branches below end it.
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // Only status 'N' is approved; a record already at 'A' gets a message and its
            // transaction is rolled back with nothing changed.
            if (receivingsummary.getStatus() == 'N') {
                receivingsummary.setStatus('A');
                // merge returns the copy of the logged-in user that this EntityManager manages, so
                // approvedBy refers to an entity inside the same persistence context that is about
                // to commit.
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                // Commit writes the new status, approver and date together.
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Reloads the lines and calls updateButtonState, so the buttons follow the new 'A'
            // status at once.
            rowSelectionChanged();
        }
    }

    /**
     * Adds one line per stock item picked in the dialog. The price starts as the item's price on
     * its latest receiving, or its cost when it was never received.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        // The header currently selected, which during an add or edit is the record being built;
        // every line created below is attached to it.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // The extra clause is handed to the dialog for its own item query; getBaseEntityManager
        // returns the manager given to the base class in the constructor, the same one used here.
        ItemDialog itemDialog = new ItemDialog(null, " AND itemgroup.Inventory = 2 ", getBaseEntityManager());
        // The dialog opens above the button, right edges aligned.
        Point p = addItemButton.getLocationOnScreen();
        // For example, with the button at x 800 and 100 wide and a dialog 400 wide, x becomes 800
        // - 400 + 100 = 500, so the dialog's right edge sits at 900 like the button's. y puts the
        // dialog's bottom edge 5 pixels above the button.
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // The picked keys are read once setVisible returns; an empty key list adds no lines.
        for (Object key : itemDialog.getPrimaryKeyList()) {
            // find returns the Item managed by this EntityManager, so the new line refers to the
            // same instance the rest of the form uses.
            Item item = entityManager.find(Item.class, key);
            Receiving receiving = new Receiving();
            // Both sides of the header-to-line link are set: the line points at the header, and
            // the header's list gains the line.
            receiving.setReceivingNo(receivingsummary);
            // The count is read before the add so the change event carries both values: a header
            // with 2 lines fires numberOfItems from 2 to 3.
            int oldNumberOfItems = receivingsummary.getNumberOfItems();
            receivingsummary.getReceivingList().add(receiving);
            receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
            receiving.setItemCode(item);
            // Returns the price of this item's most recent receiving by actualReceivedDate,
            // limited to one row. If the item was received at 10.00 and later at 12.50, the new
            // line starts at 12.50; with no earlier receiving the item's cost is used.
            Query query = entityManager.createQuery("SELECT r.price FROM Receiving r JOIN r.receivingNo rs WHERE r.itemCode = :item ORDER BY rs.actualReceivedDate DESC");
            query.setParameter("item", item);
            List<Double> prices = query.setMaxResults(1).getResultList();
            if (prices.isEmpty()) {
                receiving.setPrice(item.getCost());
            } else {
                receiving.setPrice(prices.get(0));
            }
            // Adding to the observable list makes the line show in the table; the last row is then
            // selected, and column 3, Quantity, is selected, since quantity is the only value this
            // loop leaves unset.
            receivingList.add(receiving);
            selectRow(receivingTable, receivingList.size() - 1);
            receivingTable.requestFocusInWindow();
            receivingTable.setColumnSelectionInterval(3, 3);
        }
    }

    /**
     * Removes the selected line, unless it is the last one or stock or payments already rest on
     * it.
     */
    private void deleteItemButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when no line is selected.
        if (receivingTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
        } else if (receivingTable.getRowCount() <= 1) {
            JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
        } else {
            // The selected view row is mapped to its model row because the table is sortable, and
            // that index is then looked up in receivingList.
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
            // A line with withdrawals, or with any amount paid against it, is kept, and the user
            // is told why.
            if (receiving.getWithdrawalList() != null && !receiving.getWithdrawalList().isEmpty()) {
                JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
            } else if (receiving.getPaidAmount() > 0) {
                JOptionPane.showMessageDialog(this, "Cannot delete the receiving due to dependency of payments.");
            } else {
                receivingList.remove(receiving);
                // A line added in this edit was never stored, so there is nothing to remove.
                if (entityManager.contains(receiving)) {
                    // The line is also removed from its item's list so the in-memory item no
                    // longer refers to it before the entity is removed.
                    receiving.getItemCode().getReceivingList().remove(receiving);
                    entityManager.remove(receiving);
                }
                // The same count-and-fire step as when adding: a header with 3 lines fires
                // numberOfItems from 3 to 2.
                Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
                int oldNumberOfItems = receivingsummary.getNumberOfItems();
                receivingsummary.getReceivingList().remove(receiving);
                receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                // After a removal the last remaining row is selected.
                selectRow(receivingTable, receivingList.size() - 1);
            }
        }
    }

    /**
     * Passes the selected receiving's number and this form's EntityManager to ReportLoader; a
     * JRException is shown to the user as its message instead of being thrown.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        try {
            ReportLoader.showReceivingReport(receivingsummary.getReceivingNo(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Refills the lines from the selected receiving; they come out empty when no row is selected.
     */
    @Override
    protected void rowSelectionChanged() {
        // A new sorter keeps view rows equal to model rows for the selections below.
        receivingTable.setRowSorter(new TableRowSorter<>(receivingTable.getModel()));
        // Clearing first means a selection change never mixes lines from two headers.
        receivingList.clear();
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        if (receivingsummary != null) {
            receivingList.addAll(receivingsummary.getReceivingList());
            // A supplier memo's lines are the memo's, as in Sales.
            receivingList.removeIf(receiving -> receiving.getMemoNo() != null);
            // The first line is selected whenever the header has lines left after the filter
            // above.
            if (!receivingList.isEmpty()) {
                receivingTable.setRowSelectionInterval(0, 0);
            }
        }
        // Runs before the base hook so columns and buttons already match the newly selected
        // record.
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Enables the buttons by record status and the user's rights; quantity and price can be
     * edited only while adding or editing.
     */
    private void updateButtonState() {
        // formState is the base class's state; outside NORMAL, meaning during ADD or EDIT,
        // Quantity and Price can be edited.
        enableColumn(receivingTable, "Quantity", formState != FormState.NORMAL);
        enableColumn(receivingTable, "Price", formState != FormState.NORMAL);
        Receivingsummary r = (Receivingsummary) fetchEntityFromList();
        // With nothing selected, enableByStatus receives null in place of a status.
        enableByStatus(r == null ? null : r.getStatus(), approveButton, editButton, deleteButton, printButton);
    }

    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base class creates the new header. The type has to be set here because customSave
        // reads getTypeCode().getSeriesCode() when numbering, and performFilter lists only type
        // 'RR'.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "RR"));
        return receivingsummary;
    }

    /**
     * The selected line is read before the base edit and put back afterwards.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // A view index: rowSelectionChanged installs a fresh sorter, so it also matches the
        // position in receivingList.
        int row = receivingTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(receivingTable, row);
    }

    /**
     * A receiving needs its supplier and at least one line, and each line passes its own rule.
     */
    @Override
    protected boolean canSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // The supplier is the only header field checked here; msgValueRequired builds the message
        // from the field name.
        if (receivingsummary.getSupplierCode() == null) {
            JOptionPane.showMessageDialog(this, receivingsummary.msgValueRequired("Supplier"));
            return false;
        } else if (receivingList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Kindly add at least one detail.");
            return false;
        }
        for (Receiving receiving : receivingList) {
            // Each shown line reports its own problem through getSaveError. The first line whose
            // message differs from msgNoError stops the save, and its message is shown.
            if (!receiving.getSaveError().equals(receiving.msgNoError())) {
                JOptionPane.showMessageDialog(this, receiving.getSaveError());
                return false;
            }
        }
        return true;
    }

    /**
     * A new receiving is numbered from its type's series and its site.
     */
    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Only a new receiving is numbered; an edited one keeps its number.
        if (formState == FormState.ADD) {
            // The series comes from the transaction type set in performAdd and the code of the
            // chosen site, so the site must be set before a new receiving is saved.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void setFormState(FormState formState) {
        // Once the base state changes, the line columns and buttons are brought in line with it,
        // for example opening Quantity and Price to editing on ADD or EDIT.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Lists the receivings that are not cancelled, with a clause and a parameter for each filter
     * that is set.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Clearing first means each Load replaces the list rather than appending to it.
        receivingsummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        // Starting from the lines, DISTINCT lists each receiving once.
        StringBuilder query = new StringBuilder();
        query.append(" SELECT DISTINCT receivingsummary ");
        // JPQL JOIN is an inner join, so a receiving with no lines is never listed.
        query.append("   FROM Receiving receiving ");
        query.append("   JOIN receiving.receivingNo receivingsummary ");
        // 'C' is the status performDelete sets, so cancelled receivings never come back through
        // Load.
        query.append("  WHERE receivingsummary.status <> 'C' ");
        query.append("    AND receivingsummary.typeCode.typeCode = 'RR' ");
        // Each filter that is set adds one clause and one matching map entry; filters left empty
        // add neither.
        if (siteFilter.getEntity() != null) {
            query.append("AND receivingsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        if (supplierFilter.getEntity() != null) {
            query.append("AND receivingsummary.supplierCode = :supplier ");
            param.put("supplier", supplierFilter.getEntity());
        }
        if (itemFilter.getEntity() != null) {
            // Matches receivings with at least one line of this item.
            query.append("AND receiving.itemCode = :item ");
            param.put("item", itemFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            // The same parameter is used for both columns. Typing 045 sends %045% and lists
            // receivings whose receipt number or RR number contains 045.
            query.append("AND (receivingsummary.receiptNo LIKE :search OR receivingsummary.receivingNo LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        // Both date bounds are inclusive.
        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            // endOfDay comes from the base class and is applied only to the upper bound.
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }
        // A new query is built on each Load and replaces the field; the entries bound below are
        // exactly the ones whose clauses were appended.
        receivingsummaryQuery = entityManager.createQuery(query.toString());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            receivingsummaryQuery.setParameter(entry.getKey(), entry.getValue());
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
        // Buttons follow the new list, which may leave nothing selected.
        updateButtonState();
    }

    /**
     * Cancels rather than removes the receiving: its lines are deleted and the header is kept with
     * status 'C'. Refused when stock has already been issued from any line.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // -1 means no header row is selected.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            for (Receiving receiving : receivingList) {
                // Only the lines shown in the table are checked, and a single line with
                // withdrawals blocks the whole cancel and rolls the transaction back.
                if (receiving.getWithdrawalList() != null && !receiving.getWithdrawalList().isEmpty()) {
                    JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
                    entityManager.getTransaction().rollback();
                    return;
                }
            }
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Every line of the receiving goes, its supplier memos' lines too, as in Sales.
                for (Receiving receiving : new ArrayList<>(receivingsummary.getReceivingList())) {
                    receivingList.remove(receiving);
                    receiving.getItemCode().getReceivingList().remove(receiving);
                    // merge first, because remove works only on an entity managed by this
                    // EntityManager; merge returns that managed copy.
                    entityManager.remove(entityManager.merge(receiving));
                    receivingsummary.getReceivingList().remove(receiving);
                }
                receivingsummary.update();
                // Kept as a header with status 'C' and no lines; performFilter's status clause
                // hides it from then on.
                receivingsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No, or closing the dialog, rolls back and leaves the receiving
                // unchanged.
                entityManager.getTransaction().rollback();
            }
        }
        // Runs on every path, including the early refusals.
        updateButtonState();
    }

    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteItemButton;
    private JDateChooser documentDateField;
    private JButton editButton;
    /**
     * Created from its own factory when the form is built; every query, find, merge and
     * transaction in this class goes through it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField receiptNoField;
    private JDateChooser receivedDateField;
    /**
     * The lines of the selected header that the lower table shows, without memo lines; canSave and
     * the delete checks read this list, not the header's own list.
     */
    private List<Receiving> receivingList;
    private JTextField receivingNoField;
    /**
     * Used only to build the empty starting list of lines.
     */
    private Query receivingQuery;
    private JTable receivingTable;
    /**
     * The headers the upper table shows, filled by performFilter.
     */
    private List<Receivingsummary> receivingsummaryList;
    /**
     * Starts as the query that matches nothing and is replaced on each Load.
     */
    private Query receivingsummaryQuery;
    private JTextField remarksField;
    private JButton saveButton;
    private JTextField searchFilter;
    private BaseLookup siteCodeField;
    private BaseLookup siteFilter;
    private BaseLookup supplierCodeField;
    private BaseLookup supplierFilter;
    private JTable summaryTable;
    private BaseLookup termCodeField;
    private JDateChooser toDateFilter;
    /**
     * Holds the table and field bindings; it is bound once, at the end of initComponents.
     */
    private BindingGroup bindingGroup;
}
