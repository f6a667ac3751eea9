/*
 * Runs one payment form for either customers paying their charged sales or the shop paying
 * suppliers, chosen once by the FormFunction given to the constructor. performFilter fills the
 * left-hand list of Paymentsummary headers. Each row selection makes rowSelectionChanged copy the
 * header's Payment and Paymentdetails rows into two observable lists shown in the right-hand
 * tables. The document and detail buttons then edit those lists and the header's own collections
 * together, inside the edit transaction that BaseTransaction opens on the form's single entity
 * manager. canSave checks the rows before customSave numbers a new payment, while approve and
 * delete reread each paid document through reassign after any needed flush.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JDateChooserCellEditor;

import common.ReportLoader;

import editor.DoubleEditor;

import entity.Bank;
import entity.BaseEntity;
import entity.Payment;
import entity.Paymentdetails;
import entity.Paymentsummary;
import entity.Receivingsummary;
import entity.Withdrawalsummary;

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

import lookup.BankDialog;
import lookup.BaseLookup;
import lookup.LookupDialog;
import lookup.ReceivingsummaryDialogForPayment;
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
 * Entry form for payments: a customer paying its charged sales (Receivable) or the shop paying a
 * supplier's charged receivings (Payable). A Paymentsummary holds the customer or supplier, the
 * date and remarks; its Payment rows hold the amount applied to each document, and its
 * Paymentdetails how it was paid (cash, or checks on a bank). The documents' paid amounts change
 * only when the payment is approved, and are given back when it is deleted.
 */
public class PaymentEntry extends BaseTransaction {

    /**
     * The side the form pays. MainMDI passes it to the constructor.
     */
    public static enum FormFunction {

        /**
         * Every branch in the form tests for RECEIVABLE, so PAYABLE is always the else side:
         * supplier, receiving and series "PV".
         */
        RECEIVABLE, PAYABLE
    }

    /**
     * Fixed for the life of the form; it picks the labels, lookup types, column paths, dialogs,
     * filter query and number series.
     */
    private final FormFunction formFunction;
    // The header property naming whom the payment is with: "customerCode" or "supplierCode".
    private final String party;

    /**
     * formFunction and party must be set before initComponents, which reads both: the party
     * field's binding path is built from party.
     */
    public PaymentEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
        party = formFunction == FormFunction.RECEIVABLE ? "customerCode" : "supplierCode";
        initComponents();

        // These registrations come after initComponents because every widget and list they hand to
        // the base is created there.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);

        // The documents offered depend on the customer or supplier, so it is set only when adding.
        addBaseEditableOnAdd(partyField);
        // Unlike partyField, these are not limited to adding, so an edit can still change the
        // date, remarks, documents and how the payment was made.
        addBaseEditableAlways(paymentDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addDocumentButton);
        addBaseEditableAlways(deleteDocumentButton);
        addBaseEditableAlways(addCashButton);
        addBaseEditableAlways(addCheckButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
    }

