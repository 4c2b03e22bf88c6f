/*
 * Turns an array of raw server maps into CatchDetailListItem rows once, in the constructor, and
 * then serves them by position through getItem and numberOfItems. Each map must carry index,
 * caption, name and type, while value and edit may be absent. An entry that fails to parse is
 * printed and skipped, so the list can be shorter than the input.
 */
package com.zenretia.app.catches.providers;

import android.content.Context;

import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.catches.models.CatchDetailListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CatchDetailItemsSectionProvider extends ZenreTiaProvider {

    List<CatchDetailListItem> items = new ArrayList<CatchDetailListItem>();
    public CatchDetailItemsSectionProvider(Context context, Object[] objects) {
        super(context);

        parseObjects(objects);
    }

    @Override
    public Object getItem(int i) {

        return items.get(i);
    }

    @Override
    public int numberOfItems() {
        return items.size();
    }

    private void parseObjects(Object[] objects){
        for (Object object : objects) {
            try {
                // A non-map element fails this cast. A missing index, caption, name or type key
                // makes toString throw on null. Both land in the catch block and skip only this
                // entry.
                Map<String, Object> item = (Map<String, Object>) object;

                // The index must read as a whole number. For example, "3" parses, but a value
                // printing as "3.0" throws NumberFormatException and the entry is dropped.
                int index = Integer.parseInt(item.get("index").toString());
                String caption = item.get("caption").toString();
                String name = item.get("name").toString();
                String type = item.get("type").toString();
                Object value = item.get("value");
                Object edit = item.get("edit");

                CatchDetailListItem.CatchDetailListItemType detailType = CatchDetailListItem.CatchDetailListItemType.parseType(type);
                // Bait entries are only shown when they reference an actual bait
                if (detailType == CatchDetailListItem.CatchDetailListItemType.Bait)  {
                    // A bait entry survives only when its value is a map containing a batid key.
                    // Any other value, including null, skips it.
                    if (value instanceof Map) {
                        if (!((Map<String, Object>) value).containsKey("batid")) {
                            continue;
                        }
                    }
                    else {
                        continue;
                    }
                }

                CatchDetailListItem detailListItem = new CatchDetailListItem(index, caption, name, detailType, value, edit);
                // Items keep the input order. The parsed index is stored in the item but not used
                // to sort here.
                items.add(detailListItem);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
