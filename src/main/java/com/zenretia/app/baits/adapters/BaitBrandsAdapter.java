/*
 * Lists bait brands and categories with dividers and a fast-scroll index. loadedData turns the
 * provider's items into a flat row list, with one categories divider before a run of categories
 * and a letter divider before each run of brands sharing a first character. The letter dividers
 * are also kept in mSections, which the SectionIndexer methods use to map between sections and row
 * positions. The categories divider is left out of that index.
 */
package com.zenretia.app.baits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitBrandModel;
import com.zenretia.app.baits.models.BaitCategoryModel;
import com.zenretia.app.baits.models.BaitDividerModel;
import com.zenretia.app.baits.models.BaitModel;
import com.zenretia.app.baits.providers.BaitBrandsProvider;
import com.zenretia.app.baits.views.BaitDividerView;
import com.zenretia.app.species.views.SpeciesListItemView;
import com.zenretia.app.base.adapters.ZenreTiaProviderAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaitBrandsAdapter extends ZenreTiaProviderAdapter<BaitBrandsProvider> implements SectionIndexer {
    /**
     * Rows in display order, dividers included; every position the adapter and indexer receive
     * indexes this list.
     */
    private List<BaitModel> mListItems = new ArrayList<BaitModel>();
    /**
     * Holds only the brand letter dividers, in the order they were added; the same objects also
     * sit in mListItems, so indexOf can locate them there.
     */
    private List<BaitDividerModel> mSections = new ArrayList<BaitDividerModel>();

    public BaitBrandsAdapter(Context context, int categoryId) {
        super(context, new BaitBrandsProvider(context, categoryId));
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 covers both brands and categories, both drawn as SpeciesListItemView, and type 1
        // covers the dividers.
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
        if (o instanceof BaitBrandModel || o instanceof BaitCategoryModel) {
            returnValue = true;
        } else if(o instanceof BaitDividerModel) {
            returnValue = false;
        } else {
            returnValue = super.isEnabled(position);
        }
        return returnValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = null;
        Object o = getItem(position);

        if(o instanceof BaitBrandModel) {
            SpeciesListItemView item;
            BaitBrandModel baitModel = (BaitBrandModel)o;

            // Recycled views come only from rows of the same type, and brands and categories share
            // type 0 and SpeciesListItemView, so this cast matches.
            if(convertView == null) {
                returnView = item = new SpeciesListItemView(m_context);
            } else {
                item = (SpeciesListItemView)convertView;
                returnView = item;
            }

            item.setName(baitModel.getName());
            item.setImageUrl(baitModel.getImageThumbUrl());
        } else if(o instanceof BaitCategoryModel) {
            SpeciesListItemView item;
            BaitCategoryModel baitCategoryModel = (BaitCategoryModel)o;

            if(convertView == null) {
                returnView = item = new SpeciesListItemView(m_context);
            } else {
                item = (SpeciesListItemView)convertView;
                returnView = item;
            }

            item.setName(baitCategoryModel.getName());
            item.setImageHidden();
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
        // The categories divider takes its text from a string resource; a run of consecutive
        // categories shares that single divider.
        String sectionCategories = m_context.getString(R.string.zenretia_categories);
        mListItems.clear();
        mSections.clear();
        for(int i=0; i<getProvider().numberOfItems(); i++) {
            BaitModel baitModel = getProvider().getItem(i);
            String newName;

            if(baitModel instanceof BaitCategoryModel) {
                newName = sectionCategories;
                // The divider is added only when the previous divider text differs, and it is
                // never put in mSections, so the indexer has no section for categories.
                if (!lastName.equals(newName)) {
                    lastName = newName;
                    mListItems.add(new BaitDividerModel(newName));
                }
            } else if(baitModel instanceof BaitBrandModel) {
                if (baitModel.getName() != null && baitModel.getName().length() > 0) {
                    // Brand dividers use the first character, case-sensitive, and a new one is
                    // added whenever it differs from the previous divider's text. A letter
                    // therefore appears once only if the provider returns brands grouped by first
                    // character. A brand with a null or empty name gets no divider and falls under
                    // the previous one.
                    newName = baitModel.getName().substring(0, 1);
                    if (!newName.equals(lastName)) {
                        lastName = newName;
                        BaitDividerModel dividerModel = new BaitDividerModel(newName);
                        mListItems.add(dividerModel);
                        mSections.add(dividerModel);
                    }
                }
            }

            mListItems.add(baitModel);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int index) {
        int returnValue = 0;

        // An index outside mSections returns row 0. With rows [Categories, cat, A, Abu, Acme, B,
        // Berkley] and sections [A, B], section 1 maps to row 5.
        if(index >=0 && index < mSections.size()) {
            returnValue = mListItems.indexOf(mSections.get(index));
            // indexOf gives -1 when the divider is not among the rows, and that is clamped to 0.
            if(returnValue < 0) {
                returnValue = 0;
            }
        }

        return returnValue;
    }

    @Override
    public int getSectionForPosition(int position) {
        int returnValue = 0;
        int i = position;

        // Walks back from the row to the nearest divider, stopping at row 0 at the latest. With
        // the rows above, position 4 walks through 4, 3 and 2, stops at "A" and gives section 0.
        while(i > 0) {
            if(mListItems.get(i) instanceof BaitDividerModel) {
                break;
            } else {
                i--;
            }
        }
        if(i>=0) {
            // A row under the categories divider, or a row 0 that is not a divider, is not in
            // mSections, so indexOf returns -1 and section 0 is reported.
            returnValue = mSections.indexOf(mListItems.get(i));
            if(returnValue < 0) {
                returnValue = 0;
            }
        }

        return returnValue;
    }

    @Override
    public Object[] getSections() {
        // The sections are BaitDividerModel objects, and the fast-scroll overlay labels them with
        // their toString.
        return mSections.toArray();
    }
}
