package com.obvifen.channel.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Shows the user agreement: the default page (meta-data PROTOCOL_URL) or a given one. */
public class ComLoginHelper {
    private static final ComLoginHelper INSTANCE = new ComLoginHelper();

    public static ComLoginHelper getInstance() {
        return INSTANCE;
    }

    public void showProtocolDialog(Activity activity, String appid, String ditchId,
                                   ProtocolDialog.IProtocolDialogCallback callback) {
        String base = "";
        try {
            base = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PROTOCOL_URL", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = Uri.parse(base).buildUpon()
                .appendQueryParameter("appid", appid)
                .appendQueryParameter("ditchId", ditchId)
                .build().toString();
        showProtocolDialog4CustomUrl(activity, url, callback);
    }

    public void showProtocolDialog4CustomUrl(Activity activity, String url,
                                             ProtocolDialog.IProtocolDialogCallback callback) {
        new ProtocolDialog(activity, url, callback).show();
    }
}
