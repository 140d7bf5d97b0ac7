// Stand-in for the channel framework's plug-in entry point (outside code that can't be had here).
package com.ymhyxiaomi.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager manager);
}
