package im.getsocial.sdk.min;

/**
 * Button look read from the style properties named in each annotation. Getters return fields as
 * stored, so an unset color stays null and an unset size stays 0.
 */
public class ButtonStyle
{

    @StyleProperty(
        value = "radius"
    )
    int radius;
    @StyleProperty(
        value = "bg-color"
    )
    Color bgColor;
    @StyleProperty(
        value = "border-color"
    )
    Color borderColor;
    @StyleProperty(
        value = "border-size"
    )
    int borderSize;
    @StyleProperty(
        value = "highlight-color"
    )
    Color highlightColor;
    @StyleProperty(
        value = "hint-color"
    )
    Color hintColor;
    @StyleProperty(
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
