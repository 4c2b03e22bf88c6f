/*
 * Stores and restores single objects with Java serialization, using private files in the
 * application's internal storage named by `name`. Every error is logged with the file name as the
 * tag and swallowed, so callers never see an exception.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.base.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheHelper {
    /**
     * The object graph must be serializable, otherwise `writeObject` throws and the error is only
     * logged. `MODE_PRIVATE` replaces any existing file with the same name.
     */
    public static <T> void saveToCache(String name, T cacheObject) {
        try {
            try (FileOutputStream fos = ZenreTiaApplication.getApp().openFileOutput(name, Context.MODE_PRIVATE);

                 ObjectOutputStream out = new ObjectOutputStream(fos)) {

                out.writeObject(cacheObject);
                out.close();
            }
        } catch (Exception e) {
            Log.e(name, "Error during writing to file: " + e.getMessage());
        }
    }

    /**
     * Returns null when the file is missing, unreadable or cannot be deserialized. The cast is
     * unchecked, so a stored object of another type only fails where the caller uses it as `T`.
     */
    public static <T> T restoreFromCache(String name) {
        T object = null;

        try {
            try (FileInputStream fis = ZenreTiaApplication.getApp().openFileInput(name);

                 ObjectInputStream in = new ObjectInputStream(fis)) {

                object = (T) in.readObject();
                in.close();
            }
        } catch (Exception e) {
            Log.e(name, "Error during reading from file: " + e.getMessage());
        }

        return object;
    }
}
