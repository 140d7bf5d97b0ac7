/*
 * Robolectric cases on BrowserActivity's runtime permission flow: which permissions it requests at
 * start, what a denial leads to, and what a later grant of storage starts.
 */
package com.obvifen.h5game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;

import com.dalteLix.webview.BrowserActivity;
import com.obvifen.platinfo.api.PerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The permissions the game activity asks for at its start. */
@RunWith(RobolectricTestRunner.class)
public class PermissionStartTest {
    @Test
    public void deniedAtStartWarnsAndOpensTheSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering CAMERA as a dangerous permission makes it subject to a runtime request.
        // Because both storage permissions are granted, CAMERA is the only name asked for.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The request shows up as an activity started for a result, carrying the asked names in
        // EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // The request is made through a fragment tagged PerFragment, which receives the denial
        // under request code 666.
        PerFragment fragment = (PerFragment) activity.getFragmentManager().findFragmentByTag("PerFragment");
        fragment.onRequestPermissionsResult(666, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // After the result, the fragment is removed and a warning dialog is left showing.
        assertNull(activity.getFragmentManager().findFragmentByTag("PerFragment"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The warning's positive button opens the app's details page in system settings, addressed
        // as package:<name>.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void storageGrantedLaterStartsTheNativeLog() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Earlier logs are cleared so that only the log written by this result is counted.
        ShadowLog.clear();
        // Result values of 0 are PackageManager.PERMISSION_GRANTED for both storage permissions.
        activity.onRequestPermissionsResult(0x2FD, storage, new int[] {0, 0});
        // Exactly one line under the logback tag shows that the native log was started.
        assertEquals(1, ShadowLog.getLogsForTag("logback").size());
    }
}
