/*
 * Shows one Employee in a code field and a name field, each bound two-way to the panel's "entity"
 * property through Beans Binding. setEntity switches the record, and the bindings refresh both
 * fields; typing writes back into the current Employee. The fields start disabled, and the
 * constructor then registers them with the base class: the code under the add-only call, the name
 * under the always call.
 */
package panel;

import entity.Employee;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one employee: the code can be typed only while adding.
 */
public class EmployeePanel extends BasePanel {

    private Employee entity;
    private JTextField employeeCodeField;
    private JTextField employeeNameField;
    private BindingGroup bindingGroup;

    /**
     * The register calls need the fields initComponents creates, so they must come after it.
     */
    public EmployeePanel() {
        initComponents();
        addBaseEditableOnAdd(employeeCodeField);
        addBaseEditableAlways(employeeNameField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Employee) entity;
        // Setting null still fires, since only equal non-null values are skipped, and the fields
        // then show "".
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        // One group holds both bindings so that bind() at the end starts them together.
        bindingGroup = new BindingGroup();
        employeeCodeField = new JTextField();
        employeeNameField = new JTextField();
        JLabel employeeCodeLabel = new JLabel("Code:");
        JLabel employeeNameLabel = new JLabel("Name:");

        Binding binding;
        employeeCodeField.setEnabled(false);
        // READ_WRITE means a new Employee fills the field from employeeCode, and typed text is
        // stored back into it.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.employeeCode}"), employeeCodeField, BeanProperty.create("text"));
        // When no Employee is set, the path cannot be read and the field shows "" rather than the
        // previous code.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        employeeNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.employeeName}"), employeeNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The labels form a right-aligned column. The code field's preferred width of 250 sets the
        // field column's starting width, and its Short.MAX_VALUE maximum lets the column widen.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(employeeCodeLabel)
                    .addComponent(employeeNameLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(employeeCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(employeeNameField)));
        // Each row pairs a label with its field. Passing false stops the rows from stretching
        // vertically.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(employeeCodeLabel)
                    .addComponent(employeeCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(employeeNameLabel)
                    .addComponent(employeeNameField)));

        // Bound last, after both bindings are added. Both fields start empty because no Employee
        // is set yet.
        bindingGroup.bind();
    }
}
