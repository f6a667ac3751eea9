/*
 * Records stock transfers between two sites in a Swing form, storing each transfer as a
 * Receivingsummary for the receiving site and a Withdrawalsummary for the sending site, both keyed
 * by the same number. performFilter fills the summary table with headers whose number starts with
 * "ST". Selecting a row runs rowSelectionChanged, which reloads the shared receivingList and
 * withdrawalList and puts the matching Withdrawalsummary into entityContainer; the detail table
 * and the source-site lookup read from these. Add, detail edits, canSave, performSave and
 * customSave build the pair and check stock before the base class saves it. Approve turns every
 * withdrawal line into a receiving line. Delete removes all lines and marks both headers 'C'; both
 * actions run between a transaction that performEdit opens and a commit or rollback here.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.Inventory;
import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.BaseEntity;
import entity.Customer;
import entity.Item;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.awt.Component;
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
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.observablecollections.ObservableCollections;

import panel.EntityContainer;

/**
 * The base class works on the receiving half, Receivingsummary, through the list, table and
 * buttons registered in the constructor. The withdrawal half lives only in entityContainer and
 * withdrawalList, so every override here must keep the two halves in step.
 */
public class TransferEntry extends BaseTransaction {

    /** Creates new form TransferEntry */
    public TransferEntry() {
        // Must run before the registration calls below, because they pass in the widgets, lists
        // and entity manager that initComponents creates; called earlier they would hand null to
        // the base class.
        initComponents();
        
        // Hands the base class the summary table, its backing list, the entity class and the CRUD
        // buttons, so its add, edit, save, cancel, delete and print flow drives this form and
        // calls back into the overrides below.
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

        // The source-site lookup is registered apart from the fields that stay editable in every
        // edit state. It is bound to the withdrawal half, so it goes through a different
        // registration call from the destination site and receipt fields.
        addBaseEditableOnAdd(fromSiteField);
        addBaseEditableAlways(toSiteField);
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }
    
