package com.quadetec.movenow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
