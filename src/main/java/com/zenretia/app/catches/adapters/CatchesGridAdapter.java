/*
 * Grid adapter that shows catches with images from a CatchesProvider of the Images type,
 * optionally filtered by a map. Each cell is a CatchesGridViewItem whose height equals the screen
 * width divided by the configured column count. loadedData refreshes the grid when the provider
 * finishes.
 */
package com.zenretia.app.catches.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.enums.CatchesTypeEnum;
import com.zenretia.app.catches.models.CatchesItemModel;
import com.zenretia.app.catches.providers.CatchesProvider;
import com.zenretia.app.catches.views.CatchesGridViewItem;

import java.util.Map;

public class CatchesGridAdapter extends ZenreTiaProviderAdapter<CatchesProvider> {

    public CatchesGridAdapter(Context context, CatchesSortEnum catchesSortEnum) {
        super(context, new CatchesProvider(context, catchesSortEnum, CatchesTypeEnum.Images));
    }

    public CatchesGridAdapter(Context context, CatchesSortEnum catchesSortEnum, Map<String, Object> filter) {
        super(context, new CatchesProvider(context, catchesSortEnum, CatchesTypeEnum.Images, filter));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatchesItemModel catchModel = this.getProvider().getItem(position);

        // Use square grid cells
        CatchesGridViewItem view;
        // Height is set only when a cell is first created; recycled cells keep theirs.
        if (convertView == null) {
            int height = getGridCellHeight();
            view = new CatchesGridViewItem(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        } else {
            view = (CatchesGridViewItem)convertView;
        }

        view.setCatchImage(catchModel.getCatchPhoto());
        view.setCatchTitle(catchModel.getTitle());
        view.setKing(catchModel.isKing());
        view.setPersonalBest(catchModel.isPersonalBest());

        return view;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }

    /**
     * The column count comes from an integer resource, so it can vary by device configuration.
     */
    public int getGridColumns() {
        return ZenreTiaApplication.getApp().getResources().getInteger(R.integer.zenretia_catches_grid_columns);
    }

    private int getGridCellHeight() {
        int screenWidth = ZenreTiaApplication.getApp().getResources().getDisplayMetrics().widthPixels;
        // Integer division, so 1080 px and 3 columns gives 360 px and any remainder is dropped.
        return screenWidth / getGridColumns();
    }
}
