// Stand-in for the channel framework's Platform (outside code that can't be had here): it holds
// the exit notifier that the game hands in.
package com.ymhyxiaomi;

public class Platform {
    private static final Platform INSTANCE = new Platform();
    private ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }
}
