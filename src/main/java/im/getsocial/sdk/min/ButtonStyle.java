/*
 * Theme values for a button: corner radius, background, border, highlight and hint colors, border
 * size and text style, each field tied to a theme key by @ThemeProperty. Getters return the fields
 * as stored, so an unset Color or TextStyleKey gives null and an unset int gives 0, with no
 * fallback like the one TextStyle has.
 */
package im.getsocial.sdk.min;

public class ButtonStyle
{

    @ThemeProperty(
        value = "radius"
    )
    int radius;
    @ThemeProperty(
        value = "bg-color"
    )
    Color bgColor;
    @ThemeProperty(
        value = "border-color"
    )
    Color borderColor;
    @ThemeProperty(
        value = "border-size"
    )
    int borderSize;
    @ThemeProperty(
        value = "highlight-color"
    )
    Color highlightColor;
    @ThemeProperty(
        value = "hint-color"
    )
    Color hintColor;
    @ThemeProperty(
        value = "text-style"
    )
    TextStyleKey textStyle;

    public final Color getHighlightColor()
    {
        return highlightColor;
    }

    public final TextStyleKey getTextStyle()
    {
        return textStyle;
    }

    public final Color getBgColor()
    {
        return bgColor;
    }

    public final Color getHintColor()
    {
        return hintColor;
    }

    public final int getBorderSize()
    {
        return borderSize;
    }

    public final Color getBorderColor()
    {
        return borderColor;
    }

    public final int getRadius()
    {
        return radius;
    }
}
