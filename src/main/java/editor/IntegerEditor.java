package editor;

/**
 * Edits a whole-number cell and gives back an Integer.
 */
public class IntegerEditor extends DoubleEditor {

    public IntegerEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected Object stored(Number number) {
        return number.intValue();
    }
}