    /**
     * Creates the JPA objects, widgets and Beans Binding links, then lays out the two panels. No
     * binding is live until bindingGroup.bind() near the end, after every binding has been added
     * to the group.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // At design time (Beans.isDesignTime) no entity manager or query is made and the lists are
        // empty, so a GUI builder can build the form without a database; at run time every query
        // below uses this manager from persistence unit "PU".
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so each list starts empty but still has the right
        // element type; performFilter and rowSelectionChanged fill the lists later.
        receivingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE 0 = 1");
        // The lists are wrapped as observable lists so the table bindings see each add, remove and
        // clear and refresh their rows without extra calls.
        receivingsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1");
        receivingList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(receivingQuery.getResultList());
        // Holds the Withdrawalsummary of the transfer in focus. The source-site lookup binds to
        // it, and performAdd and rowSelectionChanged swap in a new one.
        entityContainer = new EntityContainer();
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1");
        withdrawalList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalQuery.getResultList());
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        preparedByField = new lookup.BaseLookup();
        receivingNoField = new javax.swing.JTextField();
        documentDateField = new com.toedter.calendar.JDateChooser();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        approveButton = new javax.swing.JButton();
        approvedByField = new lookup.BaseLookup();
        jLabel11 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel12 = new javax.swing.JLabel();
        receivedDateField = new com.toedter.calendar.JDateChooser();
        jLabel13 = new javax.swing.JLabel();
        receiptNoField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        withdrawalTable = new javax.swing.JTable();
        addDetailButton = new javax.swing.JButton();
        deleteDetailButton = new javax.swing.JButton();
        fromSiteField = new lookup.BaseLookup();
        toSiteField = new lookup.BaseLookup();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        printButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel16 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        filterButton = new javax.swing.JButton();
        jLabel17 = new javax.swing.JLabel();
        searchFilter = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        siteFilter = new lookup.BaseLookup();
        itemCodeFilter = new lookup.BaseLookup();
        jLabel20 = new javax.swing.JLabel();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The auto row sorter lets users sort by clicking a header, so a view row index can differ
        // from the index in receivingsummaryList.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Each table row is one element of receivingsummaryList. The columns are set read-only, so
        // edits to a header go through the bound fields on the right, not the table cells.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("Transfer No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${siteCode}"));
        columnBinding.setColumnName("Transfer To");
        columnBinding.setColumnClass(entity.Site.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Received Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column indexes follow the order of the addColumnBinding calls above: 2 is Received Date
        // and 3 is Status. Reordering those calls would put these renderers and widths on the
        // wrong columns.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save"); // NOI18N
        saveButton.setName("saveButton"); // NOI18N

        jLabel5.setText("Approved Date:"); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N
        // The detail fields bind to selectedElement of the summary table, so they follow the
        // selected header. With no row selected, or with a property that cannot be read, the
        // lookup shows null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N
        // With no selection, or with a null transfer number (a new row before save), the text
        // field shows an empty string rather than the text "null".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        documentDateField.setDateFormatString(dateFormat);
        documentDateField.setEnabled(false);
        documentDateField.setName("documentDateField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentDate}"), documentDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "documentDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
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
        jLabel1.setText("Transfer No.:");
        jLabel1.setName("jLabel1"); // NOI18N

        approveButton.setMnemonic('p');
        approveButton.setText("Approve"); // NOI18N
        approveButton.setName("approveButton"); // NOI18N
        // Approval runs outside the base class flow; see approveButtonActionPerformed.
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Transfer Date:"); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel12.setText("Document Date:"); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "receivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:"); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText("Remarks:"); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        cancelButton.setText("Cancel"); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7"); // NOI18N

        deleteButton.setText("Delete"); // NOI18N
        deleteButton.setName("deleteButton"); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        // Sorting this table reorders only the view, so code that acts on a selected detail row
        // maps it through convertRowIndexToModel before indexing withdrawalList.
        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        withdrawalTable.setRowHeight(20);

        // Each detail row is a Withdrawal of the current transfer. The item columns read through
        // the Item entity (group, size), so a withdrawal with a null item or item group shows an
        // empty cell.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalList, withdrawalTable, "withdrawalTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemGroupCode.itemGroupDesc}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.size.sizeDesc}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Built read-only here; updateButtonState turns Transfer Qty and Price editable by column
        // name outside the NORMAL form state.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${releasedQuantity}"));
        columnBinding.setColumnName("Transfer Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(withdrawalTable);
        if (withdrawalTable.getColumnModel().getColumnCount() > 0) {
            // Index 5 is Transfer Qty and 6 is Price, by the binding order above. Both use a
            // DoubleEditor with pattern "#,##0.00" for input and amountRenderer for display.
            withdrawalTable.getColumnModel().getColumn(5).setPreferredWidth(100);
            withdrawalTable.getColumnModel().getColumn(5).setMaxWidth(100);
            withdrawalTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
            withdrawalTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        }

        addDetailButton.setMnemonic('t');
        addDetailButton.setText("Add Detail");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        deleteDetailButton.setText("Delete Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        fromSiteField.setLookupType(lookup.BaseLookup.LookupType.Site);
        fromSiteField.setName("fromSiteField"); // NOI18N
        // The From site binds to the withdrawal half held in entityContainer, not to the selected
        // table row. It therefore updates whenever performAdd or rowSelectionChanged puts a
        // different Withdrawalsummary in the container.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, org.jdesktop.beansbinding.ELProperty.create("${withdrawalsummary.siteCode}"), fromSiteField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "fromSiteFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        toSiteField.setLookupType(lookup.BaseLookup.LookupType.Site);
        toSiteField.setName("toSiteField"); // NOI18N
        // The To site is the siteCode of the selected Receivingsummary, the same property the
        // "Transfer To" column shows; performSave and customSave look up the Customer from it.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode}"), toSiteField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "toSiteFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("From:"); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("To:"); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        printButton.setText("Print"); // NOI18N
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // Right-hand panel: header fields in two label/field columns, the row of action buttons, a
        // separator, the detail table, and the detail buttons aligned to the right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addDetailButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton))
                    .addComponent(jSeparator1, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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
                        .addComponent(printButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fromSiteField, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                            .addComponent(receiptNoField)
                            .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(receivingNoField))
                        .addGap(30, 30, 30)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel11)
                            .addComponent(jLabel12)
                            .addComponent(jLabel5)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(toSiteField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(documentDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                            .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(receivedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(receivingNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(documentDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(toSiteField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(fromSiteField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(receivedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(receiptNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(preparedByField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(deleteDetailButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addDetailButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Each linkSize call gives the listed components the same height, keeping a label level
        // with its field when either one's preferred height changes.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel6, receiptNoField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {documentDateField, receivingNoField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel11, jLabel13, jLabel5, preparedByField, receivedDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {approvedByField, jLabel7});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {fromSiteField, jLabel2});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jLabel3, toSiteField});

        jPanel2.setName("jPanel2"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:"); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel15.setText("Date:"); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

        jLabel17.setText("Search:"); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        jLabel19.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel19.setText("Site:");
        jLabel19.setName("jLabel19"); // NOI18N

        // No filter is set on the site and item filter lookups.
        siteFilter.setFilter(null);

        siteFilter.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteFilter.setName("siteFilter"); // NOI18N

        itemCodeFilter.setFilter(null);

        itemCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        jLabel20.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel20.setText("Item:");
        jLabel20.setName("jLabel20"); // NOI18N

        // Filter panel: search text, site and item lookups on the left, from and to dates and the
        // Load button on the right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel17)
                        .addGap(0, 1, Short.MAX_VALUE))
                    .addComponent(jLabel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 262, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(itemCodeFilter, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)))
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel15, GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE)))
                    .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, 264, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(toDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
                    .addComponent(fromDateFilter, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(itemCodeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterButton)
                    .addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {fromDateFilter, jLabel15, jLabel16, toDateFilter});

        // Content pane: the filter panel above the summary table on the left, and the
        // header/detail panel filling the rest of the width on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 529, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 715, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
        );

        // Binds every binding collected above in one step, so the detail fields and tables start
        // out in step with the empty lists.
        bindingGroup.bind();

        pack();
    }

    /**
     * Approves the selected transfer. performEdit must return true first; after that, every path
     * here ends the open transaction by commit or rollback. Only a header in status 'N' is
     * processed: each Withdrawal line becomes a Receiving line on the receiving header, and both
     * headers are marked 'A' with the current user and time.
     */
    private void approveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary)fetchEntityFromList();
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
            if (receivingsummary.getStatus() == 'N') {
                // One Receiving per Withdrawal, with the released quantity copied as the received
                // quantity. For example, a line releasing 5 units linked to a receiving priced
                // 12.50 in batch "B1" gives a receiving of 5 units at 12.50 in batch "B1". A line
                // with no linked receiving gets price 0.0 and an empty batch.
                for (Withdrawal withdrawal : withdrawalList) {
                    Receiving receiving = new Receiving();
                    receiving.setReceivingNo(receivingsummary);
                    receiving.setItemCode(withdrawal.getItemCode());
                    receiving.setReceivedQuantity(withdrawal.getReleasedQuantity());
                    if (withdrawal.getReceivingID() != null) {
                        receiving.setPrice(withdrawal.getReceivingID().getPrice());
                        receiving.setBatchNo(withdrawal.getReceivingID().getBatchNo());
                    }
                    else {
                        receiving.setPrice(0.0);
                        receiving.setBatchNo("");
                    }
                    // The new line goes into receivingList for the form and into the header's own
                    // receiving list, so rowSelectionChanged (which reloads from the header) still
                    // shows it afterwards.
                    receivingList.add(receiving);
                    receivingsummary.getReceivingList().add(receiving);
                }
                receivingsummary.setStatus('A');
                // merge returns the managed instance of the logged-in user in this entity manager,
                // so the header refers to an entity the manager tracks rather than the instance
                // LoginInfo holds.
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                withdrawalsummary.setStatus('A');
                withdrawalsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalsummary.setApprovedDate(new Date());
                // A single commit writes both headers and every new receiving line, so the two
                // halves change together.
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");
            }
            else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Reloads both detail lists and the button states from the updated header, after
            // either outcome.
            rowSelectionChanged();
        }
    }

