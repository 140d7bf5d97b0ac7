// Stand-in for the channel SDK (sign-in, billing and ad service that can't be had here): the app
// id from the manifest's CommonSDK_AppID, less its 8-character prefix.
package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class QdPlatInfo {
    public static String getCommAppid(Context context) {
        try {
            String id = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CommonSDK_AppID");
            return id == null ? "" : id.substring(8);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
