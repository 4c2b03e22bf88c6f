package com.zenretia.app.base.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenretia.app.ZenreTiaApplication;

/**
 * What kind of build this is. This source is built as a development build: it is no store release
 * and is not handed out through HockeyApp.
 */
public class BuildHelper {

    private static final boolean RELEASE_BUILD = false;
    private static final boolean HOCKEY_APP_BUILD = false;

    /**
     * Release builds hide the test switches (production toggle, premium reset) and report under the
     * release analytics key.
     */
    public static boolean isReleaseBuild() {
        return RELEASE_BUILD;
    }

    public static boolean isHockeyAppBuild() {
        return HOCKEY_APP_BUILD;
    }

    /**
     * The flavour is fixed in ZenreTiaApplication, so every context gives the same answer.
     */
    public static boolean isRiverMonsters(Context context) {
        return ZenreTiaApplication.isRiverMonstersApp();
    }

    /**
     * The versionCode of the installed package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
