/*
 * Maps each device feature to its permissions and request code and passes them on to
 * PermissionActivityBaselib. The codes are 4206 for camera with storage, 4203 for the microphone
 * and 4202 for phone state; storage uses a code the caller gives.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

/** Asks for the permissions a device feature needs, with the request codes the game uses. */
public class PermissionHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void checkCameraStoragePermission(Context ctx) {
        request(ctx, 4206, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void checkStoragePermission(Context ctx, int code) {
        request(ctx, code, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void checkRecordPermission(Context ctx) {
        request(ctx, 4203, Manifest.permission.RECORD_AUDIO);
    }

    public static void checkPhonePermission(Context ctx) {
        request(ctx, 4202, Manifest.permission.READ_PHONE_STATE);
    }

    private static void request(Context ctx, int code, String... permissions) {
        // A context that isn't an activity falls back to the one stored by init, so init must run
        // before such calls.
        Activity activity = ctx instanceof Activity ? (Activity) ctx : sActivity;
        PermissionActivityBaselib.requestPermission(activity, permissions, code);
    }
}
