/*
 * Adapter for one section of a catch's detail list, built over a CatchDetailItemsSectionProvider
 * that wraps the given objects. Items whose type is Bait and whose value is a CatchDetailBaitItem
 * render as DetailBaitListViewItem; every other item renders as a DetailListViewItem with its
 * value text passed through ValueHelper.fixUnits. getItemViewType and getView apply the same test,
 * so each position is handed a recycled view of the matching class.
 */
package com.zenretia.app.catches.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenretia.app.base.adapters.DetailSectionAdapter;
import com.zenretia.app.base.helpers.ValueHelper;
import com.zenretia.app.base.views.AbstractDetailListViewItem;
import com.zenretia.app.base.views.DetailBaitListViewItem;
import com.zenretia.app.base.views.DetailListViewItem;
import com.zenretia.app.catches.models.CatchDetailBaitItem;
import com.zenretia.app.catches.models.CatchDetailListItem;
import com.zenretia.app.catches.providers.CatchDetailItemsSectionProvider;

public class CatchDetailItemsSectionAdapter extends DetailSectionAdapter<CatchDetailItemsSectionProvider> {

    public CatchDetailItemsSectionAdapter(Context context, int headerType, String caption, Object[] objects) {
        super(context, headerType, caption, new CatchDetailItemsSectionProvider(context, objects));
    }

    @Override
    public void loadedData() {
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds: 0 for plain detail rows, 1 for bait rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CatchDetailListItem item = (CatchDetailListItem)getItem(position);
        int result = 0;
        // A Bait item whose value is not a CatchDetailBaitItem stays type 0 and is shown as a
        // plain row.
        if (item.getType() == CatchDetailListItem.CatchDetailListItemType.Bait) {
            if (item.getValue() instanceof CatchDetailBaitItem) {
                result = 1;
            }
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatchDetailListItem item = (CatchDetailListItem)this.getItem(position);

        AbstractDetailListViewItem view;
        if (item.getType() == CatchDetailListItem.CatchDetailListItemType.Bait  && item.getValue() instanceof CatchDetailBaitItem) {
            // The cast holds because getItemViewType gave this position type 1, so convertView
            // came from a bait row.
            if (convertView != null) {
                view = (DetailBaitListViewItem)convertView;
            } else {
                view = new DetailBaitListViewItem(m_context);
            }

            CatchDetailBaitItem bait =  (CatchDetailBaitItem)item.getValue();
            ((DetailBaitListViewItem)view).setBait(bait.getBaitId(), bait.getGroupId(), bait.isColor());
            view.setDrawable(item.getDrawable(m_context));
            view.setValue(bait.getFullName());
        } else {
            if (convertView != null) {
                view = (DetailListViewItem)convertView;
            } else {
                view = new DetailListViewItem(m_context);
            }
            view.setDrawable(item.getDrawable(m_context));
            // Any non-bait value is shown by its string form after unit fixing.
            view.setValue(ValueHelper.fixUnits(item.getValue().toString()));
            // Textarea values show only the value and wrap over several lines; all other rows keep
            // the caption and a single line.
            if (item.getType() == CatchDetailListItem.CatchDetailListItemType.Textarea) {
                view.setShowOnlyValue(true);
                view.setValueSingleLine(false);
            } else {
                view.setShowOnlyValue(false);
                view.setValueSingleLine(true);
            }
        }
        view.setTitle(item.getCaption());
        // Position 0 gets TopCell and positions 1 and on get NormalCell; the style is set on every
        // call because views are recycled.
        if (position == 0) {
            view.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.TopCell);
        } else {
            view.setStyle(AbstractDetailListViewItem.DetailListViewItemStyle.NormalCell);
        }


        return view;
    }
}
