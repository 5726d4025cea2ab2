/*
 * Panel styling; bgColor is tied to the theme property bg-color.
 */
package im.getsocial.sdk.min;

public class PanelStyle {

    @ThemeProperty(value = "bg-color")
    Color bgColor;

    public final Color getBgColor() {
        return bgColor;
    }
}
