package com.zenretia.app;

/**
 * These strings must equal the permission names declared in the app manifest.
 */
public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.rivermonstersplus.app.permission.MAPS_RECEIVE";
    /**
     * Permission for registering and receiving messages from
     * Google Cloud Messaging
     */
    public static final String C2D_MESSAGE="com.rivermonstersplus.app.permission.C2D_MESSAGE";
  }
}
