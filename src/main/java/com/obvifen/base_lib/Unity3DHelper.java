package com.obvifen.base_lib;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;
import java.util.Locale;

/** The game activity, its language, and the cache directory shared with the page. */
public class Unity3DHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = sActivity.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** The external cache directory (the internal one when there is none), ending in a separator. */
    public static String getSdcardCachePath() {
        File dir = sActivity.getExternalCacheDir();
        if (dir == null) {
            dir = sActivity.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
