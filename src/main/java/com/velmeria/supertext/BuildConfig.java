package com.velmeria.supertext;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