/**
 * Adds one withdrawal line per item chosen in ItemDialog. The source site must be set first,
 * because the dialog is opened for that site code.
 */
private void addDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {
    Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
    if (withdrawalsummary.getSiteCode() == null) {
        JOptionPane.showMessageDialog(this, withdrawalsummary.msgValueRequired("From"));
        return;
    }
    // Positions the dialog so its right edge lines up with the button's right edge, 5 pixels above
    // it. For example, a button at (600, 400) that is 100 wide and a dialog of 500 by 300 give a
    // dialog corner at (200, 95).
    ItemDialog itemDialog = new ItemDialog(null, withdrawalsummary.getSiteCode().getSiteCode(), null, getBaseEntityManager());
    Point p = addDetailButton.getLocationOnScreen();
    p.move(p.x - itemDialog.getWidth() + addDetailButton.getWidth(), p.y - itemDialog.getHeight() - 5);
    itemDialog.setLocation(p);
    itemDialog.loadData();
    itemDialog.setVisible(true);
    // The chosen keys are read once setVisible returns. Each one is found again through
    // entityManager so the new line refers to a managed Item.
    for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
        Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.setWithdrawalNo(withdrawalsummary);
        // The count is read before and after the add so firePropertyChange reports a real change
        // to anything listening on numberOfItems.
        int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
        withdrawalsummary.getWithdrawalList().add(withdrawal);
        withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
        withdrawal.setItemCode(item);
        // The last receiving line of this item gives the price, or the item's cost when that line
        // has none. Without such a line, as on a new transfer, the item's cost is used.
        withdrawal.setPrice(item.getCost());
        for (Receiving receiving : receivingList) {
            if (item.equals(receiving.getItemCode()) && receiving.getPrice() != null) {
                withdrawal.setPrice(receiving.getPrice());
            }
            else if (item.equals(receiving.getItemCode())) {
                withdrawal.setPrice(item.getCost());
            }
        }
        // Adding to the observable list shows the row. The new last row is then selected and
        // focused with column 1 chosen.
        withdrawalList.add(withdrawal);
        selectRow(withdrawalTable, withdrawalList.size() - 1);
        withdrawalTable.requestFocusInWindow();
        withdrawalTable.setColumnSelectionInterval(1, 1);
    }
}

