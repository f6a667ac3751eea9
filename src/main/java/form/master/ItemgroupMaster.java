/*
 * Shows every item group in a read-only table and lets the selected row be edited in an
 * ItemgroupPanel; it refuses a delete while any item still refers to the group. The constructor
 * runs initComponents, which builds the components and bindings. It then hands the filter
 * controls, table, list, entity class, entity manager, buttons and the panel's editable components
 * to BaseMaster, where the add, edit, save, cancel, delete and filter actions are driven from. The
 * table binding, the panel binding and BaseMaster all work on the same itemgroupList and
 * entityManager. canDelete is the override BaseMaster calls to decide whether a delete may go
 * ahead.
 */
package form.master;

import converter.InventoryConverter;

import entity.Itemgroup;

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

import panel.ItemgroupPanel;

/**
 * Master form for item groups, in the pattern of TermsMaster. New items of a group take their
 * codes from the group's series.
 */
public class ItemgroupMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * This form's own EntityManager, opened from persistence unit "PU". It loads itemgroupList and
     * is the one passed to the base.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Wrapped as an observable list, so rows added to or removed from it appear in the bound table
     * without rebinding.
     */
    private List<Itemgroup> itemgroupList;
    private ItemgroupPanel itemgroupPanel;
    private JTable itemgroupTable;
    private BindingGroup bindingGroup;

    /**
     * initComponents has to run first, because every setter below receives a field that it creates
     * and would otherwise be handed null.
     */
    public ItemgroupMaster() {
        initComponents();

        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(itemgroupTable);
        setBaseList(itemgroupList);
        setBaseClass(Itemgroup.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        // The panel splits its components into those editable only while adding and those editable
        // at any time; the base just receives both groups.
        addBaseEditableOnAdd(itemgroupPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(itemgroupPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Each form instance opens a new factory and entity manager. The list is read once here,
        // ordered by group code, so later changes reach the table only through the list itself.
        entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        itemgroupList = ObservableCollections.observableList(entityManager.createQuery("SELECT g FROM Itemgroup g ORDER BY g.itemGroupCode").getResultList());
        filterField = new JTextField();
        filterButton = new JButton("Filter");
        jScrollPane1 = new JScrollPane();
        itemgroupTable = new JTable();
        itemgroupPanel = new ItemgroupPanel();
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

        // READ makes the table follow the list without ever writing back to it. With
        // setEditable(false) below, cells cannot be typed into, so all edits go through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, itemgroupList, itemgroupTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemGroupCode}"));
        columnBinding.setColumnName("Code");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemGroupDesc}"));
        columnBinding.setColumnName("Description");
        // The inventory value is rendered through InventoryConverter, not shown raw.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${inventory}"));
        columnBinding.setColumnName("Inventory");
        columnBinding.setConverter(new InventoryConverter());
        // The series column reads the code through the group's Series association, not a plain
        // string field.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seriesCode.seriesCode}"));
        columnBinding.setColumnName("Series");
        jTableBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(itemgroupTable);

        // Ties the table's selected row to the panel's entity property in both directions. When
        // the selection cannot be read, null is pushed to the panel instead of leaving the
        // previous entity on screen.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemgroupTable, ELProperty.create("${selectedElement}"), itemgroupPanel, BeanProperty.create("entity"));
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The filter row, table, panel and button row are stacked; TRAILING alignment pushes the
        // narrower rows, such as the buttons, to the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                .addComponent(itemgroupPanel)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));
        // Vertically, the table starts at 230 pixels and takes up any extra height, while the
        // panel stays at its preferred height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(filterField).addComponent(filterButton))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addComponent(itemgroupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton).addComponent(editButton).addComponent(deleteButton)
                        .addComponent(saveButton).addComponent(cancelButton)));

        // Binds the selection binding held in the group; the table binding is already live from
        // its own bind() call above.
        bindingGroup.bind();

        // Sizes the window from the preferred sizes given in the layout, for example a table area
        // 560 wide and 230 high.
        pack();
    }

    /**
     * Deletion is blocked while an item is in the group. The message names the first one.
     */
    @Override
    protected boolean canDelete() {
        // The single query matches items whose group equals :e. A null from firstUse is taken to
        // mean no item refers to the group, and the delete is allowed.
        Object use = firstUse("SELECT i.itemCode FROM Item i WHERE i.itemGroupCode = :e");
        if (use == null) {
            return true;
        }
        // If firstUse returns an item code such as X, the dialog reads "Item Group is being used
        // in item(s) X.", and returning false blocks the delete.
        JOptionPane.showMessageDialog(this, "Item Group is being used in item(s) " + use + ".");
        return false;
    }
}
