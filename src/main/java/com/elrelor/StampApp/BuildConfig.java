package com.elrelor.StampApp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
