package im.getsocial.sdk.min;

/**
 * A size in theme units.
 */
public class Dimension extends IntHolder {
    public Dimension(int value) {
        super(value);
    }
}
