/*
 * Follows the app's chain of activities. Each pass builds the activity named by the current
 * intent, lets the main looper run for 2 s, and then takes the next started intent that names a
 * component. The run ends when there is none.
 */
package com.obvifen.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.obvifen.protocol_libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in Robolectric (its host): launches the manifest's launcher activity, follows
 * each activity the app starts, agrees to the user agreement when it shows, and prints what each
 * activity shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first launcher match; get(0) throws if the manifest declares none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume before anything is
            // inspected.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("activity: " + cls.getName());
            // 2 s of looper time runs delayed posts such as the splash stub's 1500 ms timer, so
            // onSplashStop fires within this pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The latest dialog may belong to an earlier activity, hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog: " + dialog.getClass().getName());
                // Only a dialog holding the protocol WebView is treated as the agreement, and its
                // agree button is clicked.
                WebView page = dialog.findViewById(R.id.obvifen_common_protocol_content_web);
                if (page != null) {
                    System.out.println("  dialog page: " + shadowOf(page).getLastLoadedUrl());
                    System.out.println("  pressing agree");
                    dialog.findViewById(R.id.obvifen_common_protocol_agree_btn).performClick();
                }
            }
            WebView web = findWebView(activity.getWindow().getDecorView());
            if (web != null) {
                System.out.println("  WebView loaded: " + shadowOf(web).getLastLoadedUrl());
            }
            System.out.println("  finishing: " + activity.isFinishing());
            // Each call takes the next started intent out of the queue.
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as permission requests, are printed and skipped,
            // so only intents that name an activity continue the loop.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  asks: " + intent.getAction() + " " + java.util.Arrays.toString(intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
