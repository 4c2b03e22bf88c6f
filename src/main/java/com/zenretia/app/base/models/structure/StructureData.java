/*
 * Holds one parsed entry of a server-supplied structure: its key, type, ordering index, caption
 * and raw value, plus a lazily loaded icon. parseData builds an entry from a decoded map and hands
 * List and Range types to their own parsers. The icon field is transient, so after deserialization
 * the icon is reloaded from assets on first request.
 */
package com.zenretia.app.base.models.structure;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.helpers.AssetsHelper;
import com.zenretia.app.base.util.Log;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class StructureData implements Serializable {
    private static final String TAG = StructureData.class.getSimpleName();

    private int index;
    private String caption, key;
    private Object value;
    private StructureDataType type;

    private transient Drawable drawable;

    public StructureData(String key, StructureDataType type, int index, String caption, Object value) {
        this.caption = caption;
        this.index = index;
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }

    public String getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    public StructureDataType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Returns the cached icon if one was loaded. A null result from AssetsHelper is not kept, so
     * the load is retried on the next call.
     */
    public Drawable getDrawable(final Context context) {
        if (drawable != null) {
            return drawable;
        }
        // Lowercases the key, strips a leading mfm and then a leading my, and reads
        // icons/<name>.png; for example, key MyBait becomes icons/bait.png.
        String iconName = getKey().toLowerCase(Locale.US);
        if (iconName.startsWith("mfm")) {
            iconName = iconName.replaceFirst("mfm", "");
        }
        if (iconName.startsWith("my")) {
            iconName = iconName.replaceFirst("my", "");
        }
        String filename = "icons/" + iconName + ".png";

        drawable = AssetsHelper.loadDrawable(context, filename);
        return drawable;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public static StructureData parseData(final String key, final Map<String, Object> map) {
        StructureData data;
        // The type entry must be present, because its toString is not guarded the way caption and
        // index are below.
        StructureDataType type = StructureDataType.parseType(map.get("type").toString());
        if (type == StructureDataType.List) {
            data = StructureListData.parseData(key, map);
        } else if (type == StructureDataType.Range) {
            data = StructureRangeData.parseData(key, map);
        } else {
            // A missing or unparseable caption or index falls back to an empty string or 0 and is
            // only logged; value is kept as the raw object, which may be null.
            String caption = "";
            int index = 0;
            Object value = map.get("value");

            try {
                caption = map.get("caption").toString();
            } catch (Exception e) {
                Log.e(TAG, "Could not find caption for key " + key);
            }

            try {
                index = Integer.parseInt(map.get("index").toString());
            } catch (Exception e) {
                Log.e(TAG, "Could not find index for key " + key);
            }

            data = new StructureData(key, type, index, caption, value);
        }
        return data;
    }
}
