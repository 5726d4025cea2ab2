/*
 * A Dimension that may hold the text "fit-parent" instead of a number.
 */
package im.getsocial.sdk.min;

public class SizeSpec extends Dimension {

    private final String value;

    public SizeSpec(String value) {
        super(0);
        this.value = value;
    }

    public SizeSpec(int value) {
        super(value);
        this.value = null;

    }

    /**
     * True for "fit-parent" in any letter case, such as "FIT-PARENT". A SizeSpec built from an int
     * has a null value, so it returns false.
     */
    public final boolean isFitParent() {
        return "fit-parent".equalsIgnoreCase(value);
    }

}
