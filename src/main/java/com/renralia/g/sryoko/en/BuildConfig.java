package com.renralia.g.sryoko.en;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
