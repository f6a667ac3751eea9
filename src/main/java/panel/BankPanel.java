/*
 * Shows one Bank in four text fields bound to the panel's "entity" property with Beans Binding.
 * setEntity swaps the whole record the fields read from, and each field writes its edits back to
 * the matching Bank property. The fields are created disabled, and the constructor then registers
 * them with the base class: the code as editable only on add, and the name, branch and contract
 * file as always editable. Registration depends on initComponents having built the fields first.
 */
package panel;

import entity.Bank;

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
 * Edit panel for one bank. The contract file is the path of the check template that check printing fills.
 */
public class BankPanel extends BasePanel {

    private Bank entity;
    private JTextField bankCodeField;
    private JTextField bankNameField;
    private JTextField branchField;
    private JTextField contractFileField;
    private BindingGroup bindingGroup;

    /**
     * Order matters here: the register calls need the fields that initComponents creates, and they
     * would receive null before it runs.
     */
    public BankPanel() {
        initComponents();
        addBaseEditableOnAdd(bankCodeField);
        addBaseEditableAlways(bankNameField);
        addBaseEditableAlways(branchField);
        addBaseEditableAlways(contractFileField);
    }

    @Override
    public Object getEntity() {
        return entity;
    }

    @Override
    public void setEntity(Object entity) {
        // Fired with no old value, so the fields re-read even when the same record is set again.
        this.entity = (Bank) entity;
        // The event fires even when both old and new are null, because only equal non-null values
        // suppress it, so clearing the entity blanks all four fields.
        firePropertyChange("entity", null, entity);
    }

    private void initComponents() {
        // The group collects every binding, so a single bind() call at the end starts them all
        // together.
        bindingGroup = new BindingGroup();
        bankCodeField = new JTextField();
        bankNameField = new JTextField();
        branchField = new JTextField();
        contractFileField = new JTextField();
        JLabel bankCodeLabel = new JLabel("Code:");
        JLabel bankNameLabel = new JLabel("Name:");
        JLabel branchLabel = new JLabel("Branch:");
        JLabel contractFileLabel = new JLabel("Contract File:");

        Binding binding;
        bankCodeField.setEnabled(false);
        // READ_WRITE: setting a Bank fills the field from bankCode, and typing in the field stores
        // the text back into bankCode.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.bankCode}"), bankCodeField, BeanProperty.create("text"));
        // When the entity is null the EL path is unreadable, and the field shows "" rather than
        // stale text.
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        bankNameField.setEnabled(false);
        // Same two-way pattern for the name, which the constructor registers as always editable.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.bankName}"), bankNameField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        branchField.setEnabled(false);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.branch}"), branchField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        contractFileField.setEnabled(false);
        // The contract file is bound as plain text, so whatever path is typed is stored unchecked
        // into contractFile.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.contractFile}"), contractFileField, BeanProperty.create("text"));
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Two columns: right-aligned labels, then fields. The code field's preferred width of 250
        // gives the field column its starting width, and its Short.MAX_VALUE maximum lets the
        // column stretch.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(bankCodeLabel)
                    .addComponent(bankNameLabel)
                    .addComponent(branchLabel)
                    .addComponent(contractFileLabel))
                .addGroup(layout.createParallelGroup()
                    .addComponent(bankCodeField, 0, 250, Short.MAX_VALUE)
                    .addComponent(bankNameField)
                    .addComponent(branchField)
                    .addComponent(contractFileField)));
        // Four rows, one label and field each. Passing false keeps each row at its preferred
        // height, and every component appears in both groups, as GroupLayout needs.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(bankCodeLabel)
                    .addComponent(bankCodeField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(bankNameLabel)
                    .addComponent(bankNameField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(branchLabel)
                    .addComponent(branchField))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(contractFileLabel)
                    .addComponent(contractFileField)));

        // Binding runs last so all four bindings are in the group. With no Bank yet, each field
        // starts at "".
        bindingGroup.bind();
    }
}
