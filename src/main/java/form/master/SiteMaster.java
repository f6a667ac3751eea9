/*
 * Maintains sites in a read-only table that shows code, name, company name, first address line and
 * area, with the selected site edited in a SitePanel. A delete is refused while any transaction or
 * user refers to the site. initComponents loads the sites through the form's own entity manager,
 * binds them to the table and binds the selection to the panel. The constructor registers those
 * objects, the buttons and the panel's editable components with BaseMaster, which drives the add,
 * edit, save, cancel, delete and filter actions and consults canDelete before a delete.
 */
package form.master;

import entity.Site;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.SitePanel;

/**
 * Master form for sites, in the pattern of TermsMaster. The company name and address head the
 * profit and loss report.
 */
public class SiteMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Opened from unit "PU" for this form only. It loads siteList and is handed to the base.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable, so list changes show in the bound table without rebinding.
     */
    private List<Site> siteList;
    private SitePanel sitePanel;
    private JTable siteTable;
    private BindingGroup bindingGroup;

    /**
     * Every base setter below needs a component created in initComponents, so the call order
     * cannot be swapped.
     */
    public SiteMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(siteTable);
        setBaseList(siteList);
        setBaseClass(Site.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel supplies which fields are editable only on add and which always; the base
        // receives both groups.
        addBaseEditableOnAdd(sitePanel.getBaseEditableOnAdd());
        addBaseEditableAlways(sitePanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The sites are read once, sorted by code, through a factory and manager created for this
        // instance.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        siteList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Site s ORDER BY s.siteCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        siteTable = new JTable();
        sitePanel = new SitePanel();
        addButton = new JButton("Add");
        editButton = new JButton("Edit");
        deleteButton = new JButton("Delete");
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        filterButton.setMnemonic('F');
        addButton.setMnemonic('A');
        editButton.setMnemonic('E');
        deleteButton.setMnemonic('D');
        saveButton.setMnemonic('S');
        cancelButton.setMnemonic('C');

        // READ binding plus setEditable(false) further down: the table only displays the list, and
        // every change is made in the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, siteList, siteTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${siteCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${siteName}"));
        columnBinding.setColumnName("Name");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${companyName}"));
        columnBinding.setColumnName("Company Name");
        // Only address1 is shown under "Address"; any other address lines appear only in the
        // panel.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${address1}"));
        columnBinding.setColumnName("Address");
        // The area column navigates the site's Area association to its code.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${areaCode.areaCode}"));
        columnBinding.setColumnName("Area");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(siteTable);

        // Binds the selected site to the panel's entity in both directions; when the selection
        // cannot be read, the panel receives null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, siteTable, ELProperty.create("${selectedElement}"), sitePanel, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The filter row and button row are right-aligned against the table's width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(sitePanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // The table starts 230 high and grows; the panel stays at its preferred height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(sitePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // Binds the selection binding; the table binding was bound earlier.
        bindingGroup.bind();

        // Packs the frame to the preferred sizes set above.
        pack();
    }

    /**
     * Deletion is blocked while a receiving, withdrawal (or its line), return, payment or purchase
     * is at the site, or a user has it. The message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // Seven queries cover receivings, withdrawal summaries, withdrawal lines, returns,
        // payments, purchases and users. The withdrawal-line query selects the parent summary's
        // number through w.withdrawalNo.withdrawalNo, so a line-level use is reported by its
        // withdrawal number. A null result allows the delete.
        Object use = firstUse(
                "SELECT r.receivingNo FROM Receivingsummary r WHERE r.siteCode = :e",
                "SELECT w.withdrawalNo FROM Withdrawalsummary w WHERE w.siteCode = :e",
                "SELECT w.withdrawalNo.withdrawalNo FROM Withdrawal w WHERE w.siteCodeDetail = :e",
                "SELECT r.returnNo FROM Withdrawalreturn r WHERE r.siteCode = :e",
                "SELECT p.paymentNo FROM Paymentsummary p WHERE p.siteCode = :e",
                "SELECT p.purchasingNo FROM Purchasingsummary p WHERE p.siteCode = :e",
                "SELECT u.userCode FROM User u WHERE u.siteCode = :e");
        if (use == null) {
            return true;
        }
        // For a receiving number R the dialog reads "Site is being used in transaction(s)/user(s)
        // R."; a user code is reported in the same way. Returning false blocks the delete.
        JOptionPane.showMessageDialog(this, "Site is being used in transaction(s)/user(s) " + use + ".");
        return false;
    }
}
