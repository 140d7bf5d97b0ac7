/*
 * Filters a permission list down to the ones not yet granted and asks for them in one system
 * request.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivityBaselib {
    /** Asks for those of permissions that aren't granted yet; the answer comes to activity. */
    public static void requestPermission(Activity activity, String[] permissions, int code) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Null entries are skipped.
            if (permission != null && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all are granted no request is made, so no result comes back from this call.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), code);
        }
    }
}
