/*
 * A single shared registry maps function names to PlatformInterface handlers and holds the WebView
 * that results go back through. CallPlatformFunc runs the handler at once on the caller's thread
 * and answers "" for an unregistered name. EvaluateJavascript only posts the script to the main
 * looper, so the script runs later and is dropped if no WebView is set by then.
 */
package com.qdazzleh5;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the platform functions the page calls by name, and the WebView they answer through. A
 * result is stored under window.&lt;name&gt; by EvaluateJavascript, then CallScriptFunc(name) calls
 * the page's window.OnPlatformFuncResult(name).
 */
public class PlatformInterfaceManager {
    private static final PlatformInterfaceManager INSTANCE = new PlatformInterfaceManager();
    private final Map<String, PlatformInterface> funcs = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public static PlatformInterfaceManager Instance() {
        return INSTANCE;
    }

    public void RegistPlatformFunc(String name, PlatformInterface func) {
        funcs.put(name, func);
    }

    public String CallPlatformFunc(String key, String param1, String param2) {
        PlatformInterface func = funcs.get(key);
        return func == null ? "" : func.PlatformFunc(param1, param2);
    }

    public void SetWebView(WebView view) {
        webView = view;
    }

    public void EvaluateJavascript(final String js) {
        // Posting lets callers on any thread hand over a script, while the WebView itself is
        // touched only on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(js, null);
                }
            }
        });
    }

    public void CallScriptFunc(String name) {
        EvaluateJavascript("window.OnPlatformFuncResult && window.OnPlatformFuncResult('" + name + "');");
    }
}
