package com.quatedor.routable;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
