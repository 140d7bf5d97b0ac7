// Stand-in for the channel framework's plug-in registry (outside code that can't be had here):
// plug-ins register on a node, and callPlugin runs those registered on it.
package com.ymhyxiaomi.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private final Map<PluginNode, List<IPlugin>> plugins = new EnumMap<>(PluginNode.class);

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        List<IPlugin> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(node, list);
        }
        list.add(plugin);
    }

    public void callPlugin(PluginNode node, Object... params) {
        List<IPlugin> list = plugins.get(node);
        if (list != null) {
            for (IPlugin plugin : list) {
                plugin.callPlugin(params);
            }
        }
    }
}
