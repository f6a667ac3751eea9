package editor;

/**
 * Edits a fraction as a percentage: 0.1 is shown as 10, and typing 10 stores the Float 0.1.
 */
public class PercentageEditor extends DoubleEditor {

    public PercentageEditor(String pattern) {
        super(pattern);
    }

    @Override
    protected double shown(Number value) {
        return value.doubleValue() * 100;
    }

    @Override
    protected Object stored(Number number) {
        return (float) (number.doubleValue() / 100);
    }
}
