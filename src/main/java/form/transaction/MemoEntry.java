/*
 * Shows this side's memos in a filterable table on the left and the selected memo's header and
 * lines on the right. Bean bindings keep the header fields in step with the row selected in
 * summaryTable. performFilter fills memoList from a JPQL query built from whichever filters are
 * set. Each change of selection goes through rowSelectionChanged, which copies the memo's lines
 * into lineList for the line table. A new memo needs its steps in order: first the party, then the
 * document with Select DR or RR, then MEMO items with Add Item. customSave numbers a new memo,
 * while approve and delete run their own commit or rollback on the entity manager that the form
 * shares with its lookup dialogs.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import editor.DoubleEditor;

import entity.BaseEntity;
import entity.Item;
import entity.Memo;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Withdrawal;
import entity.Withdrawalsummary;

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
import lookup.LookupDialog;
import lookup.ReceivingsummaryDialog;
import lookup.WithdrawalsummaryDialog;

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
 * Entry form for customer memos: a Memo on one of a customer's sales, whose lines are Withdrawal
 * rows on that sale carrying the memo number (a MEMO item, the amount as its price, the reason in
 * remarks). Sales hides these lines, but they count in the sale's amount and balance from the
 * save on. MemoEntryReceiving runs the same form on the supplier side, where the lines are
 * Receiving rows on one of a supplier's receivings.
 */
public class MemoEntry extends BaseTransaction {

    // True on the supplier side (MemoEntryReceiving).
    private final boolean supplier;

    /**
     * Opens the customer side, where the lines are Withdrawal rows.
     */
    public MemoEntry() {
        this(false);
    }

