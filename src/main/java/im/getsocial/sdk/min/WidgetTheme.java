/*
 * The root of the theme: base design, assets base path, the per-element styles, and the text
 * styles keyed by TextStyleKey.
 */
package im.getsocial.sdk.min;

import java.util.Map;

public class WidgetTheme {

    @ThemeProperty(value = "base-design")
    BaseDesign baseDesign;

    @ThemeProperty(value = "assets-base-path")
    String assetsBasePath;

    @ThemeProperty(value = "elements")
    ActivityTheme elements;

    @ThemeProperty("text-styles")
    TextStyleMap textStyles;

    public final BaseDesign getBaseDesign() {
        return baseDesign;
    }

    public final String getAssetsBasePath() {
        return assetsBasePath;
    }

    public final ActivityTheme getElements() {
        return elements;
    }

    /**
     * This call dereferences textStyles, so it throws NullPointerException if textStyles has not
     * been set.
     */
    public final Map<TextStyleKey, TextStyle> getTextStyles() {
        return textStyles.getStyles();
    }

}
