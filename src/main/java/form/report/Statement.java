/*
 * Loads one customer's approved documents of type DR or WR, on terms of type 'C', that still carry
 * a balance into a ResultSetTable, then adds a ticked Print column. Load is registered with
 * BaseForm as the filter button, and performFilter does the loading. Print calls
 * ReportLoader.loadReport with the table's model as the data, plus the customer name and the
 * current time as parameters, so it prints whatever the table holds at that moment.
 */
package form.report;

import common.ReportLoader;

import control.ResultSetTable;

import entity.Customer;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import net.sf.jasperreports.engine.JRException;

/**
 * Statement of account: a customer's unpaid charged sales, each with a Print tick; Print shows
 * the ticked ones. Nothing is written.
 */
public class Statement extends BaseForm {

    private BaseLookup customerField;
    /**
     * Created in initComponents (null at design time) and registered with BaseForm by the
     * constructor. The load query runs through the inherited getResultSet.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton;
    private ResultSetTable statementTable;

    public Statement() {
        initComponents();
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
    }

    private void initComponents() {

        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel();
        customerField = new BaseLookup();
        loadButton = new JButton();
        jScrollPane1 = new JScrollPane();
        statementTable = new ResultSetTable();
        printButton = new JButton();

        jLabel1.setText("Customer:");

        customerField.setLookupType(LookupType.Customer);
        customerField.setName("customerField"); // NOI18N

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N

        // A sorter is set here, and PrintColumn.add sets one again on every load before it adds
        // the Print column.
        statementTable.setAutoCreateRowSorter(true);
        statementTable.setName("statementTable"); // NOI18N
        jScrollPane1.setViewportView(statementTable);

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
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
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .addComponent(printButton)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
            .addComponent(printButton)
        );

        pack();
    }

    /**
     * Loads the customer's approved charged sales that still have a balance, oldest first.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        Customer customer = (Customer) customerField.getEntity();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ws.WithdrawalNo 'DR #' ");
        sql.append("      ,ws.DocumentNo 'Invoice #' ");
        sql.append("      ,ws.StatementNo 'PO #' ");
        sql.append("      ,ws.DeliveryDate 'Date' ");
        sql.append("      ,SUM(w.Amount) 'Amount' ");
        sql.append("      ,SUM(w.PaidAmount) 'Paid' ");
        sql.append("      ,SUM(w.Amount - w.PaidAmount) 'Balance' ");
        sql.append("  FROM withdrawalsummary ws ");
        sql.append("  JOIN withdrawal w ON w.WithdrawalNo = ws.WithdrawalNo ");
        // The inner join to terms keeps only sales on terms of type 'C' and drops any sale whose
        // term code matches no terms row.
        sql.append("  JOIN terms t ON t.TermCode = ws.TermCode ");
        sql.append(" WHERE ws.Status = 'A' AND ws.TypeCode IN ('DR', 'WR') AND t.Type = 'C' ");
        sql.append("   AND ws.CustomerCode = ? ");
        sql.append(" GROUP BY ws.WithdrawalNo, ws.DocumentNo, ws.StatementNo, ws.DeliveryDate ");
        // Keeps documents whose remaining balance is above 0.01, so a rounding remainder drops
        // out. For example, Amount 1000 with Paid 999.995 leaves 0.005 and is not listed, while a
        // balance of 0.02 is listed.
        sql.append("HAVING SUM(w.Amount - w.PaidAmount) > 0.01 ");
        sql.append(" ORDER BY ws.DeliveryDate, ws.WithdrawalNo ");

        // With no customer chosen, the code passed is null instead of a dereference of a missing
        // customer.
        statementTable.loadResultSet(getResultSet(sql.toString(), customer == null ? null : customer.getCustomerCode()));
        // Must follow loadResultSet: the Print column is added to the table just loaded, after the
        // query's seven columns. That is why indexes 3 to 6 below still point at Date, Amount,
        // Paid and Balance.
        PrintColumn.add(statementTable);
        statementTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        // Columns 4, 5 and 6 are Amount, Paid and Balance, all shown with the amount renderer.
        for (int column = 4; column <= 6; column++) {
            statementTable.getColumnModel().getColumn(column).setCellRenderer(amountRenderer);
        }
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        Customer customer = (Customer) customerField.getEntity();
        HashMap parameters = new HashMap();
        // With no customer chosen, the statement prints with an empty name instead of failing.
        parameters.put("CustomerName", customer == null ? "" : customer.getCustomerName());
        // AsOfDate is the moment Print is pressed, not the time the table was loaded.
        parameters.put("AsOfDate", new Date());
        try {
            // The report's data is the table model: it carries every loaded row together with the
            // Print column.
            ReportLoader.loadReport("StatementOfAccount", parameters, statementTable.getModel());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
