/*
 * Builds a nine-patch drawable at runtime from a theme image loaded by URL, so the image can
 * stretch between insets instead of coming from a compiled nine-patch resource. create scales the
 * bitmap and each inset through the theme's scale function, then writes a nine-patch chunk with
 * one stretch span per axis that runs from the start inset to the end inset. draw renders the
 * nine-patch into an offscreen ARGB bitmap sized to the current bounds and copies that bitmap onto
 * the caller's canvas with the drawable's paint. The offscreen bitmap and its canvas are kept
 * between draws and rebuilt only when the bounds size changes.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StretchableDrawable extends NinePatchDrawable {

    /**
     * Bounds at the origin used while drawing into the offscreen canvas, reused on every draw.
     */
    private final Rect stretchBounds = new Rect();
    /**
     * Copy of the real bounds, taken at the start of each draw so they can be restored afterwards.
     */
    private final Rect boundsRect = new Rect();

    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Size of the current offscreen bitmap, starting at 0, so the first draw with non-empty bounds
     * always creates one.
     */
    private int width;
    private int height;

    private StretchableDrawable(Resources res, Bitmap bitmap, byte[] ninePatchChunk) {
        super(res, bitmap, ninePatchChunk, new Rect(), null);
    }

    /**
     * Returns null when the image cannot be loaded, so callers must handle a missing drawable.
     */
    public static StretchableDrawable create(Context context, Resources res, String imageUrl, InsetsSpec insets) {
        StretchableDrawable drawable = null;
        Rect rect = new Rect(ThemeProvider.getInstance().scale(insets.getLeft().getValue()),
                ThemeProvider.getInstance().scale(insets.getTop().getValue()),
                ThemeProvider.getInstance().scale(insets.getRight().getValue()),
                ThemeProvider.getInstance().scale(insets.getBottom().getValue()));
        Bitmap bitmap = ThemeProvider.getInstance().loadBitmap(context, imageUrl, null);

        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, ThemeProvider.getInstance().scale(bitmap.getWidth()), ThemeProvider.getInstance().scale(bitmap.getHeight()), true);
            Rect padding = new Rect(rect.left, rect.top, rect.right, rect.bottom);

            // Nine-patch chunk: header, offsets/padding/colors offset, two x divs, two y divs, nine colors
            ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / 8 * 21).order(ByteOrder.nativeOrder());

            buffer.put((byte) 0x01); // was translated
            buffer.put((byte) 0x02); // x div sz
            buffer.put((byte) 0x02); // y div sz
            buffer.put((byte) 0x09); // color sz

            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);
            buffer.putInt(0);

            buffer.putInt(padding.left);
            // Stretch span in x runs from the left inset to width minus the right inset, e.g.
            // width 100 with insets 10 and 10 gives 10 and 90; when the insets fill the width,
            // e.g. width 20 with 10 and 10, the end becomes left minus 1, which is 9.
            if (bitmap.getWidth() > padding.left + padding.right) {
                buffer.putInt(bitmap.getWidth() - padding.right);
            } else {
                buffer.putInt(padding.left - 1);
            }
            buffer.putInt(padding.top);
            // Same rule for y: top inset to height minus bottom inset, or top minus 1 when the
            // insets fill the height.
            if (bitmap.getHeight() > padding.top + padding.bottom) {
                buffer.putInt(bitmap.getHeight() - padding.bottom);
            } else {
                buffer.putInt(padding.top - 1);
            }

            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);
            buffer.putInt(1);

            drawable = new StretchableDrawable(res, bitmap, buffer.array());
            drawable.setFilterBitmap(true);
        }

        return drawable;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The parameter canvas is the caller's target, while this.canvas draws into the offscreen
        // bitmap.
        boundsRect.set(getBounds());

        int w = boundsRect.right - boundsRect.left;
        int h = boundsRect.bottom - boundsRect.top;
        // Empty bounds have nothing to draw, and no bitmap can be made for them.
        if (w <= 0 || h <= 0) {
            return;
        }

        if (w != width || h != height) {
            width = w;
            height = h;

            // A new bitmap and canvas are made only on a size change, so a steady size reuses one
            // bitmap.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
            stretchBounds.set(0, 0, w, h);
        }

        // The reused bitmap still holds the last frame, so it is cleared before the nine-patch is
        // drawn again.
        bitmap.eraseColor(android.graphics.Color.TRANSPARENT);
        // The nine-patch draws into its own bounds, so it is moved to the origin for the offscreen
        // pass and the real bounds are restored afterwards for callers that read them.
        setBounds(stretchBounds);
        super.draw(this.canvas);
        setBounds(boundsRect);
        canvas.drawBitmap(bitmap, stretchBounds, boundsRect, getPaint());
    }
}
