package im.getsocial.sdk.min;

/**
 * The reference screen the theme is designed for.
 */
public class BaseDesign {

    @ThemeProperty(value = "width")
    Dimension width;

    public final Dimension getWidth() {
        return width;
    }
}
