package com.ixlaro.vwl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
