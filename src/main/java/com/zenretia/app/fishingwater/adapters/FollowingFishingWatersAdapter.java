/*
 * Shows one row per followed fishing water, with the rows coming from a paged provider built for a
 * single id. When the provider reports loaded data, the whole list is redrawn. getView reuses a
 * recycled row when one is given and fills it with the model at that position. It then wires the
 * row's follow button for that model.
 */
package com.zenretia.app.fishingwater.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.fishingwater.helpers.FishingWaterHelper;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.fishingwater.providers.PagedFollowingFishingWatersProvider;
import com.zenretia.app.fishingwater.views.FishingWaterFollowListItem;

public class FollowingFishingWatersAdapter extends ZenreTiaProviderAdapter {

    private FollowingFishingWatersAdapter(Context context, ZenreTiaProvider provider) {
        super(context, provider);
    }

    /**
     * The id goes straight to the paged provider; FollowingFishingWatersFragment passes the user
     * id from its arguments here.
     */
    public FollowingFishingWatersAdapter(Context context, int id) {
        this(context, new PagedFollowingFishingWatersProvider(context, id));
    }

    @Override
    public void loadedData() {
        // Provider callback: nothing is merged by position, the list simply redraws every visible
        // row from the provider's current items.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        FishingWaterDetailsModel item = (FishingWaterDetailsModel) m_provider.getItem(position);

        if (convertView == null) {
            view = new FishingWaterFollowListItem(m_context);
        } else {
            view = convertView;
        }

        ((FishingWaterFollowListItem) view).setFishingWater(item);

        // Runs on every bind, for reused rows as well as new ones, so the button is set up for the
        // item now shown; the tag equals FollowingFishingWatersFragment.VIEW_IDENTIFIER.
        FishingWaterHelper.addFollowButtonClickListener(item, (FishingWaterFollowListItem) view, "FollowingView");

        return view;
    }
}
