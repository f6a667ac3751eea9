/*
 * Edits one User record through five read-write bindings from the panel's entity property. Three
 * go to the code, name and password text fields, and two to BaseLookup components whose entity
 * property carries the group and the site. setEntity fires the change that makes each binding
 * re-read the new record, and edits flow back into that record, which getEntity returns. Each
 * lookup gets its type, Usergroup or Site, before its binding is created. Only the user code goes
 * to addBaseEditableOnAdd; the other four go to addBaseEditableAlways.
 */
package panel;

import entity.User;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Edit panel for one user account. An empty site means the user is not tied to a site.
 */
public class UserPanel extends BasePanel {

    /**
     * Null until setEntity; until then every binding shows its unreadable value, which is empty
     * text or no lookup value.
     */
    private User entity;
    private JTextField userCodeField;
    private JTextField userNameField;
    private JPasswordField passwordField;
    /**
     * Bound through its entity property rather than text; no converter is set, so the value passes
     * between entity.groupCode and the lookup unchanged.
     */
    private BaseLookup groupCodeField;
    private BaseLookup siteCodeField;
    private BindingGroup bindingGroup;

    public UserPanel() {
        initComponents();
        addBaseEditableOnAdd(userCodeField);
        addBaseEditableAlways(userNameField);
        addBaseEditableAlways(passwordField);
        addBaseEditableAlways(groupCodeField);
        addBaseEditableAlways(siteCodeField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (User) entity;
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        userCodeField = new JTextField();
        userNameField = new JTextField();
        passwordField = new JPasswordField();
        groupCodeField = new BaseLookup();
        siteCodeField = new BaseLookup();
        JLabel userCodeLabel = new JLabel("Code:");
        JLabel userNameLabel = new JLabel("Name:");
        JLabel passwordLabel = new JLabel("Password:");
        JLabel groupCodeLabel = new JLabel("Group:");
        JLabel siteCodeLabel = new JLabel("Site:");

        Binding binding;
        userCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.userCode}"), userCodeField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        userNameField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.userName}"), userNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Bound through the text property like the other text fields, so entity.password and the
        // field hold the same characters in both directions.
        passwordField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.password}"), passwordField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Usergroup type for the group lookup; the site lookup below gets Site.
        groupCodeField.setLookupType(BaseLookup.LookupType.Usergroup);
        groupCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.groupCode}"), groupCodeField, BeanProperty.create("entity"));
        // Null rather than empty text, since the target is a lookup value, not a string.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        siteCodeField.setLookupType(BaseLookup.LookupType.Site);
        siteCodeField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.siteCode}"), siteCodeField, BeanProperty.create("entity"));
        // Null with no entity, the same value the site takes when the user has no site.
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Only the code field sets a preferred width of 250; the other four follow the width of
        // the field column it fixes.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(userCodeLabel)
                    .addComponent(userNameLabel)
                    .addComponent(passwordLabel)
                    .addComponent(groupCodeLabel)
                    .addComponent(siteCodeLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(userCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(userNameField)
                    .addComponent(passwordField)
                    .addComponent(groupCodeField)
                    .addComponent(siteCodeField)));
        // Five rows, each a non-resizable centred pair of label and field, stacked top to bottom
        // in the same order as the labels.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(userCodeLabel)
                    .addComponent(userCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(userNameLabel)
                    .addComponent(userNameField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(groupCodeLabel)
                    .addComponent(groupCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(siteCodeLabel)
                    .addComponent(siteCodeField)));

        // All five bindings go live here, after every lookup type and disabled state is set.
        bindingGroup.bind();
    }
}
