/*
 * Lists the sales of the customer picked in the lookup that can still go on a counter receipt, and
 * lets the user tick some of them. Load is registered as the base form's filter button, and
 * performFilter runs raw SQL into a ResultSetTable that gets a tick column. Create reads the
 * ticked sale numbers from that column and stamps them with one new number inside a transaction.
 * It then reloads, so stamped sales drop out of the list. The new number is left in
 * counterNoField, which is also what Reprint reads, so a receipt can be printed again straight
 * after it is created.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

/**
 * Counter receipt: a customer's unpaid charged sales that are on no counter receipt yet. Create
 * gives the ticked ones a new counter number and prints the receipt; Reprint prints the receipt
 * of the number typed.
 */
public class Counter extends BaseForm {

    private JTextField counterNoField;
    private JButton createButton;
    private BaseLookup customerField;
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton reprintButton;
    private ResultSetTable withdrawalTable;

    public Counter() {
        initComponents();
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {

        // When a GUI builder creates the form at design time, no EntityManager is opened, so the
        // form can be drawn without a database.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        customerField = new BaseLookup();
        loadButton = new JButton();
        jScrollPane1 = new JScrollPane();
        withdrawalTable = new ResultSetTable();
        createButton = new JButton();
        counterNoField = new JTextField();
        reprintButton = new JButton();

        jLabel1.setText("Customer:");
        jLabel2.setText("Counter #:");

        customerField.setLookupType(LookupType.Customer);
        customerField.setName("customerField"); // NOI18N

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N

        withdrawalTable.setAutoCreateRowSorter(true);
        withdrawalTable.setName("withdrawalTable"); // NOI18N
        jScrollPane1.setViewportView(withdrawalTable);

        createButton.setMnemonic('C');
        createButton.setText("Create Counter Receipt");
        createButton.setName("createButton"); // NOI18N
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createButtonActionPerformed(evt);
            }
        });

        counterNoField.setName("counterNoField"); // NOI18N

        reprintButton.setMnemonic('R');
        reprintButton.setText("Reprint");
        reprintButton.setName("reprintButton"); // NOI18N
        reprintButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                reprintButtonActionPerformed(evt);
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
                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(createButton)
                .addGap(30)
                .addComponent(jLabel2)
                .addComponent(counterNoField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(reprintButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(createButton)
                .addComponent(jLabel2)
                .addComponent(counterNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(reprintButton))
        );

        pack();
    }

    /**
     * Loads the customer's approved charged sales that still have a balance and no counter number.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // With no customer picked the parameter is null. Since = NULL matches no row in SQL, the
        // list then comes back empty.
        Customer customer = (Customer) customerField.getEntity();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ws.WithdrawalNo 'DR #' ");
        sql.append("      ,ws.DocumentNo 'Invoice #' ");
        sql.append("      ,ws.DeliveryDate 'Date' ");
        // Balance adds up Amount less PaidAmount over all lines of a sale. HAVING then drops sales
        // left with 0.01 or less, so a sale with 0.005 unpaid is skipped while one with 0.02 is
        // kept.
        sql.append("      ,SUM(w.Amount - w.PaidAmount) 'Balance' ");
        sql.append("  FROM withdrawalsummary ws ");
        sql.append("  JOIN withdrawal w ON w.WithdrawalNo = ws.WithdrawalNo ");
        sql.append("  JOIN terms t ON t.TermCode = ws.TermCode ");
        sql.append(" WHERE ws.Status = 'A' AND ws.TypeCode IN ('DR', 'WR') AND t.Type = 'C' ");
        sql.append("   AND ws.CounterNo IS NULL AND ws.CustomerCode = ? ");
        // Grouped on every unsummed column, so each sale gives one row.
        sql.append(" GROUP BY ws.WithdrawalNo, ws.DocumentNo, ws.DeliveryDate ");
        sql.append("HAVING SUM(w.Amount - w.PaidAmount) > 0.01 ");
        sql.append(" ORDER BY ws.DeliveryDate, ws.WithdrawalNo ");

        withdrawalTable.loadResultSet(getResultSet(sql.toString(), customer == null ? null : customer.getCustomerCode()));
        // The tick column is added after each load; the renderers then format Date (index 2) and
        // Balance (index 3).
        PrintColumn.add(withdrawalTable);
        withdrawalTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
        withdrawalTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
    }

    /**
     * Numbers the ticked sales with the next "CR" number of the first one's site, then prints the
     * receipt and loads the list again.
     */
    private void createButtonActionPerformed(ActionEvent evt) {
        // getTicked gives the DR numbers of the ticked rows. With none ticked, no transaction is
        // opened and no number is drawn.
        List<String> withdrawalNo = PrintColumn.getTicked(withdrawalTable);
        if (withdrawalNo.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No record selected.");
            return;
        }
        String counterNo;
        try {
            entityManager.getTransaction().begin();
            // The number is drawn after the transaction begins, for the site of the first ticked
            // sale only. Ticking sales of two sites puts all of them under a number from the first
            // one's series.
            counterNo = generateTransactionSeries("CR", entityManager.find(Withdrawalsummary.class, withdrawalNo.get(0)).getSiteCode().getSiteCode(), null);
            for (String no : withdrawalNo) {
                // PESSIMISTIC_WRITE holds a row lock on each sale until commit, so two users
                // stamping the same sale at once wait on each other instead of both writing a
                // number.
                Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, no, LockModeType.PESSIMISTIC_WRITE);
                withdrawalsummary.update();
                withdrawalsummary.setCounterNo(counterNo);
            }
            entityManager.getTransaction().commit();
        } catch (RuntimeException e) {
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }
        // The number goes where Reprint reads it, then the receipt prints and the list reloads.
        // The stamped sales are gone after the reload because their CounterNo is now set.
        counterNoField.setText(counterNo);
        ReportLoader.showCounter(counterNo, entityManager);
        performFilter(evt);
    }

    private void reprintButtonActionPerformed(ActionEvent evt) {
        // Prints whatever number is in the field, whether typed by the user or left there by
        // Create.
        ReportLoader.showCounter(counterNoField.getText(), entityManager);
    }
}
