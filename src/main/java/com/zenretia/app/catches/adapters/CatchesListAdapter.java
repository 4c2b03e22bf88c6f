/*
 * List adapter for catches, pairing the shared row rendering of AbstractCatchesListAdapter with a
 * CatchesProvider of the List type; the second constructor also passes a filter map to the
 * provider.
 */
package com.zenretia.app.catches.adapters;

import android.content.Context;

import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.enums.CatchesTypeEnum;
import com.zenretia.app.catches.providers.CatchesProvider;

import java.util.Map;

public class CatchesListAdapter extends AbstractCatchesListAdapter {

    public CatchesListAdapter(Context context, CatchesSortEnum catchesSortEnum) {
        super(context, new CatchesProvider(context, catchesSortEnum, CatchesTypeEnum.List));
    }

    public CatchesListAdapter(Context context, CatchesSortEnum catchesSortEnum, Map<String, Object> filter) {
        super(context, new CatchesProvider(context, catchesSortEnum, CatchesTypeEnum.List, filter));
    }
}
