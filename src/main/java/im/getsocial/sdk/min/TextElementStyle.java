/*
 * Holds the text style key filled from the theme's "text-style" key.
 */
package im.getsocial.sdk.min;

public class TextElementStyle {

    @ThemeProperty(value = "text-style")
    TextStyleKey textStyle;

    public final TextStyleKey getTextStyle() {
        return textStyle;
    }
}
