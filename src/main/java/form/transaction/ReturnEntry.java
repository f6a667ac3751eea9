/*
 * Swing form for entering, approving, printing and cancelling customer returns, built on
 * BaseTransaction, which the constructor hands the summary table, its list, the entity manager,
 * the binding group and the main buttons. performFilter runs a JPQL query into
 * withdrawalreturnList, which is bound to summaryTable. Selecting a row calls rowSelectionChanged,
 * which copies that return's lines into withdrawalreturndetailList for the lines table, while the
 * header fields follow the selected element through bindings. One EntityManager serves every
 * query, find, merge, remove and transaction in the form. Approve and delete open an edit with
 * performEdit and then commit or roll back; saving runs the canSave and customSave hooks.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.BaseEntity;
import entity.Customer;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.text.DecimalFormat;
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
import lookup.WithdrawalDialog;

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
 * Entry form for customer returns. A Withdrawalreturn holds the customer, site and date, and its
 * Withdrawalreturndetail lines name the sold lines (Withdrawal) that come back and how much. Once
 * the return is approved, common.Inventory adds the quantities to the stock of the return's site,
 * and each sold line's return quantity (and so its amount) is recomputed.
 */
public class ReturnEntry extends BaseTransaction {

    /**
     * Builds the widgets, then registers them with the base class and marks which fields the user
     * may change in add and edit mode.
     */
    public ReturnEntry() {
        // Must run first: every argument passed to the setters below is created inside
        // initComponents and is still null before it.
        initComponents();

        // Hands the base class the filter button, summary table, list, entity class, entity
        // manager, binding group and main buttons, so add, edit, save, cancel, delete, print and
        // load can work on this form's data.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalreturnList);
        setBaseClass(Withdrawalreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        // The lines are chosen from the sales of this customer at this site, so both are set only
        // when adding.
        addBaseEditableOnAdd(customerCodeField);
        addBaseEditableOnAdd(siteCodeField);
        // The date, the remarks and both detail buttons stay editable in add and in edit mode.
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);

        // Only the two filter date choosers get this setup here; the header date fields are
        // configured in initComponents.
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    /**
     * Needed because the raw JTableBinding and the untyped Query.getResultList results are
     * assigned to generic lists and bindings.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Collects every binding made below so that one bind call at the end activates them all;
        // the base class gets the same group.
        bindingGroup = new BindingGroup();

        // In a GUI builder (design time) no persistence unit is opened and the lists stay empty;
        // at run time the "PU" unit supplies the single entity manager used for the whole life of
        // the form.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" returns no rows: the lists start empty and are filled by performFilter
        // and rowSelectionChanged.
        withdrawalreturnQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalreturn w WHERE 0 = 1");
        // Wrapped as an observable list so the JTableBinding sees each add, remove and clear and
        // redraws the summary table without manual refresh calls.
        withdrawalreturnList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalreturnQuery.getResultList());
        // Same pattern for the lines: an always empty query feeding an observable list that the
        // lines table is bound to.
        withdrawalreturndetailQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalreturndetail w WHERE 0 = 1");
        withdrawalreturndetailList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(withdrawalreturndetailQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel("Return No.:");
        returnNoField = new JTextField();
        jLabel2 = new JLabel("Customer:");
        customerCodeField = new BaseLookup();
        jLabel3 = new JLabel("Site:");
        siteCodeField = new BaseLookup();
        jLabel4 = new JLabel("Remarks:");
        remarksField = new JTextField();
        jLabel5 = new JLabel("Return Date:");
        returnDateField = new JDateChooser();
        jLabel6 = new JLabel("Prepared By:");
        preparedByField = new BaseLookup();
        jLabel7 = new JLabel("Approved By:");
        approvedByField = new BaseLookup();
        jLabel8 = new JLabel("Approved Date:");
        approvedDateField = new JDateChooser();
        approveButton = new JButton("Approve");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        printButton = new JButton("Print");
        jScrollPane2 = new JScrollPane();
        withdrawalreturndetailTable = new JTable();
        addDetailButton = new JButton("Add Detail");
        deleteDetailButton = new JButton("Delete Detail");
        jPanel2 = new JPanel();
        jLabel9 = new JLabel("Date:");
        fromDateFilter = new JDateChooser();
        jLabel10 = new JLabel("To:");
        toDateFilter = new JDateChooser();
        jLabel11 = new JLabel("Site:");
        siteFilter = new BaseLookup();
        jLabel12 = new JLabel("Customer:");
        customerFilter = new BaseLookup();
        jLabel13 = new JLabel("Search:");
        searchFilter = new JTextField();
        filterButton = new JButton("Load");

        // With the auto sorter the user can sort by clicking a header, so view row indexes may
        // differ from list indexes.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // READ_WRITE binding of the return list to the summary table; all four columns are read
        // only, so changes come only through the header fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalreturnList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${returnNo}"));
        columnBinding.setColumnName("Return No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerCode}"));
        columnBinding.setColumnName("Customer");
        // Declared with the Customer class, so the cell shows the entity's toString text.
        columnBinding.setColumnClass(Customer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${returnDate}"));
        columnBinding.setColumnName("Return Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        // The status is a single character ('N', 'A' or 'C' in this form), drawn by the status
        // renderer set below.
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column indexes follow the binding order above.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            // Column indexes follow the binding order: 2 is the return date, 3 the status;
            // reordering the bindings means changing these indexes too.
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        // Every header field follows the selected return.
        returnNoField.setEnabled(false);
        // Bound to selectedElement, so the field reloads whenever the summary selection changes;
        // the disabled field is never registered as editable, because the number is assigned in
        // customSave.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.returnNo}"), returnNoField, BeanProperty.create("text"), "returnNoFieldText");
        // With no row selected the path cannot be read, and the field shows an empty string
        // instead.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        customerCodeField.setEnabled(false);
        customerCodeField.setLookupType(BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N
        // BaseLookup exposes the chosen entity through its "entity" property; READ_WRITE writes a
        // newly picked customer back into the selected return.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerCode}"), customerCodeField, BeanProperty.create("entity"), "customerCodeFieldEntity");
        // With no selection the lookup is cleared to null.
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

        // Uses the shared date format so the header date, the approval date and the filter dates
        // look alike.
        returnDateField.setDateFormatString(dateFormat);
        returnDateField.setEnabled(false);
        returnDateField.setName("returnDateField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.returnDate}"), returnDateField, BeanProperty.create("date"), "returnDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Prepared by, approved by and approved date are never registered as editable, so they
        // stay display only; approval fills the last two.
        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Alt+P triggers approval; Add, Edit and Save get Alt+A, Alt+E and Alt+S.
        approveButton.setMnemonic('p');
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        // Only approve, print and the two detail buttons get listeners here; the other buttons
        // were handed to the base class in the constructor.
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // Each line shows the sold line it returns; only the return quantity is ever edited.
        withdrawalreturndetailTable.setAutoCreateRowSorter(true);
        withdrawalreturndetailTable.setName("withdrawalreturndetailTable"); // NOI18N
        withdrawalreturndetailTable.setRowHeight(20);
        // Each row is a Withdrawalreturndetail; most columns read through withdrawalID into the
        // sold line and its item.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, withdrawalreturndetailList, withdrawalreturndetailTable, "withdrawalreturndetailTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.withdrawalNo.withdrawalNo}"));
        columnBinding.setColumnName("Sales No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.itemCode.itemCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // The quantity sold on the line, shown so the user can compare it with the return
        // quantity.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.releasedQuantity}"));
        columnBinding.setColumnName("Sold Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${withdrawalID.price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // The column name "Return Qty" is looked up by enableColumn in updateButtonState, so the
        // two strings must stay equal.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Return Qty");
        columnBinding.setColumnClass(Double.class);
        // Starts read only; updateButtonState turns the column on while adding or editing.
        columnBinding.setEditable(false);
        // A null or unreadable source value is shown as an empty cell rather than failing the
        // binding.
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalreturndetailTable);
        // Indexes follow the binding order: 2 description, 4 sold quantity, 5 price, 6 return
        // quantity; the detail picker also selects column 6, so a new column order must be carried
        // into both places.
        if (withdrawalreturndetailTable.getColumnModel().getColumnCount() > 0) {
            withdrawalreturndetailTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            withdrawalreturndetailTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
            withdrawalreturndetailTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
            // Return quantities are typed through a numeric editor using the "#,##0.00" pattern,
            // and shown with the amount renderer like the sold quantity and price.
            withdrawalreturndetailTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            withdrawalreturndetailTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        }

        // Alt+T adds lines.
        addDetailButton.setMnemonic('t');
        addDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        // Header: two columns of label and field pairs, then the buttons and the lines.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Automatic gaps space the header's label and field pairs without fixed gap values.
        jPanel1Layout.setAutoCreateGaps(true);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1).addComponent(jLabel2).addComponent(jLabel3).addComponent(jLabel4))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(returnNoField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(customerCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel5).addComponent(jLabel6).addComponent(jLabel7).addComponent(jLabel8))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(returnDateField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(approvedByField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(approvedDateField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(addDetailButton).addComponent(deleteDetailButton))
        );
        // Four header rows pair the left and right fields, followed by the button row, the lines
        // table and the detail buttons.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1).addComponent(returnNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5).addComponent(returnDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2).addComponent(customerCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6).addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3).addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7).addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel4).addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel8).addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addDetailButton).addComponent(deleteDetailButton))
        );

        // Filter dates use the same format as the header; the lookups search sites and customers.
        fromDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setDateFormatString(dateFormat);
        siteFilter.setLookupType(BaseLookup.LookupType.Site);
        customerFilter.setLookupType(BaseLookup.LookupType.Customer);
        // Alt+L runs the filter.
        filterButton.setMnemonic('L');

        // Filters: lookups on the left, dates and the Load button on the right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setAutoCreateGaps(true);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel11).addComponent(jLabel12).addComponent(jLabel13))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(siteFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(customerFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(searchFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel9).addComponent(jLabel10))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addComponent(filterButton, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel11).addComponent(siteFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9).addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel12).addComponent(customerFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel10).addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel13).addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton))
        );

        // The window puts the filters and the summary table stacked on the left and the header
        // panel on the right; both sides grow with the window.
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
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
        );

        // Must run after every binding has been added to the group.
        bindingGroup.bind();

        // Sizes the window to the preferred sizes set above.
        pack();
    }

    /**
     * Approves a return whose status is 'N': from then on its quantities count as stock at its
     * site, and its sold lines carry the returned quantity. Once performEdit returns true, every
     * path ends with a commit or a rollback.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // When performEdit refuses, nothing else runs and no transaction is touched here.
        if (performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            // The selected return, read after performEdit so the instance being edited is the one
            // changed.
            Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
            // Only a new return ('N') is approved; an approved ('A') or any other status is
            // refused and the edit rolled back.
            if (withdrawalreturn.getStatus() == 'N') {
                withdrawalreturn.setStatus('A');
                // merge returns the managed copy of the logged in user, and that copy, not the
                // argument, is stored so the association points at an entity this manager tracks.
                withdrawalreturn.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalreturn.setApprovedDate(new Date());
                // Runs before the commit so the sold lines' changed quantities are written in the
                // same transaction as the approval.
                recomputeReturnQuantities(withdrawalreturn);
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, withdrawalreturn.getReturnNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Reloads the lines and the button states for the new status whether the approval went
            // through or not.
            rowSelectionChanged();
        }
    }

    /**
     * Each sold line of the return gets the return's lines in its list and recomputes its return
     * quantity, which lowers the quantity and amount the sale charges.
     */
    private void recomputeReturnQuantities(Withdrawalreturn withdrawalreturn) {
        // Called once per line, so a sold line picked twice in this return is recomputed twice;
        // the second run already sees both lines.
        for (Withdrawalreturndetail withdrawalreturndetail : withdrawalreturn.getWithdrawalreturndetailList()) {
            Withdrawal withdrawal = withdrawalreturndetail.getWithdrawalID();
            // Lines added in this session live only in the return's list, because the detail
            // picker never adds them to the sold line; this puts them there once, and the contains
            // check keeps a reloaded line from being added twice.
            if (!withdrawal.getWithdrawalreturndetailList().contains(withdrawalreturndetail)) {
                withdrawal.getWithdrawalreturndetailList().add(withdrawalreturndetail);
            }
            // Example: a sold line W with lines d1 and d2 from this return gets d1, is recomputed,
            // then gets d2 and is recomputed again, ending with both in its list.
            withdrawal.recomputeReturnQuantity();
        }
    }

    /**
     * Adds one line per sold line picked from the customer's approved sales at the return's site.
     * The quantity is left for the user to type.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {
        // The return being added or edited; its customer and site drive the picker below.
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // The customer and the site choose the lines, so both must be set first.
        if (!withdrawalreturn.getSaveError().equals(withdrawalreturn.msgNoError())) {
            JOptionPane.showMessageDialog(this, withdrawalreturn.getSaveError());
            return;
        }
        // The picker is limited to this customer's sales at this site, and the extra SQL clause
        // restricts it to approved sales; the form's entity manager is shared with the dialog.
        WithdrawalDialog withdrawalDialog = new WithdrawalDialog(null, withdrawalreturn.getCustomerCode().getCustomerCode(), false, withdrawalreturn.getSiteCode().getSiteCode(), " AND withdrawalsummary.Status = 'A' ", entityManager);
        // The dialog opens above the button, right edges aligned.
        Point p = addDetailButton.getLocationOnScreen();
        // Example: a button at x 900, y 600, 100 wide, and a 500 by 300 dialog give x = 900 - 500
        // + 100 = 500 and y = 600 - 300 - 5 = 295, so both right edges are at 1000 and the dialog
        // ends 5 pixels above the button.
        p.move(p.x - withdrawalDialog.getWidth() + addDetailButton.getWidth(), p.y - withdrawalDialog.getHeight() - 5);
        withdrawalDialog.setLocation(p);
        // The data is loaded before showing, and the picked keys are read once setVisible returns.
        withdrawalDialog.loadData();
        withdrawalDialog.setVisible(true);
        // One new line per picked key; picking nothing adds nothing.
        for (Object key : withdrawalDialog.getPrimaryKeyList()) {
            Withdrawalreturndetail withdrawalreturndetail = new Withdrawalreturndetail();
            withdrawalreturndetail.setReturnNo(withdrawalreturn);
            // find loads the managed sold line by its key; the quantity stays unset, and canSave
            // refuses the save until the line's own check passes.
            withdrawalreturndetail.setWithdrawalID(entityManager.find(Withdrawal.class, key));
            // The line goes into the return's list and the table's list, but not into the sold
            // line's list; recomputeReturnQuantities adds it there on approval or save.
            withdrawalreturn.getWithdrawalreturndetailList().add(withdrawalreturndetail);
            withdrawalreturndetailList.add(withdrawalreturndetail);
            // Selects the newest row and puts the cursor in the Return Qty column (index 6); after
            // several picks the last line ends up selected.
            selectRow(withdrawalreturndetailTable, withdrawalreturndetailList.size() - 1);
            withdrawalreturndetailTable.requestFocusInWindow();
            withdrawalreturndetailTable.setColumnSelectionInterval(6, 6);
        }
    }

    /**
     * Removes the selected line. On an approved return its sold line gets the quantity back at
     * once.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected.
        if (withdrawalreturndetailTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
            return;
        }
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // The selected view row is converted to a model index, since the user may have sorted the
        // lines table.
        Withdrawalreturndetail withdrawalreturndetail = withdrawalreturndetailList.get(withdrawalreturndetailTable.convertRowIndexToModel(withdrawalreturndetailTable.getSelectedRow()));
        // The line is dropped from the table and from the return, so saving or cancelling sees it
        // gone.
        withdrawalreturndetailList.remove(withdrawalreturndetail);
        withdrawalreturn.getWithdrawalreturndetailList().remove(withdrawalreturndetail);
        Withdrawal withdrawal = withdrawalreturndetail.getWithdrawalID();
        // remove is true only when the sold line already held this line; a line added in this
        // session never reached the sold line's list, so no recompute is needed, and a pending
        // return never changed the sold line's quantity.
        if (withdrawal.getWithdrawalreturndetailList().remove(withdrawalreturndetail) && withdrawalreturn.getStatus() == 'A') {
            withdrawal.recomputeReturnQuantity();
        }
        // A line added in this edit was never stored, so there is nothing to remove.
        if (entityManager.contains(withdrawalreturndetail)) {
            entityManager.remove(withdrawalreturndetail);
        }
        selectRow(withdrawalreturndetailTable, withdrawalreturndetailList.size() - 1);
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // Prints by return number, using the form's entity manager.
        ReportLoader.showReturnForm(withdrawalreturn.getReturnNo(), entityManager);
    }

    /**
     * Every line needs a quantity, and a sold line cannot take back more than it still holds: its
     * sold quantity less the lines of the other returns on it.
     */
    @Override
    protected boolean canSave() {
        // The return being saved, compared below by equals against each line's return.
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // First pass: every line must pass its own save check, such as having a quantity, before
        // any totals are compared.
        for (Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList) {
            if (!withdrawalreturndetail.getSaveError().equals(withdrawalreturndetail.msgNoError())) {
                JOptionPane.showMessageDialog(this, withdrawalreturndetail.getSaveError());
                return false;
            }
        }
        // Example: W sold 10, another return holds 3 of it, and this return has two lines of 4 on
        // W: held = 10 - 3 = 7 and returned = 8, so the save is refused; with 4 and 3, 7 is not
        // above 7 and it passes.
        for (Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList) {
            Withdrawal withdrawal = withdrawalreturndetail.getWithdrawalID();
            double held = withdrawal.getReleasedQuantity();
            double returned = 0;
            for (Withdrawalreturndetail other : withdrawal.getWithdrawalreturndetailList()) {
                // Lines of this return are skipped here because the form's list, which reflects
                // additions and deletions of this edit, counts them below.
                if (!withdrawalreturn.equals(other.getReturnNo())) {
                    held -= other.getQuantity();
                }
            }
            // The same sold line may be picked more than once in this return.
            for (Withdrawalreturndetail other : withdrawalreturndetailList) {
                // Identity comparison works because one entity manager returns a single instance
                // per row, so lines on the same sold line share one Withdrawal object.
                if (other.getWithdrawalID() == withdrawal) {
                    returned += other.getQuantity();
                }
            }
            // Both sides are rounded to two decimals, so a sum such as 7.0000001 against 7 does
            // not reject the save.
            if (BaseEntity.round2(returned) > BaseEntity.round2(held)) {
                // The remaining quantity is formatted with two decimals and thousands separators,
                // after a line break.
                JOptionPane.showMessageDialog(this, "Cannot return more than was sold of item " + withdrawal.getItemCode().getFullDescription() + ".\r\nThe sold line holds only " + new DecimalFormat("#,##0.00").format(held));
                return false;
            }
        }
        return true;
    }

    /**
     * Refills the lines from the selected return; they come out empty when no row is selected.
     */
    @Override
    protected void rowSelectionChanged() {
        // A new sorter keeps view rows equal to model rows for the selections below.
        withdrawalreturndetailTable.setRowSorter(new TableRowSorter<>(withdrawalreturndetailTable.getModel()));
        // Cleared first, so the lines table is empty when no return is selected.
        withdrawalreturndetailList.clear();
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (withdrawalreturn != null) {
            // Copies the selected return's lines into the bound list, which redraws the lines
            // table.
            withdrawalreturndetailList.addAll(withdrawalreturn.getWithdrawalreturndetailList());
            if (!withdrawalreturndetailList.isEmpty()) {
                // The first line is selected when there is at least one, so the detail buttons
                // have a target.
                withdrawalreturndetailTable.setRowSelectionInterval(0, 0);
            }
        }
        // Runs before the base call, so the buttons match the new selection's status.
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Enables the buttons by record status and the user's rights; the return quantity can be
     * edited only while adding or editing.
     */
    private void updateButtonState() {
        // FormState.NORMAL means browsing; in add and edit mode the return quantity column is
        // switched on.
        enableColumn(withdrawalreturndetailTable, "Return Qty", formState != FormState.NORMAL);
        Withdrawalreturn r = (Withdrawalreturn) fetchEntityFromList();
        // With no selection a null status is passed, so the status checks get nothing to enable
        // for.
        enableByStatus(r == null ? null : r.getStatus(), approveButton, editButton, deleteButton, printButton);
    }

    /**
     * The selected line is read before the base edit and put back afterwards.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // Holds -1 when no line is selected.
        int row = withdrawalreturndetailTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(withdrawalreturndetailTable, row);
    }

    /**
     * A new return is numbered from the "RET" series. An approved return that was edited passes
     * its new quantities on to its sold lines.
     */
    @Override
    protected void customSave() {
        // The return being saved, read from the selection the base class keeps.
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (formState == FormState.ADD) {
            // Only new returns get a number; it is built from the "RET" series, the site code and
            // the return date, so site and date must be set before saving.
            withdrawalreturn.setReturnNo(generateTransactionSeries("RET", withdrawalreturn.getSiteCode().getSiteCode(), withdrawalreturn.getReturnDate()));
        }
        // An approved return that was edited passes its new quantities to its sold lines in the
        // same save; a pending return leaves them alone.
        if (withdrawalreturn.getStatus() == 'A') {
            recomputeReturnQuantities(withdrawalreturn);
        }
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base sets the state first, so updateButtonState reads the new formState when
        // deciding whether the quantity column is editable.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Lists the returns that are not cancelled, with a clause and a parameter for each filter that
     * is set.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Cleared first, so each Load replaces the rows rather than adding to them.
        withdrawalreturnList.clear();
        // Each filter adds one clause and its named parameter here; they are bound together once
        // the query is built.
        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT withdrawalreturn ");
        query.append("   FROM Withdrawalreturn withdrawalreturn ");
        // Cancelled returns ('C', set by performDelete) never show up in the list.
        query.append("  WHERE withdrawalreturn.status <> 'C' ");
        if (siteFilter.getEntity() != null) {
            query.append("AND withdrawalreturn.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        if (customerFilter.getEntity() != null) {
            query.append("AND withdrawalreturn.customerCode = :customer ");
            param.put("customer", customerFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (withdrawalreturn.returnNo LIKE :search OR withdrawalreturn.remarks LIKE :search) ");
            // Wrapped in % so the text matches anywhere in the return number or the remarks; a %
            // or _ typed by the user also acts as a wildcard.
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        // Both date bounds are inclusive.
        if (fromDateFilter.getDate() != null) {
            query.append("AND withdrawalreturn.returnDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND withdrawalreturn.returnDate <= :toDate ");
            // endOfDay stretches the bound to the end of the chosen date, so a return at 15:00 on
            // the to date is still listed.
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }
        query.append("ORDER BY withdrawalreturn.returnNo ");
        // A new query replaces the old one each time; parameters from an earlier load are not
        // carried over.
        withdrawalreturnQuery = entityManager.createQuery(query.toString());
        // Binds exactly the parameters whose clauses were added above.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            withdrawalreturnQuery.setParameter(entry.getKey(), entry.getValue());
        }
        // addAll on the observable list refreshes the summary table.
        withdrawalreturnList.addAll(withdrawalreturnQuery.getResultList());
        updateButtonState();
    }

    /**
     * Cancels rather than removes the return: its lines are deleted and the header is kept with
     * status 'C'. The sold lines of an approved return get their quantities back.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // Nothing selected: only a message, no transaction.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
            // Answering No rolls back the edit performEdit started, leaving the return unchanged.
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Iterates over a copy, since the loop removes from the return's own line list and
                // changing the list being iterated would throw ConcurrentModificationException.
                for (Withdrawalreturndetail withdrawalreturndetail : new ArrayList<>(withdrawalreturn.getWithdrawalreturndetailList())) {
                    Withdrawal withdrawal = withdrawalreturndetail.getWithdrawalID();
                    withdrawal.getWithdrawalreturndetailList().remove(withdrawalreturndetail);
                    // Only an approved return had changed its sold lines, so only then do they
                    // recompute without this line.
                    if (withdrawalreturn.getStatus() == 'A') {
                        withdrawal.recomputeReturnQuantity();
                    }
                    withdrawalreturndetailList.remove(withdrawalreturndetail);
                    withdrawalreturn.getWithdrawalreturndetailList().remove(withdrawalreturndetail);
                    // The line is removed from the database on commit.
                    entityManager.remove(withdrawalreturndetail);
                }
                withdrawalreturn.update();
                // The header is kept but marked 'C', so performFilter no longer lists it.
                withdrawalreturn.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        // Runs on every path, including no selection and a refused edit.
        updateButtonState();
    }

    private JButton addButton;
    private JButton addDetailButton;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JButton cancelButton;
    private BaseLookup customerCodeField;
    private BaseLookup customerFilter;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JButton editButton;
    /**
     * The form's single entity manager, created in initComponents and shared with the base class,
     * the detail picker and printing.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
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
    private JTextField remarksField;
    private JDateChooser returnDateField;
    private JTextField returnNoField;
    private JButton saveButton;
    private JTextField searchFilter;
    private BaseLookup siteCodeField;
    private BaseLookup siteFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    /**
     * Returns shown in the summary table; filled by performFilter and observed by its table
     * binding.
     */
    private List<Withdrawalreturn> withdrawalreturnList;
    /**
     * Replaced by each run of performFilter.
     */
    private Query withdrawalreturnQuery;
    /**
     * Lines of the selected return shown in the lines table; refilled by rowSelectionChanged and
     * changed by the detail buttons.
     */
    private List<Withdrawalreturndetail> withdrawalreturndetailList;
    private Query withdrawalreturndetailQuery;
    private JTable withdrawalreturndetailTable;
    /**
     * Holds every binding of the form; it is bound once at the end of initComponents.
     */
    private BindingGroup bindingGroup;
}
