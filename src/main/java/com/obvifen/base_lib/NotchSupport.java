/*
 * Asks the window to lay out into the short-edge cutout. Each time insets are applied, it reports
 * the cutout's largest safe inset in pixels to the callback. Below Android 9 nothing is set and
 * the callback is never called.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Lets the game draw into the display cutout and reports the cutout's length (0 without one). */
public class NotchSupport {
    private static final NotchSupport INSTANCE = new NotchSupport();

    public static NotchSupport getInstance() {
        return INSTANCE;
    }

    public void notchsupport(Activity activity, Window window, final NotchSupportCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                float length = 0;
                if (cutout != null) {
                    // Takes the largest of the four sides, e.g. top 84 and the rest 0 gives 84.
                    length = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                            Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
                }
                callback.cutoutLengthAndroidP(length);
                // Hands the insets on to the view's default handling so the layout still gets
                // them.
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
