/*
 * Describes how avatars look: a default image, a border size and colour, and a corner radius, each
 * exposed through a final getter.
 */
package im.getsocial.sdk.min;

public class AvatarStyle {

    @ThemeProperty(value = "default-image")
    String defaultImage;

    @ThemeProperty(value = "border-size")
    Dimension borderSize;

    @ThemeProperty(value = "border-color")
    Color borderColor;

    @ThemeProperty(value = "radius")
    Dimension radius;

    public final String getDefaultImage() {
        return defaultImage;
    }

    public final Dimension getBorderSize() {
        return borderSize;
    }

    public final Color getBorderColor() {
        return borderColor;
    }

    public final Dimension getRadius() {
        return radius;
    }

}
