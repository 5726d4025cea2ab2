/*
 * Reads the theme once, on the first getTheme call, from the raw default configuration JSON, and
 * builds the widget objects by reflection: fill walks a class and its superclasses, and sets each
 * field marked with ThemeProperty from its key through read. read builds values of the known types
 * directly and any other type from its no-argument constructor, filling it with fill in turn. The
 * same injected context gives the density for pixel sizes and the layout direction. Images are
 * read from the assets under the theme's base path.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import im.getsocial.sdk.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the UI theme, read from the default configuration on first use, and converts theme units
 * (which match dp) to pixels.
 */
public final class ThemeProvider {
    private static final Logger log = LoggerFactory.getLogger(ThemeProvider.class);

    @Inject
    Context context;

    private WidgetTheme theme;

    public static ThemeProvider getInstance() {
        return Injector.get(ThemeProvider.class);
    }

    /**
     * Synchronized, so threads asking at once load the theme only once; a failed load leaves theme
     * null, and the next call tries again.
     */
    public final synchronized WidgetTheme getTheme() {
        if (theme == null) {
            // The file is read as UTF-8 and must hold a JSON object, since getAsJsonObject throws
            // on anything else.
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.default_configuration), StandardCharsets.UTF_8)) {
                theme = fill(new WidgetTheme(), JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("Can not read the default configuration", e);
            }
        }
        return theme;
    }

    public final int dp(int dp) {
        return scale(dp);
    }

    /**
     * Rounds theme units times the screen density: 3 units at density 1.5 give 4.5, which rounds
     * to 5; 4 units at density 2 give 8.
     */
    public final int scale(float themeUnits) {
        return Math.round(themeUnits * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Theme font sizes are already in sp.
     */
    public final float sp(int fontSize) {
        return fontSize;
    }

    /**
     * Decodes an image of the theme's assets, or returns the fallback when it can't.
     */
    public final Bitmap loadBitmap(Context context, String path, Bitmap fallback) {
        // The path is appended to the base path as it is, so the base path needs its own trailing
        // separator.
        try (InputStream in = context.getAssets().open(getTheme().getAssetsBasePath() + path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it can't decode, which also falls back.
            return bitmap == null ? fallback : bitmap;
        } catch (IOException e) {
            log.warn("No theme image " + path);
            return fallback;
        }
    }

    public final Drawable getDrawable(Context context, String path) {
        // With no fallback, a missing image gives a drawable holding a null bitmap.
        return new BitmapDrawable(context.getResources(), loadBitmap(context, path, null));
    }

    public final boolean isRtl() {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sets each @ThemeProperty field of the target from the key it names. A missing key leaves the
     * field as it is; so does a value that can't be read, such as a bad colour, with a warning.
     */
    static <T> T fill(T target, JsonObject json) {
        // Stops before Object, so fields declared in every superclass of the target are filled
        // too.
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ThemeProperty property = field.getAnnotation(ThemeProperty.class);
                // Fields without the annotation get a null element and are skipped by the next
                // check.
                JsonElement element = property == null ? null : json.get(property.value());
                if (element == null || element.isJsonNull()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // Any failure, such as a bad number, an unknown colour or a nested type
                    // without a no-argument constructor, is caught below, so one bad value never
                    // stops the others.
                    field.set(target, read(field.getType(), element));
                } catch (RuntimeException | ReflectiveOperationException e) {
                    log.warn("Bad theme value " + property.value() + ": " + element);
                }
            }
        }
        return target;
    }

    private static Object read(Class<?> type, JsonElement element) throws ReflectiveOperationException {
        if (type == String.class) {
            return element.getAsString();
        } else if (type == int.class) {
            return element.getAsInt();
        } else if (type == Color.class) {
            // Colours are strings that Android's parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB".
            return new Color(android.graphics.Color.parseColor(element.getAsString()));
        } else if (type == Dimension.class) {
            return new Dimension(element.getAsInt());
        } else if (type == AspectRatio.class) {
            return new AspectRatio(element.getAsDouble());
        } else if (type == TextStyleKey.class) {
            return new TextStyleKey(element.getAsString());
        } else if (type == InsetsSpec.class) {
            // Given as "top right bottom left".
            String[] sides = element.getAsString().trim().split("\\s+");
            // "8 16 8 16" gives top 8, right 16, bottom 8, left 16; fewer than four numbers throw,
            // and the field keeps its old value.
            return new InsetsSpec(new Dimension(Integer.parseInt(sides[0])), new Dimension(Integer.parseInt(sides[1])),
                    new Dimension(Integer.parseInt(sides[2])), new Dimension(Integer.parseInt(sides[3])));
        } else if (type == TextStyleMap.class) {
            Map<TextStyleKey, TextStyle> styles = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                // A non-object style value throws before any entry is kept, so one bad entry
                // leaves the whole map field unchanged.
                styles.put(new TextStyleKey(entry.getKey()), fill(new TextStyle(), entry.getValue().getAsJsonObject()));
            }
            return new TextStyleMap(styles);
        } else if (type == PropertyMap.class) {
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                // Values must be JSON primitives; a nested object or array throws, and the whole
                // map is left as it was.
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
            return new PropertyMap(map);
        }
        // Types not listed above are built empty and filled from the nested object's keys, the
        // same way as the theme itself.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return fill(constructor.newInstance(), element.getAsJsonObject());
    }
}
