/*
 * A Swing form for creating, editing, approving, cancelling and printing purchase orders, built on
 * BaseTransaction. performFilter loads purchasingsummaryList with a JPQL query. Selecting a row in
 * summaryTable drives the header fields through bindings, and rowSelectionChanged copies that
 * order's Purchasing lines into purchasingList, which purchasingTable shows. Line changes are made
 * on both purchasingList and the entity's own list. Approve and delete commit or roll back the
 * transaction after performEdit returns true. One EntityManager, created in initComponents, serves
 * every query, find, merge and commit in the form.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Purchasing;
import entity.Purchasingsummary;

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
 * Entry form for purchase orders: a Purchasingsummary to a supplier with its Purchasing lines.
 * A purchase order has no stock effect; stock comes in through receivings.
 */
public class PurchaseEntry extends BaseTransaction {

    /**
     * initComponents must run before the setBase and addBase calls below, because those calls hand
     * over the components it creates; called earlier, they would pass nulls.
     */
    public PurchaseEntry() {
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(purchasingsummaryList);
        setBaseClass(Purchasingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // The site can be set only through addBaseEditableOnAdd, while the other header fields and
        // the item buttons are registered as always editable. customSave builds a new PO number
        // from the site when adding.
        addBaseEditableOnAdd(siteCodeField);
        addBaseEditableAlways(supplierCodeField);
        addBaseEditableAlways(termCodeField);
        addBaseEditableAlways(purchaseDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteItemButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Outside the GUI designer, each form opens a new factory for the "PU" unit and takes one
        // EntityManager from it. All later queries, finds, merges and commits in this form use
        // that same manager.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" returns no rows: the lists start empty and are filled by performFilter
        // and rowSelectionChanged.
        purchasingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Purchasingsummary p WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see every later add,
        // remove and clear, so filling the list refreshes the table without rebinding.
        purchasingsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(purchasingsummaryQuery.getResultList());
        purchasingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Purchasing p WHERE 0 = 1");
        purchasingList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(purchasingQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel("PO No.:");
        purchasingNoField = new JTextField();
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
        jLabel7 = new JLabel("PO Date:");
        purchaseDateField = new JDateChooser();
        approveButton = new JButton("Approve");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        printButton = new JButton("Print");
        jScrollPane2 = new JScrollPane();
        purchasingTable = new JTable();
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

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // The columns are bound in order: PO No., Supplier, PO Date, Status. The renderer calls
        // below refer to them by these indexes, so reordering the bindings means changing those
        // indexes too.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, purchasingsummaryList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${purchasingNo}"));
        columnBinding.setColumnName("PO No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${supplierCode}"));
        columnBinding.setColumnName("Supplier");
        columnBinding.setColumnClass(entity.Supplier.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${purchaseDate}"));
        columnBinding.setColumnName("PO Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Index 2 is PO Date and index 3 is Status. The count check skips the setup when the
        // binding produced no columns.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        // Every header field follows the selected purchase order.
        purchasingNoField.setEnabled(false);
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.purchasingNo}"), purchasingNoField, BeanProperty.create("text"), "purchasingNoFieldText");
        // With no row selected the EL path cannot be read, so the field is set to an empty string
        // rather than keeping the previous order's number.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        supplierCodeField.setEnabled(false);
        supplierCodeField.setLookupType(BaseLookup.LookupType.Supplier);
        supplierCodeField.setName("supplierCodeField"); // NOI18N
        // The lookup's entity property is bound READ_WRITE, so a supplier picked while editing is
        // written straight into the selected Purchasingsummary. The supplier is stored as an
        // entity, not as a code.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.supplierCode}"), supplierCodeField, BeanProperty.create("entity"), "supplierCodeFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        termCodeField.setEnabled(false);
        termCodeField.setLookupType(BaseLookup.LookupType.Terms);
        termCodeField.setName("termCodeField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.termCode}"), termCodeField, BeanProperty.create("entity"), "termCodeFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N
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
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        purchaseDateField.setDateFormatString(dateFormat);
        purchaseDateField.setEnabled(false);
        purchaseDateField.setName("purchaseDateField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.purchaseDate}"), purchaseDateField, BeanProperty.create("date"), "purchaseDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Alt+A already belongs to Add, so Approve takes Alt+P.
        approveButton.setMnemonic('p');
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });
        // Add, Edit, Save, Cancel and Delete get no listener here. They were handed to the base
        // class in the constructor.
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // rowSelectionChanged replaces this auto-created sorter with a fresh one each time the
        // selected order changes.
        purchasingTable.setAutoCreateRowSorter(true);
        purchasingTable.setName("purchasingTable"); // NOI18N
        purchasingTable.setRowHeight(20);
        // The line columns read through itemCode, so the code, description and model shown always
        // come from the linked Item. Only quantity, price and amount belong to the line itself.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, purchasingList, purchasingTable, "purchasingTableElements");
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
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Quantity");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // A line whose item path is null or cannot be read shows an empty cell instead of failing
        // the binding.
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(purchasingTable);
        // Columns 3 to 5 are Quantity, Price and Amount; only Quantity and Price are ever edited.
        if (purchasingTable.getColumnModel().getColumnCount() > 0) {
            purchasingTable.getColumnModel().getColumn(1).setPreferredWidth(200);
            // Quantity and Price both use the "#,##0.00" editor and renderer. Amount gets only the
            // renderer, because it is display only.
            purchasingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            purchasingTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
            purchasingTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            purchasingTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            purchasingTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        // Alt+T, since Alt+A is taken by Add.
        addItemButton.setMnemonic('t');
        addItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });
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
                    .addComponent(jLabel1).addComponent(jLabel2).addComponent(jLabel3).addComponent(jLabel4))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(purchasingNoField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(supplierCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(termCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel7).addComponent(jLabel5).addComponent(jLabel6))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(purchaseDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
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
                .addComponent(jLabel1).addComponent(purchasingNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7).addComponent(purchaseDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2).addComponent(supplierCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5).addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3).addComponent(termCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6).addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel4).addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addItemButton).addComponent(deleteItemButton))
        );

        // The filter date pickers use the same date format as the PO date field.
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        supplierFilter.setLookupType(BaseLookup.LookupType.Supplier);
        itemFilter.setLookupType(BaseLookup.LookupType.Item);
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

        // The window has two columns: the filter panel above the order list on the left, and the
        // header-and-lines panel on the right, which fills the full height.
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

        // pack sizes the window from the preferred and default sizes given in the layouts above.
        pack();
    }

    /**
     * Approves a purchase order whose status is 'N'. Once performEdit returns true, every path
     * ends with a commit or a rollback.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // performEdit returning false means the edit could not start, so nothing is changed and no
        // transaction is touched.
        if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            // Only status 'N' moves to 'A'. For example, an order at 'A' ends in a rollback with
            // the "already approved" message, and its status is unchanged.
            if (purchasingsummary.getStatus() == 'N') {
                purchasingsummary.update();
                purchasingsummary.setStatus('A');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, purchasingsummary.getPurchasingNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Refreshes the lines and button states from the order just committed or rolled back,
            // so after approval enableByStatus receives 'A'.
            rowSelectionChanged();
        }
    }

    /**
     * Adds one line per stock item picked in the dialog, priced at the item's cost.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        // New lines are attached to the order selected in summaryTable, which is the order being
        // added or edited.
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        // The clause is passed as is into the dialog's item query, narrowing which items can be
        // picked. The dialog shares this form's entity manager through getBaseEntityManager.
        ItemDialog itemDialog = new ItemDialog(null, " AND itemgroup.Inventory = 2 ", getBaseEntityManager());
        // The dialog opens above the button, right edges aligned.
        Point p = addItemButton.getLocationOnScreen();
        // The dialog's right edge lines up with the button's right edge, 5 pixels above it.
        // Example: button at x=800, y=600, width 100; dialog 400 by 300. The dialog goes to x =
        // 800 - 400 + 100 = 500 and y = 600 - 300 - 5 = 295.
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // The keys are read after setVisible returns. An empty key list adds no line.
        for (Object key : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, key);
            Purchasing purchasing = new Purchasing();
            // The line is linked from both sides: it points to the order, and the order's list
            // holds it. The order's entity list then stays in step with purchasingList, which
            // rowSelectionChanged refills from that entity list.
            purchasing.setPurchasingNo(purchasingsummary);
            purchasingsummary.getPurchasingList().add(purchasing);
            purchasing.setItemCode(item);
            // The price starts at the item's cost and the quantity is left unset for the user to
            // type.
            purchasing.setPrice(item.getCost());
            purchasingList.add(purchasing);
            // The newest line is selected and column 3, Quantity, is focused so the user can enter
            // the amount at once. With several keys, the last added line ends up selected.
            selectRow(purchasingTable, purchasingList.size() - 1);
            purchasingTable.requestFocusInWindow();
            purchasingTable.setColumnSelectionInterval(3, 3);
        }
    }

    /**
     * Removes the selected line; a purchase order keeps at least one.
     */
    private void deleteItemButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when no line is selected.
        if (purchasingTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
        } else if (purchasingTable.getRowCount() <= 1) {
            JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
        } else {
            // The selected row is a view index and the table may be sorted. convertRowIndexToModel
            // maps it back to the position in purchasingList; for example, view row 0 may be list
            // index 2.
            Purchasing purchasing = purchasingList.get(purchasingTable.convertRowIndexToModel(purchasingTable.getSelectedRow()));
            purchasingList.remove(purchasing);
            // A line added in this edit was never stored, so there is nothing to remove.
            if (entityManager.contains(purchasing)) {
                // The line is also dropped from the item's own list of lines, so the managed Item
                // no longer refers to a removed entity.
                purchasing.getItemCode().getPurchasingList().remove(purchasing);
                entityManager.remove(purchasing);
            }
            ((Purchasingsummary) fetchEntityFromList()).getPurchasingList().remove(purchasing);
            // The last remaining line is selected, so the table never ends up with nothing
            // selected after a delete.
            selectRow(purchasingTable, purchasingList.size() - 1);
        }
    }

    /**
     * The report is looked up by PO number through the shared entity manager. An order that is
     * being added and has not been saved yet has no number until customSave runs.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        ReportLoader.showPurchaseOrder(purchasingsummary.getPurchasingNo(), entityManager);
    }

    /**
     * Refills the lines from the selected purchase order; they come out empty when no row is
     * selected.
     */
    @Override
    protected void rowSelectionChanged() {
        // A new sorter starts with no sort keys, so each order's lines first appear in list order
        // and keep no sort from the previous order.
        purchasingTable.setRowSorter(new TableRowSorter<>(purchasingTable.getModel()));
        // Clearing first stops the lines of the previously selected order from piling up in the
        // table.
        purchasingList.clear();
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (purchasingsummary != null) {
            // The table shows purchasingList, a copy filled from the entity's list rather than the
            // entity's list itself. That is why adding and deleting lines update both lists.
            purchasingList.addAll(purchasingsummary.getPurchasingList());
            if (!purchasingList.isEmpty()) {
                purchasingTable.setRowSelectionInterval(0, 0);
            }
        }
        // Buttons are updated before the base class handles the selection change.
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Enables the buttons by record status and the user's rights; quantity and price can be
     * edited only while adding or editing.
     */
    private void updateButtonState() {
        // Outside NORMAL, which covers adding and editing, the Quantity and Price columns become
        // editable. In NORMAL they are read only.
        enableColumn(purchasingTable, "Quantity", formState != FormState.NORMAL);
        enableColumn(purchasingTable, "Price", formState != FormState.NORMAL);
        Purchasingsummary p = (Purchasingsummary) fetchEntityFromList();
        // With no order selected, a null status is passed to enableByStatus.
        enableByStatus(p == null ? null : p.getStatus(), approveButton, editButton, deleteButton, printButton);
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        // The selected line is read before the base edit runs and selected again afterwards, so
        // the user stays on the same row after pressing Edit.
        int row = purchasingTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(purchasingTable, row);
    }

    /**
     * A new purchase order is numbered from the "PO" series.
     */
    @Override
    protected void customSave() {
        // Only a new order gets a number. An edited order keeps the number it was saved with. The
        // series is keyed by "PO" and the code of the order's site, so the site must be set before
        // saving.
        Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            purchasingsummary.setPurchasingNo(generateTransactionSeries("PO", purchasingsummary.getSiteCode().getSiteCode(), null));
        }
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base call runs first so that updateButtonState reads the new formState when it
        // decides which columns are editable.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Lists the purchase orders that are not cancelled, with a clause and a parameter for each
     * filter that is set.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The list is cleared up front, so a query that matches nothing leaves the table empty
        // rather than stale.
        purchasingsummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder();
        // The query starts from the lines and joins to their order. DISTINCT stops an order with
        // three lines from appearing three times. An order with no lines never matches.
        query.append(" SELECT DISTINCT purchasingsummary ");
        query.append("   FROM Purchasing purchasing ");
        query.append("   JOIN purchasing.purchasingNo purchasingsummary ");
        // Cancelled orders, status 'C', are always left out, whatever filters are set.
        query.append("  WHERE purchasingsummary.status <> 'C' ");
        if (siteFilter.getEntity() != null) {
            query.append("AND purchasingsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        if (supplierFilter.getEntity() != null) {
            query.append("AND purchasingsummary.supplierCode = :supplier ");
            param.put("supplier", supplierFilter.getEntity());
        }
        if (itemFilter.getEntity() != null) {
            // The item filter matches orders that have at least one line for that item. When such
            // an order is selected, all its lines are still shown.
            query.append("AND purchasing.itemCode = :item ");
            param.put("item", itemFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            // One parameter serves both LIKE tests. For example, typing 123 binds "%123%", which
            // matches any PO number or remarks containing 123. The text is not trimmed.
            query.append("AND (purchasingsummary.remarks LIKE :search OR purchasingsummary.purchasingNo LIKE :search) ");
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            // Each date bound is added only when its picker holds a date, so either end of the
            // range may be left open.
            query.append("AND purchasingsummary.purchaseDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND purchasingsummary.purchaseDate <= :toDate ");
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }
        // The query is rebuilt on every load. Only the parameters whose clauses were appended are
        // in the map, so each named parameter in the text gets exactly one value.
        purchasingsummaryQuery = entityManager.createQuery(query.toString());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            purchasingsummaryQuery.setParameter(entry.getKey(), entry.getValue());
        }
        // Filling the observable list refreshes summaryTable through its binding. The buttons are
        // then updated for whatever selection remains.
        purchasingsummaryList.addAll(purchasingsummaryQuery.getResultList());
        updateButtonState();
    }

    /**
     * Cancels rather than removes the purchase order: its lines are deleted and the header is
     * kept with status 'C'.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // A missing selection is reported before performEdit is called, so no edit is started for
        // nothing.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (performEdit(entityManager, summaryTable, purchasingsummaryList)) {
            Purchasingsummary purchasingsummary = (Purchasingsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The loop walks a copy because it removes from purchasingList as it goes.
                // Iterating the live list while removing would throw
                // ConcurrentModificationException.
                for (Purchasing purchasing : new ArrayList<>(purchasingList)) {
                    purchasingList.remove(purchasing);
                    purchasing.getItemCode().getPurchasingList().remove(purchasing);
                    // remove needs a managed instance. merge returns the managed one for this
                    // line, and that is the instance removed.
                    entityManager.remove(entityManager.merge(purchasing));
                    purchasingsummary.getPurchasingList().remove(purchasing);
                }
                purchasingsummary.update();
                // The header is kept with status 'C'. The next load hides it because performFilter
                // excludes 'C', but it stays in the current list until then.
                purchasingsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No rolls back the transaction, so nothing done by the edit is kept.
                entityManager.getTransaction().rollback();
            }
        }
        // Runs on every path, including no selection and a failed edit, so the buttons always
        // match the current selection.
        updateButtonState();
    }

    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteItemButton;
    private JButton editButton;
    /**
     * The single entity manager for this form. Every list, lookup dialog and report call here
     * works through it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private BaseLookup itemFilter;
    private JLabel jLabel1;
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
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JDateChooser purchaseDateField;
    /**
     * Observable lines of the selected order, bound to purchasingTable. Refilled by
     * rowSelectionChanged and changed by the item buttons and by delete.
     */
    private List<Purchasing> purchasingList;
    private JTextField purchasingNoField;
    private Query purchasingQuery;
    private JTable purchasingTable;
    /**
     * Observable list of orders bound to summaryTable. Starts empty and is refilled by
     * performFilter.
     */
    private List<Purchasingsummary> purchasingsummaryList;
    /**
     * Replaced by a new query on each performFilter.
     */
    private Query purchasingsummaryQuery;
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
     * Holds the table and header-field bindings. It is bound once, at the end of initComponents.
     */
    private BindingGroup bindingGroup;
}
