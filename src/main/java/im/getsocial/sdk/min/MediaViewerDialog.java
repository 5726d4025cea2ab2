/*
 * Shows one activity post full screen as an image or a video, with the author's name, posting
 * time, like and comment counters and like, more and back buttons. setPost must be called before
 * the dialog is created, since onCreateDialog reads the post at once; it finds the views, calls
 * setupMedia, attaches click and touch handlers and applies the theme. For a video, setupMedia
 * creates a MediaPlayer and registers this class as the TextureView's listener; once the texture
 * is available the surface is attached and the video is cached, and PreparedListener and
 * CompletionListener reach this dialog through a VideoLoadCallback's dialog field to start
 * playback and restore the controls. The playing and active flags, the player and the zoom and pan
 * fields are shared by the lifecycle methods, the touch handler and the gesture listeners.
 */
package im.getsocial.sdk.min;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.views.AssetButton;
import im.getsocial.sdk.ui.internal.views.BackgroundHelper;
import im.getsocial.sdk.ui.internal.views.LoadingIndicator;

import java.io.IOException;
import java.io.InputStream;

public class MediaViewerDialog extends DialogFragment
    implements TextureView.SurfaceTextureListener
{

    static final Logger logger = LoggerFactory.getLogger(MediaViewerDialog.class);
    /**
     * True from attach or resume until pause or detach; while false the touch handler consumes
     * events without acting on them.
     */
    boolean active;
    private TextView commentsCountText;
    private TextView commentsText;
    View contentView;
    private LinearLayout commentsContainer;
    private TextureView contentVideo;
    ImageView contentImage;
    ActivityFeedContract.ActivityViewBase.ActivityEventListener activityEventListener;
    private LinearLayout likesContainer;
    private TextView likesCountText;
    private TextView likesText;
    private AssetButton likeButton;
    private AssetButton moreButton;
    private AssetButton backButton;
    @Inject
    Localization localization;
    /**
     * Exists only for video posts: created in setupMedia, released and set to null in onDestroy,
     * and recreated by onResume or onSurfaceTextureAvailable when null.
     */
    MediaPlayer mediaPlayer;
    private Surface surface;
    RelativeLayout mediaHeader;
    private TextView postedTimeText;
    /**
     * Must be set through setPost before onCreateDialog, which dereferences it immediately.
     */
    ActivityPost post;
    /**
     * True between a start call and the next pauseVideo; pauseVideo does nothing while it is
     * false.
     */
    boolean playing;
    ImageView playPauseIcon;
    private ThemeStyler themeStyler;
    private TextView userNameText;
    RelativeLayout likesCommentsContainer;
    /**
     * Zoom factor kept in 1..5 by ScaleListener; at exactly 1, drags do not pan and a fast
     * vertical move closes the dialog.
     */
    float scale;
    /**
     * Last seen position of the tracked pointer; each move computes its delta from here and then
     * overwrites it.
     */
    float touchX;
    float touchY;
    /**
     * Pan offset accumulated over moves while zoomed, applied to contentImage and reset to 0
     * whenever a move happens at scale 1.
     */
    float translationX;
    float translationY;
    ScaleGestureDetector scaleDetector;
    /**
     * Pointer whose motion drives panning; INVALID_POINTER_ID when no finger is down.
     */
    int activePointerId;
    GestureDetector gestureDetector;

    /**
     * Zoom starts at 1x, and no pointer is being tracked.
     */
    public MediaViewerDialog()
    {
        scale = 1.0F;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Rotation can change the screen size, so the video is refitted; updateVideoLayout reads
        // the player's video size, hence the null check.
        super.onConfigurationChanged(configuration);
        if (mediaPlayer != null)
        {
            updateVideoLayout();
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle bundle)
    {
        // Fills the @Inject localization field, which TimeFormatter needs further down.
        Injector.inject(this);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.expanded_media_view, null);
        dialog.setContentView(contentView);
        userNameText = contentView.findViewById(R.id.text_view_user_name);
        postedTimeText = contentView.findViewById(R.id.text_view_posted_time);
        contentImage = contentView.findViewById(R.id.content_image);
        contentVideo = contentView.findViewById(R.id.content_video);
        userNameText.setText(post.getAuthor().getDisplayName());
        mediaHeader = contentView.findViewById(R.id.media_content_header);
        likesCommentsContainer = contentView.findViewById(R.id.container_likes_comments);
        playPauseIcon = contentView.findViewById(R.id.video_play_pause_image);
        commentsCountText = contentView.findViewById(R.id.text_view_comments_count);
        commentsCountText.setContentDescription("Comments count");
        commentsText = contentView.findViewById(R.id.text_view_comments);
        commentsText.setContentDescription("Comments");
        likesCountText = contentView.findViewById(R.id.text_view_likes_count);
        likesCountText.setContentDescription("Likes count");
        likesText = contentView.findViewById(R.id.text_view_likes);
        likesText.setContentDescription("Likes");
        likeButton = contentView.findViewById(R.id.button_like);
        likeButton.setContentDescription("Like");
        moreButton = contentView.findViewById(R.id.button_more);
        moreButton.setContentDescription("More option");
        backButton = contentView.findViewById(R.id.button_back);
        backButton.setContentDescription("Back");
        // Runs after the image, video, play icon and content views are found, since setupMedia
        // uses all of them.
        setupMedia();
        String postedTime = TimeFormatter.formatTime(post.getCreatedAt(), localization);
        postedTimeText.setText(postedTime);
        postedTimeText.setContentDescription(TimeFormatter.describe(postedTime));
        likesContainer = contentView.findViewById(R.id.container_likes);
        commentsContainer = contentView.findViewById(R.id.container_comments);
        moreButton.setOnClickListener(new MoreClickListener(this));
        likesContainer.setOnClickListener(new LikesClickListener(this));
        commentsContainer.setOnClickListener(new CommentsClickListener(this));
        likeButton.setOnClickListener(new LikeClickListener(this));
        // Toggles playback: a playing video pauses; otherwise the player, if one exists, starts,
        // is refitted and the controls hide.
        playPauseIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View icon)
            {
                if (playing)
                {
                    pauseVideo();
                    return;
                }
                if (mediaPlayer != null)
                {
                    mediaPlayer.start();
                    updateVideoLayout();
                    playing = true;
                    updatePlayPauseIcon();
                    hideMediaControls();
                }
            }
        });
        // Pinch zooms and drags pan the image; a vertical swipe while not zoomed closes the dialog.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                // Events are still consumed (true is returned) while inactive; they just change
                // nothing.
                if (active)
                {
                    // Both detectors see every event first, so a pinch updates scale and
                    // isInProgress before the move handling below reads them.
                    scaleDetector.onTouchEvent(event);
                    gestureDetector.onTouchEvent(event);
                    int action = event.getAction();
                    int newIndex = 0;
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    default:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        activePointerId = event.getPointerId(0);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int pointerIndex = event.findPointerIndex(activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // During a pinch the image is not moved; only the last touch position is
                        // updated.
                        if (!scaleDetector.isInProgress())
                        {
                            float dx = x - touchX;
                            float dy = y - touchY;
                            // Unzoomed drags never pan; they can only close the dialog.
                            if (scale == 1.0F)
                            {
                                // Because touchX and touchY are replaced on every move, dy is the
                                // distance since the previous event: going from y 300 to 480 in
                                // one event gives dy 180, over 160, so the dialog closes, while a
                                // slow drag of the same length does not.
                                if (dy > 160F || -dy > 160F)
                                {
                                    // Moves the view up by a sixth of its height while shrinking
                                    // it to nothing over 200 ms; dismiss is posted with the same
                                    // delay so the animation finishes first.
                                    contentView.animate().translationY(-(contentView.getHeight() / 6)).scaleX(0.0F).scaleY(0.0F).setDuration(200L);
                                    contentView.postDelayed(new Runnable() {

                                        @Override
                                        public void run()
                                        {
                                            dismiss();
                                        }
                                    }, 200L);
                                }
                                // The image is pinned back to the centre at scale 1, discarding
                                // any pan left from an earlier zoom.
                                translationX = 0.0F;
                                translationY = 0.0F;
                                contentImage.setTranslationX(translationX);
                                contentImage.setTranslationY(translationY);
                                contentImage.setScaleX(scale);
                                contentImage.setScaleY(scale);
                                contentImage.invalidate();
                            } else
                            {
                                // Zoomed, the move delta adds to the pan: translationX 10 plus dx
                                // 5 gives 15.
                                translationX = translationX + dx;
                                translationY = translationY + dy;
                                contentImage.setTranslationX(translationX);
                                contentImage.setTranslationY(translationY);
                                contentImage.setScaleX(scale);
                                contentImage.setScaleY(scale);
                                contentImage.invalidate();
                            }
                        }
                        touchX = x;
                        touchY = y;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Index of the lifted pointer, taken from the action's pointer-index bits.
                        int liftedIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        // If the tracked pointer lifted, tracking passes to index 1 when index 0
                        // lifted and to index 0 otherwise, and the touch position resets to that
                        // pointer so the next move does not jump.
                        if (event.getPointerId(liftedIndex) == activePointerId)
                        {
                            if (liftedIndex == 0)
                            {
                                newIndex = 1;
                            }
                            touchX = event.getX(newIndex);
                            touchY = event.getY(newIndex);
                            activePointerId = event.getPointerId(newIndex);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // No pointer is tracked until the next ACTION_DOWN.
                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                        break;
                    }
                }
                return true;
            }
        });
        // themeStyler exists only from here on; updateLikes and updatePlayPauseIcon use it, so
        // they must not run earlier.
        themeStyler = ThemeStyler.create(getActivity());
        themeStyler.setComments(post.getCommentsCount(), commentsCountText, commentsText);
        themeStyler.applyCounterColors(commentsCountText, commentsText);
        themeStyler.setVideoPlayImage(playPauseIcon);
        // These labels stay white whatever the theme set.
        commentsCountText.setTextColor(android.graphics.Color.WHITE);
        commentsText.setTextColor(android.graphics.Color.WHITE);
        userNameText.setTextColor(android.graphics.Color.WHITE);
        postedTimeText.setTextColor(android.graphics.Color.WHITE);
        // The more button is shown only when the post's author is not verified; it is sized either
        // way.
        boolean showMore = !post.getAuthor().isVerified();
        AssetButton button = moreButton;
        themeStyler.setWidth(button, 20);
        themeStyler.setHeight(button, 20);
        if (showMore)
        {
            setButtonImages(button, "getsocial-ui-internal/more-button.bg-image-normal.png", "getsocial-ui-internal/more-button.bg-image-pressed.png");
            button.setVisibility(View.VISIBLE);
        } else
        {
            button.setVisibility(View.GONE);
        }
        ViewUtils.expandTouchTarget(moreButton);
        button = backButton;
        ThemeProvider themeProvider = ThemeProvider.getInstance();
        AssetButtonStyle backButtonStyle = themeProvider.getTheme().getElements().getBackButton();
        // Back button size comes from the theme's back-button width and height, passed through
        // ThemeProvider.scale.
        BackgroundHelper.setSize(button, themeProvider.scale(backButtonStyle.getWidth().getValue()), themeProvider.scale(backButtonStyle.getHeight().getValue()));
        // Normal and pressed states use the same image.
        setButtonImages(button, "getsocial-ui-internal/back-button.bg-image-normal.png", "getsocial-ui-internal/back-button.bg-image-normal.png");
        themeStyler.applyButtonStyle(button, backButtonStyle);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setContentDescription("Back");
        // Can run here because themeStyler was created above.
        updateLikes();
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
        gestureDetector = new GestureDetector(new TapListener());
        // Keeps this fragment instance across activity recreation, so fields such as post and
        // mediaPlayer survive.
        setRetainInstance(true);
        return dialog;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releasing and clearing the player lets onResume or a new texture create a fresh one, and
        // makes PreparedListener skip starting it.
        if (mediaPlayer != null)
        {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        active = true;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        active = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses first so a video stops when the dialog leaves the foreground; pauseVideo does
        // nothing for image posts.
        pauseVideo();
        active = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recreates media after onDestroy released the player; for image posts the player is
        // always null, so every resume loads the image again.
        if (mediaPlayer == null)
        {
            setupMedia();
        }
        active = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        // Wraps the new texture in a Surface, makes sure a player exists, gives it the surface and
        // starts caching the video with the "af-" prefix; any exception is only logged.
        surface = new Surface(surfaceTexture);
        try
        {
            if (mediaPlayer == null)
            {
                setupMedia();
            }
            mediaPlayer.setSurface(surface);
            Utils.cacheVideo(getActivity(), post.getVideoUrl(), "af-", new VideoLoadCallback(this));
        }
        catch (Exception exception)
        {
            logger.error("Could not create surface for media player, error: " + exception.getMessage());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        // Returning true tells the TextureView to release the SurfaceTexture itself; the next
        // available texture gets a new surface.
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
    {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
    }

    /**
     * False before the dialog exists or once it is no longer showing.
     */
    public final boolean isShown()
    {
        return getDialog() != null && getDialog().isShowing();
    }

    public final void setActivityEventListener(ActivityFeedContract.ActivityViewBase.ActivityEventListener listener)
    {
        activityEventListener = listener;
    }

    public final void setPost(ActivityPost post)
    {
        this.post = post;
    }

    /**
     * Refreshes the like count, its label and the like button state from post, then forces the
     * labels white after the theme's counter colors; it needs themeStyler, so it only works after
     * onCreateDialog.
     */
    public final void updateLikes()
    {
        themeStyler.setLikes(post.getLikesCount(), likesCountText, likesText);
        themeStyler.setLikeButton(post.isLikedByMe(), likeButton);
        themeStyler.applyCounterColors(likesCountText, likesText);
        likesCountText.setTextColor(android.graphics.Color.WHITE);
        likesText.setTextColor(android.graphics.Color.WHITE);
        ViewUtils.expandTouchTarget(likeButton);
    }

    /**
     * Does nothing unless a player exists and is playing, so onPause and CompletionListener can
     * call it without checks.
     */
    final void pauseVideo()
    {
        if (mediaPlayer != null && playing)
        {
            mediaPlayer.pause();
            playing = false;
            updatePlayPauseIcon();
        }
    }

    /**
     * Pause image while playing, play image otherwise.
     */
    final void updatePlayPauseIcon()
    {
        if (playing)
        {
            themeStyler.setVideoPauseImage(playPauseIcon);
            return;
        } else
        {
            themeStyler.setVideoPlayImage(playPauseIcon);
            return;
        }
    }

    /**
     * The play icon is hidden only for video posts; for image posts its visibility is left
     * untouched.
     */
    final void hideMediaControls()
    {
        mediaHeader.setVisibility(View.GONE);
        likesCommentsContainer.setVisibility(View.GONE);
        if (post.hasVideo())
        {
            playPauseIcon.setVisibility(View.GONE);
        }
    }

    final void showMediaControls()
    {
        mediaHeader.setVisibility(View.VISIBLE);
        likesCommentsContainer.setVisibility(View.VISIBLE);
        if (post.hasVideo())
        {
            playPauseIcon.setVisibility(View.VISIBLE);
        }
    }

    // Fits the video into the screen while keeping its aspect ratio.
    final void updateVideoLayout()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float width = screenWidth;
        float height = screenHeight;
        float ratio = videoWidth / videoHeight;
        RelativeLayout.LayoutParams params;
        // Picks the tighter axis: a 1080 by 1920 screen with a 1280 by 720 video gives 1080/1280 =
        // 0.84 against 1920/720 = 2.67, so the width fills and the height becomes 1080 / 1.78 =
        // 607.
        if (width / videoWidth < height / videoHeight)
        {
            params = new RelativeLayout.LayoutParams(screenWidth, (int)(width / ratio));
        } else
        {
            params = new RelativeLayout.LayoutParams((int)(height * ratio), screenHeight);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentVideo.setLayoutParams(params);
    }

    /**
     * Shows the loading indicator, then sets up video or image; for video the indicator stays
     * until PreparedListener hides it, for an image until the bitmap load succeeds or fails. Video
     * is chosen when a post has both.
     */
    final void setupMedia()
    {
        LoadingIndicator.show(contentView);
        if (post.hasVideo())
        {
            contentImage.setVisibility(View.GONE);
            contentVideo.setVisibility(View.VISIBLE);
            playPauseIcon.setVisibility(View.VISIBLE);
            // Replaces the TRANSLUCENT format set in onCreateDialog while a video is shown.
            getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
            // Playback can begin only after onSurfaceTextureAvailable, which this registration
            // makes the TextureView call once its texture is ready.
            contentVideo.setSurfaceTextureListener(this);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            hideMediaControls();
            return;
        }
        if (post.hasImage())
        {
            contentImage.setVisibility(View.VISIBLE);
            contentVideo.setVisibility(View.GONE);
            ImageRequest.load(post.getImageUrl()).into(new Callback<Bitmap>() {

                @Override
                public void onSuccess(Bitmap bitmap)
                {
                    contentImage.setImageBitmap(bitmap);
                    LoadingIndicator.hide(contentView);
                }

                @Override
                public void onFailure(GetSocialException exception)
                {
                    logger.error("Couldn't load media file " + post.getImageUrl());
                    LoadingIndicator.hide(contentView);
                }
            });
        }
    }

    /**
     * Loads two bitmaps from app assets for a button's normal and pressed states; both streams
     * close through try-with-resources, and an IOException is only logged, leaving the button's
     * images unchanged.
     */
    private void setButtonImages(AssetButton button, String normalAsset, String pressedAsset)
    {
        try (InputStream normalStream = getActivity().getAssets().open(normalAsset);
             InputStream pressedStream = getActivity().getAssets().open(pressedAsset))
        {
            Drawable normal = Drawable.createFromStream(normalStream, null);
            Drawable pressed = Drawable.createFromStream(pressedStream, null);
            button.setImages(((BitmapDrawable)normal).getBitmap(), ((BitmapDrawable)pressed).getBitmap());
        }
        catch (IOException exception)
        {
            logger.error("Error while parsing asset images" + exception.getMessage());
        }
    }

    // A single tap toggles the header and the likes/comments bar.
    class TapListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            if (mediaHeader.getVisibility() == View.VISIBLE)
            {
                hideMediaControls();
            } else
            {
                showMediaControls();
            }
            // Returning false leaves the tap unconsumed by the detector; the touch listener
            // returns true regardless.
            return false;
        }
    }

    /**
     * Pinch zoom changes only contentImage's scale; panning and resetting the pan are left to the
     * touch listener.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Scale compounds per event: 4 times a factor of 1.5 gives 6, clamped to 5 below;
            // shrinking under 1 clamps back to 1.
            scale = scale * detector.getScaleFactor();
            // Zoom is kept between 1x and 5x.
            scale = Math.max(1.0F, Math.min(scale, 5.0F));
            contentImage.setScaleX(scale);
            contentImage.setScaleY(scale);
            return true;
        }
    }
}
