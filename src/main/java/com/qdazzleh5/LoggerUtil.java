/*
 * Formats messages by filling {} placeholders in order and prints them to logcat at the chosen
 * priority. After init, each message is also appended with a timestamp and level to native.log
 * under external storage. write and the upload's file read both hold the LoggerUtil class lock, so
 * an upload never reads a half-written line. uploadLogFile takes the log file and server URL at
 * call time and sends the matching lines as one JSON POST from a new thread.
 */
package com.qdazzleh5;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The native log: debug / info / error with {} placeholders go to logcat and, once init has run,
 * to the log file, whose lines uploadLogFile sends to the log server (meta-data LOG_UPLOAD_URL).
 */
public class LoggerUtil {
    private static final String TAG = "LoggerUtil";
    private static final LoggerUtil INSTANCE = new LoggerUtil();
    private static File logFile;

    public static LoggerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the file to <external storage>/<packageName>/log/native.log; messages logged before
     * this reach logcat only.
     */
    public static synchronized void init(String packageName) {
        File dir = new File(Environment.getExternalStorageDirectory(), packageName + "/log");
        dir.mkdirs();
        logFile = new File(dir, "native.log");
    }

    public void debug(String format, Object... args) {
        write(Log.DEBUG, "DEBUG", format, args);
    }

    public void info(String format, Object... args) {
        write(Log.INFO, "INFO", format, args);
    }

    public void error(String format, Object... args) {
        write(Log.ERROR, "ERROR", format, args);
    }

    /**
     * Static and synchronized, so the instance methods share the class lock with uploadLogFile's
     * read.
     */
    private static synchronized void write(int priority, String level, String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        // Each argument fills the next {}: "hp {} of {}" with 5 and 10 gives "hp 5 of 10". With
        // only 5 it gives "hp 5 of {}", and arguments beyond the last {} are dropped.
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(format, from, at).append(arg);
            from = at + 2;
        }
        String msg = sb.append(format.substring(from)).toString();
        Log.println(priority, TAG, msg);
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode for each message, so nothing stays open between calls.
        try (Writer out = new FileWriter(logFile, true)) {
            out.write(time + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "can't write " + logFile, e);
        }
    }

    /** Sends, on a thread of its own, the log file's lines that contain filter, with title and desc. */
    public static void uploadLogFile(Context ctx, final String filter, final String title, final String desc) {
        final String url = GameInfo.metaData(ctx).getString("LOG_UPLOAD_URL");
        final File file = logFile;
        // Without LOG_UPLOAD_URL, or before init, nothing is sent.
        if (url == null || file == null) {
            Log.e(TAG, "no log server or no log file");
            return;
        }
        new Thread() {
            public void run() {
                try {
                    StringBuilder lines = new StringBuilder();
                    synchronized (LoggerUtil.class) {
                        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                            for (String line; (line = in.readLine()) != null; ) {
                                // A plain substring match, so an empty filter keeps every line.
                                if (line.contains(filter)) {
                                    lines.append(line).append('\n');
                                }
                            }
                        }
                    }
                    JSONObject body = new JSONObject();
                    body.put("title", title);
                    body.put("desc", desc);
                    body.put("log", lines.toString());
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // Reading the response code completes the request; the response body is not
                    // read.
                    Log.i(TAG, "log upload answered " + conn.getResponseCode());
                    conn.disconnect();
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "log upload failed", e);
                }
            }
        }.start();
    }
}
