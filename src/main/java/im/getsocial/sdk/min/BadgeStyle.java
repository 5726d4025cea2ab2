/*
 * Holds the badge background image with its insets, the text insets, and a text style key.
 */
package im.getsocial.sdk.min;

public class BadgeStyle {

    @ThemeProperty(value = "bg-image")
    String bgImage;

    @ThemeProperty(value = "bg-image-insets")
    InsetsSpec bgImageInsets;

    @ThemeProperty(value = "text-insets")
    String textInsets;

    @ThemeProperty(value = "text-style")
    TextStyleKey textStyle;

}
