/*
 * Builds a date-range form whose Load button is registered with BaseForm as the filter button. The
 * performFilter override queries the non-cancelled returns, with their customer and summed
 * quantity, through plain SQL and fills a ResultSetTable. Column renderers are reapplied after
 * every load. Print takes the Return No. in column 0 of the selected row and passes it to
 * ReportLoader.showReturnForm with the form's entity manager.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.ReportLoader;

import control.ResultSetTable;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Lists the returns of a date range that are not cancelled; Print shows the return form of the
 * selected one.
 */
public class Returns extends BaseForm {

    public Returns() {
        initComponents();
        setBaseEntityManager(entityManager);
        // Hands Load to BaseForm as the filter button. This class only overrides performFilter and
        // never wires Load itself.
        setBaseFilterButton(loadButton);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("From:");
        fromDateField = new JDateChooser();
        jLabel2 = new JLabel("To:");
        toDateField = new JDateChooser();
        loadButton = new JButton("Load");
        jScrollPane1 = new JScrollPane();
        returnTable = new ResultSetTable();
        printButton = new JButton("Print");

        fromDateField.setDateFormatString(dateFormat);
        toDateField.setDateFormatString(dateFormat);
        loadButton.setMnemonic('L');
        returnTable.setName("returnTable"); // NOI18N
        jScrollPane1.setViewportView(returnTable);
        printButton.setMnemonic('P');
        printButton.addActionListener(new java.awt.event.ActionListener() {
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
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addComponent(printButton)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(loadButton))
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addComponent(printButton)
        );

        pack();
    }

    /**
     * Loads the returns between the dates (either may be empty), each with its customer and
     * returned quantity.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // Values are collected in the same order as the ? placeholders are appended, so each
        // optional date condition adds its placeholder and its value together.
        List<Object> parameters = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT wr.ReturnNo 'Return No.', wr.ReturnDate 'Date', c.CustomerName 'Customer', wr.SiteCode 'Site' ");
        sql.append("      ,wr.Status, SUM(d.Quantity) 'Quantity' ");
        sql.append("  FROM withdrawalreturn wr ");
        // An inner join to the details: a return with no detail lines produces no row and is not
        // listed.
        sql.append("  JOIN withdrawalreturndetail d ON d.ReturnNo = wr.ReturnNo ");
        // A left join, so a return whose customer code matches no customer is still listed, with a
        // null Customer.
        sql.append("  LEFT JOIN customer c ON c.CustomerCode = wr.CustomerCode ");
        sql.append(" WHERE wr.Status <> 'C' ");
        if (fromDateField.getDate() != null) {
            // DATE() drops the time of day, so both ends cover whole days. For example, a return
            // stamped 15:30 on the To date still matches, which it would not against a midnight
            // timestamp.
            sql.append("AND DATE(wr.ReturnDate) >= ? ");
            parameters.add(new java.sql.Date(fromDateField.getDate().getTime()));
        }
        if (toDateField.getDate() != null) {
            sql.append("AND DATE(wr.ReturnDate) <= ? ");
            parameters.add(new java.sql.Date(toDateField.getDate().getTime()));
        }
        // Grouping by every column that is not summed gives one row per return, with Quantity the
        // sum of its detail lines. For example, lines of 3 and 2 show as 5.
        sql.append(" GROUP BY wr.ReturnNo, wr.ReturnDate, c.CustomerName, wr.SiteCode, wr.Status ");
        sql.append(" ORDER BY wr.ReturnDate, wr.ReturnNo ");
        returnTable.loadResultSet(getResultSet(sql.toString(), parameters.toArray()));
        // These indexes follow the SELECT order (1 Date, 4 Status, 5 Quantity), so changing the
        // select list means changing them too.
        returnTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        returnTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        returnTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // getSelectedRow gives a view index and JTable.getValueAt takes view indices, so the value
        // read belongs to the row the user sees, even in a sorted view.
        if (returnTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to print.");
            return;
        }
        // Column 0 is Return No.; it is read as a String and handed to the report together with
        // this form's entity manager.
        ReportLoader.showReturnForm((String) returnTable.getValueAt(returnTable.getSelectedRow(), 0), entityManager);
    }

    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton loadButton;
    private JButton printButton;
    private ResultSetTable returnTable;
    private JScrollPane jScrollPane1;
    private JDateChooser toDateField;
}
