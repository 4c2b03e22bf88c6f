/*
 * A vertical card that shows an image, an optional title and a text, each set after construction.
 * The constructor inflates the layout, keeps the three child views and gives both text views the
 * bold slab typeface. After that, each setter changes only its own child.
 */
package com.zenretia.app.login.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.FontHelper;

public class StartStepView extends LinearLayout {

    private ImageView mImage;
    private TextView  mTitle;
    private TextView  mText;

    public StartStepView (Context context) {
        this(context, null);
    }

    public StartStepView (Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_start_step_view, this, true);

        // 8 dp on all four sides, so density 3.0 gives 24 px.
        final int margins = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(margins, margins, margins, margins);

        setOrientation(LinearLayout.VERTICAL);

        mImage = (ImageView) findViewById(R.id.image);
        mTitle = (TextView) findViewById(R.id.title);
        mText = (TextView) findViewById(R.id.text);

        mTitle.setTypeface(FontHelper.getBoldPreloSlab());
        // The text also gets the bold style, while the title uses the typeface as it is.
        mText.setTypeface(FontHelper.getBoldPreloSlab(), Typeface.BOLD);
    }

    public void setImageRes(int resId) {
        mImage.setImageResource(resId);
    }

    public void setTitle(String title) {
        // An empty string hides the title, with no space left for it. A null title throws
        // NullPointerException at length().
        if (title.length() == 0) {
            mTitle.setVisibility(GONE);
        } else {
            // The view is made visible again here because an earlier empty title may have hidden
            // it.
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(title);
        }
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
