/*
 * Builds the unit of measure master window on BaseMaster. The constructor passes it the filter
 * field, table, list, entity class, entity manager, buttons and the two field groups of
 * UnitofmeasurePanel. initComponents loads every unit, ordered by code, into an observable list
 * shown read-only in a code and description table. It binds the selected row to the panel's entity
 * property, so the panel works on the selected unit. canDelete returns true only when no item uses
 * the unit for buying or use.
 */
package form.master;

import entity.Unitofmeasure;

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

import panel.UnitofmeasurePanel;

/**
 * Master form for units of measure, in the pattern of TermsMaster. Sales and the item panel take
 * the units from LoginInfo, so a new unit shows there from the next login.
 */
public class UnitofmeasureMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Loads unitofmeasureList and is shared with BaseMaster, so the listed units are managed by
     * this one manager.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable wrapper over the query result; the table follows only changes made through it.
     */
    private List<Unitofmeasure> unitofmeasureList;
    private UnitofmeasurePanel unitofmeasurePanel;
    private JTable unitofmeasureTable;
    private BindingGroup bindingGroup;

    public UnitofmeasureMaster() {
        // Runs before the calls below, which pass fields it creates; unitofmeasurePanel would
        // otherwise still be null.
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(unitofmeasureTable);
        setBaseList(unitofmeasureList);
        setBaseClass(Unitofmeasure.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel decides which of its fields fall in the on-add and always groups.
        addBaseEditableOnAdd(unitofmeasurePanel.getBaseEditableOnAdd());
        addBaseEditableAlways(unitofmeasurePanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Each form opens its own factory for the persistence unit "PU" and keeps only the
        // resulting manager.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // All units are read once, ordered by unitOfMeasureCode; units saved elsewhere afterwards
        // are not in this list.
        unitofmeasureList = ObservableCollections.observableList(entityManager.createQuery("SELECT u FROM Unitofmeasure u ORDER BY u.unitOfMeasureCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        unitofmeasureTable = new JTable();
        unitofmeasurePanel = new UnitofmeasurePanel();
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

        // READ shows the list and its later changes but writes nothing back; setEditable(false)
        // keeps the cells from being edited.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, unitofmeasureList, unitofmeasureTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitOfMeasureCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitOfMeasureDesc}"));
        columnBinding.setColumnName("Description");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(unitofmeasureTable);

        // READ_WRITE: selecting a row sets the panel's entity, and setting the panel's entity
        // changes the table's selected element.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, unitofmeasureTable, ELProperty.create("${selectedElement}"), unitofmeasurePanel, BeanProperty.create("entity"));
        // When selectedElement cannot be read, the panel gets null rather than the last unit it
        // showed.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(unitofmeasurePanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // The panel is fixed at its preferred height; only the scroll pane, from 230 pixels, grows
        // with the window.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(unitofmeasurePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // The selection-to-panel binding takes effect only from this call.
        bindingGroup.bind();

        pack();
    }

    /**
     * Deletion is blocked while an item buys or sells in the unit. The message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // The single query uses :e twice, so an item buying in one unit and using another blocks
        // the deletion of both units.
        Object use = firstUse("SELECT i.itemCode FROM Item i WHERE i.buyUnit = :e OR i.useUnit = :e");
        if (use == null) {
            return true;
        }
        // The item code found is appended as it is, so a code 501 gives "Unit of Measure is being
        // used in item(s) 501.".
        JOptionPane.showMessageDialog(this, "Unit of Measure is being used in item(s) " + use + ".");
        return false;
    }
}
