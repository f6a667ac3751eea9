/*
 * Lists salesmen by name in a read-only table and edits the selected one in a SalesmanPanel; a
 * delete is refused while a customer or withdrawal still refers to the salesman. initComponents
 * loads the list through the form's own entity manager and binds it to the table. It also binds
 * the table's selection to the panel. The constructor then registers those same objects, the
 * buttons and the panel's editable components with BaseMaster, which drives the add, edit, save,
 * cancel, delete and filter actions. BaseMaster calls canDelete before a delete.
 */
package form.master;

import entity.Salesman;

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

import panel.SalesmanPanel;

/**
 * Master form for salesmen, in the pattern of TermsMaster.
 */
public class SalesmanMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Opened from persistence unit "PU" for this form alone. It fills salesmanList and is handed
     * to the base.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable, so that additions and removals made on the list show up in the bound table.
     */
    private List<Salesman> salesmanList;
    private SalesmanPanel salesmanPanel;
    private JTable salesmanTable;
    private BindingGroup bindingGroup;

    /**
     * The components must exist before the base setters run, which is why initComponents comes
     * first.
     */
    public SalesmanMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(salesmanTable);
        setBaseList(salesmanList);
        setBaseClass(Salesman.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel reports which fields may change only while adding and which may change at any
        // time; the two groups are passed on unchanged.
        addBaseEditableOnAdd(salesmanPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(salesmanPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The list is loaded once, sorted by salesman name rather than by code, so the rows appear
        // alphabetically by name.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        salesmanList = ObservableCollections.observableList(entityManager.createQuery("SELECT s FROM Salesman s ORDER BY s.salesManName").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        salesmanTable = new JTable();
        salesmanPanel = new SalesmanPanel();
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

        // READ binding: the table mirrors the list but never writes to it, and setEditable(false)
        // further down blocks typing in cells, so edits are made only in the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, salesmanList, salesmanTable);
        // Only two columns are shown, code then name; any other fields of the salesman appear only
        // in the panel.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${salesManCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${salesManName}"));
        columnBinding.setColumnName("Name");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(salesmanTable);

        // Keeps the panel's entity equal to the selected row, both ways; when the selection cannot
        // be read, the panel is given null rather than a stale salesman.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, salesmanTable, ELProperty.create("${selectedElement}"), salesmanPanel, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // TRAILING aligns the shorter rows, the filter row and the button row, with the right edge
        // of the table.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(salesmanPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // The table starts 230 high and grows with the window; the panel never stretches past its
        // preferred height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(salesmanPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // Activates the selection binding; the table binding was already bound on its own above.
        bindingGroup.bind();

        // Packs the window to the layout's preferred sizes, with the table area about 560 by 230.
        pack();
    }

    /**
     * Deletion is blocked while a customer or withdrawal has the salesman. The message names the
     * first one.
     */
    @Override
    protected boolean canDelete() {
        // Two queries are passed, one on customers and one on withdrawal summaries, both matching
        // salesManCode against :e. A null result lets the delete proceed.
        Object use = firstUse(
                "SELECT c.customerCode FROM Customer c WHERE c.salesManCode = :e",
                "SELECT w.withdrawalNo FROM Withdrawalsummary w WHERE w.salesManCode = :e");
        if (use == null) {
            return true;
        }
        // For a customer code C the dialog reads "Salesman is being used in
        // customer(s)/transaction(s) C."; a withdrawal number is reported the same way. The false
        // result blocks the delete.
        JOptionPane.showMessageDialog(this, "Salesman is being used in customer(s)/transaction(s) " + use + ".");
        return false;
    }
}
