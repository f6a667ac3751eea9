/*
 * Lists the payment detail rows that carry a check number, found through a JPA query and shown in
 * a JTable bound by Beans Binding to an observable list. It also lets the user stamp a deposit
 * date on the selected rows. performFilter rebuilds the query from the optional check-date bounds
 * and refills the same list in place, and the binding turns that list into table rows.
 * rowSelectionChanged enables Deposit, and the Deposit handler writes the date to every selected
 * entity within a single transaction on the form's own entity manager.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import entity.Paymentdetails;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The checks received in customers' payments (payment details with a check number), by check
 * date. Marking checks deposited stores their deposit date, which Commission reads.
 */
public class Checks extends BaseForm {

    public Checks() {
        initComponents();

        // Registration must follow initComponents, since each of these fields is assigned there.
        setBaseFilterButton(filterButton);
        setBaseTable(checksTable);
        setBaseList(paymentdetailsList);
        setBaseClass(Paymentdetails.class);
        setBaseEntityManager(entityManager);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);
        setFieldProperties(depositDateField);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // "WHERE 0 = 1" returns no rows: the list starts empty and is filled by performFilter.
        paymentdetailsQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentdetails p WHERE 0 = 1");
        // The observable wrapper reports every clear and addAll to the table binding, which is how
        // performFilter's changes reach the screen. At design time the list is an empty, immutable
        // one.
        paymentdetailsList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(paymentdetailsQuery.getResultList());
        jLabel1 = new JLabel("Check Date:");
        fromDateFilter = new JDateChooser();
        jLabel2 = new JLabel("To:");
        toDateFilter = new JDateChooser();
        filterButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        checksTable = new JTable();
        jLabel3 = new JLabel("Deposit Date:");
        // The deposit date starts at the current date, so pressing Deposit without touching the
        // chooser stamps today.
        depositDateField = new JDateChooser(new Date());
        depositButton = new JButton("Deposit");

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N
        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N
        filterButton.setMnemonic('L');

        checksTable.setAutoCreateRowSorter(true);
        checksTable.setName("checksTable"); // NOI18N
        // With the READ strategy, rows follow the list and the table never writes back into the
        // entities.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(UpdateStrategy.READ, paymentdetailsList, checksTable, "checksTableElements");
        // Each EL path starts at the payment detail. paymentNo.customerCode.customerName reaches
        // the customer through the payment, and bankCode.bankName reaches the bank.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo.customerCode.customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo.paymentNo}"));
        columnBinding.setColumnName("Payment No.");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode.bankName}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No.");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkDate}"));
        columnBinding.setColumnName("Check Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Deposit Date");
        columnBinding.setColumnClass(Date.class);
        jTableBinding.setEditable(false);
        // A value whose path cannot be read, such as when an object along the path is null, is
        // shown as null instead of causing an error.
        jTableBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(checksTable);
        // Indexes follow the order of the column bindings (4 Check Date, 5 Amount, 6 Deposit
        // Date). These calls come after bind, because binding is what gives the table its columns.
        checksTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
        checksTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        checksTable.getColumnModel().getColumn(6).setCellRenderer(dateRenderer);

        depositDateField.setDateFormatString(dateFormat);
        depositDateField.setName("depositDateField"); // NOI18N
        // Starts disabled; only rowSelectionChanged turns it on.
        depositButton.setEnabled(false);
        depositButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                depositButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addComponent(depositDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addComponent(depositButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1).addComponent(fromDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2).addComponent(toDateFilter, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3).addComponent(depositDateField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(depositButton))
        );

        bindingGroup.bind();

        pack();
    }

    /**
     * Stores the deposit date (an empty one clears it) on every selected check and commits.
     */
    private void depositButtonActionPerformed(ActionEvent evt) {
        // Selected rows are view indexes, and each is converted because the sorter may reorder the
        // view. The resulting model index equals the position in paymentdetailsList, since the
        // binding shows the list in order.
        int[] rows = checksTable.getSelectedRows();
        // All selected checks are changed in one transaction, begun before the loop and committed
        // once after it.
        entityManager.getTransaction().begin();
        for (int row : rows) {
            Paymentdetails paymentdetails = paymentdetailsList.get(checksTable.convertRowIndexToModel(row));
            paymentdetails.setDepositDate(depositDateField.getDate());
            paymentdetails.update();
        }
        entityManager.getTransaction().commit();
        JOptionPane.showMessageDialog(this, rows.length + " check(s) marked deposited.");
    }

    /**
     * Lists the checks of customers' payments that are not cancelled, within the check dates set
     * (both inclusive).
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Clears the bound list in place instead of replacing it, because the binding holds this
        // very instance; a new list would leave the table showing the old rows.
        paymentdetailsList.clear();
        StringBuilder query = new StringBuilder();
        query.append(" SELECT p FROM Paymentdetails p ");
        // Navigating through p.paymentNo is an inner join in JPQL, so a detail with no payment
        // never appears.
        query.append("  WHERE p.checkNo IS NOT NULL AND p.paymentNo.customerCode IS NOT NULL AND p.paymentNo.status <> 'C' ");
        if (fromDateFilter.getDate() != null) {
            query.append("AND p.checkDate >= :fromDate ");
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND p.checkDate <= :toDate ");
        }
        query.append("ORDER BY p.checkDate");
        // The query text and the parameter calls below must test the two dates the same way. JPA
        // throws IllegalArgumentException when the code sets a parameter name the query lacks, so
        // the two parts must change together.
        paymentdetailsQuery = entityManager.createQuery(query.toString());
        if (fromDateFilter.getDate() != null) {
            paymentdetailsQuery.setParameter("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            paymentdetailsQuery.setParameter("toDate", toDateFilter.getDate());
        }
        // The new results are added in the check-date order of the query, right after the clear.
        paymentdetailsList.addAll(paymentdetailsQuery.getResultList());
    }

    // Deposit needs a selected check and the "Checks - Edit" right.
    @Override
    protected void rowSelectionChanged() {
        // The right is looked up under the form's baseTitle, the same prefix that BaseTransaction
        // uses for its own rights.
        depositButton.setEnabled(fetchEntityFromList() != null && LoginInfo.hasRights(baseTitle + " - Edit"));
        // BaseForm's own selection handling still runs after the button state is set.
        super.rowSelectionChanged();
    }

    private BindingGroup bindingGroup;
    private JTable checksTable;
    private JButton depositButton;
    private JDateChooser depositDateField;
    private EntityManager entityManager;
    private JButton filterButton;
    private JDateChooser fromDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    /**
     * The one list instance the table binding observes. After initComponents it is only cleared
     * and refilled, never reassigned.
     */
    private List<Paymentdetails> paymentdetailsList;
    /**
     * Replaced on each load by the query built there; the first value only seeds the list as
     * empty.
     */
    private Query paymentdetailsQuery;
    private JDateChooser toDateFilter;
}
