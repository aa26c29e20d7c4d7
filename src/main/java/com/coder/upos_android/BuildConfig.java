package com.coder.upos_android;

/**
 * Build constants, written by hand as the build has no Android Gradle plugin to generate them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
