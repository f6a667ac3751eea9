/*
 * Collects a date range, a site and a terms choice, and hands them to print. print passes them on
 * to ReportLoader.showDailySales with the form's EntityManager. The constructor fills both dates
 * with today and the site with the logged-in user's site, so a plain Print asks for today at the
 * user's own site with all terms. No query runs in the form itself; the report does all the work.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import entity.Site;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

/**
 * Daily sales: the approved sales of a date range, one site or all, and all, cash or charged
 * terms, totalled by day.
 */
public class DailySalesNew extends BaseForm {

    private EntityManager entityManager;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JButton printButton;
    private BaseLookup siteField;
    private JComboBox termField;
    private JDateChooser toDateField;

    /**
     * initComponents must come first. setFieldProperties is then applied to both date choosers
     * before they get their defaults.
     */
    public DailySalesNew() {
        initComponents();
        setBaseEntityManager(entityManager);
        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
        // Both dates default to now, time of day included, and the site defaults to the logged-in
        // user's site.
        fromDateField.setDate(new Date());
        toDateField.setDate(new Date());
        siteField.setEntity(LoginInfo.getUser().getSiteCode());
    }

    private void initComponents() {

        // At design time no EntityManager is opened, so a GUI builder can show the form without a
        // database.
        entityManager = java.beans.Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        siteField = new BaseLookup();
        termField = new JComboBox<>();
        printButton = new JButton();

        jLabel1.setText("From:");
        jLabel2.setText("To:");
        jLabel3.setText("Site:");
        jLabel4.setText("Terms:");

        // dateFormat comes from the base form, so the choosers show dates in the same format as
        // the other forms built on it.
        fromDateField.setDateFormatString(dateFormat);
        fromDateField.setName("fromDateField"); // NOI18N
        toDateField.setDateFormatString(dateFormat);
        toDateField.setName("toDateField"); // NOI18N

        siteField.setLookupType(LookupType.Site);
        siteField.setName("siteField"); // NOI18N

        // The index picks the term type: All (none), Cash 'M' or Charged 'C'.
        termField.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Cash", "Charged" }));
        // DefaultComboBoxModel selects its first item, so the selected index starts at 0 (All).
        termField.setName("termField"); // NOI18N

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
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jLabel2)
                .addComponent(jLabel3)
                .addComponent(jLabel4))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addComponent(siteField, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addComponent(termField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addComponent(printButton))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel2)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel3)
                .addComponent(siteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel4)
                .addComponent(termField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(printButton)
        );

        pack();
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        Site site = (Site) siteField.getEntity();
        // An empty site lookup sends a null code. The literal array and the combo's strings must
        // stay in the same order, since one is looked up by the other's index.
        print(fromDateField.getDate(), toDateField.getDate(), site == null ? null : site.getSiteCode(), new String[] { null, "M", "C" }[termField.getSelectedIndex()]);
    }

    /**
     * Monthly Sales has the same filters and only shows another report.
     */
    protected void print(Date from, Date to, String site, String term) {
        // Dates reach the report as the choosers' java.util.Date values, time of day included, and
        // are null if a field was cleared.
        ReportLoader.showDailySales(from, to, site, term, entityManager);
    }
}