/**
 * Deletes the selected withdrawal line. It refuses when the table holds one row or fewer, so a
 * transfer always keeps at least one line, and it refuses when the line has payments or return
 * details depending on it.
 */
private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {
    if (withdrawalTable.getRowCount() <= 1) {
        JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
    }
    else {
        // The selected view row is mapped to a model index because the detail table is sortable.
        Withdrawal withdrawal = withdrawalList.get(withdrawalTable.convertRowIndexToModel(withdrawalTable.getSelectedRow()));
        if (withdrawal.getPaidAmount() > 0) {
            JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of payments.");
        }
        else if (!withdrawal.getWithdrawalreturndetailList().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Cannot delete the withdrawal due to dependency of returns.");
        }
        else {
            // When the line is linked to a Receiving, it is removed from that receiving's
            // withdrawal list and the issued quantity is recomputed, so the receiving no longer
            // counts this line.
            if (withdrawal.getReceivingID() != null) {
                withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
                withdrawal.getReceivingID().recomputeIssuedQuantity();
            }
            withdrawalList.remove(withdrawal);
            // The removal is only queued in the persistence context; it reaches the database when
            // the base class save flow commits.
            entityManager.remove(withdrawal);
            Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
            int oldNumberOfItems = withdrawalsummary.getNumberOfItems();
            withdrawalsummary.getWithdrawalList().remove(withdrawal);
            // Same before-and-after pattern as in addDetailButtonActionPerformed, so listeners see
            // the line count drop.
            withdrawalsummary.firePropertyChange("numberOfItems", oldNumberOfItems, withdrawalsummary.getNumberOfItems());
            selectRow(withdrawalTable, withdrawalList.size() - 1);
            withdrawalTable.requestFocusInWindow();
            withdrawalTable.setColumnSelectionInterval(1, 1);
        }
    }
}

