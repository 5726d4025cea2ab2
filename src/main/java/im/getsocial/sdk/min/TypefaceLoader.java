package im.getsocial.sdk.min;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a text style's font from the theme's assets once; no font, or one that can't be read,
 * gives the default typeface.
 */
public final class TypefaceLoader {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private TypefaceLoader() {
    }

    public static synchronized Typeface load(Context context, TextStyle style) {
        if (style.getFont() == null) {
            return Typeface.DEFAULT;
        }
        String path = ThemeProvider.getInstance().getTheme().getAssetsBasePath() + style.getFont();
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(path, typeface);
        }
        return typeface;
    }
}
