/*
 * Holds the image styling for activity posts: aspect ratio, corner radius and a default image,
 * plus the play and pause images and the overlay colour for video. Each field carries a
 * @ThemeProperty key, and final getters return the values.
 */
package im.getsocial.sdk.min;

public class ActivityImageStyle {

    @ThemeProperty(value = "aspect-ratio")
    AspectRatio aspectRatio;

    @ThemeProperty(value = "radius")
    Dimension radius;

    @ThemeProperty(value = "default-image")
    String defaultImage;

    /**
     * The three video fields are private, unlike the first three, so other code in the package
     * reads them only through their getters.
     */
    @ThemeProperty(value = "video-play-image")
    private String videoPlayImage;

    @ThemeProperty(value = "video-pause-image")
    private String videoPauseImage;

    @ThemeProperty(value = "video-overlay-color")
    private Color videoOverlayColor;

    public final AspectRatio getAspectRatio() {
        return aspectRatio;
    }
    public final Dimension getRadius() {
        return radius;
    }
    public final String getDefaultImage() {
        return defaultImage;
    }

    public final String getVideoPlayImage() {
        return videoPlayImage;
    }
    public final String getVideoPauseImage() {
        return videoPauseImage;
    }
    public final Color getVideoOverlayColor() {
        return videoOverlayColor;
    }
}
