/*
 * Installs one process-wide handler for uncaught exceptions. For each one it writes the thread
 * name and stack trace to a new file, then passes the exception to the handler that was installed
 * before it.
 */
package com.obvifen.base_lib.log.logcat;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** On an uncaught exception writes a crash log (files/crash/), then lets the previous handler go on. */
public class QdLogcatCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final QdLogcatCrashHandler INSTANCE = new QdLogcatCrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private File crashDir;

    public static QdLogcatCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        crashDir = new File(ctx.getFilesDir(), "crash");
        // A repeated init keeps the first saved handler. Without this check, previous would become
        // this handler and call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        crashDir.mkdirs();
        // The millisecond time in the name keeps crash files from overwriting each other.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(crashDir, "crash-" + time + ".log")))) {
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } catch (IOException e) {
            Log.e("QdLogcatCrashHandler", "can't write the crash log", e);
        }
        // This runs after the file is closed, so the log is on disk before the earlier handler
        // acts.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
