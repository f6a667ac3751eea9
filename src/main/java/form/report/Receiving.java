/*
 * Offers a lookup of receiving summaries limited to type RR, and a Print button that sends the
 * chosen summary's receiving number to ReportLoader.showReceivingReport with this form's entity
 * manager. The entity manager is created in initComponents and registered with BaseForm
 * afterwards. With nothing chosen, the user is told so and no report is requested. A JasperReports
 * error is shown in a dialog.
 */
package form.report;

import common.ReportLoader;

import entity.Receivingsummary;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

/**
 * Prints the receiving report of an approved receiving chosen from the list.
 */
public class Receiving extends BaseForm {

    public Receiving() {
        initComponents();
        // Runs after initComponents because entityManager is only assigned there.
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {
        // At design time no persistence unit is opened and the field stays null.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel("RR No.:");
        receivingsummaryField = new BaseLookup();
        printButton = new JButton("Print");

        // Only receivings ("RR") are offered, not the transfers and adjustments kept in the same
        // table.
        receivingsummaryField.setLookupType(BaseLookup.LookupType.Receivingsummary);
        receivingsummaryField.setFilter(" AND receivingsummary.TypeCode = 'RR' ");
        receivingsummaryField.setName("receivingsummaryField"); // NOI18N

        printButton.setMnemonic('P');
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addComponent(receivingsummaryField, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addComponent(printButton)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(jLabel1)
            .addComponent(receivingsummaryField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
            .addComponent(printButton)
        );

        pack();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        Receivingsummary receivingsummary = (Receivingsummary) receivingsummaryField.getEntity();
        // Guards against an empty lookup: without this check, getReceivingNo would be called on
        // null.
        if (receivingsummary == null) {
            JOptionPane.showMessageDialog(this, "No record selected to print.");
            return;
        }
        try {
            // Only the receiving number identifies the document to the report; the entity manager
            // is passed along with it.
            ReportLoader.showReceivingReport(receivingsummary.getReceivingNo(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * These fields sit at the end of the class, but initComponents assigns all of them before any
     * handler can run.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JButton printButton;
    private BaseLookup receivingsummaryField;
}
