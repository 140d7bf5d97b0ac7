package com.qk.plugin.qkfx;

import android.app.Activity;

import com.ymhyxiaomi.plugin.IPlugin;

/** Run by the framework when the game sets its role: shows the plug-in's AlertDialog. */
public class SetGameRolePlugin implements IPlugin {
    @Override
    public void callPlugin(Object... params) {
        final Activity activity = (Activity) params[0];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog(activity).show();
            }
        });
    }
}
