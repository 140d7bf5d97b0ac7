// Stand-in for the channel framework's plug-in type (outside code that can't be had here).
package com.ymhyxiaomi.plugin;

public interface IPlugin {
    void callPlugin(Object... params);
}
