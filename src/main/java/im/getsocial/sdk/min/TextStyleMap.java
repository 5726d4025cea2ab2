/*
 * Wraps the text style map from the theme and returns the same map it was given.
 */
package im.getsocial.sdk.min;

import java.util.Map;

public class TextStyleMap {

    private final Map<TextStyleKey, TextStyle> styles;

    public TextStyleMap(final Map<TextStyleKey, TextStyle> styles) {
        this.styles = styles;
    }

    public final Map<TextStyleKey, TextStyle> getStyles() {
        return styles;
    }

}
