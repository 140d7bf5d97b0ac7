/*
 * Plugin entry point: when the plugin manager calls registerPlugins, it registers a
 * SetGameRolePlugin under the SET_GAME_ROLE node.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.ymhyxiaomi.plugin.IPluginInit;
import com.ymhyxiaomi.plugin.PluginManager;
import com.ymhyxiaomi.plugin.PluginNode;

public class Manager implements IPluginInit {
    public static final String TAG = "plugin.qkfx";

    @Override
    public void registerPlugins(PluginManager manager) {
        Log.d(TAG, "registerPlugins");

        manager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
    }
}
