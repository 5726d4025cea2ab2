/*
 * Styles the header bar: its height, top and bottom padding, and background colour, each with a
 * final getter.
 */
package im.getsocial.sdk.min;

public class HeaderStyle {

    @ThemeProperty(value = "height")
    Dimension height;

    @ThemeProperty(value = "padding-top")
    Dimension paddingTop;

    @ThemeProperty(value = "padding-bottom")
    Dimension paddingBottom;

    @ThemeProperty(value = "bg-color")
    Color bgColor;

    public final Dimension getHeight() {
        return height;
    }

    public final Color getBgColor() {
        return bgColor;
    }

    public final Dimension getPaddingTop() {
        return paddingTop;
    }

    public final Dimension getPaddingBottom() {
        return paddingBottom;
    }

}
