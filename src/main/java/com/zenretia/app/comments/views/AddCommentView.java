/*
 * Compound input view with a text field and a send button that forward an add-comment request to
 * one listener set by the caller. Tapping the button and the keyboard's send action both call that
 * listener with the button as the view. Either path does so only when a listener is set and the
 * text is non-empty. The view does not clear the field or submit anything itself; callers read
 * getText and reset it with setText.
 */
package com.zenretia.app.comments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;

public class AddCommentView extends LinearLayout {

    private EditText mText;
    private Button mButton;

    private OnClickListener mOnClickListener;

    public AddCommentView(Context context) {
        this(context, null);
    }

    public AddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_add_comment_view, this, true);

        this.setOrientation(LinearLayout.VERTICAL);

        // Converts 8 dp to pixels; at density 2.0 this gives 16 px on each side, with the cast
        // dropping any fraction.
        float scale = this.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * scale);
        this.setPadding(padding, padding, padding, padding);

        this.mText = (EditText) this.findViewById(R.id.comment_text);
        this.mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returns true only when the listener ran, so other action ids and empty text are
                // left to the default editor handling.
                boolean res = false;

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (AddCommentView.this.mOnClickListener != null && AddCommentView.this.getText().length() > 0) {
                        // The button is passed so the listener sees the same view on both paths.
                        // mButton is assigned later in the constructor, but this action can only
                        // fire after construction.
                        AddCommentView.this.mOnClickListener.onClick(mButton);
                        res = true;
                    }
                }

                return res;
            }
        });

        this.mButton = (Button) this.findViewById(R.id.comment_button);
        this.mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener is not set on the button directly, so this check filters
                // out empty text and a missing listener.
                if (AddCommentView.this.mOnClickListener != null && AddCommentView.this.getText().length() > 0) {
                    AddCommentView.this.mOnClickListener.onClick(mButton);
                }
            }
        });
    }

    /**
     * Text is returned untrimmed, so a single space passes the length checks above.
     */
    public String getText() {
        return this.mText.getEditableText().toString();
    }

    public void setText(String text) {
        this.mText.setText(text);
    }

    public void setOnAddCommentClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
