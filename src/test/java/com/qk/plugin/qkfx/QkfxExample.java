package com.qk.plugin.qkfx;

import android.app.Activity;
import android.app.Dialog;

import com.ymhyxiaomi.plugin.PluginManager;
import com.ymhyxiaomi.plugin.PluginNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the channel framework's part for the qkfx plug-in: registers it, then runs the
 * SET_GAME_ROLE plug-in with an activity. Run: mvn test -Dtest=QkfxExample
 */
@RunWith(RobolectricTestRunner.class)
public class QkfxExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager plugins = new PluginManager();
        new Manager().registerPlugins(plugins);
        plugins.callPlugin(PluginNode.SET_GAME_ROLE, activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + dialog.getClass().getName() + ", showing: " + dialog.isShowing()
                + ", close button: " + dialog.findViewById(10004));
    }
}
