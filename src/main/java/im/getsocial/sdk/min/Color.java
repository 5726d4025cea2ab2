package im.getsocial.sdk.min;

/**
 * An ARGB colour from the theme.
 */
public class Color extends IntHolder {
    public static final Color DEFAULT = new Color(android.graphics.Color.BLACK);

    public Color(int argb) {
        super(argb);
    }
}
