package com.obvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dalteLix.webview.BrowserActivity;
import com.dalteLix.webview.SplashDialog;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.QCentroSDK;
import com.qdazzleh5.GameInfo;
import com.qdazzleh5.PlatformInterfaceManager;
import com.qdazzleh5.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        GameInfo.cdnUrl = null;
        QCentroSDK.getInstance().userData = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    WebView lastWebView() {
        ViewGroup parent = activity.findViewById(ResUtil.getId(activity, "webView1"));
        return (WebView) parent.getChildAt(parent.getChildCount() - 1);
    }

    String callPlatformFunc(String key, String data) {
        String ret = activity.callPlatformFunc("{\"key\":\"" + key + "\",\"data\":" + org.json.JSONObject.quote(data) + "}");
        idle();
        return ret;
    }

}
