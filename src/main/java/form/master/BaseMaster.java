package form.master;

import form.BaseForm;

/**
 * Base of the master forms: BaseForm's engine as it is (add, edit, save, cancel, delete, and a
 * filter of the table rows by the text in the filter field).
 */
public class BaseMaster extends BaseForm {
}
