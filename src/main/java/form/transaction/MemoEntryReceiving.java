package form.transaction;

/**
 * Entry form for supplier memos: MemoEntry on the supplier side, whose lines are Receiving rows on
 * one of a supplier's receivings and change what is owed on it.
 */
public class MemoEntryReceiving extends MemoEntry {

    public MemoEntryReceiving() {
        super(true);
    }
}
