/*
 * Provides a single toggle row on the bait details screen that adds the bait to the user's baitbox
 * or removes it. The row appears once the shared BaitDetailsProvider has any data, and it shows
 * the state from provider.isInBaitbox. A tap calls BaitboxHelper.add or remove with the provider's
 * bait id, and both the row and the provider are updated only when the helper reports success.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.baits.helpers.BaitboxHelper;
import com.zenretia.app.baits.interfaces.BaitboxActionCallback;
import com.zenretia.app.baits.providers.BaitDetailsProvider;
import com.zenretia.app.baits.views.BaitboxSwitchListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.base.views.AbstractDetailListViewItem;

public class BaitDetailsActionAdapter extends ZenreTiaProviderAdapter<ZenreTiaProvider> {
    public BaitDetailsActionAdapter(Context context, BaitDetailsProvider provider) {
        super(context, provider);
    }

    @Override
    public int getCount() {
        // Returns at most one row: 1 once the provider has items (three items still give 1), and 0
        // while it is empty.
        return super.getCount() > 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaitboxSwitchListViewItem item;
        if(convertView != null) {
            item = (BaitboxSwitchListViewItem)convertView;
        } else {
            item = new BaitboxSwitchListViewItem(m_context);
        }

        // Final copies let the click listener and the helper callbacks reach the row and the
        // provider after getView returns.
        final BaitboxSwitchListViewItem baitboxView = item;
        final BaitDetailsProvider provider = (BaitDetailsProvider)getProvider();
        item.setInBaitbox(provider.isInBaitbox());
        // Each getView call replaces the row's listener, so a recycled row always acts on the
        // current provider.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading stays on until the helper calls back with success or failure.
                baitboxView.setLoading(true);
                // Whether to add or remove is decided from the provider's state at tap time, not
                // at the time the row was drawn.
                if(provider.isInBaitbox()) {
                    BaitboxHelper.remove(provider.getBaitId(), new BaitboxActionCallback() {
                        @Override
                        public void success() {
                            baitboxView.setLoading(false);
                            baitboxView.setInBaitbox(false);
                            // Updating the provider as well means the next tap and the next redraw
                            // both see the new state.
                            provider.setInBaitbox(false);
                        }

                        @Override
                        public void failed(Exception e) {
                            // On failure only loading is cleared; the row and the provider keep
                            // their previous state, so a later tap retries the same action.
                            baitboxView.setLoading(false);
                        }
                    });
                } else {
                    BaitboxHelper.add(provider.getBaitId(), new BaitboxActionCallback() {
                        @Override
                        public void success() {
                            baitboxView.setLoading(false);
                            baitboxView.setInBaitbox(true);
                            provider.setInBaitbox(true);
                        }

                        @Override
                        public void failed(Exception e) {
                            baitboxView.setLoading(false);
                        }
                    });
                }
            }
        });

        item.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);

        return item;
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }
}
