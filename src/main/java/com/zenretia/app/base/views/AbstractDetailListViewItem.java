/*
 * Base row view that shows a key label, a value label and an image inside a wrapper. Its
 * constructor only calls super, so subclasses must create and assign these widgets and implement
 * setStyle. The setters forward text, drawable, visibility and line settings to those widgets.
 */
package com.zenretia.app.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbstractDetailListViewItem extends LinearLayout {

    /**
     * The styles handed to setStyle; each subclass decides how they look.
     */
    public enum DetailListViewItemStyle {
        NormalCell, TopCell
    }

    /**
     * These widgets are null until a subclass assigns them, and every setter except setImageHidden
     * dereferences them without a check.
     */
    protected TextView  m_key;
    protected TextView  m_value;
    protected ImageView m_image;
    protected RelativeLayout m_wrapper;

	/* *************************************************************************
	 * CONSTRUCTORS
	 * ************************************************************************/

	public AbstractDetailListViewItem(Context context) {
		super(context);
	}

    /* *************************************************************************
     * SETTERS
     * ************************************************************************/

    public void setTitle(String aTitle) {
        this.m_key.setText(aTitle);
    }

    public void setValue(String aValue) {
        this.m_value.setText(aValue);
    }



    public void setDrawable(Drawable aDrawable) {
        this.m_image.setImageDrawable(aDrawable);
    }

    /**
     * Edits the value's layout params in place: true hides key and image and stretches the value
     * to full width, and false shows them again with the value wrapping its content.
     */
    public void setShowOnlyValue(boolean aShowValueAlone) {
        ViewGroup.LayoutParams lpValue = this.m_value.getLayoutParams();

        if (aShowValueAlone) {

        	/* Hide key and image, let value span across the whole width */

        	this.m_key.setVisibility(View.GONE);
            this.m_image.setVisibility(View.GONE);

            lpValue.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {

        	/* Show key and image, put value next to key */

            this.m_key.setVisibility(View.VISIBLE);
            this.m_image.setVisibility(View.VISIBLE);

            lpValue.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void setImageHidden(boolean aHidden) {
        // The only setter that tolerates a missing image view.
        if (this.m_image == null)
            return;

        if (aHidden) {
            this.m_image.setVisibility(View.GONE);
        } else {
            this.m_image.setVisibility(View.VISIBLE);
        }
    }

    public void setValueSingleLine(boolean aSingleLine) {
        this.m_value.setSingleLine(aSingleLine);
    }

/* *************************************************************************
     * ABSTRACT METHODS
     * ************************************************************************/

    public abstract void setStyle(DetailListViewItemStyle aStyle);

}
