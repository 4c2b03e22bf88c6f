/*
 * Row view that lists conditions. Each model becomes an inner ActivityConditionView with an image
 * and a caption, packed into a PackLayout set to descending order. setConditions removes earlier
 * views before adding new ones, so rebinding a row replaces its conditions instead of appending to
 * them.
 */
package com.zenretia.app.activity.old.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.activity.old.models.ActivityConditionModel;
import com.zenretia.app.base.layouts.PackLayout;
import com.zenretia.app.base.views.AvatarImageView;

@Deprecated
public class ActivityConditionsListViewItem extends AbstractActivityListViewItem {

    private PackLayout m_conditions;

    public ActivityConditionsListViewItem(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_conditions_listitem, this, true);

        m_avatar = (AvatarImageView) findViewById(R.id.activity_avatar);
        m_intro = (TextView) findViewById(R.id.activity_intro);
        m_title = (TextView) findViewById(R.id.activity_title);
        m_time = (TextView) findViewById(R.id.activity_time);
        m_conditions = (PackLayout) findViewById(R.id.activity_conditions);
        m_conditions.setOrder(PackLayout.PackLayoutOrder.DESCENDING);
    }

    public void setConditions(ActivityConditionModel[] conditions) {
        m_conditions.removeAllViews();

        for (ActivityConditionModel condition : conditions) {
            ActivityConditionView conditionView = new ActivityConditionView(getContext());
            conditionView.setText(condition.getText());
            conditionView.setImage(condition.getImage());
            m_conditions.addView(conditionView);
        }
    }


    /**
     * A non-static inner class, so each instance holds a reference to its enclosing row. It
     * inflates its own image-and-title layout with 8 dp padding.
     */
    public class ActivityConditionView extends LinearLayout {

        private TextView mTextView;
        private ImageView mImageView;

        public ActivityConditionView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.zenretia_activity_old_condition_view, this, true);

            int padding = (int)(8 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);

            mImageView = (ImageView) findViewById(R.id.image);
            mTextView = (TextView) findViewById(R.id.title);
        }

        public void setImage(Drawable drawable) {
            mImageView.setImageDrawable(drawable);
        }

        public void setText(String text) {
            mTextView.setText(text);
        }
    }
}
