package form.transaction;

import form.BaseForm;

/**
 * Base of the transaction forms: BaseForm's engine; the forms add their details, approval and
 * their own filter, delete and numbering (generateTransactionSeries).
 */
public class BaseTransaction extends BaseForm {
}
