/*
 * Holds the alternating row background colours, one for odd positions and one for even.
 */
package im.getsocial.sdk.min;

public class ListItemStyle {

    @ThemeProperty(value = "bg-color-odd")
    Color bgColorOdd;

    @ThemeProperty(value = "bg-color-even")
    Color bgColorEven;

    public final Color getBgColorEven() {
        return bgColorEven;
    }

    public final Color getBgColorOdd() {
        return bgColorOdd;
    }

}
