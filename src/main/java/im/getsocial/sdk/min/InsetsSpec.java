/*
 * An immutable set of four insets, one Dimension per side, fixed at construction. Button and badge
 * styles use it to describe the insets of their background images.
 */
package im.getsocial.sdk.min;

public class InsetsSpec {

    /**
     * Two image scale modes nested here; nothing in these files selects one.
     */
    public enum ImageScaleMode {

        Resizeable,
        ScaleRaw
    }

    private final Dimension top;
    private final Dimension right;
    private final Dimension bottom;
    private final Dimension left;

    /**
     * The arguments go top, right, bottom, left, so a caller passing them in another order swaps
     * sides.
     */
    public InsetsSpec(final Dimension top, final Dimension right, final Dimension bottom, final Dimension left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public final Dimension getTop() {
        return top;
    }

    public final Dimension getBottom() {
        return bottom;
    }

    public final Dimension getLeft() {
        return left;
    }

    public final Dimension getRight() {
        return right;
    }

}
