package com.quavetia.egaozhengjian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
