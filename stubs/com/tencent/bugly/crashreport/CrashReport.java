// Stand-in for the Bugly crash-report service, which reports to its own servers that these
// machines can't reach: it only logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i("CrashReport", "initCrashReport " + appId + " channel " + strategy.appChannel
                + " version " + strategy.appVersion + " package " + strategy.appPackageName);
    }

    public static class UserStrategy {
        String appChannel;
        String appVersion;
        String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        public void setAppPackageName(String packageName) {
            appPackageName = packageName;
        }
    }
}