    // A read-only column of the given table binding; updateButtonState opens some for editing.
    private static JTableBinding.ColumnBinding column(JTableBinding binding, String property, String name, Class type) {
        // The EL path is read from each row's bean; a step that is null leaves the cell
        // unreadable.
        JTableBinding.ColumnBinding columnBinding = binding.addColumnBinding(ELProperty.create(property));
        // updateButtonState finds columns by these names through enableColumn, so "Amount Paid",
        // "Check No.", "Check Date" and "Amount" must keep their spelling.
        columnBinding.setColumnName(name);
        columnBinding.setColumnClass(type);
        columnBinding.setEditable(false);
        return columnBinding;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        // document is the Payment property pointing at the paid document, "withdrawalNo" or
        // "receivingNo", and is used below to build the payment table's paths.
        boolean receivable = formFunction == FormFunction.RECEIVABLE;
        String document = receivable ? "withdrawalNo" : "receivingNo";
        bindingGroup = new BindingGroup();

        // Outside design time each form builds its own factory on unit "PU" and its own entity
        // manager, which the lookup dialogs and the report are also given.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" returns no rows: the list starts empty and is filled by performFilter.
        paymentsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p WHERE 0 = 1");
        // The list is observable so the JTableBinding sees rows added or cleared by performFilter;
        // at design time it is an empty list and no query exists.
        paymentsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        // These two lists only mirror the selected header's collections for display;
        // rowSelectionChanged refills them, and each add or delete method changes both the list
        // and the header's collection.
        paymentList = ObservableCollections.observableList(new ArrayList<Payment>());
        paymentdetailsList = ObservableCollections.observableList(new ArrayList<Paymentdetails>());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel("Payment No.:");
        paymentNoField = new JTextField();
        jLabel2 = new JLabel(receivable ? "Customer:" : "Supplier:");
        partyField = new BaseLookup();
        jLabel3 = new JLabel("Remarks:");
        remarksField = new JTextField();
        jLabel4 = new JLabel("Payment Date:");
        paymentDateField = new JDateChooser();
        jLabel5 = new JLabel("Prepared By:");
        preparedByField = new BaseLookup();
        approveButton = new JButton("Approve");
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        printButton = new JButton("Print");
        jScrollPane2 = new JScrollPane();
        paymentTable = new JTable();
        addDocumentButton = new JButton(receivable ? "Add DR" : "Add RR");
        deleteDocumentButton = new JButton(receivable ? "Delete DR" : "Delete RR");
        jScrollPane3 = new JScrollPane();
        paymentdetailsTable = new JTable();
        addCashButton = new JButton("Add Cash");
        addCheckButton = new JButton("Add Check");
        deleteDetailButton = new JButton("Delete Detail");
        jPanel2 = new JPanel();
        jLabel6 = new JLabel("Date:");
        fromDateFilter = new JDateChooser();
        jLabel7 = new JLabel("To:");
        toDateFilter = new JDateChooser();
        jLabel8 = new JLabel(receivable ? "Customer:" : "Supplier:");
        partyFilter = new BaseLookup();
        jLabel9 = new JLabel("Search:");
        searchFilter = new JTextField();
        filterButton = new JButton("Load");

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N
        // READ_WRITE with the auto row sorter, so view rows may be in a different order from
        // paymentsummaryList; the base is handed this table to pick the selected entity.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, paymentsummaryList, summaryTable, "summaryTableElements");
        column(jTableBinding, "${paymentNo}", "Payment No.", String.class);
        column(jTableBinding, receivable ? "${customerCode.customerName}" : "${supplierCode.supplierName}", receivable ? "Customer" : "Supplier", String.class);
        column(jTableBinding, "${paymentDate}", "Date", Date.class);
        column(jTableBinding, "${totalAmount}", "Amount", Double.class);
        column(jTableBinding, "${status}", "Status", Character.class);
        bindingGroup.addBinding(jTableBinding);
        // The binding must be bound before the getColumn calls below, since the table's columns
        // are created from the bound model.
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Indexes follow the order of the column calls above: 0 number, 1 party, 2 date, 3 amount,
        // 4 status.
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        summaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        summaryTable.getColumnModel().getColumn(4).setMaxWidth(80);
        summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);

