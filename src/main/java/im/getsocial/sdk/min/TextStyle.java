package im.getsocial.sdk.min;

/**
 * Text look read from annotated style properties. Both color getters fall back to Color.DEFAULT,
 * so they never return null; the font may be null and unset sizes stay 0.
 */
public class TextStyle
{

    @StyleProperty(
        value = "font"
    )
    String font;
    @StyleProperty(
        value = "font-color"
    )
    Color fontColor;
    @StyleProperty(
        value = "font-size"
    )
    int fontSize;
    @StyleProperty(
        value = "stroke-size"
    )
    int strokeSize;
    @StyleProperty(
        value = "stroke-color"
    )
    Color strokeColor;
    @StyleProperty(
        value = "stroke-offset-x"
    )
    int strokeOffsetX;
    @StyleProperty(
        value = "stroke-offset-y"
    )
    int strokeOffsetY;

    public final Color getStrokeColor()
    {
        if (strokeColor == null)
        {
            return Color.DEFAULT;
        } else
        {
            return strokeColor;
        }
    }

    public final String getFont()
    {
        return font;
    }

    public final Color getFontColor()
    {
        if (fontColor == null)
        {
            return Color.DEFAULT;
        } else
        {
            return fontColor;
        }
    }

    public final int getFontSize()
    {
        return fontSize;
    }

    public final int getStrokeSize()
    {
        return strokeSize;
    }
}
