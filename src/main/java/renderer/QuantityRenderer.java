package renderer;

/**
 * Shows quantities right-aligned with at most two decimals, e.g. 1,250 or 2.5.
 */
public class QuantityRenderer extends AmountRenderer {

    public QuantityRenderer() {
        super("#,##0.##");
    }
}
