package com.dordevia.shoptrack;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
