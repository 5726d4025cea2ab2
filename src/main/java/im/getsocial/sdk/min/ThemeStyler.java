/*
 * Applies the current theme from the injected ThemeProvider to SDK views: dp sizes, text styles,
 * button images, gradient backgrounds and layout margins. Most methods read the theme again on
 * each call, so a changed theme shows up on the next styling pass. Placeholder and icon drawables
 * are cached in static volatile fields and built lazily with double-checked locking on the class
 * lock, so they are shared by every instance. setWidth and setHeight are the common helpers: they
 * convert design sizes with themeProvider.dp and create layout params when a view has none.
 */
package im.getsocial.sdk.min;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.sharedl10n.LocalizationAdapter;
import im.getsocial.sdk.ui.internal.views.AssetButton;
import im.getsocial.sdk.ui.internal.views.BackgroundHelper;
import im.getsocial.sdk.ui.internal.views.RoundedCornerMaskView;

public final class ThemeStyler {

    /**
     * Each call makes a new instance with its fields injected, but the cached drawables stay
     * shared.
     */
    public static ThemeStyler create(final Context context) {
        return new ThemeStyler(context);
    }

    private final Context context;

    /**
     * Filled by Injector.inject in the constructor, before any styling method can run.
     */
    @Inject
    ThemeProvider themeProvider;

    @Inject
    Localization localization;

    private ThemeStyler(final Context context) {
        Injector.inject(this);

        this.context = context;
    }

    /**
     * volatile lets a thread that sees a non-null value also see the fully built drawable, which
     * the double-checked locking below relies on. The drawables are built from the application
     * context's resources of whichever instance gets there first.
     */
    private static volatile Drawable avatarPlaceholder;
    private static volatile Drawable verifiedBadgeDrawable;
    private static volatile Drawable imagePlaceholder;
    private static volatile Drawable videoPlayDrawable;
    private static volatile Drawable videoPauseDrawable;

    /**
     * After this, the avatar placeholder, verified badge, image placeholder and video play
     * drawables are rebuilt from the current theme on next use.
     */
    public static void reset() {
        avatarPlaceholder = null;
        verifiedBadgeDrawable = null;
        imagePlaceholder = null;
        videoPlayDrawable = null;
    }

    /**
     * Uses the 36dp default avatar size.
     */
    public final void setImage(final String uri, final ImageView image) {
        setImage(uri, image, 36);
    }

    public final void setImage(final String uri, final ImageView image, final int sizeDp) {
        final AvatarStyle avatarStyle = themeProvider.getTheme().getElements().getAvatar();

        if (avatarPlaceholder == null) {
            synchronized (ThemeStyler.class) {
                if (avatarPlaceholder == null) {

                    // A blank 36x36 ALPHA_8 bitmap is passed as the fallback argument, and the
                    // result is scaled to dp(36) whatever sizeDp later asks for.
                    final Bitmap bitmap = themeProvider.loadBitmap(context, avatarStyle.getDefaultImage(), Bitmap.createBitmap(36, 36, Bitmap.Config.ALPHA_8));
                    final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, themeProvider.dp(36), themeProvider.dp(36), true);
                    avatarPlaceholder = new BitmapDrawable(context.getApplicationContext().getResources(), scaled);
                }
            }
        }

        // The view is sized before loading, so the remote image's resize matches the view's layout
        // size.
        setWidth(image, sizeDp);
        setHeight(image, sizeDp);

