/*
 * Theme values for an image: background image name and text style key; only the text style has a
 * getter.
 */
package im.getsocial.sdk.min;

public class ImageStyle
{

    @ThemeProperty(
        value = "bg-image"
    )
    String bgImage;
    @ThemeProperty(
        value = "text-style"
    )
    TextStyleKey textStyle;

    public final TextStyleKey getTextStyle()
    {
        return textStyle;
    }
}
