/*
 * Runs the post or comment input row. The send button trims the field's text and hands any
 * non-blank result to the presenter. Each edit reports the word being typed up to the cursor, so
 * the presenter can offer suggestions and later call completeWord to swap that word for a pick.
 * setPresenter must come before the user types or taps send, because both listeners call the
 * presenter directly.
 */
package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import im.getsocial.sdk.min.ActivityFeedContract;
import im.getsocial.sdk.min.Feed;
import im.getsocial.sdk.min.Suggestion;
import im.getsocial.sdk.min.ThemeStyler;
import im.getsocial.sdk.min.UserItem;
import im.getsocial.sdk.ui.R;

/**
 * The input row (R.layout.post_input_button_container): a text field and a button that posts its
 * text through the presenter, which also hears each word typed, for its suggestions.
 */
public class InputContainer extends LinearLayout {
    private final EditText editText;
    private final AssetButton sendButton;
    private final Feed<UserItem> userItems = new Feed<>();
    private final Feed<Suggestion> suggestions = new Feed<>();
    private ActivityFeedContract.PresenterCallbacks presenter;

    public InputContainer(Context context) {
        this(context, null);
    }

    public InputContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.post_input_button_container, this);
        editText = findViewById(R.id.edit_text_post_comment);
        sendButton = findViewById(R.id.button_post_comment);
        ThemeStyler styler = ThemeStyler.create(context);
        styler.setEditTextStyle(editText);
        styler.setPostButtonStyle(sendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString().trim();
                // Whitespace-only text trims to empty and posts nothing.
                if (!text.isEmpty()) {
                    presenter.post(text);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every change, including clear() and completeWord, so the presenter
                // also hears the emptied or replaced word; for "Hi #T" with the cursor at the end
                // it receives "#T".
                presenter.onWordTyped(text.subSequence(wordStart(), editText.getSelectionEnd()).toString());
            }
        });
    }

    /**
     * Where the word before the cursor starts: after the last space.
     */
    private int wordStart() {
        int start = editText.getSelectionEnd();
        // Walks back from the cursor to any whitespace, a newline included, or to the start; for
        // "Hi #T" with the cursor at 5 it passes 'T' and '#', stops at the space and returns 3.
        while (start > 0 && !Character.isWhitespace(editText.getText().charAt(start - 1))) {
            start--;
        }
        return start;
    }

    /**
     * Puts the text in place of the word before the cursor.
     */
    public final void completeWord(String text) {
        // Replaces the same range the text watcher reported, so "Hi #T" becomes "Hi " followed by
        // the given text, and the watcher then reports the new word.
        editText.getText().replace(wordStart(), editText.getSelectionEnd(), text);
    }

    public final void setPresenter(ActivityFeedContract.PresenterCallbacks presenter) {
        this.presenter = presenter;
    }

    public final void setPlaceholder(String placeholder) {
        editText.setHint(placeholder);
    }

    public final void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    public final void clear() {
        editText.setText("");
    }

    public final Feed<UserItem> getUserItemsFeed() {
        return userItems;
    }

    public final Feed<Suggestion> getSuggestionsFeed() {
        return suggestions;
    }
}
