package com.norviza.android.powerpointremotead;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
