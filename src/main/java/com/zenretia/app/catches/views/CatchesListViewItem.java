/*
 * A list row on top of CatchesBaseListViewItem that inflates zenretia_catches_listitem and adds a
 * bait image and a date line to what the base setCatch shows.
 */
package com.zenretia.app.catches.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.views.ShadowedImageView;
import com.zenretia.app.catches.models.CatchesListItemModel;

public class CatchesListViewItem extends CatchesBaseListViewItem {
    private ShadowedImageView  mBaitImage;
    private TextView mDate;

    public CatchesListViewItem(Context context) {
        super(context);
        // These lookups run after super(context) returns, by which point inflateLayout has already
        // added the layout, so bait_image and catch_date can be found.
        mBaitImage = (ShadowedImageView) findViewById(R.id.bait_image);
        mDate = (TextView) findViewById(R.id.catch_date);
    }

    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zenretia_catches_listitem, this, true);
    }

    public void setDate(String date) {
        mDate.setText(date);
    }

    public void setBait(String baitImage) {
        mBaitImage.setImageUrl(baitImage);
    }

    @Override
    public void setCatch(CatchesListItemModel catchModel){
        super.setCatch(catchModel);
        setBait(catchModel.getBaitPhoto());
        // The line is the time, two spaces, then the date. The true flag and the context are
        // passed to the model's formatters.
        setDate(catchModel.getTime(true, getContext()) + "  " + catchModel.getDate(true, getContext()));
    }
}
