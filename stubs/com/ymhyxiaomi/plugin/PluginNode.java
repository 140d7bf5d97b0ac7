// Stand-in for the channel framework's plug-in nodes (outside code that can't be had here).
package com.ymhyxiaomi.plugin;

public enum PluginNode {
    SET_GAME_ROLE
}
