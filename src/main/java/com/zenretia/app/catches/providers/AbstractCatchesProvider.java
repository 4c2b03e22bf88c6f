/*
 * Holds the state shared by the catch providers. Subclasses fill an in-memory list of parsed
 * catches and send the filter, sort order and catch type with their requests. getItem and
 * numberOfItems read that list by position. setFilter swaps the filter and empties the list so a
 * subclass can reload.
 */
package com.zenretia.app.catches.providers;

import android.content.Context;

import com.zenretia.app.base.providers.ZenreTiaProvider;
import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.enums.CatchesTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractCatchesProvider <T > extends ZenreTiaProvider {
    protected List<T> catches;

    protected Map<String, Object> filter;
    protected CatchesSortEnum order;
    protected CatchesTypeEnum type;

    public AbstractCatchesProvider(Context context, CatchesSortEnum order, CatchesTypeEnum type) {
        // Passing a new empty map means filter starts as an empty map rather than null when this
        // constructor is used.
        this(context, order, type,new HashMap<String, Object>());
    }

    public AbstractCatchesProvider(Context context, CatchesSortEnum order, CatchesTypeEnum type, Map<String, Object> filter) {
        super(context);

        this.order = order;
        this.type = type;
        this.filter = filter;

        catches = new ArrayList<>();

    }

    @Override
    public T getItem (int i) {
        // Throws IndexOutOfBoundsException when i is outside 0 to numberOfItems() - 1.
        return catches.get(i);
    }

    @Override
    public int numberOfItems () {

        return catches.size();
    }

    public void setFilter(Map<String, Object> filter){
        this.filter = filter;
        // Clearing drops items fetched under the old filter. Nothing here starts a new load, so a
        // subclass must request the next page itself.
        catches.clear();
    }

}
