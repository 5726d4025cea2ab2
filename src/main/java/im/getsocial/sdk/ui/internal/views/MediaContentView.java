package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import im.getsocial.sdk.min.ImageRequest;
import im.getsocial.sdk.min.Pair;
import im.getsocial.sdk.min.ThemeProvider;
import im.getsocial.sdk.min.ThemeStyler;
import im.getsocial.sdk.ui.R;

/**
 * A post's media in rounded corners: its image, or a video's thumbnail under a play overlay whose
 * tap runs the given action. The children come from the layout that holds this view.
 */
public class MediaContentView extends FrameLayout {
    private final ThemeStyler themeStyler;
    private ImageView image;
    private View videoOverlay;
    private Pair<Integer, Integer> size;
    private Drawable placeholder;

    public MediaContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeStyler = ThemeStyler.create(context);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.image_view_activity_image);
        videoOverlay = findViewById(R.id.video_overlay);
        RoundedCornerMaskView mask = findViewById(R.id.rounded_corners_view);
        themeStyler.setMask(mask);
        themeStyler.setVideoOverlayColor((ViewGroup) videoOverlay);
        themeStyler.setVideoPlayImage(findViewById(R.id.video_play_image));
        size = themeStyler.getImageSize();
        mask.getLayoutParams().height = size.second;
    }

    /**
     * The theme image shown after a reset.
     */
    public final void setPlaceholder(String path) {
        placeholder = ThemeProvider.getInstance().getDrawable(getContext(), path);
    }

    public final void reset() {
        ImageRequest.cancel(image);
        image.setImageDrawable(placeholder);
        videoOverlay.setVisibility(GONE);
    }

    public final void setImage(String url) {
        videoOverlay.setVisibility(GONE);
        themeStyler.setActivityImage(url, size.first, size.second, image, true);
    }

    /**
     * With no thumbnail the placeholder stays under the play overlay.
     */
    public final void setVideo(String thumbnailUrl, String videoUrl, final Runnable onClick) {
        if (thumbnailUrl != null) {
            setImage(thumbnailUrl);
        }
        videoOverlay.setVisibility(VISIBLE);
        videoOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.run();
            }
        });
    }

    /**
     * Drops the image and any load still running for it.
     */
    public final void release() {
        ImageRequest.cancel(image);
        image.setImageDrawable(null);
    }
}
