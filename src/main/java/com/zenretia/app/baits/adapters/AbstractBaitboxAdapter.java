/*
 * Base list adapter for baitbox products that inserts a letter divider before each run of products
 * whose brand names start with the same character. loadedData rebuilds a flat row list from the
 * provider. getItem, getCount, getItemViewType, isEnabled and getView all read that list rather
 * than the provider, so row positions count the dividers too. Subclasses choose only the provider
 * type.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.baits.models.BaitDividerModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.baits.views.BaitDividerView;
import com.zenretia.app.baits.views.BaitboxProductListViewItem;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;
import com.zenretia.app.base.providers.ZenreTiaProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBaitboxAdapter<Provider extends ZenreTiaProvider> extends ZenreTiaProviderAdapter<Provider> {
    /**
     * Products and dividers in display order, rebuilt by loadedData; every position passed to the
     * other methods indexes into this list.
     */
    private List<BaitModel> mListItems = new ArrayList<BaitModel>();

    public AbstractBaitboxAdapter(Context context, Provider provider) {
        super(context, provider);

        // Logic for this adapter is unique from the base adapter, so load data is called after constructor
        loadedData();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the model's hashCode, so ids are only as distinct as the models' hashCode
        // results.
        return getItem(position).hashCode();
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Products are type 0 and dividers type 1, so the list recycles a row only into a row of
        // the same type, which keeps the casts in getView valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int returnValue = 0;
        Object item = getItem(position);
        if (item instanceof BaitDividerModel) {
            returnValue = 1;
        }

        return returnValue;
    }

    @Override
    // Not all items are enabled; dividers are not clickable
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Override to enable clicking on baits
        boolean returnValue;
        Object o = getItem(position);

        if(o instanceof BaitboxProductModel) {
            returnValue = true;
        } else if(o instanceof BaitDividerModel) {
            returnValue = false;
        } else {
            // Any other model type falls back to the base adapter's rule.
            returnValue = super.isEnabled(position);
        }
        return returnValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = null;
        Object o = getItem(position);

        if(o instanceof BaitboxProductModel) {
            BaitboxProductListViewItem item;
            BaitboxProductModel baitProductModel = (BaitboxProductModel)o;

            // A null convertView means no recycled row is available, so a new one is built;
            // otherwise the recycled row is reused and only its contents are reset.
            if(convertView == null) {
                returnView = item = new BaitboxProductListViewItem(m_context);
            } else {
                item = (BaitboxProductListViewItem)convertView;
                returnView = item;
            }

            item.setBrandName(baitProductModel.getBrandName());
            item.setName(baitProductModel.getGroupName(), baitProductModel.getName());
            item.setBait(baitProductModel.getId(), baitProductModel.getProductGroupId(), baitProductModel.isColor());

            // In current implementaiton, the user is not allowed to add/remove baits from here
            item.setBaitboxToggleVisible(false);
        } else if(o instanceof BaitDividerModel) {
            BaitDividerView item;
            BaitDividerModel baitDividerModel = (BaitDividerModel)o;

            if(convertView == null) {
                returnView = item = new BaitDividerView(m_context);
            } else {
                item = (BaitDividerView)convertView;
                returnView = item;
            }

            item.setText(baitDividerModel.getName());
        }

        return returnView;
    }

    @Override
    public void loadedData() {
        String lastName = "";
        mListItems.clear();
        for(int i=0; i<getProvider().numberOfItems(); i++) {
            // Every provider item must be a BaitboxProductModel, or this cast fails.
            BaitboxProductModel baitBoxProduct = (BaitboxProductModel)getProvider().getItem(i);

            if(baitBoxProduct.getBrandName() != null && baitBoxProduct.getBrandName().length() > 0) {
                // Grouping uses only the first character and is case-sensitive: brands "Abu",
                // "Acme" and "berkley" produce the dividers "A" and "b".
                String newName = baitBoxProduct.getBrandName().substring(0, 1);
                // A divider is added only when the first character differs from the previous
                // divider's, so one divider per letter depends on the provider returning products
                // ordered by brand. A brand with a null or empty name gets no divider and sits
                // under the previous one.
                if (!newName.equals(lastName)) {
                    lastName = newName;
                    mListItems.add(new BaitDividerModel(newName));
                }
            }

            mListItems.add(baitBoxProduct);
        }

        // Tells the list to re-read getCount and its rows after each rebuild.
        notifyDataSetChanged();
    }
}
