package com.zenretia.app.fishingwater.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenretia.app.R;
import com.zenretia.app.catches.views.CatchesBaseListViewItem;

/**
 * Row for a king catch of a fishing water: the catch's photo, title, owner and badges, without the
 * bait and date of the plain catch rows.
 */
public class CatchesKingListItemView extends CatchesBaseListViewItem {

    public CatchesKingListItemView(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zenretia_catches_king_listitem, this, true);
    }
}
