/*
 * Gives a divider its height and background colour.
 */
package im.getsocial.sdk.min;

public class DividerStyle {

    @ThemeProperty(value = "height")
    Dimension height;

    @ThemeProperty(value = "bg-color")
    Color bgColor;

    public final Color getBgColor() {
        return bgColor;
    }

    public final Dimension getHeight() {
        return height;
    }

}
