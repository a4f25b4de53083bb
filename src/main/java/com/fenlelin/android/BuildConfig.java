package com.fenlelin.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
