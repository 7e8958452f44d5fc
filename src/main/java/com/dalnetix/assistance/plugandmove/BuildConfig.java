package com.dalnetix.assistance.plugandmove;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
