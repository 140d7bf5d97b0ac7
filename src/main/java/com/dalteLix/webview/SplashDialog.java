/*
 * Covers the activity with a full-screen black dialog that the back key can't close, holding a
 * horizontal progress bar near the bottom edge. Callers set the bar through the public field.
 * showSplash and hideSplash may be called from any thread, because both hand the dialog call to
 * the activity's UI thread.
 */
package com.dalteLix.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The full-screen splash over the game while its page loads, with the page's load progress. */
public class SplashDialog extends Dialog {
    private final Activity mActivity;
    public ProgressBar mPageLoadingProgressBar;

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mActivity = activity;
        // Only hideSplash closes it; the back key does nothing.
        setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        mPageLoadingProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mPageLoadingProgressBar.setMax(100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // These are raw pixels, not dp: 48 at each side and 96 above the bottom.
        params.setMargins(48, 0, 48, 96);
        root.addView(mPageLoadingProgressBar, params);
        setContentView(root);
    }

    public void showSplash() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void hideSplash() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
