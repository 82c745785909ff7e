package com.lanverio.hdnewboss;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
