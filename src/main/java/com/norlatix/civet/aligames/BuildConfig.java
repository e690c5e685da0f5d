package com.norlatix.civet.aligames;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
