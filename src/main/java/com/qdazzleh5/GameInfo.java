package com.qdazzleh5;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings, from the manifest's meta-data. After InitDoMainName the cdnUrl the server
 * gave replaces the configured game URL.
 */
public class GameInfo {
    public static String cdnUrl = null;

    public static String GetGameUrl(Context ctx) {
        return cdnUrl != null ? cdnUrl : metaData(ctx).getString("GAME_URL");
    }

    public static String GetAppId(Context ctx) {
        return String.valueOf(metaData(ctx).get("GAME_APP_ID"));
    }

    public static String GetChannelId(Context ctx) {
        return String.valueOf(metaData(ctx).get("GAME_CHANNEL_ID"));
    }

    public static int GetBuildTime(Context ctx) {
        return metaData(ctx).getInt("GAME_BUILD_TIME", -1);
    }

    /** The manifest's meta-data; empty when it can't be read. */
    public static Bundle metaData(Context ctx) {
        try {
            Bundle data = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
