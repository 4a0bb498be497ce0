package com.obdetra.pndr2.qh360;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
