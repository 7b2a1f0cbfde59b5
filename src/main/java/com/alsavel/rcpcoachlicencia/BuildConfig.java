package com.alsavel.rcpcoachlicencia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
