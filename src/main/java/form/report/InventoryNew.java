/*
 * Shows a label and a Print button that hands the form's EntityManager to
 * ReportLoader.showInventoryReport. The form takes no filters and runs no query of its own.
 */
package form.report;

import common.ReportLoader;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Inventory: prints the balance of every stock item at every active site.
 */
public class InventoryNew extends BaseForm {

    private EntityManager entityManager;
    private JLabel jLabel1;
    private JButton printButton;

    public InventoryNew() {
        initComponents();
        // The base form is given the same EntityManager that Print passes to the report.
        setBaseEntityManager(entityManager);
    }

    private void initComponents() {

        // At design time no EntityManager is opened, so a GUI builder can show the form without a
        // database; Print would then pass null.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel();
        printButton = new JButton();

        jLabel1.setText("Balance of each stock item per site.");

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
            .addComponent(jLabel1)
            .addComponent(printButton)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jLabel1)
            .addComponent(printButton)
        );

        pack();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        ReportLoader.showInventoryReport(entityManager);
    }
}
