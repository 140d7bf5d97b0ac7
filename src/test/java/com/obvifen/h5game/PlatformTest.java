/*
 * Robolectric cases on the device services BrowserActivity offers its page. They cover platform
 * functions called by key through callPlatformFunc, image picking and resizing, scheduled
 * notifications, local answers to WebView requests, deep links, keyboard height, cache clearing
 * and downloads. Results posted through PlatformInterfaceManager are read from js by index in
 * posting order, so each index assumes how many scripts the earlier calls produced.
 */
package com.obvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DisplayCutout;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dalteLix.webview.SplashDialog;
import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.commonsdk.QCentroSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

/** The page's device calls: platform functions, notifications, small package, downloads. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends GameTestBase {

    @Test
    public void platformFunctions() {
        assertEquals("true", callPlatformFunc("RebootApp", ""));
        // RebootApp answers "true" and reloads the page WebView once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        assertEquals("true", callPlatformFunc("CloseFlashScreen", ""));
        // CloseFlashScreen dismisses the splash shown at start-up.
        assertFalse(splash.isShowing());

        callPlatformFunc("SetBrightness", "0.5");
        callPlatformFunc("GetBrightness", "");
        // SetBrightness posts no script, so the stored value 0.5 comes back first, as a string,
        // followed by the announcement.
        assertEquals("window.GetBrightness = '0.5';", js.get(0));
        assertEquals("window.OnPlatformFuncResult && window.OnPlatformFuncResult('GetBrightness');", js.get(1));

        callPlatformFunc("openWebus", "{\"webusAction\":\"open\",\"charge\":\"30\",\"vip\":\"2\",\"userLevel\":\"9\"}");
        Map<String, Object> webus = QCentroSDK.getInstance().webusData;
        assertEquals("open", webus.get("webusAction"));
        // The fields are copied into webusData, with userLevel stored under the key userlevel.
        assertEquals("9", webus.get("userlevel"));

        // A cutout with a top inset of 80 is dispatched to the decor view. GetNotchLength then
        // answers Float.toString of the stored length, so 80 gives "80.0".
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertEquals("80.0", callPlatformFunc("GetNotchLength", ""));
        // An unregistered key answers the empty string.
        assertEquals("", callPlatformFunc("NoSuchFunction", ""));
    }

    @Test
    public void pickedAndTakenImagesComeBackToThePage() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("true", callPlatformFunc("OpenPhotoLibrary", ""));
        // The picker is an ACTION_PICK activity started for a result. The bytes behind the
        // returned Uri are copied into a file in the SD-card cache, whose name the script reports.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("jpeg".getBytes()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        // replaceAll keeps only the captured tmp_file_name value, which is the file's name
        // relative to getSdcardCachePath().
        String name = js.get(0).replaceAll(".*tmp_file_name=\"([^\"]+)\";", "$1");
        assertTrue(js.get(0), js.get(0).startsWith("window.OpenPhotoLibrary = {};window.OpenPhotoLibrary.isSucceed=true;"));
        assertEquals("jpeg", new String(Files.readAllBytes(new File(Unity3DHelper.getSdcardCachePath() + name).toPath())));
        assertEquals("window.OnPlatformFuncResult && window.OnPlatformFuncResult('OpenPhotoLibrary');", js.get(1));

        assertEquals("true", callPlatformFunc("OpenCamera", ""));
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture reports isSucceed=false, and its scripts sit at indexes 2 and 3
        // after the picker's two.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(js.get(2), js.get(2).startsWith("window.OpenCamera = {};window.OpenCamera.isSucceed=false;"));
        assertEquals("window.OnPlatformFuncResult && window.OnPlatformFuncResult('OpenCamera');", js.get(3));

        File from = new File(Unity3DHelper.getSdcardCachePath(), "big.jpg");
        try (OutputStream out = new FileOutputStream(from)) {
            // A 200 by 100 JPEG is written, then resized to 50 by 25 at quality 80. Both paths are
            // relative to the SD-card cache path.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals("true", callPlatformFunc("ResizeJpegImage", "{\"src_jpeg_file_path\":\"big.jpg\","
                + "\"dest_jpeg_file_path\":\"small.jpg\",\"width\":50,\"height\":25,\"quality\":80}"));
        assertTrue(new File(Unity3DHelper.getSdcardCachePath(), "small.jpg").length() > 0);
    }

    @Test
    public void missingPermissionsAreAskedForInsteadOfOpeningThePicker() {
        // Without write access, both calls answer "false" and request permissions instead, with
        // request code 4207 for the library and 4206 for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("false", callPlatformFunc("OpenPhotoLibrary", ""));
        assertEquals(4207, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("false", callPlatformFunc("OpenCamera", ""));
        assertEquals(4206, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Every activity started for a result must be a permission request, so neither the picker
        // nor the camera opened.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.intent.getAction());
        }
    }

    @Test
    public void notificationShowsWhenItsTimeComesAndCancelRemovesIt() throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.pushNotification("{\"title\":\"Energy\",\"content\":\"Full again\",\"secondsDelayed\":60}");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // A 60 second delay puts the alarm at least 59000 ms past the clock reading taken after
        // scheduling. The one second of slack covers time passed between scheduling and that
        // reading.
        assertTrue(alarm.triggerAtTime >= SystemClock.elapsedRealtime() + 59000);
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        // Firing the alarm posts the notification; android.title is Notification.EXTRA_TITLE.
        assertEquals("Energy", shadowOf(notes).getAllNotifications().get(0).extras.getString("android.title"));

        activity.pushNotification("{\"title\":\"Later\",\"content\":\"x\",\"secondsDelayed\":30}");
        // Cancelling removes both the still pending alarm and the notification already shown.
        activity.cancelAllNotification();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
    }

    @Test
    public void smallPackageAndHeadImagesAnswerTheWebView() throws Exception {
        WebResourceResponse cached = intercept("http://localhost:8080/game/version.json");
        // version.json is in the small package, so it is answered from the assets with the JSON
        // type that GetMIMEType gives. other.js is not in it, so null lets the WebView fetch it
        // normally.
        assertEquals("application/json", cached.getMimeType());
        assertEquals("{\"version\":\"1.0.0\"}", new Scanner(cached.getData()).nextLine());
        assertNull(intercept("http://localhost:8080/game/other.js"));

        Files.write(new File(Unity3DHelper.getSdcardCachePath(), "head_1.png").toPath(), "png".getBytes());
        // Head images under custom_image_head are read from the file of the same name in the
        // SD-card cache.
        WebResourceResponse head = intercept("http://localhost:8080/custom_image_head/head_1.png");
        assertEquals("png", new Scanner(head.getData()).nextLine());
    }

    private WebResourceResponse intercept(final String url) {
        // The request is a plain GET for a sub-resource: not a redirect, with no gesture and no
        // headers.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
    }

    @Test
    public void deepLinksKeyboardCacheAndMemory() {
        // A link to another host leaves the home page loaded, while a link on the game's host
        // loads with its query kept.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://elsewhere.test/game/index.html")));
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/game/index.html?room=5")));
        assertEquals("http://localhost:8080/game/index.html?room=5", shadowOf(web).getLastLoadedUrl());

        ViewTreeObserver layout = activity.getWindow().getDecorView().getViewTreeObserver();
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        // The first layout pass records the full height. Shrinking the display by 600 then reports
        // 600 to the page, and restoring it reports 0.
        layout.dispatchOnGlobalLayout();
        shadowOf(display).setHeight(height - 600);
        layout.dispatchOnGlobalLayout();
        assertEquals("window.KeyboardListener && window.KeyboardListener(600);", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(display).setHeight(height);
        layout.dispatchOnGlobalLayout();
        assertEquals("window.KeyboardListener && window.KeyboardListener(0);", shadowOf(web).getLastEvaluatedJavascript());

        activity.ClearWebViewCache();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        // The native size comes back as a decimal string above zero.
        assertTrue(Double.parseDouble(activity.GetNativeVirtualSize()) > 0);
    }

    @Test
    public void downloadLinkAsksAndAnswersWithAToast() {
        // A download link opens a confirm dialog, and its positive button shows the toast checked
        // below.
        shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:8080/a.apk", "ua", "", "application/octet-stream", 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("fake message: i'll download...", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getDownloadListener().onDownloadStart("http://localhost:8080/a.apk", "ua", "", "application/octet-stream", 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After the negative button, the latest toast text is no longer the download message.
        assertNotEquals("fake message: i'll download...", ShadowToast.getTextOfLatestToast());
    }
}
