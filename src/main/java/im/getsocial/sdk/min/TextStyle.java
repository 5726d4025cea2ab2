/*
 * Theme values for text: font, font color and size, and a stroke with size, color and x/y offsets,
 * each tied to a theme key by @ThemeProperty. The two color getters substitute Color.DEFAULT for
 * an unset value, while the font getter may return null and the int getters return 0 when unset;
 * the offsets have no getter here.
 */
package im.getsocial.sdk.min;

public class TextStyle
{

    @ThemeProperty(
        value = "font"
    )
    String font;
    @ThemeProperty(
        value = "font-color"
    )
    Color fontColor;
    @ThemeProperty(
        value = "font-size"
    )
    int fontSize;
    @ThemeProperty(
        value = "stroke-size"
    )
    int strokeSize;
    @ThemeProperty(
        value = "stroke-color"
    )
    Color strokeColor;
    @ThemeProperty(
        value = "stroke-offset-x"
    )
    int strokeOffsetX;
    @ThemeProperty(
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
