package com.zenvodor.aptitudemaster;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
