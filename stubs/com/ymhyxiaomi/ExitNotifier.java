// Stand-in for the channel framework's exit notifier (outside code that can't be had here).
package com.ymhyxiaomi;

public interface ExitNotifier {
    void onSuccess();
}
