/*
 * Styles an image-backed button: its size, four margins, and a background image for the normal,
 * pressed and selected states. It also holds image insets, a text style, a vertical text offset
 * per state, and a bar colour. Implementing MarginStyle lets code that only needs margins treat it
 * the same way as ContentStyle.
 */
package im.getsocial.sdk.min;

public class AssetButtonStyle implements MarginStyle {

    @ThemeProperty(value = "width")
    Dimension width;

    @ThemeProperty(value = "height")
    Dimension height;

    @ThemeProperty(value = "margin-top")
    Dimension marginTop;

    @ThemeProperty(value = "margin-right")
    Dimension marginRight;

    @ThemeProperty(value = "margin-bottom")
    Dimension marginBottom;

    @ThemeProperty(value = "margin-left")
    Dimension marginLeft;

    /**
     * There are three state images but insets only for normal and pressed, so the selected image
     * has no insets of its own here.
     */
    @ThemeProperty(value = "bg-image-normal")
    String bgImageNormal;

    @ThemeProperty(value = "bg-image-pressed")
    String bgImagePressed;

    @ThemeProperty(value = "bg-image-selected")
    String bgImageSelected;

    @ThemeProperty(value = "bg-image-normal-insets")
    InsetsSpec bgImageNormalInsets;

    @ThemeProperty(value = "bg-image-pressed-insets")
    InsetsSpec bgImagePressedInsets;

    /**
     * The text offset applies separately to the normal and pressed states, so the label can shift
     * while the button is held.
     */
    @ThemeProperty(value = "text-y-offset-normal")
    Dimension textYOffsetNormal;

    @ThemeProperty(value = "text-y-offset-pressed")
    Dimension textYOffsetPressed;

    @ThemeProperty(value = "text-style")
    TextStyleKey textStyle;

    @ThemeProperty(value = "bar-color")
    Color barColor;

    public final TextStyleKey getTextStyle() {
        return textStyle;
    }

    public final Dimension getTextYOffsetNormal() {
        return textYOffsetNormal;
    }

    public final Dimension getTextYOffsetPressed() {
        return textYOffsetPressed;
    }

    public final Dimension getWidth() {
        return width;
    }

    public final Dimension getHeight() {
        return height;
    }

    public final String getBgImageNormal() {
        return bgImageNormal;
    }

    public final InsetsSpec getBgImageNormalInsets() {
        return bgImageNormalInsets;
    }

    public final String getBgImagePressed() {
        return bgImagePressed;
    }

    public final InsetsSpec getBgImagePressedInsets() {
        return bgImagePressedInsets;
    }

    public final String getBgImageSelected() {
        return bgImageSelected;
    }

    /**
     * These four getters satisfy MarginStyle and return the margin-* theme values.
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

}
