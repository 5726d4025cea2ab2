/*
 * Styles the window itself: background and tint colours, a background image, an animation style,
 * and width and height.
 */
package im.getsocial.sdk.min;

public class WindowStyle {

    @ThemeProperty(value = "bg-color")
    Color bgColor;

    @ThemeProperty(value = "tint-color")
    Color tintColor;

    /**
     * Width and height are SizeSpec rather than plain Dimension, so each can hold either a number
     * or the fit-parent keyword, which isFitParent checks.
     */
    @ThemeProperty(value = "width")
    SizeSpec width;

    @ThemeProperty(value = "height")
    SizeSpec height;

    @ThemeProperty(value = "animation-style")
    AnimationStyle animationStyle;

    @ThemeProperty(value = "bg-image")
    String bgImage;

    public final SizeSpec getWidth() {
        return width;
    }

    public final SizeSpec getHeight() {
        return height;
    }

    public final String getBgImage() {
        return bgImage;
    }

    public final Color getBgColor() {
        return bgColor;
    }

    public final Color getTintColor() {
        return tintColor;
    }

    public final AnimationStyle getAnimationStyle() {
        return animationStyle;
    }
}