    /**
     * initComponents has to run before the setBase calls, because those calls hand the base class
     * components and lists that initComponents creates. Until it runs, every one of those fields
     * is still null.
     */
    protected MemoEntry(boolean supplier) {
        this.supplier = supplier;
        initComponents();

        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(memoList);
        setBaseClass(Memo.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // The lines are rows of the chosen document, so it is chosen only when adding.
        addBaseEditableOnAdd(partyField);
        addBaseEditableOnAdd(selectDocumentButton);
        // Date, remarks and the two line buttons are registered separately from the party and
        // document controls, so they can still be changed after a memo exists.
        addBaseEditableAlways(memoDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(deleteItemButton);

        setFieldProperties(memoDateField);
        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    // A read-only column of the given table binding; updateButtonState opens some for editing.
    private static JTableBinding.ColumnBinding column(JTableBinding binding, String property, String name, Class type) {
        JTableBinding.ColumnBinding columnBinding = binding.addColumnBinding(ELProperty.create(property));
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(type);
        columnBinding.setEditable(false);
        return columnBinding;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        // These four strings pick the side. On the customer side, document is "withdrawalNo", so
        // partyOfDocument becomes "withdrawalNo.customerCode" and the summary's party column reads
        // ${withdrawalNo.customerCode}. The supplier side gives ${receivingNo.supplierCode}.
        String party = supplier ? "Supplier" : "Customer";
        String document = supplier ? "receivingNo" : "withdrawalNo";
        String documentLabel = supplier ? "RR No." : "DR No.";
        String partyOfDocument = document + (supplier ? ".supplierCode" : ".customerCode");
        bindingGroup = new BindingGroup();

        // Under a GUI builder, Beans.isDesignTime is true, so no persistence unit is opened:
        // entityManager and memoQuery stay null and memoList is an empty list.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" returns no rows: the list starts empty and is filled by performFilter.
        memoQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT m FROM Memo m WHERE 0 = 1");
        // The list is observable, so the table binding redraws when performFilter clears and
        // refills it.
        memoList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(memoQuery.getResultList());
        // lineList holds Withdrawal or Receiving rows, hence the BaseEntity type. It is the form's
        // own copy of the memo's lines, so every add and remove must also be applied to the memo
        // and its document, as addItemButtonActionPerformed and removeLine do.
        lineList = ObservableCollections.observableList(new ArrayList<BaseEntity>());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel("Memo No.:");
        memoNoField = new JTextField();
        jLabel2 = new JLabel(party + ":");
        partyField = new BaseLookup();
        jLabel3 = new JLabel("Remarks:");
        remarksField = new JTextField();
        jLabel4 = new JLabel("Date:");
        memoDateField = new JDateChooser();
        jLabel5 = new JLabel(documentLabel + ":");
        documentField = new JTextField();
        selectDocumentButton = new JButton(supplier ? "Select RR" : "Select DR");
        jLabel6 = new JLabel("Prepared By:");
        preparedByField = new BaseLookup();
        approveButton = new JButton("Approve");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        printButton = new JButton("Print");
        jScrollPane2 = new JScrollPane();
        lineTable = new JTable();
        addItemButton = new JButton("Add Item");
        deleteItemButton = new JButton("Delete Item");
        jPanel2 = new JPanel();
        jLabel7 = new JLabel(party + ":");
        partyFilter = new BaseLookup();
        jLabel8 = new JLabel("Search:");
        searchFilter = new JTextField();
        jLabel9 = new JLabel("Date:");
        fromDateFilter = new JDateChooser();
        jLabel10 = new JLabel("To:");
        toDateFilter = new JDateChooser();
        filterButton = new JButton("Load");

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // Every column is made read-only by column(), so the memos can be changed only through the
        // header fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, memoList, summaryTable, "summaryTableElements");
        column(jTableBinding, "${memoNo}", "Memo No.", String.class);
        column(jTableBinding, "${memoDate}", "Date", Date.class);
        column(jTableBinding, "${" + partyOfDocument + "}", party, Object.class);
        // The document's number property has the same name as the memo's link to it, giving paths
        // such as ${withdrawalNo.withdrawalNo}.
        column(jTableBinding, "${" + document + "." + document + "}", documentLabel, String.class);
        column(jTableBinding, "${amount}", "Amount", Double.class);
        column(jTableBinding, "${status}", "Status", Character.class);
        // When a row's path cannot be read, its cell gets null and shows empty.
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The column indexes follow the order of the column calls above: 1 is Date, 4 is Amount
        // and 5 is Status. Reordering those calls means changing these indexes too.
        summaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(5).setMaxWidth(80);
        summaryTable.getColumnModel().getColumn(5).setCellRenderer(statusRenderer);

        // Every header field follows the selected memo; customer (or supplier) and document are
        // shown from the document, which Select DR (or RR) sets.
        memoNoField.setEnabled(false);
        memoNoField.setName("memoNoField"); // NOI18N
        // The number is bound READ_WRITE, but the field stays disabled; a new memo gets its number
        // in customSave.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.memoNo}"), memoNoField, BeanProperty.create("text"), "memoNoFieldText");
        // With no row selected, selectedElement cannot be read, so each header field falls back to
        // its empty text or null.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        partyField.setEnabled(false);
        partyField.setLookupType(supplier ? BaseLookup.LookupType.Supplier : BaseLookup.LookupType.Customer);
        partyField.setName("partyField"); // NOI18N
        // The memo has no party of its own, so this binding is READ only. A party picked while
        // adding stays in the field, and selectDocumentButtonActionPerformed reads it there to
        // filter the dialog.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement." + partyOfDocument + "}"), partyField, BeanProperty.create("entity"), "partyFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        documentField.setEnabled(false);
        documentField.setName("documentField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement." + document + "." + document + "}"), documentField, BeanProperty.create("text"), "documentFieldText");
        // A memo with no document yet, such as one just added, shows an empty number rather than
        // null.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        selectDocumentButton.setEnabled(false);
        selectDocumentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectDocumentButtonActionPerformed(evt);
            }
        });

