package com.dream.view.pipframe;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
