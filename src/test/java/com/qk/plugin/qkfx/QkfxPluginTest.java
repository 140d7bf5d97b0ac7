/*
 * Tests the SET_GAME_ROLE plug-in that Manager registers: it shows a dialog that back does not
 * close, and its button with id 10004 closes the dialog. The button either finishes the activity
 * or leaves the exit to the notifier set on Platform's singleton.
 */
package com.qk.plugin.qkfx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.obvifen.h5game.ExitTrap;
import com.ymhyxiaomi.Platform;
import com.ymhyxiaomi.plugin.PluginManager;
import com.ymhyxiaomi.plugin.PluginNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QkfxPluginTest {
    /**
     * Platform is a single shared instance, so a notifier set by one test would otherwise remain
     * for the next.
     */
    @After
    public void clearNotifier() {
        Platform.getInstance().setExitNotifier(null);
    }

    /**
     * Registers into a new PluginManager on every call, so only this test's plug-ins run.
     */
    private Dialog setGameRole(Activity activity) {
        PluginManager plugins = new PluginManager();
        new Manager().registerPlugins(plugins);
        plugins.callPlugin(PluginNode.SET_GAME_ROLE, activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void setGameRoleShowsTheDialogThatOnlyItsButtonCloses() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Dialog dialog = setGameRole(activity);
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        dialog.onBackPressed();
        // Back is ignored; only the close button dismisses the dialog.
        assertTrue(dialog.isShowing());
        assertTrue(ExitTrap.exits(() -> dialog.findViewById(10004).performClick()));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExitNotifierTakesOverTheExit() {
        final boolean[] notified = new boolean[1];
        // The notifier must be set before the click, which then calls it instead of finishing the
        // activity.
        Platform.getInstance().setExitNotifier(() -> notified[0] = true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setGameRole(activity).findViewById(10004).performClick();
        assertTrue(notified[0]);
        assertFalse(activity.isFinishing());
    }
}
