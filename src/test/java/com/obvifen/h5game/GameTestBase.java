/*
 * Shared set-up for the game activity tests. Storage and camera permissions are granted before
 * BrowserActivity is built, so it does not stop to ask, and the page WebView is found after
 * start-up work runs. PlatformInterfaceManager is then pointed at a WebView that only records
 * scripts into js. Subclasses read js after idle().
 */
package com.obvifen.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dalteLix.webview.BrowserActivity;
import com.obvifen.commonsdk.QCentroSDK;
import com.qdazzleh5.GameInfo;
import com.qdazzleh5.PlatformInterfaceManager;
import com.qdazzleh5.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the game activity as the app does, with the page's scripts recorded. */
public abstract class GameTestBase {
    static final String HOME = "http://localhost:8080/game/index.html?app_id=10086&channelId=1001";
    ActivityController<BrowserActivity> controller;
    BrowserActivity activity;
    WebView web;
    /** Every script the activity hands to PlatformInterfaceManager. */
    final List<String> js = new ArrayList<>();

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        // 100 ms of main-looper time lets start-up work posted by the activity run before the
        // WebView is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        web = lastWebView();
        PlatformInterfaceManager.Instance().SetWebView(new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                js.add(script);
            }
        });
    }

    @After
    public void reset() {
        // These static values outlive a test, so they are reset here.
        GameInfo.cdnUrl = null;
        QCentroSDK.getInstance().userData = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    WebView lastWebView() {
        ViewGroup parent = activity.findViewById(ResUtil.getId(activity, "webView1"));
        // The page WebView is taken as the last child of the webView1 container.
        return (WebView) parent.getChildAt(parent.getChildCount() - 1);
    }

    String callPlatformFunc(String key, String data) {
        // JSONObject.quote embeds data as an escaped JSON string, so the page's JSON text travels
        // intact. idle then runs the scripts the call posted, so they are in js on return.
        String ret = activity.callPlatformFunc("{\"key\":\"" + key + "\",\"data\":" + org.json.JSONObject.quote(data) + "}");
        idle();
        return ret;
    }

}
