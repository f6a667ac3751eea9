/*
 * Edits one Unitofmeasure record through two read-write bindings from the panel's entity property
 * to the code and description fields. setEntity swaps the record and fires the change the bindings
 * listen for. User typing is copied back into that same record, which getEntity hands out. The
 * constructor builds and binds first, then passes the code field to addBaseEditableOnAdd and the
 * description to addBaseEditableAlways.
 */
package panel;

import entity.Unitofmeasure;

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
 * Edit panel for one unit of measure: the code can be typed only while adding.
 */
public class UnitofmeasurePanel extends BasePanel {

    /**
     * Source of both bindings through getEntity; null until the first setEntity call.
     */
    private Unitofmeasure entity;
    private JTextField unitOfMeasureCodeField;
    private JTextField unitOfMeasureDescField;
    private BindingGroup bindingGroup;

    public UnitofmeasurePanel() {
        initComponents();
        addBaseEditableOnAdd(unitOfMeasureCodeField);
        addBaseEditableAlways(unitOfMeasureDescField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Unitofmeasure) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        unitOfMeasureCodeField = new JTextField();
        unitOfMeasureDescField = new JTextField();
        JLabel unitOfMeasureCodeLabel = new JLabel("Code:");
        JLabel unitOfMeasureDescLabel = new JLabel("Description:");

        Binding binding;
        // Starts disabled; enabling is left to the inherited registration in the constructor.
        unitOfMeasureCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.unitOfMeasureCode}"), unitOfMeasureCodeField, BeanProperty.create("text"));
        // An unreadable path, as when entity is null, shows as empty text rather than stale text.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        unitOfMeasureDescField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.unitOfMeasureDesc}"), unitOfMeasureDescField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels form a right-aligned column. The code field's preferred 250 pixels set the width
        // of the field column, which can then stretch to fill the panel.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(unitOfMeasureCodeLabel)
                    .addComponent(unitOfMeasureDescLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(unitOfMeasureCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(unitOfMeasureDescField)));
        // Each row is a non-resizable parallel group, so a label and its field sit centred on one
        // line at their preferred heights.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(unitOfMeasureCodeLabel)
                    .addComponent(unitOfMeasureCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(unitOfMeasureDescLabel)
                    .addComponent(unitOfMeasureDescField)));

        // The bindings sync only from this call on, so it must follow the last addBinding.
        bindingGroup.bind();
    }
}