        // Every header field follows the selected payment.
        paymentNoField.setEnabled(false);
        paymentNoField.setName("paymentNoField"); // NOI18N
        // Each header field reads selectedElement of summaryTable; when no row is selected the
        // path is unreadable and the field shows the value set just below.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentNo}"), paymentNoField, BeanProperty.create("text"), "paymentNoFieldText");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        partyField.setEnabled(false);
        partyField.setLookupType(receivable ? BaseLookup.LookupType.Customer : BaseLookup.LookupType.Supplier);
        partyField.setName("partyField"); // NOI18N
        // With party this path reads "${selectedElement.customerCode}" or
        // "${selectedElement.supplierCode}"; being READ_WRITE it also writes a picked party back
        // into the header, which addDocumentButtonActionPerformed then reads.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement." + party + "}"), partyField, BeanProperty.create("entity"), "partyFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.remarks}"), remarksField, BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        paymentDateField.setDateFormatString(dateFormat);
        paymentDateField.setEnabled(false);
        paymentDateField.setName("paymentDateField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentDate}"), paymentDateField, BeanProperty.create("date"), "paymentDateFieldDate");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(BaseLookup.LookupType.User);
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.preparedBy}"), preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // 'A' is already Add's mnemonic, so Approve takes 'p'.
        approveButton.setMnemonic('p');
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        saveButton.setMnemonic('S');
        // Add, Edit, Delete, Save and Cancel get no listener here; they were handed to the base in
        // the constructor.
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // The documents paid: their number, date and balance, and the amount applied to each.
        paymentTable.setName("paymentTable"); // NOI18N
        paymentTable.setRowHeight(20);
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        // For receivables this builds "${withdrawalNo.withdrawalNo}": the document's number read
        // through the Payment's reference to it.
        column(jTableBinding, "${" + document + "." + document + "}", receivable ? "DR No." : "RR No.", String.class);
        // The two document types keep their date under different names, so the path is chosen per
        // side instead of built from document.
        column(jTableBinding, receivable ? "${withdrawalNo.deliveryDate}" : "${receivingNo.actualReceivedDate}", "Date", Date.class);
        column(jTableBinding, "${" + document + ".balance}", "Balance", Double.class);
        column(jTableBinding, "${paidAmount}", "Amount Paid", Double.class);
        // An unreadable cell shows null instead of failing the whole row.
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(paymentTable);
        // Column 3, Amount Paid, is the only one given an editor; it stays read-only until
        // updateButtonState enables it outside NORMAL.
        paymentTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        paymentTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
        paymentTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
        paymentTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);

        // How it was paid: cash rows have no bank and no check.
        paymentdetailsTable.setName("paymentdetailsTable"); // NOI18N
        paymentdetailsTable.setRowHeight(20);
        jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, paymentdetailsList, paymentdetailsTable, "paymentdetailsTableElements");
        column(jTableBinding, "${bankCode.bankName}", "Bank", String.class);
        column(jTableBinding, "${checkNo}", "Check No.", String.class);
        column(jTableBinding, "${checkDate}", "Check Date", Date.class);
        column(jTableBinding, "${amount}", "Amount", Double.class);
        // A cash row has a null bankCode, so its Bank cell is unreadable and shows null; the same
        // holds for its empty check number and date.
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane3.setViewportView(paymentdetailsTable);
        // The check date is edited with a date chooser in the form's date format.
        JDateChooserCellEditor checkDateEditor = new JDateChooserCellEditor();
        ((JDateChooser) checkDateEditor.getTableCellEditorComponent(paymentdetailsTable, null, false, 0, 2)).setDateFormatString(dateFormat);
        // Check Date gets the date chooser editor set up just above, while Amount gets the same
        // two-decimal editor as the payment table.
        paymentdetailsTable.getColumnModel().getColumn(2).setCellEditor(checkDateEditor);
        paymentdetailsTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        paymentdetailsTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
        paymentdetailsTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);

        addDocumentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addDocumentButtonActionPerformed(evt);
            }
        });
        deleteDocumentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDocumentButtonActionPerformed(evt);
            }
        });
        addCashButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A null bank is what marks a row as cash; canSave only asks for a check number
                // when the bank is set.
                addDetail(null);
            }
        });
        addCheckButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addCheckButtonActionPerformed(evt);
            }
        });
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        // Header: two columns of label and field pairs, then the buttons and both detail tables.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setAutoCreateGaps(true);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1).addComponent(jLabel2).addComponent(jLabel3))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paymentNoField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(partyField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addComponent(remarksField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addGap(20)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4).addComponent(jLabel5))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paymentDateField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                    .addComponent(preparedByField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(addDocumentButton).addComponent(deleteDocumentButton))
            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(addCashButton).addComponent(addCheckButton).addComponent(deleteDetailButton))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1).addComponent(paymentNoField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4).addComponent(paymentDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2).addComponent(partyField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5).addComponent(preparedByField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3).addComponent(remarksField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(approveButton).addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                .addComponent(saveButton).addComponent(cancelButton).addComponent(printButton))
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addDocumentButton).addComponent(deleteDocumentButton))
            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addCashButton).addComponent(addCheckButton).addComponent(deleteDetailButton))
        );

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N
        partyFilter.setLookupType(receivable ? BaseLookup.LookupType.Customer : BaseLookup.LookupType.Supplier);
        partyFilter.setName("partyFilter"); // NOI18N
        searchFilter.setName("searchFilter"); // NOI18N
        filterButton.setMnemonic('L');

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setAutoCreateGaps(true);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel6).addComponent(jLabel8).addComponent(jLabel9))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addComponent(fromDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                    .addComponent(jLabel7)
                    .addComponent(toDateFilter, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                .addComponent(partyFilter, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addComponent(searchFilter, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(filterButton)))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createSequentialGroup()
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel6).addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7).addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel8).addComponent(partyFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel9).addComponent(searchFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton))
        );

        // Filters and payments on the left, the selected payment on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE))
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
        );

        // Starts the header field bindings kept in the group; the three table bindings were
        // already bound as they were built.
        bindingGroup.bind();

        // Sizes the window to the preferred sizes given in the layouts.
        pack();
    }

    // The document a payment row pays: a sale on receivables, a receiving on payables.
    private static BaseEntity document(Payment payment) {
        // The withdrawal is tested first and the receiving returned otherwise; the result is
        // compared by identity in addDocumentButtonActionPerformed and shown by its toString in
        // the applicable message.
        return payment.getWithdrawalNo() != null ? payment.getWithdrawalNo() : payment.getReceivingNo();
    }

    /**
     * Payments are added to and removed from this list alongside the header's list, so both sides
     * of the relation agree in memory.
     */
    private static List<Payment> documentPayments(Payment payment) {
        return payment.getWithdrawalNo() != null ? payment.getWithdrawalNo().getPaymentList() : payment.getReceivingNo().getPaymentList();
    }

    /**
     * Reads the balance the document holds now; reassign refreshes it first when the stored state
     * must be used.
     */
    private static double balance(Payment payment) {
        return payment.getWithdrawalNo() != null ? payment.getWithdrawalNo().getBalance() : payment.getReceivingNo().getBalance();
    }

    // Reads the document again (the changes of the open transaction must be flushed first), spreads
    // all its payments over its lines and gives its balance then.
    private double reassign(Payment payment) {
        // refresh replaces the document's in-memory state with the stored one, so any change not
        // yet flushed in this transaction would be lost here.
        entityManager.refresh(document(payment));
        if (payment.getWithdrawalNo() != null) {
            payment.getWithdrawalNo().reassignPayments();
        } else {
            payment.getReceivingNo().reassignPayments();
        }
        // canSave and approveButtonActionPerformed pass this result straight to applicable as the
        // balance left after the payment.
        return balance(payment);
    }

    // False, saying why, when the amount applied is not above 0 or leaves the document overpaid.
    private boolean applicable(Payment payment, double balanceAfter) {
        // Allows half a cent of rounding: with a balance of 100.00, applying 100.004 leaves -0.004
        // and passes, applying 100.01 leaves -0.01 and fails; an amount of exactly 0 also fails.
        if (payment.getPaidAmount() > 0 && balanceAfter >= -0.005) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "The amount applied to " + document(payment) + " must be above 0 and at most its balance.");
        return false;
    }

    /**
     * Approves a payment whose status is 'N': from now on it counts in the paid amounts and
     * balances of its documents. Once performEdit returns true, every path ends with a commit or a
     * rollback.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        if (performEdit(entityManager, summaryTable, paymentsummaryList)) {
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
            // Any status other than 'N' takes the else branch; cancelled 'C' headers never reach
            // here because performFilter leaves them out.
            if (paymentsummary.getStatus() == 'N') {
                for (Payment payment : paymentsummary.getPaymentList()) {
                    // Another payment approved since this one was saved may have lowered the balance.
                    if (!applicable(payment, reassign(payment))) {
                        // The first row that fails undoes the whole approval, so no document
                        // changes and the status stays 'N'.
                        entityManager.getTransaction().rollback();
                        // Refills the detail tables from the state left after the rollback.
                        rowSelectionChanged();
                        return;
                    }
                }
                // Set only after every row has passed, then committed together with the documents'
                // reassigned payments.
                paymentsummary.setStatus('A');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, paymentsummary.getPaymentNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Rebuilds the detail tables and button states for the status now committed.
            rowSelectionChanged();
        }
    }

    /**
     * Adds a row for each unpaid charged document of the customer (approved sales) or supplier
     * (approved receivings) picked in the dialog, paying its whole balance at first.
     */
    private void addDocumentButtonActionPerformed(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        LookupDialog dialog;
        // The check reads the field, but the dialog reads the header; the READ_WRITE binding on
        // partyField has copied the pick into the header.
        if (partyField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, formFunction == FormFunction.RECEIVABLE ? "Select the customer first." : "Select the supplier first.");
            return;
        } else if (formFunction == FormFunction.RECEIVABLE) {
            dialog = new WithdrawalsummaryDialog(null, paymentsummary.getCustomerCode().getCustomerCode(), null, true, entityManager);
        } else {
            // The supplier dialog is given an added clause that keeps only receivings whose status
            // is 'A'.
            dialog = new ReceivingsummaryDialogForPayment(null, paymentsummary.getSupplierCode().getSupplierCode(), " AND receivingsummary.Status = 'A' ", entityManager);
        }
        // The dialog opens above the button, right edges aligned.
        Point p = addDocumentButton.getLocationOnScreen();
        // Example: button at (800, 600), 100 wide, dialog 400 by 300; p becomes (800 - 400 + 100,
        // 600 - 300 - 5) = (500, 295), so the dialog's right edge at 900 meets the button's.
        p.move(p.x - dialog.getWidth() + addDocumentButton.getWidth(), p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);
        // The key list is read after setVisible returns; when nothing was picked the loop adds no
        // row.
        dialog.loadData();
        dialog.setVisible(true);
        for (Object key : dialog.getPrimaryKeyList()) {
            Payment payment = new Payment();
            if (formFunction == FormFunction.RECEIVABLE) {
                // find returns the instance this entity manager already holds, so a document
                // already on a row is the very same object and the == test below spots it.
                payment.setWithdrawalNo(entityManager.find(Withdrawalsummary.class, key));
            } else {
                payment.setReceivingNo(entityManager.find(Receivingsummary.class, key));
            }
            boolean listed = false;
            for (Payment other : paymentList) {
                // A document already on the payment is skipped without a message.
                listed |= document(other) == document(payment);
            }
            if (!listed) {
                // Refreshed so the default amount starts from the stored balance.
                entityManager.refresh(document(payment));
                payment.setPaymentNo(paymentsummary);
                // The row starts by paying the whole balance, rounded with BaseEntity.round2; the
                // user can lower it in the Amount Paid column.
                payment.setPaidAmount(BaseEntity.round2(balance(payment)));
                documentPayments(payment).add(payment);
                paymentsummary.getPaymentList().add(payment);
                paymentList.add(payment);
                // Selects the newest row, the one just added.
                selectRow(paymentTable, paymentList.size() - 1);
            }
        }
    }

    /**
     * Removes the selected document. On an approved payment its paid amounts are spread again at
     * once, within the edit's transaction.
     */
    private void deleteDocumentButtonActionPerformed(ActionEvent evt) {
        if (paymentTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
            return;
        }
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // The row sorter can order the view differently, so the selected view row is converted
        // before indexing paymentList.
        Payment payment = paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow()));
        paymentList.remove(payment);
        paymentsummary.getPaymentList().remove(payment);
        documentPayments(payment).remove(payment);
        // A row added in this edit was never stored, so there is nothing to remove.
        if (entityManager.contains(payment)) {
            entityManager.remove(payment);
            // On an approved payment the removal is flushed first so that reassign's refresh reads
            // the document without this row; without the flush the refresh would bring it back.
            if (paymentsummary.getStatus() == 'A') {
                entityManager.flush();
                reassign(payment);
            }
        }
        // Moves the selection to the last remaining row.
        selectRow(paymentTable, paymentList.size() - 1);
    }

    private void addCheckButtonActionPerformed(ActionEvent evt) {
        BankDialog dialog = new BankDialog(null, null, entityManager);
        dialog.setLocationRelativeTo(this);
        dialog.loadData();
        dialog.setVisible(true);
        // Closing the bank dialog without a pick leaves the key null and adds no row.
        if (dialog.getPrimaryKey() != null) {
            addDetail(entityManager.find(Bank.class, dialog.getPrimaryKey()));
        }
    }

    // Adds a cash row (bank null) or a check on the bank, for the amount not yet covered.
    private void addDetail(Bank bank) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Example: a total of 1000 with detail rows of 600 and 300 leaves 100 for the new row; if
        // the rows already add up past the total, rest goes negative and the new row gets 0.
        double rest = paymentsummary.getTotalAmount();
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            rest -= paymentdetails.getAmount();
        }
        Paymentdetails paymentdetails = new Paymentdetails();
        paymentdetails.setPaymentNo(paymentsummary);
        // Check number and check date are left empty for the user to fill in the table; canSave
        // rejects a check without a number.
        paymentdetails.setBankCode(bank);
        paymentdetails.setAmount(BaseEntity.round2(Math.max(rest, 0)));
        // Added to both the header's list, which is what is saved, and the table's list, which is
        // what is shown.
        paymentsummary.getPaymentdetailsList().add(paymentdetails);
        paymentdetailsList.add(paymentdetails);
        selectRow(paymentdetailsTable, paymentdetailsList.size() - 1);
    }

    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        if (paymentdetailsTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
            return;
        }
        // Converted from view to model index because the table has a row sorter.
        Paymentdetails paymentdetails = paymentdetailsList.get(paymentdetailsTable.convertRowIndexToModel(paymentdetailsTable.getSelectedRow()));
        paymentdetailsList.remove(paymentdetails);
        ((Paymentsummary) fetchEntityFromList()).getPaymentdetailsList().remove(paymentdetails);
        // Only a row already stored is removed from the entity manager; one added during this edit
        // only leaves the lists.
        if (entityManager.contains(paymentdetails)) {
            entityManager.remove(paymentdetails);
        }
        selectRow(paymentdetailsTable, paymentdetailsList.size() - 1);
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // The report is looked up by the selected header's payment number.
        ReportLoader.showPayment(((Paymentsummary) fetchEntityFromList()).getPaymentNo(), entityManager);
    }

    /**
     * A payment pays at least one document, the checks need their number, what was paid must add
     * up to what is applied, and no document may be paid beyond its balance. An approved payment
     * already counts in its documents, so they are spread again with the new amounts and must not
     * come out overpaid.
     */
    @Override
    protected boolean canSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Checked first, so the other rules never run for a payment with no documents.
        if (paymentList.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Add the documents paid.");
            return false;
        }
        double paid = 0;
        for (Paymentdetails paymentdetails : paymentdetailsList) {
            // A row with a bank is a check; a number that is null, empty or only spaces is
            // refused.
            if (paymentdetails.getBankCode() != null && (paymentdetails.getCheckNo() == null || paymentdetails.getCheckNo().trim().isEmpty())) {
                JOptionPane.showMessageDialog(this, "Enter the check number of every check.");
                return false;
            }
            paid += paymentdetails.getAmount();
        }
        // Example: details adding up to 500.00 against a total of 500.004 differ by 0.004 and
        // pass; a difference of 0.01 fails, and the message shows both sums in #,##0.00.
        if (Math.abs(paid - paymentsummary.getTotalAmount()) > 0.005) {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            JOptionPane.showMessageDialog(this, "The amounts paid (" + format.format(paid) + ") must add up to the amounts applied (" + format.format(paymentsummary.getTotalAmount()) + ").");
            return false;
        }
        boolean approved = paymentsummary.getStatus() == 'A';
        if (approved) {
            // Flushes the edited amounts so that reassign, whose refresh rereads the document,
            // spreads the new values instead of the stored ones.
            entityManager.flush();
        }
        for (Payment payment : paymentList) {
            // Not approved: balance 800 with 500 applied leaves 300 and passes, 850 leaves -50 and
            // fails; approved: reassign's balance already takes in this payment.
            if (!applicable(payment, approved ? reassign(payment) : balance(payment) - payment.getPaidAmount())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Refills both detail tables from the selected payment; they come out empty when no row is
     * selected.
     */
    @Override
    protected void rowSelectionChanged() {
        // New sorters on the current models drop any sort the user set on the detail tables.
        paymentTable.setRowSorter(new TableRowSorter<>(paymentTable.getModel()));
        paymentdetailsTable.setRowSorter(new TableRowSorter<>(paymentdetailsTable.getModel()));
        // Cleared first, so with no selection both tables end up empty.
        paymentList.clear();
        paymentdetailsList.clear();
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        if (paymentsummary != null) {
            paymentList.addAll(paymentsummary.getPaymentList());
            paymentdetailsList.addAll(paymentsummary.getPaymentdetailsList());
        }
        // Run before the base's own handling, so column editability and buttons follow the newly
        // selected header.
        updateButtonState();
        super.rowSelectionChanged();
    }

    /**
     * Enables the buttons by record status and the user's rights; the amounts, check numbers and
     * dates can be edited only while adding or editing.
     */
    private void updateButtonState() {
        // FormState.NORMAL is browsing; in any other state the four amount, check number and check
        // date columns are opened for editing, looked up by their names.
        enableColumn(paymentTable, "Amount Paid", formState != FormState.NORMAL);
        enableColumn(paymentdetailsTable, "Check No.", formState != FormState.NORMAL);
        enableColumn(paymentdetailsTable, "Check Date", formState != FormState.NORMAL);
        enableColumn(paymentdetailsTable, "Amount", formState != FormState.NORMAL);
        Paymentsummary p = (Paymentsummary) fetchEntityFromList();
        // With no selection null is passed as the status, and enableByStatus sets Approve, Edit,
        // Delete and Print from it.
        enableByStatus(p == null ? null : p.getStatus(), approveButton, editButton, deleteButton, printButton);
    }

    /**
     * The selected document is read before the base edit and put back afterwards.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // Kept as a view index so the same position is selected again once the base edit has run.
        int row = paymentTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(paymentTable, row);
    }

    /**
     * A new payment is numbered from series "PR" (receivable) or "PV" (payable) and its site. The
     * list shows the total as saved.
     */
    @Override
    protected void customSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        if (formState == FormState.ADD) {
            // Only a new header is numbered, so an edit keeps its number; the site comes from the
            // header being saved.
            paymentsummary.setPaymentNo(generateTransactionSeries(formFunction == FormFunction.RECEIVABLE ? "PR" : "PV", paymentsummary.getSiteCode().getSiteCode(), null));
        }
        // An old value of null makes the change event fire even when the total is unchanged, so
        // the bound Amount cell in the list is redrawn.
        paymentsummary.firePropertyChange("totalAmount", null, paymentsummary.getTotalAmount());
    }

    @Override
    protected void setFormState(FormState formState) {
        // The base changes the state first, so updateButtonState reads the new formState.
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Lists the payments of this side that are not cancelled, with a clause and a parameter for
     * each filter that is set.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The old rows are dropped before the query runs, so a failing query leaves the list
        // empty.
        paymentsummaryList.clear();
        Map<String, Object> param = new HashMap<>();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT p FROM Paymentsummary p ");
        // Both sides share the Paymentsummary table: for PAYABLE this reads "p.supplierCode IS NOT
        // NULL", leaving out customer payments; status 'C' hides cancelled payments.
        query.append("  WHERE p.status <> 'C' AND p.").append(party).append(" IS NOT NULL ");
        if (partyFilter.getEntity() != null) {
            // The named parameter is bound to the picked customer or supplier entity itself.
            query.append("AND p.").append(party).append(" = :party ");
            param.put("party", partyFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (p.paymentNo LIKE :search OR p.remarks LIKE :search) ");
            // The text is wrapped in %, so "abc" matches any payment number or remark containing
            // it; % or _ typed by the user act as wildcards.
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND p.paymentDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND p.paymentDate <= :toDate ");
            // The to date is passed through endOfDay, while the from date is compared exactly as
            // picked.
            param.put("toDate", endOfDay(toDateFilter.getDate()));
        }
        query.append("ORDER BY p.paymentNo");
        // A new query is built on every load and each collected parameter bound to it by name.
        paymentsummaryQuery = entityManager.createQuery(query.toString());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            paymentsummaryQuery.setParameter(entry.getKey(), entry.getValue());
        }
        // Adding to the observable list refreshes the bound summary table.
        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());
        // The selection may be gone after the reload, so the buttons are set again.
        updateButtonState();
    }

    /**
     * Cancels rather than removes the payment: its rows are deleted, so its documents get back
     * what it paid if it was approved, and the header is kept with status 'C'.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
        } else if (performEdit(entityManager, summaryTable, paymentsummaryList)) {
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Copied first because the loop removes from the header's list; the copy is also
                // needed afterwards to reach the documents once the rows are gone.
                List<Payment> payments = new ArrayList<>(paymentsummary.getPaymentList());
                for (Payment payment : payments) {
                    paymentsummary.getPaymentList().remove(payment);
                    documentPayments(payment).remove(payment);
                    entityManager.remove(payment);
                }
                // Same copy-then-remove pattern for the detail rows, which are deleted too.
                for (Paymentdetails paymentdetails : new ArrayList<>(paymentsummary.getPaymentdetailsList())) {
                    paymentsummary.getPaymentdetailsList().remove(paymentdetails);
                    entityManager.remove(paymentdetails);
                }
                if (paymentsummary.getStatus() == 'A') {
                    // The removals are flushed so each document's refresh in reassign no longer
                    // sees the deleted rows; the removed Payment objects still point at their
                    // documents.
                    entityManager.flush();
                    for (Payment payment : payments) {
                        reassign(payment);
                    }
                }
                paymentsummary.update();
                // The header stays stored with status 'C', which performFilter then leaves out.
                paymentsummary.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            } else {
                // Answering No undoes nothing yet removed, since the removals only happen after
                // Yes.
                entityManager.getTransaction().rollback();
            }
            rowSelectionChanged();
        }
    }

    private JButton addButton;
    private JButton addCashButton;
    private JButton addCheckButton;
    private JButton addDocumentButton;
    private JButton approveButton;
    private BindingGroup bindingGroup;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JButton deleteDocumentButton;
    private JButton editButton;
    /**
     * The one entity manager of the form; the edit transactions, every query and find, and the
     * dialogs opened here all use it.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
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
    private JScrollPane jScrollPane3;
    private BaseLookup partyField;
    private BaseLookup partyFilter;
    private JDateChooser paymentDateField;
    private List<Paymentdetails> paymentdetailsList;
    private JTable paymentdetailsTable;
    /**
     * The rows shown in paymentTable, mirroring the selected header's payment list.
     */
    private List<Payment> paymentList;
    private JTextField paymentNoField;
    private JTable paymentTable;
    private List<Paymentsummary> paymentsummaryList;
    /**
     * Replaced by every performFilter call with the query built from the filters.
     */
    private Query paymentsummaryQuery;
    private BaseLookup preparedByField;
    private JButton printButton;
    private JTextField remarksField;
    private JButton saveButton;
    private JTextField searchFilter;
    private JTable summaryTable;
    private JDateChooser toDateFilter;
}
