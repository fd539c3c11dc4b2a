package com.evnonex.flowerlovers;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
