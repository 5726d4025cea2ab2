/*
 * Renders one activity post as a recyclable row. `initViews` inflates `item_activity_post` once
 * and caches its child views. `setActivityPost` then fills in the timestamp, counters, author,
 * text, media and action button, redrawing each part only when it differs from the previously
 * bound post. Clicks on child views, on mention and hashtag spans, and on a playing video all go
 * to the single `OnActivityEventListener` stored by `setActivityEventListener`, so that listener
 * has to be set before the user can tap. `onLayout` trims text that wraps past `maxLines`, and
 * `recycle` releases media only while the view is not shown.
 */
package im.getsocial.sdk.ui.internal.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.activities.ActivityPost;
import im.getsocial.sdk.activities.Mention;
import im.getsocial.sdk.activities.PostAuthor;
import im.getsocial.sdk.min.Injector;
import im.getsocial.sdk.min.Inject;
import im.getsocial.sdk.min.TimeFormatter;
import im.getsocial.sdk.min.LinkTouchListener;
import im.getsocial.sdk.min.ThemeProvider;
import im.getsocial.sdk.min.Color;
import im.getsocial.sdk.min.HashtagPatterns;
import im.getsocial.sdk.min.ThemeStyler;
import im.getsocial.sdk.min.ViewUtils;
import im.getsocial.sdk.sharedl10n.Localization;
import im.getsocial.sdk.ui.R;
import im.getsocial.sdk.ui.internal.views.recycling.Recyclable;

import java.util.List;
import java.util.regex.Matcher;

