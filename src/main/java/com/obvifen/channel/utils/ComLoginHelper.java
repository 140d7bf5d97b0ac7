/*
 * Builds the agreement page URL and shows it in a new ProtocolDialog, whose buttons report to the
 * given callback.
 */
package com.obvifen.channel.utils;

import android.app.Activity;
import android.net.Uri;

import com.qdazzleh5.GameInfo;

/** Shows the user agreement: the default page (meta-data PROTOCOL_URL) or a given one. */
public class ComLoginHelper {
    private static final ComLoginHelper INSTANCE = new ComLoginHelper();

    public static ComLoginHelper getInstance() {
        return INSTANCE;
    }

    public void showProtocolDialog(Activity activity, String appid, String ditchId,
                                   ProtocolDialog.IProtocolDialogCallback callback) {
        String base = GameInfo.metaData(activity).getString("PROTOCOL_URL", "");
        // appid and ditchId are appended as encoded query parameters, e.g. base protocol.html with
        // 7 and 3 gives protocol.html?appid=7&ditchId=3.
        String url = Uri.parse(base).buildUpon()
                .appendQueryParameter("appid", appid)
                .appendQueryParameter("ditchId", ditchId)
                .build().toString();
        showProtocolDialog4CustomUrl(activity, url, callback);
    }

    public void showProtocolDialog4CustomUrl(Activity activity, String url,
                                             ProtocolDialog.IProtocolDialogCallback callback) {
        // Each call creates and shows a new dialog.
        new ProtocolDialog(activity, url, callback).show();
    }
}
