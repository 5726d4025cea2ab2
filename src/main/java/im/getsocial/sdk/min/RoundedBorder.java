/*
 * Draws the source through a rounded rectangle into a new bitmap, then strokes a border kept
 * within the image.
 */
package im.getsocial.sdk.min;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds the corners of an image and draws a border of the given colour and width along them.
 */
public final class RoundedBorder implements Transformation {
    private final int borderColor;
    private final int borderWidth;
    private final int radius;

    public RoundedBorder(int borderColor, int borderWidth, int radius) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.radius = radius;
    }

    public final Bitmap transform(Bitmap source) {
        // In a fresh ARGB_8888 bitmap the corners outside the shape stay transparent, and the
        // source is left untouched.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // A width of 0 or less draws no border.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke straddles its path, so insetting by half the width keeps all of it inside;
            // width 4 insets 2 on each side.
            bounds.inset(borderWidth / 2f, borderWidth / 2f);
            // The radius shrinks by the same half width so the border's outer edge follows the
            // image's corner: radius 10, width 4 strokes at 8.
            canvas.drawRoundRect(bounds, radius - borderWidth / 2f, radius - borderWidth / 2f, border);
        }
        return result;
    }
}
