/*
 * Shows and edits one number series. Two text fields and a formatted number field are bound
 * read-write to paths under the entity property, so setEntity fills them and edits write back into
 * the record. The constructor builds and binds the controls, then registers the code as editable
 * on add and the description and last number as always editable. All three start disabled.
 */
package panel;

import entity.Series;

import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one number series: the code is the prefix, the last number the counter it continues from.
 */
public class SeriesPanel extends BasePanel {

    private Series entity;
    private JTextField seriesCodeField;
    private JTextField descriptionField;
    private JFormattedTextField lastNoField;
    private BindingGroup bindingGroup;

    public SeriesPanel() {
        initComponents();
        addBaseEditableOnAdd(seriesCodeField);
        addBaseEditableAlways(descriptionField);
        addBaseEditableAlways(lastNoField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    /**
     * Passing anything but a Series throws ClassCastException from the cast before the field or
     * event changes; null clears the controls.
     */
    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Series) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        seriesCodeField = new JTextField();
        descriptionField = new JTextField();
        lastNoField = new JFormattedTextField();
        JLabel seriesCodeLabel = new JLabel("Code:");
        JLabel descriptionLabel = new JLabel("Description:");
        JLabel lastNoLabel = new JLabel("Last No:");

        Binding binding;
        seriesCodeField.setEnabled(false);
        // A null entity leaves the path unreadable, and the field then shows the empty string.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.seriesCode}"), seriesCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        descriptionField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.description}"), descriptionField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Pattern "0" formats whole numbers with no grouping separator or decimals, so a last
        // number of 1234 shows as 1234, not 1,234.
        lastNoField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("0"))));
        lastNoField.setEnabled(false);
        // The value property is bound, not the text, so the record changes only when an edit
        // commits, by default on focus loss; text that fails to parse is reverted rather than
        // written back.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.lastNo}"), lastNoField, BeanProperty.create("value"));
        binding.setSourceUnreadableValue(null);
        // The inherited integerConverter sits between the record's lastNo and the number the
        // formatter produces.
        binding.setConverter(integerConverter);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(seriesCodeLabel)
                    .addComponent(descriptionLabel)
                    .addComponent(lastNoLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(seriesCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(descriptionField)
                    .addComponent(lastNoField)));
        // Each row is non-resizable and centres its label on its control, so extra panel height is
        // not shared out among the rows.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(seriesCodeLabel)
                    .addComponent(seriesCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(lastNoLabel)
                    .addComponent(lastNoField)));

        // Binding runs last, once all three bindings are in the group; with entity still null
        // every control starts at its fallback.
        bindingGroup.bind();
    }
}
