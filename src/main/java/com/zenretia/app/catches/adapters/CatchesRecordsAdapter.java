/*
 * Records list adapter with the same row rendering as AbstractCatchesListAdapter, backed by a
 * CatchesProvider of the Records type, with an optional filter map passed through the second
 * constructor.
 */
package com.zenretia.app.catches.adapters;

import android.content.Context;

import com.zenretia.app.catches.enums.CatchesSortEnum;
import com.zenretia.app.catches.enums.CatchesTypeEnum;
import com.zenretia.app.catches.providers.CatchesProvider;

import java.util.Map;

public class CatchesRecordsAdapter extends AbstractCatchesListAdapter {

    public CatchesRecordsAdapter(Context context, CatchesSortEnum catchesSortEnum) {
        super(context, new CatchesProvider(context, catchesSortEnum, CatchesTypeEnum.Records));
    }

    public CatchesRecordsAdapter(Context context, CatchesSortEnum catchesSortEnum, Map<String, Object> filter) {
        super(context, new CatchesProvider(context, catchesSortEnum, CatchesTypeEnum.Records, filter));
    }
}