public class ActivityContainerView
    extends RelativeLayout
    implements View.OnClickListener, Recyclable
{
    /**
     * Filled by `Injector.inject` at the start of `initViews`. `setActivityPost` reads it to
     * format the post time, so injection has to happen before the first bind.
     */
    @Inject
    Localization localization;
    /**
     * Line limit for the post text, defaulting to 1 to match `textView.setMaxLines(1)` in
     * `initViews`. `onLayout` uses it to decide where to cut overflowing text.
     */
    private int maxLines = 1;
    /**
     * Post from the previous `setActivityPost` call, or null before the first one. Every
     * "changed?" check compares against it, so the first bind draws every part.
     */
    private ActivityPost boundPost;
    /**
     * Target of every click, span tap and video tap. It is read at event time, not captured, so
     * replacing it through `setActivityEventListener` takes effect immediately.
     */
    OnActivityEventListener listener;
    private ThemeStyler themeStyler;
    private AssetButton likeButton;
    private TextView likesView;
    private TextView likesCountView;
    private TextView commentsView;
    private TextView commentsCountView;
    private View divider;
    private TextView nameView;
    private ImageView avatarView;
    private TextView postedTimeView;
    private AssetButton moreButton;
    private View extrasContainer;
    private AssetButton actionButton;
    private MediaContentView mediaContent;
    private LinearLayout likesContainer;
    public ActivityContainerView(Context context)
    {
        super(context);
        initViews();
    }

    public ActivityContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public ActivityContainerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public ActivityContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Post body. It receives the mention and hashtag spans, is trimmed by `onLayout`, and is also
     * a click source that reports `onTextClicked`.
     */
    TextView textView;
    /**
     * After normal layout, a text layout with more than `maxLines` lines is cut at the end of line
     * `maxLines - 1`, minus one more character. Example: with `maxLines` 2 and the second line
     * ending at offset 40, the kept text is `subSequence(0, 39)`. The `setText` is posted so the
     * text change, which requests a new layout, runs after the current layout pass instead of
     * inside it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = textView.getLayout();
        // Text overflows the allowed number of lines: cut it at the end of the last visible line.
        if(layout != null && layout.getLineCount() > maxLines)
        {
            CharSequence visibleText = textView.getText().subSequence(0,
                    layout.getLineEnd(maxLines - 1) - 1);

            post(()->{
                textView.setText(visibleText);
            });
        }
    }


    /**
     * Binds a post in three tiers. The timestamp is refreshed on every call. Counters and the like
     * state are restyled only when their values differ from `boundPost`. Author, text, media and
     * button are rebuilt only when the post id changes.
     */
    public final void setActivityPost(ActivityPost activityPost)
    {
        String formattedTime = TimeFormatter.formatTime(activityPost.getCreatedAt(), localization);
        postedTimeView.setText(formattedTime);
        postedTimeView.setContentDescription(TimeFormatter.describe(formattedTime));
        // Returns after the timestamp update, so rebinding an equal post still refreshes its
        // relative time but touches nothing else.
        if(hasPost() && activityPost.equals(boundPost))
        {
            return;
        }

        if(!hasPost() || activityPost.getCommentsCount() != boundPost.getCommentsCount())
        {
            themeStyler.setComments(activityPost.getCommentsCount(), commentsCountView, commentsView);
        }
        if(!hasPost() || activityPost.getLikesCount() != boundPost.getLikesCount())
        {
            // A post with zero likes hides the whole likes container instead of showing a count of
            // 0.
            if(activityPost.getLikesCount() > 0)
            {
                likesContainer.setVisibility(VISIBLE);
                themeStyler.setLikes(activityPost.getLikesCount(), likesCountView, likesView);
            }
            else
            {
                likesContainer.setVisibility(GONE);
            }
        }


        if(!hasPost() || activityPost.isLikedByMe() != boundPost.isLikedByMe())
        {
            themeStyler.setLikeButton(activityPost.isLikedByMe(), likeButton);
        }
        // This block is keyed on the id alone. A post with the same id but new counts only gets
        // the counter updates above, not a content rebuild.
        if(!hasPost() || !activityPost.getId().equals(boundPost.getId()))
        {

            PostAuthor author = activityPost.getAuthor();
            nameView.setText(author.getDisplayName());
            String nameDescription = author.getDisplayName();
            themeStyler.setImage(author.getAvatarUrl(), avatarView);
            themeStyler.setVerifiedBadge(author.isVerified(), nameView);
            if(author.isVerified())
            {
                // Appends " verified" to the spoken name only, while the badge itself is drawn by
                // `setVerifiedBadge`.
                nameDescription += " verified";
            }
            nameView.setContentDescription(nameDescription);
            // Passes the negated verified flag, so the more-button styling depends on whether the
            // author is verified.
            themeStyler.setMoreButton(!author.isVerified(), moreButton);
            if(activityPost.hasText())
            {
                String text = activityPost.getText();
                List<Mention> mentions = activityPost.getMentions();
                boolean authorIsVerified = activityPost.getAuthor().isVerified();
                textView.setVisibility(VISIBLE);
                // Mention spans go on first, then hashtag spans. Each match gets three spans over
                // the same range: a highlight background, a clickable span and a link-colored
                // foreground.
                SpannableString spannableString = new SpannableString(text);
                applyMentionSpans(spannableString, mentions);
                applyHashtagSpans(spannableString);
                Color linkColor = ThemeProvider.getInstance().getTheme().getTextStyles().get(ThemeProvider.getInstance().getTheme().getElements().getLink().getTextStyle()).getFontColor();
                textView.setLinkTextColor(linkColor.getValue());
                textView.setText(spannableString);
                textView.setContentDescription(text);
                // Web URLs are linkified only for verified authors; everyone else gets mask 0, so
                // no web links are added.
                if(authorIsVerified)
                {
                    Linkify.addLinks(textView, Linkify.WEB_URLS);
                }
                else
                {
                    Linkify.addLinks(textView, 0);
                }
            }
            else
            {
                textView.setVisibility(GONE);
            }
            if(activityPost.hasVideo())
            {
                // Resets the media view before loading a new video so that state from a recycled
                // row does not carry over. Tapping the video reports `onMediaClicked`, the same
                // event as tapping the media view.
                mediaContent.reset();
                mediaContent.setVisibility(VISIBLE);
                mediaContent.setVideo(activityPost.getImageUrl(), activityPost.getVideoUrl(),
                        () -> listener.onMediaClicked());
            }
            else if(activityPost.hasImage())
            {
                mediaContent.setVisibility(VISIBLE);
                mediaContent.setImage(activityPost.getImageUrl());
            }
            else
            {
                // With no media the view is hidden, but its media is released only if this row is
                // not currently shown (see `releaseMedia`).
                mediaContent.setVisibility(GONE);
                releaseMedia();
            }
            if(activityPost.hasButton())
            {
                actionButton.setVisibility(VISIBLE);
                actionButton.setTitle(activityPost.getButtonTitle());
                // The action is stored as the button's view tag. `onClick` itself passes no
                // argument to `onActionButtonClicked`.
                actionButton.setTag(activityPost.getButtonAction());
                actionButton.setContentDescription(activityPost.getButtonTitle());
            }
            else
            {
                actionButton.setVisibility(GONE);
            }
        }
        // Assigned last, so every comparison above sees the previous post, not the new one.
        boundPost = activityPost;
    }

    /**
     * Registers this view as the click handler for each interactive child and for itself. Taps on
     * the row background fall into `onClick`'s final branch and report `onTextClicked`. The like
     * and more buttons get enlarged touch areas.
     */
    public final void setActivityEventListener(OnActivityEventListener listener)
    {
        this.listener = listener;
        likeButton.setOnClickListener(this);
        ViewUtils.expandTouchTarget(likeButton);
        actionButton.setOnClickListener(this);
        commentsView.setOnClickListener(this);
        commentsCountView.setOnClickListener(this);
        likesView.setOnClickListener(this);
        likesCountView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        mediaContent.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        textView.setOnClickListener(this);
        ViewUtils.expandTouchTarget(moreButton);
        setOnClickListener(this);

    }

    public final void hideDivider()
    {
        divider.setVisibility(GONE);
    }

    public final void hideComments()
    {
        commentsView.setVisibility(GONE);
        commentsCountView.setVisibility(GONE);
    }

    /**
     * Updates both the field used by `onLayout` and the `TextView`'s own limit, so the two stay
     * aligned.
     */
    public final void setMaxLines(int maxLines)
    {
        this.maxLines = maxLines;
        textView.setMaxLines(maxLines);
    }

    public final void hideLikeButton()
    {
        likeButton.setVisibility(GONE);
    }

    /**
     * Called by every constructor before any other method can touch the child views. Injection
     * comes first so that `localization` is ready, and inflation comes before the `findViewById`
     * calls that depend on it. The literal content descriptions are placeholders that
     * `setActivityPost` overwrites for the name, text and time views.
     */
    private void initViews()
    {
        Injector.inject(this);
        inflate(getContext(), R.layout.item_activity_post, this);
        themeStyler = ThemeStyler.create(getContext());
        avatarView = findViewById(R.id.image_view_user_avatar);
        avatarView.setContentDescription("User avatar");
        nameView = findViewById(R.id.text_view_user_name);
        nameView.setContentDescription("User name");
        moreButton = findViewById(R.id.button_more);
        moreButton.setContentDescription("More option");
        textView = findViewById(R.id.text_view_activity_text);
        textView.setContentDescription("Text content");
        postedTimeView = findViewById(R.id.text_view_posted_time);
        postedTimeView.setContentDescription("Posted at");
        extrasContainer = findViewById(R.id.container_extras);
        mediaContent = findViewById(R.id.media_content);
        mediaContent.setContentDescription("Media content");
        actionButton = findViewById(R.id.button_action);
        actionButton.setContentDescription("Action button");
        commentsView = findViewById(R.id.text_view_comments);
        commentsView.setContentDescription("Comments");
        commentsCountView = findViewById(R.id.text_view_comments_count);
        commentsCountView.setContentDescription("Comments count");
        likesView = findViewById(R.id.text_view_likes);
        likesView.setContentDescription("Likes");
        likesCountView = findViewById(R.id.text_view_likes_count);
        likesCountView.setContentDescription("Likes count");
        likeButton = findViewById(R.id.button_like);
        likeButton.setContentDescription("Like");
        divider = findViewById(R.id.divider);
        likesContainer = findViewById(R.id.container_likes);
        themeStyler.setDivider(divider, true);
        themeStyler.setActionButtonStyle(actionButton);
        themeStyler.applyEntityNameStyle(nameView);
        themeStyler.applyContentStyle(textView);
        themeStyler.applyTimestampStyle(postedTimeView);
        mediaContent.setPlaceholder(ThemeProvider.getInstance().getTheme().getElements().getActivityImage().getDefaultImage());
        textView.setMaxLines(1);
        // Adds 10 dp of bottom padding to the extras container. The `dp` conversion comes from
        // `ThemeProvider`.
        BackgroundHelper.setBackgroundPadding(extrasContainer, 0, 0, 0,
                ThemeProvider.getInstance().dp(10));
        textView.setClickable(true);
        // `LinkMovementMethod` is what routes taps to the `ClickableSpan.onClick` of the mention
        // and hashtag spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnTouchListener(new LinkTouchListener());
    }

    /**
     * Skips any mention whose range is empty, reversed or runs past the text. Example: in a
     * 10-character text, a mention 3–12 is dropped, while 3–10 is accepted because `end` is
     * exclusive.
     */
    private void applyMentionSpans(Spannable spannable, List<Mention> mentions)
    {
        Color highlightColor = ThemeProvider.getInstance().getTheme().getElements().getInputField().getHighlightColor();
        Color linkColor = ThemeProvider.getInstance().getTheme().getTextStyles().get(ThemeProvider.getInstance().getTheme().getElements().getLink().getTextStyle()).getFontColor();

        for (Mention mention : mentions) {
            boolean goodRange = mention.getEndIndex() > mention.getStartIndex() &&
                    spannable.length() >= mention.getEndIndex();

            if (goodRange) {
                int start = mention.getStartIndex();
                int end = mention.getEndIndex();

                spannable.setSpan(new BackgroundColorSpan(highlightColor.getValue()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new MentionSpan(mention), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(linkColor.getValue()), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Scans the text with `HASHTAG_PATTERN` and decorates only matches of at most 81 characters. A
     * match spanning 0–81 gets spans; one spanning 0–82 is left as plain text.
     */
    private void applyHashtagSpans(Spannable spannable)
    {
        Color highlightColor = ThemeProvider.getInstance().getTheme().getElements().getInputField().getHighlightColor();
        Color foregroundColor = ThemeProvider.getInstance().getTheme().getTextStyles().get(ThemeProvider.getInstance().getTheme().getElements().getLink().getTextStyle()).getFontColor();

        Matcher matcher = HashtagPatterns.HASHTAG_PATTERN.matcher(spannable);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            if((end - start) <= 81)
            {
                spannable.setSpan(new BackgroundColorSpan(highlightColor.getValue()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new HashtagSpan(matcher.group()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(foregroundColor.getValue()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Releases media only when `isShown()` is false, so a row still on screen keeps its loaded
     * media.
     */
    private void releaseMedia()
    {
        if (!isShown())
        {
            mediaContent.release();
        }
    }
    private boolean hasPost()
    {
        return boundPost != null;
    }
    /**
     * Recycling delegates to `releaseMedia`, so the same on-screen check applies.
     */
    @Override
    public final void recycle()
    {
        releaseMedia();
    }
    /**
     * Dispatches by the clicked view's id. Any id not listed, including the text view and this row
     * itself, reports `onTextClicked`.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.button_like) {
            listener.onLikeClicked();
        } else if (id == R.id.button_action) {
            listener.onActionButtonClicked();
        } else if (id == R.id.text_view_comments || id == R.id.text_view_comments_count) {
            listener.onCommentsClicked();
        } else if (id == R.id.text_view_likes || id == R.id.text_view_likes_count) {
            listener.onLikesClicked();
        } else if (id == R.id.image_view_user_avatar) {
            listener.onAvatarClicked();
        } else if (id == R.id.media_content) {
            listener.onMediaClicked();
        } else if (id == R.id.button_more) {
            listener.onMoreClicked();
        } else {
            listener.onTextClicked();
        }

    }
    private class HashtagSpan extends ClickableSpan
    {
        private final String hashtag;

        HashtagSpan(String hashtag)
        {
            this.hashtag = hashtag;
        }

        @Override
        public void onClick(View widget)
        {
            // Drops the first character of the matched text before reporting it. Example: a match
            // "#abc" is reported as "abc".
            listener.onHashtagClicked(hashtag.substring(1));
        }

        /**
         * Keeps `ClickableSpan`'s default link drawing but removes the underline, leaving the
         * highlight and color spans as the only decoration.
         */
        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    private class MentionSpan extends ClickableSpan
    {
        private final Mention mention;

        MentionSpan(Mention mention)
        {
            this.mention = mention;
        }

        @Override
        public void onClick(View widget)
        {
            // Mentions of type "user" report the user id. Every other type reports the type string
            // itself through the same callback.
            String type = mention.getType();
            if ("user".equals(type)) {
                listener.onMentionClicked(mention.getUserId());
            }else {
                listener.onMentionClicked(type);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    /**
     * Every callback is an empty no-op, so a subclass overrides only the events it needs. The
     * protected constructor means instances are created through a subclass, for example an
     * anonymous one, or from within this package.
     */
    public static class OnActivityEventListener {
        protected OnActivityEventListener() {
        }

        public void onActionButtonClicked() {
        }

        public void onAvatarClicked() {
        }

        public void onCommentsClicked() {
        }

        public void onHashtagClicked(String hashtag) {
        }

        public void onLikeClicked() {
        }

        public void onLikesClicked() {
        }

        public void onMediaClicked() {
        }

        public void onMentionClicked(String type) {
        }

        public void onMoreClicked() {
        }

        public void onTextClicked() {
        }

    }
}
