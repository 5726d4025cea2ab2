/*
 * Holds a style's image, bound by the ThemeProperty annotation to the "image" key.
 */
package im.getsocial.sdk.min;

public class ImageElementStyle {

    @ThemeProperty(value = "image")
    String image;

    public final String getImage() {
        return image;
    }
}
