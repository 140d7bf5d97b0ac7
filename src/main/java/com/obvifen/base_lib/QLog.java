/*
 * Writes the message to logcat at debug level under the given tag.
 */
package com.obvifen.base_lib;

import android.util.Log;

public class QLog {
    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
