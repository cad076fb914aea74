package com.galtedor.skylovephotocollage;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
