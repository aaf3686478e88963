package com.renrimex.mjadsdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
