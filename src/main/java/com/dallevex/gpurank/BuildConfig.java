package com.dallevex.gpurank;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