        memoDateField.setDateFormatString(dateFormat);
        memoDateField.setEnabled(false);
        memoDateField.setName("memoDateField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.memoDate}"), memoDateField, BeanProperty.create("date"), "memoDateFieldDate");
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

        // 'A' already belongs to Add, so Approve takes 'p'.
        approveButton.setMnemonic('p');
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // A customer's line shows its remarks (the reason), a supplier's the MEMO item.
        lineTable.setName("lineTable"); // NOI18N
        lineTable.setRowHeight(20);
        // The Amount column is bound READ_WRITE to each line's price, so a typed amount goes
        // straight into the Withdrawal or Receiving row.
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, lineList, lineTable, "lineTableElements");
        column(jTableBinding, "${itemCode.itemCode}", "Code", String.class);
        // A Receiving line's description comes from its MEMO item, and a Withdrawal line's from
        // the remarks the user types.
        column(jTableBinding, supplier ? "${itemCode.itemDesc}" : "${remarks}", "Description", String.class);
        column(jTableBinding, "${price}", "Amount", Double.class);
        jTableBinding.setSourceNullValue(null);
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(lineTable);
        // Indexes 0, 1 and 2 are Code, Description and Amount. updateButtonState looks up
        // "Description" and "Amount" by name, so renaming a header must be matched there.
        lineTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        // The editor formats the typed amount with two decimals and grouping, matching
        // amountRenderer.
        lineTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
        lineTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);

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
                    .addComponent(jLabel1).addComponent(jLabel2).addComponent(jLabel3))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(memoNoField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(partyField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4).addComponent(jLabel5).addComponent(jLabel6))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(memoDateField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(documentField, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE).addComponent(selectDocumentButton))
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
                .addComponent(jLabel1).addComponent(memoNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4).addComponent(memoDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2).addComponent(partyField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5).addComponent(documentField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(selectDocumentButton))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3).addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6).addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addItemButton).addComponent(deleteItemButton))
        );

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N
        partyFilter.setLookupType(supplier ? BaseLookup.LookupType.Supplier : BaseLookup.LookupType.Customer);
        partyFilter.setName("partyFilter"); // NOI18N
        searchFilter.setName("searchFilter"); // NOI18N
        filterButton.setMnemonic('L');

        // Filters: lookup and search on the left, dates and the Load button on the right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setAutoCreateGaps(true);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel7).addComponent(jLabel8))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(partyFilter, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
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
                .addComponent(jLabel7).addComponent(partyFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9).addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel8).addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel10).addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addComponent(filterButton)
        );

        // The filters panel sits above the memo table in the left column, and jPanel1 fills the
        // right.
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

        // Sizes the window from the preferred sizes, for example about 480 plus 700 pixels wide
        // before gaps.
        pack();
    }

    // The memo's lines on its document.
    private List lines(Memo memo) {
        // Returns the memo's own list, not a copy, so add and remove on the result change the memo
        // directly.
        return supplier ? memo.getReceivingList() : memo.getWithdrawalList();
    }

    /**
     * Only Receiving and Withdrawal lines are expected here; any other BaseEntity would fail the
     * Withdrawal cast.
     */
    private static double paidAmount(BaseEntity line) {
        return line instanceof Receiving ? ((Receiving) line).getPaidAmount() : ((Withdrawal) line).getPaidAmount();
    }

    // Takes the line off the form, the memo and its document, and out of the database if stored.
    private void removeLine(Memo memo, BaseEntity line) {
        // The line is unlinked from every list that holds it: the form's lineList, the memo's
        // lines and the document's lines. On the supplier side it is also taken off the item's
        // receiving list.
        lineList.remove(line);
        lines(memo).remove(line);
        if (supplier) {
            memo.getReceivingNo().getReceivingList().remove(line);
            ((Receiving) line).getItemCode().getReceivingList().remove(line);
        } else {
            memo.getWithdrawalNo().getWithdrawalList().remove(line);
        }
        // A line added since the last save is not managed yet, so it is only unlinked, and the
        // database is not touched.
        if (entityManager.contains(line)) {
            entityManager.remove(line);
        }
    }

    /**
     * Approves a memo whose status is 'N'. Once performEdit returns true, every path ends with a
     * commit or a rollback.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        // Nothing happens unless the base class's performEdit returns true. The commit or rollback
        // below then ends the entity manager's transaction.
        if (performEdit(entityManager, summaryTable, memoList)) {
            Memo memo = (Memo) fetchEntityFromList();
            // Only 'N' moves to 'A'. Any other status, such as 'A' or 'C', is rolled back, and the
            // user is told the memo is already approved.
            if (memo.getStatus() == 'N') {
                memo.setStatus('A');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, memo.getMemoNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Refreshes the lines and the buttons, whose enabling depends on the new status.
            rowSelectionChanged();
        }
    }

    /**
     * Picks one of the chosen customer's approved charged sales (or the supplier's approved
     * receivings) as the memo's document.
     */
    private void selectDocumentButtonActionPerformed(ActionEvent evt) {
        Memo memo = (Memo) fetchEntityFromList();
        LookupDialog dialog;
        // The checks run in order. A party is needed to filter the dialog. Any lines present
        // belong to the current document, and switching documents would leave them on the old one,
        // so they must be deleted first.
        if (partyField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, supplier ? "No Supplier selected." : "No Customer selected.");
            return;
        } else if (!lineList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Delete the items first.");
            return;
        } else if (supplier) {
            // The two dialogs take the party's key in different argument positions: second for
            // receivings, first for withdrawals.
            dialog = new ReceivingsummaryDialog(null, null, ((BaseEntity) partyField.getEntity()).getPrimarykey().toString(), entityManager);
        } else {
            dialog = new WithdrawalsummaryDialog(null, ((BaseEntity) partyField.getEntity()).getPrimarykey().toString(), null, false, entityManager);
        }
        dialog.loadData();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // A null key leaves the memo's document as it was.
        if (dialog.getPrimaryKey() != null) {
            if (supplier) {
                memo.setReceivingNo(entityManager.find(Receivingsummary.class, dialog.getPrimaryKey()));
            } else {
                memo.setWithdrawalNo(entityManager.find(Withdrawalsummary.class, dialog.getPrimaryKey()));
            }
        }
    }

    /**
     * Adds one line of quantity 1 per MEMO item picked in the dialog, on the memo's document; the
     * user types its amount (negative to lower what is owed) and, for a customer, the reason.
     */
    private void addItemButtonActionPerformed(ActionEvent evt) {
        Memo memo = (Memo) fetchEntityFromList();
        // The memo needs a document on its side first, because each new line is attached to that
        // document.
        if (memo.getWithdrawalNo() == null && memo.getReceivingNo() == null) {
            JOptionPane.showMessageDialog(this, supplier ? "No RR selected." : "No DR selected.");
            return;
        }
        // The extra clause limits the dialog to items in item group MEMO.
        ItemDialog itemDialog = new ItemDialog(null, " AND itemgroup.ItemGroupCode = 'MEMO' ", entityManager);
        // The dialog opens above the button, right edges aligned.
        Point p = addItemButton.getLocationOnScreen();
        // Worked example: a button at (900, 600) that is 120 wide, with a dialog of 400 by 300,
        // gives x = 900 - 400 + 120 = 620 and y = 600 - 300 - 5 = 295. The dialog's right edge
        // then lands at 1020, matching the button's, and its bottom sits 5 pixels above the
        // button.
        p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.loadData();
        itemDialog.setVisible(true);
        // Each picked key makes one new line. Picking the same item in two separate clicks gives
        // two lines.
        for (Object key : itemDialog.getPrimaryKeyList()) {
            Item item = entityManager.find(Item.class, key);
            BaseEntity line;
            if (supplier) {
                Receiving receiving = new Receiving();
                receiving.setReceivingNo(memo.getReceivingNo());
                receiving.setItemCode(item);
                // The quantity is fixed at 1, and the user enters the amount in the Amount column,
                // which edits the price.
                receiving.setReceivedQuantity(1.0);
                receiving.setMemoNo(memo);
                // The new line is linked to the document here, to the memo and to lineList below,
                // so that removeLine finds it in each place.
                memo.getReceivingNo().getReceivingList().add(receiving);
                line = receiving;
            } else {
                Withdrawal withdrawal = new Withdrawal();
                withdrawal.setWithdrawalNo(memo.getWithdrawalNo());
                withdrawal.setItemCode(item);
                withdrawal.setReleasedQuantity(1.0);
                withdrawal.setMemoNo(memo);
                memo.getWithdrawalNo().getWithdrawalList().add(withdrawal);
                line = withdrawal;
            }
            lines(memo).add(line);
            lineList.add(line);
            // Selects the newest row, the last one in lineList.
            selectRow(lineTable, lineList.size() - 1);
        }
    }

    /**
     * Removes the selected line, unless a payment rests on it.
     */
    private void deleteItemButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow returns -1 when nothing is selected.
        if (lineTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
            return;
        }
        // The view index is converted because the sorter can reorder rows. After sorting by
        // Amount, view row 0 might be model row 2.
        BaseEntity line = lineList.get(lineTable.convertRowIndexToModel(lineTable.getSelectedRow()));
        // Only a paid amount above zero blocks the delete; zero lets the line go.
        if (paidAmount(line) > 0) {
            JOptionPane.showMessageDialog(this, "Cannot delete the memo due to dependency of payments.");
        } else {
            removeLine((Memo) fetchEntityFromList(), line);
            selectRow(lineTable, lineList.size() - 1);
        }
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // The report is looked up by the memo's number, so a memo not yet saved has none to print.
        ReportLoader.showMemo(((Memo) fetchEntityFromList()).getMemoNo(), entityManager);
    }

    @Override
    protected boolean canSave() {
        // A memo with no lines is refused before saving.
        if (lineList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Kindly add at least one detail.");
            return false;
        }
        return true;
    }

    /**
     * Refills the lines from the selected memo; they come out empty when no row is selected.
     */
    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter drops any sort the user set, so the new lines show in the memo's own
        // order.
        lineTable.setRowSorter(new TableRowSorter<>(lineTable.getModel()));
        // lineList is cleared and refilled rather than replaced, because the line table stays
        // bound to this one list.
        lineList.clear();
        Memo memo = (Memo) fetchEntityFromList();
        if (memo != null) {
            lineList.addAll(lines(memo));
        }
        // The buttons are set here, before the base class handles the selection change.
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Enables the buttons by record status and the user's rights; the lines can be edited only
     * while adding or editing.
     */
    private void updateButtonState() {
        // Description is editable only on the customer side, where it holds the remarks, and only
        // outside the NORMAL state. Amount is editable on both sides in the same states.
        enableColumn(lineTable, "Description", !supplier && formState != FormState.NORMAL);
        enableColumn(lineTable, "Amount", formState != FormState.NORMAL);
        Memo m = (Memo) fetchEntityFromList();
        // With no memo selected, a null status is passed to enableByStatus.
        enableByStatus(m == null ? null : m.getStatus(), approveButton, editButton, deleteButton, printButton);
    }

    /**
     * The selected line is read before the base edit and put back afterwards.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // This is -1 when no line was selected.
        int row = lineTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(lineTable, row);
    }

    /**
     * A new memo is numbered from series "CM" (customer) or "SM" (supplier) and its document's
     * site.
     */
    @Override
    protected void customSave() {
        Memo memo = (Memo) fetchEntityFromList();
        // Only a memo being added gets a number; an edited memo keeps the one it has.
        if (formState == FormState.ADD) {
            // The site comes from the chosen document, so a memo is numbered in the same site's
            // series as its sale or receiving.
            String site = supplier ? memo.getReceivingNo().getSiteCode().getSiteCode() : memo.getWithdrawalNo().getSiteCode().getSiteCode();
            memo.setMemoNo(generateTransactionSeries(supplier ? "SM" : "CM", site, memo.getMemoDate()));
        }
        // The amount is the sum of the lines, so the list is told it changed.
        memo.firePropertyChange("amount", null, memo.getAmount());
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base class stores the new state first, so updateButtonState reads the new value of
        // formState.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Lists this side's memos, with a clause and a parameter for each filter that is set.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The old rows are cleared before the new query runs.
        memoList.clear();
        Map<String, Object> param = new HashMap<>();
        // Joining the document keeps only the memos of this side.
        StringBuilder query = new StringBuilder();
        // "1 = 1" lets each filter simply append an AND clause. For example, a party plus a
        // from-date gives "... WHERE 1 = 1 AND document.customerCode = :party AND memo.memoDate >=
        // :fromDate ORDER BY memo.memoNo".
        query.append(" SELECT memo FROM Memo memo JOIN memo.").append(supplier ? "receivingNo" : "withdrawalNo").append(" document WHERE 1 = 1 ");
        if (partyFilter.getEntity() != null) {
            query.append(supplier ? "AND document.supplierCode = :party " : "AND document.customerCode = :party ");
            param.put("party", partyFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append(supplier ? "AND (memo.memoNo LIKE :search OR document.receivingNo LIKE :search) " : "AND (memo.memoNo LIKE :search OR document.withdrawalNo LIKE :search) ");
            // Search text "12" becomes "%12%", which matches the digits anywhere in the memo
            // number or the document number.
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        // Both date bounds are inclusive.
        if (fromDateFilter.getDate() != null) {
            query.append("AND memo.memoDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND memo.memoDate <= :toDate ");
            // Only the to-date goes through endOfDay; the from-date is used exactly as chosen.
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }
        query.append("ORDER BY memo.memoNo");
        // memoQuery is replaced on each load. Each parameter is set by the name its clause used,
        // and the map holds only the names of clauses that were appended.
        memoQuery = entityManager.createQuery(query.toString());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            memoQuery.setParameter(entry.getKey(), entry.getValue());
        }
        memoList.addAll(memoQuery.getResultList());
        // The status buttons are refreshed after the list changes.
        updateButtonState();
    }

    /**
     * Cancels rather than removes the memo: its lines leave its document, which owes what it did
     * before, and the header is kept with status 'C'. Refused when a payment rests on a line.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // With no memo selected, only the message shows, then updateButtonState runs below.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (performEdit(entityManager, summaryTable, memoList)) {
            Memo memo = (Memo) fetchEntityFromList();
            // Every line is checked before anything changes, so a refusal rolls back a transaction
            // in which nothing has been touched.
            for (BaseEntity line : lineList) {
                if (paidAmount(line) > 0) {
                    JOptionPane.showMessageDialog(this, "Cannot delete the memo due to dependency of payments.");
                    entityManager.getTransaction().rollback();
                    return;
                }
            }
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The loop runs over a copy because removeLine removes from lineList. Iterating
                // lineList itself while removing would throw ConcurrentModificationException.
                for (BaseEntity line : new ArrayList<>(lineList)) {
                    removeLine(memo, line);
                }
                memo.update();
                // The header stays in the database as 'C' after its lines have been removed.
                memo.setStatus('C');
                // Fired so the summary table's Amount cell shows the total after the lines are
                // gone.
                memo.firePropertyChange("amount", null, memo.getAmount());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                entityManager.getTransaction().rollback();
            }
        }
        // Runs on every path, whether refused, confirmed or cancelled.
        updateButtonState();
    }

    private JButton addButton;
    private JButton addItemButton;
    private JButton approveButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteItemButton;
    private JTextField documentField;
    private JButton editButton;
    /**
     * This one manager per form is passed to every lookup dialog and used for each find, so
     * entities picked in a dialog belong to the same manager as the memo.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel10;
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
    /**
     * Holds the displayed lines of the selected memo, either Withdrawal or Receiving rows.
     */
    private List<BaseEntity> lineList;
    private JTable lineTable;
    private JDateChooser memoDateField;
    /**
     * The rows of the summary table. It is filled only by performFilter, so it is empty until Load
     * is pressed.
     */
    private List<Memo> memoList;
    private JTextField memoNoField;
    private Query memoQuery;
    private BaseLookup partyField;
    private BaseLookup partyFilter;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField remarksField;
    private JButton saveButton;
    private JTextField searchFilter;
    private JButton selectDocumentButton;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
    private BindingGroup bindingGroup;
}
