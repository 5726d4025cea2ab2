/*
 * An immutable ratio held as a single double and read through getValue.
 */
package im.getsocial.sdk.min;

public class AspectRatio {
    private final double value;

    public AspectRatio(double value) {
        this.value = value;
    }

    public final double getValue() {
        return value;
    }
}
