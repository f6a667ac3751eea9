/*
 * Loads approved sales into a ResultSetTable for the chosen dates and site, then prints delivery
 * slips for whichever rows are ticked. performFilter builds its SQL step by step, adding a
 * condition and its parameter only for filters that are set, and hands both to the base form's
 * getResultSet. The table gets its tick column after each load. Print reads the ticked DR numbers
 * back from it, so slips come only from the rows currently loaded.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import entity.Site;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

/**
 * Deliveries: the approved sales of a date range and site, with a Print tick on each row; Print
 * shows the delivery slips of the ticked sales.
 */
public class Deliveries extends BaseForm {

    private ResultSetTable deliveryTable;
    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton;
    private BaseLookup siteField;
    private JDateChooser toDateField;

    /**
     * The base gets Load as its filter button. Dates start at today and the site at the logged-in
     * user's site, so one click lists today's sales at that site.
     */
    public Deliveries() {
        initComponents();
        setBaseEntityManager(entityManager);
        setBaseFilterButton(loadButton);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        fromDateField.setDate(new Date());
        toDateField.setDate(new Date());
        siteField.setEntity(LoginInfo.getUser().getSiteCode());
    }

    private void initComponents() {

        // No EntityManager is opened at design time, so a GUI builder can draw the form without a
        // database.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        siteField = new BaseLookup();
        loadButton = new JButton();
        jScrollPane1 = new JScrollPane();
        deliveryTable = new ResultSetTable();
        printButton = new JButton();

        jLabel1.setText("From:");
        jLabel2.setText("To:");
        jLabel3.setText("Site:");

        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N
        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        siteField.setLookupType(LookupType.Site);
        siteField.setName("siteField"); // NOI18N

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N

        // addPrintColumn needs a row sorter.
        deliveryTable.setAutoCreateRowSorter(true);
        deliveryTable.setName("deliveryTable"); // NOI18N
        jScrollPane1.setViewportView(deliveryTable);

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
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(siteField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .addComponent(printButton)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3)
                .addComponent(siteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
            .addComponent(printButton)
        );

        pack();
    }

    /**
     * Loads the approved sales, each with its total, between the dates (either may be empty) of
     * the site (or all sites), and ticks every row for printing.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Each ? is appended together with its value, so the list order always matches the
        // placeholders. With a from date and a site but no to date, the SQL gets two placeholders
        // and the list holds the from date, then the site code.
        List<Object> parameters = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ws.WithdrawalNo 'DR #' ");
        sql.append("      ,ws.DocumentNo 'Invoice #' ");
        // For customers of type 'W' the name comes from the sale's WalkinName; for any other type
        // it comes from the customer record.
        sql.append("      ,CASE WHEN c.Type = 'W' THEN ws.WalkinName ELSE c.CustomerName END 'Customer' ");
        sql.append("      ,ws.DeliveryDate 'Date' ");
        // Amount is the sum of all lines of the sale, with nothing taken off for payments.
        sql.append("      ,SUM(w.Amount) 'Amount' ");
        sql.append("  FROM withdrawalsummary ws ");
        sql.append("  JOIN withdrawal w ON w.WithdrawalNo = ws.WithdrawalNo ");
        sql.append("  JOIN customer c ON c.CustomerCode = ws.CustomerCode ");
        sql.append(" WHERE ws.Status = 'A' AND ws.TypeCode IN ('DR', 'WR') ");
        if (fromDateField.getDate() != null) {
            // DATE() drops the stored time, and the chooser's value becomes a java.sql.Date. Both
            // ends therefore compare whole days, so a delivery late in the evening of the to date
            // is still included.
            sql.append("AND DATE(ws.DeliveryDate) >= ? ");
            parameters.add(new java.sql.Date(fromDateField.getDate().getTime()));
        }
        if (toDateField.getDate() != null) {
            sql.append("AND DATE(ws.DeliveryDate) <= ? ");
            parameters.add(new java.sql.Date(toDateField.getDate().getTime()));
        }
        // An empty site lookup adds no condition, so every site is listed.
        if (siteField.getEntity() != null) {
            sql.append("AND ws.SiteCode = ? ");
            parameters.add(((Site) siteField.getEntity()).getSiteCode());
        }
        // Every shown column that isn't summed is grouped on. c.Type and WalkinName are included
        // because the CASE reads them, so each sale gives one row.
        sql.append(" GROUP BY ws.WithdrawalNo, ws.DocumentNo, c.Type, ws.WalkinName, c.CustomerName, ws.DeliveryDate ");
        sql.append(" ORDER BY ws.DeliveryDate, ws.WithdrawalNo ");

        deliveryTable.loadResultSet(getResultSet(sql.toString(), parameters.toArray()));
        // The tick column goes on after the load; the renderers then format Date (index 3) and
        // Amount (index 4).
        PrintColumn.add(deliveryTable);
        deliveryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        deliveryTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // getTicked gives the DR numbers of the ticked rows. An empty list stops here with a
        // message, and the report is not called.
        List<String> withdrawalNo = PrintColumn.getTicked(deliveryTable);
        if (withdrawalNo.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No record selected to print.");
            return;
        }
        ReportLoader.showDeliverySlip(withdrawalNo, entityManager);
    }
}
