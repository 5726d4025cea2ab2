package im.getsocial.sdk.ui.internal.views;

import android.content.Context;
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
 * text through the presenter.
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
        styler.setButtonMargins(sendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString().trim();
                if (!text.isEmpty()) {
                    presenter.post(text);
                }
            }
        });
    }

    public void setPresenter(ActivityFeedContract.PresenterCallbacks presenter) {
        this.presenter = presenter;
    }

    public void setPlaceholder(String placeholder) {
        editText.setHint(placeholder);
    }

    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    public void clear() {
        editText.setText("");
    }

    public Feed<UserItem> getUserItemsFeed() {
        return userItems;
    }

    public Feed<Suggestion> getSuggestionsFeed() {
        return suggestions;
    }
}
