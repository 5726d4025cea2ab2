/*
 * Styles the content area with four margins and a text style key, exposing the margins through
 * MarginStyle so they can be read like a button's margins.
 */
package im.getsocial.sdk.min;

public class ContentStyle implements MarginStyle {

    @ThemeProperty(value = "margin-top")
    Dimension marginTop;

    @ThemeProperty(value = "margin-right")
    Dimension marginRight;

    @ThemeProperty(value = "margin-bottom")
    Dimension marginBottom;

    @ThemeProperty(value = "margin-left")
    Dimension marginLeft;

    @ThemeProperty(value = "text-style")
    TextStyleKey textStyle;

    /**
     * These getters return the margin-* values and are null when a margin is not set.
     */
    @Override
    public final Dimension getMarginLeft() {
        return marginLeft;
    }

    @Override
    public final Dimension getMarginRight() {
        return marginRight;
    }

    @Override
    public final Dimension getMarginTop() {
        return marginTop;
    }

    @Override
    public final Dimension getMarginBottom() {
        return marginBottom;
    }

    public final TextStyleKey getTextStyle() {
        return textStyle;
    }

}
