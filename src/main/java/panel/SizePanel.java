/*
 * Edits one Size record through Beans Binding. The panel's own entity property is the source, and
 * each text field is a read-write target, so setEntity refills the fields and typing writes back
 * into the held record. initComponents builds, binds and lays out the fields. The constructor then
 * hands them to the inherited addBaseEditableOnAdd and addBaseEditableAlways, which take over
 * their enabling. getEntity returns that same record with the edits in it.
 */
package panel;

import entity.Size;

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
 * Edit panel for one size: the code can be typed only while adding.
 */
public class SizePanel extends BasePanel {

    /**
     * Null until setEntity is called; while it is null, every binding falls back to its unreadable
     * value.
     */
    private Size entity;
    private JTextField sizeCodeField;
    private JTextField sizeDescField;
    private BindingGroup bindingGroup;

    public SizePanel() {
        initComponents();
        addBaseEditableOnAdd(sizeCodeField);
        addBaseEditableAlways(sizeDescField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Size) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        sizeCodeField = new JTextField();
        sizeDescField = new JTextField();
        JLabel sizeCodeLabel = new JLabel("Code:");
        JLabel sizeDescLabel = new JLabel("Description:");

        Binding binding;
        sizeCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.sizeCode}"), sizeCodeField, BeanProperty.create("text"));
        // While there is no entity the path cannot be read, so the field shows empty text rather
        // than the previous record's value.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        sizeDescField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.sizeDesc}"), sizeDescField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The code field's preferred width of 250 sets the width of the field column, and its open
        // maximum lets the column stretch with the panel. Labels align on their right edges.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(sizeCodeLabel)
                    .addComponent(sizeDescLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(sizeCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(sizeDescField)));
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(sizeCodeLabel)
                    .addComponent(sizeCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(sizeDescLabel)
                    .addComponent(sizeDescField)));

        // Bound last, once every binding is in the group; nothing is synchronized before this
        // call.
        bindingGroup.bind();
    }
}
