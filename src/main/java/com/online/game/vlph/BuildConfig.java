package com.online.game.vlph;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