        if (uri == null || uri.isEmpty()) {
            ImageRequest.cancel(image);
            image.setImageDrawable(avatarPlaceholder);
        } else {
            final int strokeColor = avatarStyle.getBorderColor().getValue();
            // The border width and radius go through scale, while the target size goes through dp,
            // so the two conversions can differ.
            int strokeWidth = themeProvider.scale(avatarStyle.getBorderSize().getValue());
            // Remote avatars are resized to a sizeDp square, rounded and bordered with the avatar
            // border colour, border width and radius.
            ImageRequest.load(uri)
                .resize(themeProvider.dp(sizeDp), themeProvider.dp(sizeDp))
                .transform(new RoundedBorder(strokeColor, strokeWidth, themeProvider.scale(avatarStyle.getRadius().getValue())))
                .into(image, avatarPlaceholder);
        }
    }

    public final void applyTextStyle(final TextView textView) {
        // With no key given, the title element's text style is used.
        applyTextStyle(textView, themeProvider.getTheme().getElements().getTitle().getTextStyle());
    }

    public final void applyTextStyle(final TextView textView, final TextStyleKey key) {
        applyTextStyle(textView, themeProvider.getTheme().getTextStyles().get(key));
    }

    /**
     * Colour, size and typeface all come from one TextStyle, so callers only pick which style
     * applies.
     */
    private void applyTextStyle(final TextView textView, final TextStyle style) {
        textView.setTextColor(style.getFontColor().getValue());
        textView.setTextSize(themeProvider.sp(style.getFontSize()));
        textView.setTypeface(TypefaceLoader.load(context, style));
    }

    /**
     * The badge is built once at 14dp and shared by every text view.
     */
    public final void setVerifiedBadge(final boolean verified, final TextView textView) {
        if (verifiedBadgeDrawable == null) {
            synchronized (ThemeStyler.class) {
                if (verifiedBadgeDrawable == null) {
                    final String icon = themeProvider.getTheme().getElements().getVerifiedAccountBadge().getImage();
                    final int desired = themeProvider.dp(14);

                    final Bitmap bitmap = themeProvider.loadBitmap(context, icon, Bitmap.createBitmap(desired, desired, Bitmap.Config.ALPHA_8));
                    final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, desired, desired, true);
                    final Drawable drawable = new BitmapDrawable(context.getApplicationContext().getResources(), scaled);
                    // setCompoundDrawables uses the drawable's own bounds rather than its
                    // intrinsic size, so without these bounds the badge would draw at zero size.
                    drawable.setBounds(0, 0, desired, desired);
                    verifiedBadgeDrawable = drawable;
                }
            }
        }

        // The padding is set even when no badge is shown, so the spacing stays the same across
        // both states.
        textView.setCompoundDrawablePadding(themeProvider.dp(5));
        textView.setCompoundDrawables(null, null, verified ? verifiedBadgeDrawable : null, null);
    }

    public final void setMoreButton(final boolean visible, final AssetButton button) {
        final AssetButtonStyle moreButtonStyle = themeProvider.getTheme().getElements().getMoreButton();

        // The more button is always 20dp square; when hidden it is GONE, so it takes no layout
        // space.
        setWidth(button, 20);
        setHeight(button, 20);

        if (visible) {
            button.setImages(moreButtonStyle.getBgImageNormal(), moreButtonStyle.getBgImagePressed());
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public final void applyEntityNameStyle(final TextView textView) {
        applyTextStyle(textView, themeProvider.getTheme().getElements().getEntityName().getTextStyle());
    }

    public final void setLikeButton(final boolean liked, final AssetButton button) {
        final AssetButtonStyle likeButtonStyle = themeProvider.getTheme().getElements().getLikeButton();

        setHeight(button, 20);
        setWidth(button, 20);

        // The two images swap places with the liked state.
        if (liked) {
            button.setImages(likeButtonStyle.getBgImageSelected(), likeButtonStyle.getBgImageNormal());
        } else {
            button.setImages(likeButtonStyle.getBgImageNormal(), likeButtonStyle.getBgImageSelected());
        }
        // Asks the button to redraw with the swapped images.
        button.invalidate();
    }

    public final void setComments(final int number, final TextView counter, final TextView title) {
        // Styles are applied before the text is set, and the title is pluralised from the same
        // number that the counter shows.
        applyCounterStyles(counter, title);

        counter.setText(String.valueOf(number));
        title.setText(LocalizationAdapter.comments(localization, number));
    }

    public final void setLikes(final int number, final TextView counter, final TextView title) {
        applyCounterStyles(counter, title);

        counter.setText(String.valueOf(number));
        title.setText(LocalizationAdapter.likes(localization, number));
    }

    /**
     * The counter number takes the timestamp's text style, and the title takes the content's text
     * style.
     */
    private void applyCounterStyles(final TextView counter, final TextView title) {
        final ContentStyle content = themeProvider.getTheme().getElements().getContent();
        final TextStyle textStyle = themeProvider.getTheme().getTextStyles().get(content.getTextStyle());

        final TextElementStyle timestampStyle = themeProvider.getTheme().getElements().getTimestamp();
        final TextStyle timestampTextStyle = themeProvider.getTheme().getTextStyles().get(timestampStyle.getTextStyle());

        applyTextStyle(counter, timestampTextStyle);
        applyTextStyle(title, textStyle);
    }

    /**
     * Unlike applyCounterStyles, only colours change here, and both views take the timestamp's
     * font colour.
     */
    public final void applyCounterColors(final TextView counter, final TextView title) {
        final TextElementStyle timestampStyle = themeProvider.getTheme().getElements().getTimestamp();
        TextStyle textStyle = themeProvider.getTheme().getTextStyles().get(timestampStyle.getTextStyle());

        counter.setTextColor(textStyle.getFontColor().getValue());
        title.setTextColor(textStyle.getFontColor().getValue());
    }

    public final void applyContentStyle(final TextView textView) {
        applyTextStyle(textView, themeProvider.getTheme().getElements().getContent().getTextStyle());
    }

    public final void setActivityImage(final String imageUrl, final int width, final int height, final ImageView imageView, final boolean showPlaceholder) {
        final ActivityImageStyle imageStyle = themeProvider.getTheme().getElements().getActivityImage();

        // Any part of the view that the image does not cover shows the window background colour.
        imageView.setBackgroundColor(themeProvider.getTheme().getElements().getWindow().getBgColor().getValue());

        if (imagePlaceholder == null) {
            synchronized (ThemeStyler.class) {
                if (imagePlaceholder == null) {
                    // The fallback is a 1x1 ALPHA_8 bitmap, and unlike the avatar placeholder this
                    // drawable is not rescaled.
                    final Bitmap bitmap = themeProvider.loadBitmap(context, imageStyle.getDefaultImage(), Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
                    imagePlaceholder = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
                }
            }
        }

        // The width and height given by the caller go straight into the request, e.g. the pair
        // from getImageSize.
        final ImageRequest request = ImageRequest.load(imageUrl, width, height);
        // The placeholder is passed only when showPlaceholder is true; otherwise null is passed.
        request.into(imageView, showPlaceholder ? imagePlaceholder : null);
    }

    public final void setVideoOverlayColor(final ViewGroup overlay) {
        overlay.setBackgroundColor(themeProvider.getTheme().getElements().getActivityImage().getVideoOverlayColor().getValue());
    }

    public final void setMask(final RoundedCornerMaskView view) {
        final ActivityImageStyle imageStyle = themeProvider.getTheme().getElements().getActivityImage();
        // A theme radius of 0 is replaced by 0.01f, so the view never receives exactly zero; any
        // other radius goes through scale.
        if (imageStyle.getRadius().getValue() == 0) {
            view.setRadius(0.01f);
        } else {
            view.setRadius(themeProvider.scale(imageStyle.getRadius().getValue()));
        }

        view.setBackgroundColor(themeProvider.getTheme().getElements().getWindow().getBgColor().getValue());
    }

    public final void setVideoPlayImage(final ImageView imageView) {
        final ActivityImageStyle activityImage = themeProvider.getTheme().getElements().getActivityImage();

        if (videoPlayDrawable == null) {
            synchronized (ThemeStyler.class) {
                if (videoPlayDrawable == null) {
                    final Bitmap bitmap = themeProvider.loadBitmap(context, activityImage.getVideoPlayImage(), Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
                    videoPlayDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
                }
            }
        }

        // getLayoutParams must already return params here, unlike setWidth and setHeight, which
        // create them; the play button is always a 65dp square.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = themeProvider.dp(65);
        layoutParams.height = themeProvider.dp(65);
        imageView.setLayoutParams(layoutParams);

        imageView.setImageDrawable(videoPlayDrawable);
    }

    public final void setVideoPauseImage(final ImageView imageView) {
        final ActivityImageStyle activityImage = themeProvider.getTheme().getElements().getActivityImage();

        if (videoPauseDrawable == null) {
            synchronized (ThemeStyler.class) {
                if (videoPauseDrawable == null) {
                    final Bitmap bitmap = themeProvider.loadBitmap(context, activityImage.getVideoPauseImage(), Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
                    videoPauseDrawable = new BitmapDrawable(context.getApplicationContext().getResources(), bitmap);
                }
            }
        }

        // Same 65dp square as setVideoPlayImage, and layout params must already exist.
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = themeProvider.dp(65);
        layoutParams.height = themeProvider.dp(65);
        imageView.setLayoutParams(layoutParams);

        imageView.setImageDrawable(videoPauseDrawable);
    }

    /**
     * The action button is 35dp high, and its width is left as the layout gives it.
     */
    public final void setActionButtonStyle(final AssetButton button) {
        setHeight(button, 35);
        final AssetButtonStyle buttonStyle = themeProvider.getTheme().getElements().getActivityActionButton();
        applyButtonStyle(button, buttonStyle);
    }

    public final void applyButtonStyle(final AssetButton button, final AssetButtonStyle buttonStyle){

        // Each state image is passed with its own insets, and the normal and pressed images come
        // from the same style.
        button.setImages(buttonStyle.getBgImageNormal(), buttonStyle.getBgImageNormalInsets(), buttonStyle.getBgImagePressed(), buttonStyle.getBgImagePressedInsets());

        final TextStyle textStyle = themeProvider.getTheme().getTextStyles().get(buttonStyle.getTextStyle());
        button.setTextStyle(textStyle);
        // The style's left and right margin values become the button's horizontal padding after
        // scale.
        button.setPadding(themeProvider.scale(buttonStyle.getMarginLeft().getValue()), themeProvider.scale(buttonStyle.getMarginRight().getValue()));
    }

    public final void setDivider(final View divider, final boolean isContent) {
        final DividerStyle dividerStyle = themeProvider.getTheme().getElements().getDivider();

        divider.setBackgroundColor(dividerStyle.getBgColor().getValue());

        // The cast requires the divider to sit directly in a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.height = themeProvider.scale(dividerStyle.getHeight().getValue());

        int paddingHorizontal = 0;
        // Content dividers are indented by 56dp on the start side; other dividers are not indented
        // at all.
        if (isContent) {
            paddingHorizontal = 56;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(themeProvider.dp(paddingHorizontal));
        }
        // Every divider also gets a 4dp top margin and no right margin.
        layoutParams.setMargins(themeProvider.dp(paddingHorizontal), themeProvider.dp(4), 0, 0);

        divider.setLayoutParams(layoutParams);
        divider.requestLayout();
    }

    public final void setPostButtonStyle(final AssetButton button) {
        final AssetButtonStyle postButtonStyle = themeProvider.getTheme().getElements().getPostButton();

        // The post button is 60dp wide and 40dp high with 8dp on every side, sizes that
        // setBubbleStyle's margins also use.
        setWidth(button, 60);
        setHeight(button, 40);
        button.setImages(postButtonStyle.getBgImageNormal(), postButtonStyle.getBgImagePressed());

        final int margins = themeProvider.dp(8);
        // The cast requires the button's parent to give it margin layout params.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        layoutParams.setMargins(margins, margins, margins, margins);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginEnd(margins);
            layoutParams.setMarginStart(margins);
        }
    }

    /**
     * Takes any TextView, but input type, padding and IME options are changed only for an
     * EditText.
     */
    public final void setEditTextStyle(final TextView editText) {
        final ButtonStyle editBoxStyle = themeProvider.getTheme().getElements().getInputField();

        editText.setGravity(Gravity.CENTER_VERTICAL);
        setHeight(editText, 40);

        // The background is a rounded rectangle whose stroke width and radius go through scale and
        // whose fill is the input field's background colour.
        final GradientDrawable background = new GradientDrawable();
        background.setStroke(themeProvider.scale(editBoxStyle.getBorderSize()), editBoxStyle.getBorderColor().getValue());
        background.setCornerRadius(themeProvider.scale(editBoxStyle.getRadius()));
        background.setColor(editBoxStyle.getBgColor().getValue());

        BackgroundHelper.setBackground(editText, background);
        editText.setHintTextColor(editBoxStyle.getHintColor().getValue());

        applyTextStyle(editText, editBoxStyle.getTextStyle());

        final int margin = themeProvider.dp(8);

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) editText.getLayoutParams();

        // 8dp margins on the start, top and bottom, with none on the end side.
        layoutParams.setMargins(margin, margin, 0, margin);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginEnd(0);
            layoutParams.setMarginStart(margin);
        }

        if (editText instanceof EditText) {
            // The input type is changed only in left-to-right layouts; in RTL the view keeps its
            // current input type.
            if (!themeProvider.isRtl()) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }

            editText.setPadding(margin, 0, 0, 0);

            // The IME shows a send action and does not switch to full-screen extract mode.
            editText.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    public final void applyTimestampStyle(final TextView textView) {
        final TextElementStyle timestampStyle = themeProvider.getTheme().getElements().getTimestamp();
        applyTextStyle(textView, timestampStyle.getTextStyle());
    }

    public final void setContentHeight(final View view) {
        // Content rows are 56dp high.
        setHeight(view, 56);
    }

    public final void setBubbleStyle(final BubbleLayout bubbleLayout, final boolean atTop) {
        // The bubble shares the input field's stroke, radius and fill, so it looks like the edit
        // box.
        final ButtonStyle inputFieldStyle = themeProvider.getTheme().getElements().getInputField();

        final GradientDrawable background = new GradientDrawable();
        background.setStroke(themeProvider.scale(inputFieldStyle.getBorderSize()), inputFieldStyle.getBorderColor().getValue());
        background.setCornerRadius(themeProvider.scale(inputFieldStyle.getRadius()));
        background.setColor(inputFieldStyle.getBgColor().getValue());

        BackgroundHelper.setBackground(bubbleLayout, background);

        final FrameLayout.LayoutParams bubbleLayoutParams = (FrameLayout.LayoutParams) bubbleLayout.getLayoutParams();
        // Leaves room for the 60dp button from setPostButtonStyle plus its 8dp margin on either
        // side. At density 2 that is 120 + 32 = 152 px.
        final int rightMargin = themeProvider.dp(60) + 2 * themeProvider.dp(8);
        final int leftMargin = themeProvider.dp(8);

        bubbleLayoutParams.rightMargin = rightMargin;
        bubbleLayoutParams.leftMargin = leftMargin;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bubbleLayoutParams.setMarginEnd(rightMargin);
            bubbleLayoutParams.setMarginStart(leftMargin);
        }

        if (atTop) {
            // The offset is the 40dp edit box height plus 8dp, minus twice the radius in dp; if dp
            // doubles its input, a radius of 4 gives 80 + 16 - 16 = 80 px.
            bubbleLayoutParams.topMargin = themeProvider.dp(40) + themeProvider.dp(8) - 2 * themeProvider.dp(inputFieldStyle.getRadius());
            bubbleLayoutParams.gravity = Gravity.TOP;
        } else {
            bubbleLayoutParams.bottomMargin = themeProvider.dp(40) + themeProvider.dp(8) - 2 * themeProvider.dp(inputFieldStyle.getRadius());
            bubbleLayoutParams.gravity = Gravity.BOTTOM;
        }

        bubbleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bubbleLayout.setLayoutParams(bubbleLayoutParams);
        // The layout params keep WRAP_CONTENT, while the bubble itself is given five edit box
        // heights plus 8dp, which is 5 * 80 + 16 = 416 px at the same density.
        bubbleLayout.setHeight(5 * themeProvider.dp(40) + themeProvider.dp(8));
    }

    public final Pair<Integer, Integer> getImageSize() {
        // The width is worked out in design units before dp: base width minus 36 minus the
        // content's left and right margins, e.g. 360 - 36 - 16 - 16 = 292.
        final int width = themeProvider.getTheme().getBaseDesign().getWidth().getValue() - 36 -
            themeProvider.getTheme().getElements().getContent().getMarginLeft().getValue() -
            themeProvider.getTheme().getElements().getContent().getMarginRight().getValue();

        double ratio = themeProvider.getTheme().getElements().getActivityImage().getAspectRatio().getValue();
        int dpW = themeProvider.dp(width);

        // The height is the dp width divided by the aspect ratio and truncated, e.g. 584 px with
        // ratio 2.0 gives 292.
        return Pair.of(dpW, (int)(dpW / ratio));
    }

    public final void setWidth(final View view, final int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no params gets MATCH_PARENT in both dimensions, so setting only the width
        // leaves the height matching the parent.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = themeProvider.dp(size);
        view.setLayoutParams(params);
    }

    public final void setHeight(final View view, final int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Same fallback as setWidth, so setting only the height leaves the width at MATCH_PARENT.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.height = themeProvider.dp(size);
        view.setLayoutParams(params);
    }
}