/**
 * Prints the selected transfer by its receiving number, which is also the withdrawal number. A
 * JasperReports failure is shown to the user as its message instead of being thrown.
 */
private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {
    Receivingsummary receivingsummary = (Receivingsummary)fetchEntityFromList();
    try {
        ReportLoader.showTransfers(receivingsummary.getReceivingNo(), entityManager);
    }
    catch (JRException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage());
    }    
}

    private void filterButtonActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Deletion is never blocked at the base level; performDelete makes its own checks on issuances
     * and asks for confirmation.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Runs before a save: first the withdrawal header's own check, then a stock check for each
     * line at the source site. It returns false at the first problem, so later lines go unchecked,
     * while earlier lines may already have a receiving link.
     */
    @Override
    protected boolean canSave() {
        //Now check for sufficient quantity
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        // getSaveError is compared with msgNoError, and any other text is shown as is; this
        // catches header problems before the per-line queries run.
        if (!withdrawalsummary.getSaveError().equals(withdrawalsummary.msgNoError())) {
            JOptionPane.showMessageDialog(this, withdrawalsummary.getSaveError());
            return false;
        }
        for (Withdrawal withdrawal : withdrawalList) {
            Item item = withdrawal.getItemCode();
            String site = withdrawalsummary.getSiteCode().getSiteCode();
            List<Receiving> itemReceivingList = null;
            double available = 0;
            // Loads every receiving of this item whose header belongs to the source site, sorted
            // by receivingID, so the loop further down ends on the one with the highest ID.
            Query query = entityManager.createQuery("SELECT r FROM Receiving r JOIN r.receivingNo rs WHERE r.itemCode = :item AND rs.siteCode.siteCode = :site ORDER BY r.receivingID");
            query.setParameter("item", withdrawal.getItemCode());
            query.setParameter("site", site);
            itemReceivingList = query.getResultList();
            if (withdrawalsummary.getSiteCode() != null) {
                site = withdrawalsummary.getSiteCode().getSiteCode();
            }
            // Available stock comes from Inventory.getAvailableQuantity for the item code and
            // source site, passed through BaseEntity.round2 before the comparison.
            available = BaseEntity.round2(Inventory.getAvailableQuantity(withdrawal.getItemCode().getItemCode(),site, entityManager));
            // For example, releasing 12 units with 10 available shows "Current stock is only
            // 10.00" and stops the save; releasing 8 passes and links the line to a receiving.
            if (withdrawal.getReleasedQuantity() > available) {
                JOptionPane.showMessageDialog(null, "Not enough quantity for item " + item.getFullDescription() + "." + "\r\n" + "Current stock is only " + new DecimalFormat("#,##0.00").format(available));
                return false;
            }
            else if (available >= withdrawal.getReleasedQuantity()) {
                // Links the withdrawal to the last matching receiving
                for (Receiving receiving : itemReceivingList) {
                    withdrawal.setReceivingID(receiving);
                }
            }
        }
        return true;
    }

    /**
     * Called whenever the summary selection changes. It clears both detail lists and refills them
     * from the selected header, so the detail table, the From site and entityContainer always
     * match the selected row.
     */
    @Override
    protected void rowSelectionChanged() {
        receivingList.clear();
        // A new row sorter replaces the old one before the list is cleared, so sort keys from the
        // previous transfer do not carry over to the new rows.
        withdrawalTable.setRowSorter(new TableRowSorter<>(withdrawalTable.getModel()));
        withdrawalList.clear();
        withdrawalTable.getTableHeader().resizeAndRepaint();
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary receivingsummary = (Receivingsummary)fetchEntityFromList();
            receivingList.addAll(receivingsummary.getReceivingList());
            // A header not yet saved has no receiving number, so no Withdrawalsummary is looked up
            // and entityContainer keeps the one performAdd created.
            if (receivingsummary.getReceivingNo() != null) {
                // The withdrawal half is found by primary key equal to the receiving number, the
                // pairing that customSave sets up when the transfer is first saved.
                Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, receivingsummary.getReceivingNo());
                withdrawalList.addAll(withdrawalsummary.getWithdrawalList());
                entityContainer.setWithdrawalsummary(withdrawalsummary);
                if (withdrawalTable.getRowCount() > 0) {
                    withdrawalTable.setRowSelectionInterval(0, 0);
                }
            }
            updateButtonState();
        }
        // The base class handling runs last, after the lists and entityContainer hold the new
        // transfer.
        super.rowSelectionChanged();
    }
    
    /**
     * Resets approve, edit and delete to disabled and makes Transfer Qty and Price editable, then
     * in the NORMAL state locks both columns and enables each button only when the header status
     * and the user's rights allow it. Rights are checked as baseTitle plus a suffix such as " -
     * Approve".
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        enableColumn(withdrawalTable, "Transfer Qty", true);
        enableColumn(withdrawalTable, "Price", true);
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary)fetchEntityFromList();
            if (formState == FormState.NORMAL) {
                enableColumn(withdrawalTable, "Transfer Qty", false);
                enableColumn(withdrawalTable, "Price", false);
                // Only records with status 'N' can be approved
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                // Editing needs a different right for each status: status 'A' needs " - Edit
                // Approved" and status 'N' needs " - Edit". With any other status, Edit stays
                // disabled.
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                // You can delete records only if they are NOT cancelled
                if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
        }
    }
    
    /**
     * The base class creates the new Receivingsummary. Here a new Withdrawalsummary is paired with
     * it, both get the Transactiontype with key "TRANS", and the withdrawal half gets an empty
     * line list so Add Detail can append to it.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary)super.performAdd(evt);
        Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
        Transactiontype transactionType = entityManager.find(Transactiontype.class, "TRANS");
        receivingsummary.setTypeCode(transactionType);
        withdrawalsummary.setTypeCode(transactionType);
        withdrawalsummary.setWithdrawalList(new ArrayList<Withdrawal>());
        // Putting the new header in the container rebinds the From site lookup to it, so the user
        // picks the source site on the new withdrawal half.
        entityContainer.setWithdrawalsummary(withdrawalsummary);
        return receivingsummary;
    }

    /**
     * Keeps the selected detail row across the base edit by reading it before and selecting it
     * again after. When an approved transfer is edited, its approver and approval date are set
     * again to the current user and time.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = withdrawalTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(withdrawalTable, row);
        Receivingsummary receivingsummary = (Receivingsummary)fetchEntityFromList();
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * Copies the transfer number, delivery date and preparer from the receiving half to the
     * withdrawal half before the base class save runs. On an add, the number is still null here;
     * customSave fills it in later.
     */
    @Override
    protected void performSave(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
        withdrawalsummary.setDeliveryDate(receivingsummary.getDeliveryDate());
        withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());
        // The supplier on the receiving half is the Supplier whose key equals the source site
        // code. The customer on the withdrawal half is the Customer whose key equals the
        // destination site code. A site without a matching Supplier or Customer row gives null,
        // since EntityManager.find returns null when nothing is found. A missing site is left to
        // the save checks to report.
        receivingsummary.setSupplierCode(withdrawalsummary.getSiteCode() == null ? null : entityManager.find(Supplier.class,withdrawalsummary.getSiteCode().getSiteCode()));
        withdrawalsummary.setCustomerCode(receivingsummary.getSiteCode() == null ? null : entityManager.find(Customer.class,receivingsummary.getSiteCode().getSiteCode()));
        super.performSave(evt);
    }

    /**
     * On add, it generates the transfer number with prefix "ST" and the source site code, and
     * gives the withdrawal half the same number so rowSelectionChanged can find it by key.
     * performFilter's LIKE 'ST%' also relies on this prefix. The Supplier and Customer lookups
     * then run again with the final state of both headers.
     */
    @Override
    protected void customSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Withdrawalsummary withdrawalsummary = entityContainer.getWithdrawalsummary();
        if (formState == FormState.ADD) {
            receivingsummary.setReceivingNo(generateTransactionSeries("ST", withdrawalsummary.getSiteCode().getSiteCode(), null));
            withdrawalsummary.setWithdrawalNo(receivingsummary.getReceivingNo());
            // Only a new withdrawal header is persisted here; on an edit it is already managed,
            // having been found through entityManager in rowSelectionChanged.
            entityManager.persist(withdrawalsummary);
        }
        receivingsummary.setSupplierCode(entityManager.find(Supplier.class,withdrawalsummary.getSiteCode().getSiteCode()));
        withdrawalsummary.setCustomerCode(entityManager.find(Customer.class,receivingsummary.getSiteCode().getSiteCode()));
    }

    /**
     * Button states depend on formState, so they are recomputed after every state change made by
     * the base class.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }
    
    /**
     * Reloads the summary table from a JPQL query put together from the filters that are filled
     * in. Only transfers are listed, identified by a number starting with "ST". The Load button
     * reaches this method through the filter button handed to the base class.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        receivingsummaryList.clear();
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();
        // DISTINCT is needed because the LEFT JOIN yields one row per receiving line. Without it,
        // a transfer with three lines would be listed three times.
        query.append(" SELECT DISTINCT receivingsummary ");
        query.append("   FROM Receivingsummary receivingsummary ");
        query.append("   LEFT JOIN receivingsummary.receivingList receiving ");
        query.append("  WHERE receivingsummary.receivingNo LIKE 'ST%' ");
        if (siteFilter.getEntity() != null) {
            query.append("AND receivingsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        if (itemCodeFilter.getEntity() != null) {
            // With the item filter, only transfers that have at least one receiving line for that
            // item match, because the joined line must carry the item.
            query.append("AND receiving.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (receivingsummary.receiptNo LIKE :search OR receivingsummary.receivingNo LIKE :search) ");
            // The text is wrapped in % on both sides, so a search for "12" matches any receipt or
            // transfer number containing "12".
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            // The to-date goes through endOfDay before it is bound, while the from-date is bound
            // as the chooser returns it.
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }
        // Parameters are collected in the map first and bound only after createQuery, because the
        // query text must be complete before any parameter can be set.
        receivingsummaryQuery = entityManager.createQuery(query.toString());
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
        updateButtonState();
    }
    
    /**
     * Cancels the selected transfer after a confirmation. Both the receiving lines and the
     * withdrawal lines are removed, and both headers stay with status 'C'. It refuses while any
     * receiving line has withdrawals issued against it.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        }
        else {
            // When performEdit returns true a transaction is open, and each path below ends it
            // with a commit or a rollback.
            if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
                Receivingsummary receivingsummary = (Receivingsummary)fetchEntityFromList();
                // merge returns the managed instance of the withdrawal header, so the list changes
                // and status update below act on an entity this manager tracks.
                Withdrawalsummary withdrawalsummary = entityManager.merge(entityContainer.getWithdrawalsummary());
                for (Receiving receiving : receivingList) {
                    if (receiving.getWithdrawalList() != null && !receiving.getWithdrawalList().isEmpty()) {
                        JOptionPane.showMessageDialog(this, "This item has issuances and cannot be deleted.");
                        entityManager.getTransaction().rollback();
                        return;
                    }
                }
                int reply = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (reply == JOptionPane.YES_OPTION) {
                    // i is decremented and then incremented, so it stays at 0. Each pass takes the
                    // current first line and removes it, which shrinks the list until it is empty
                    // and the loop ends.
                    for (int i = 0; i < receivingList.size(); i--, i++) {
                        Receiving receiving = receivingList.get(i);
                        receivingList.remove(receiving);
                        // Each line is merged before it is removed, because remove acts on the
                        // managed instance that merge returns.
                        entityManager.remove(entityManager.merge(receiving));
                        receivingsummary.getReceivingList().remove(receiving);
                    }
                    for (int i = 0; i < withdrawalList.size(); i--, i++) {
                        Withdrawal withdrawal = withdrawalList.get(i);
                        // As when deleting a single detail, the linked receiving drops this line
                        // and recomputes its issued quantity.
                        if (withdrawal.getReceivingID() != null) {
                            withdrawal.getReceivingID().getWithdrawalList().remove(withdrawal);
                            withdrawal.getReceivingID().recomputeIssuedQuantity();
                        }
                        withdrawalList.remove(withdrawal);
                        entityManager.remove(entityManager.merge(withdrawal));
                        withdrawalsummary.getWithdrawalList().remove(withdrawal);
                    }
                    // Both headers are updated and marked 'C', and one commit writes the line
                    // removals and both header changes together.
                    withdrawalsummary.update();
                    withdrawalsummary.setStatus('C');
                    receivingsummary.update();
                    receivingsummary.setStatus('C');
                    entityManager.getTransaction().commit();
                    JOptionPane.showMessageDialog(this, "Record deleted.");
                } else {
                    entityManager.getTransaction().rollback();
                }
            }
            // Runs whether or not the delete went ahead, so the buttons match the header's current
            // status.
            updateButtonState();
        }
    }

    private JButton addButton;
    private JButton addDetailButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JDateChooser documentDateField;
    private JButton editButton;
    /**
     * Holder for the Withdrawalsummary of the transfer in focus; the From site binding and the
     * save, approve and delete handlers all read it.
     */
    private EntityContainer entityContainer;
    /**
     * One entity manager for the life of the form; every query, find, merge and transaction in the
     * class goes through it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup fromSiteField;
    private BaseLookup itemCodeFilter;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField receiptNoField;
    private JDateChooser receivedDateField;
    /**
     * Receiving lines of the selected transfer; rowSelectionChanged refills it and approve appends
     * to it.
     */
    private List<Receiving> receivingList;
    private JTextField receivingNoField;
    private Query receivingQuery;
    /**
     * Backing list of the summary table, registered with the base class; performFilter clears and
     * refills it.
     */
    private List<Receivingsummary> receivingsummaryList;
    /**
     * Replaced by a new query on every filter run, so it always holds the last query executed.
     */
    private Query receivingsummaryQuery;
    private JButton saveButton;
    private JTextField searchFilter;
    private BaseLookup siteFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private BaseLookup toSiteField;
    /**
     * Withdrawal lines of the selected transfer, shown in the detail table and checked line by
     * line in canSave.
     */
    private List<Withdrawal> withdrawalList;
    private Query withdrawalQuery;
    private JTable withdrawalTable;
    /**
     * Holds every binding built in initComponents and is handed to the base class in the
     * constructor.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

}
