/*
 * Builds a small form with a site lookup, a salesman lookup and an Aging button, which passes
 * their codes to ReportLoader.showAging together with the form's own entity manager. The site
 * lookup opens on the logged-in user's site, and an empty lookup is passed as a null code. The
 * entity manager is created during component setup and only then handed to BaseForm, so setup must
 * run first. A JasperReports failure reaches the user as a message dialog instead of leaving the
 * button handler.
 */
package form.report;

import common.LoginInfo;
import common.ReportLoader;

import entity.Salesman;
import entity.Site;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import net.sf.jasperreports.engine.JRException;

/**
 * Customer transactions: the aging of each customer's unpaid charged sales, for one site and one
 * salesman or all.
 */
public class Receivables extends BaseForm {

    /**
     * Opened from the "PU" persistence unit in initComponents, and null at design time. It is both
     * registered with BaseForm and passed to the report.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JButton printButton;
    private BaseLookup salesmanField;
    private BaseLookup siteField;

    public Receivables() {
        initComponents();
        // Must follow initComponents, because entityManager is assigned there and is still null
        // before that call.
        setBaseEntityManager(entityManager);
        // Preselects the site lookup from the logged-in user's site code, so the common case needs
        // no choice.
        siteField.setEntity(LoginInfo.getUser().getSiteCode());
    }

    private void initComponents() {

        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        siteField = new BaseLookup();
        salesmanField = new BaseLookup();
        printButton = new JButton();

        jLabel1.setText("Site:");
        jLabel2.setText("Salesman:");

        siteField.setLookupType(LookupType.Site);
        siteField.setName("siteField"); // NOI18N
        salesmanField.setLookupType(LookupType.Salesman);
        salesmanField.setName("salesmanField"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Aging");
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
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jLabel2))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(siteField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(salesmanField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(printButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(siteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2)
                .addComponent(salesmanField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(printButton)
        );

        pack();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        // Either lookup may be empty. Each null entity becomes a null code here rather than being
        // dereferenced, and the report receives both codes as they are.
        Site site = (Site) siteField.getEntity();
        Salesman salesman = (Salesman) salesmanField.getEntity();
        try {
            ReportLoader.showAging(site == null ? null : site.getSiteCode(), salesman == null ? null : salesman.getSalesManCode(), entityManager);
        } catch (JRException ex) {
            // The report's error message is shown over this form. The handler writes nothing, so
            // there is nothing to undo.
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }
}
