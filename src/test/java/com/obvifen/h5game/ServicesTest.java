/*
 * Tests native logging and log upload, the CDN domain switch and crash logging against a local
 * HTTP server whose answers depend on the request path. Each test starts with a fresh server on a
 * free port. Values the app reads from its manifest meta-data are set through setting(). Uploads
 * and CDN lookups arrive from other threads, so the tests wait with timeouts: uploads come in
 * through a blocking queue, and WebView changes are found by polling.
 */
package com.obvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import com.obvifen.base_lib.log.logcat.QdLogcatCrashHandler;
import com.qdazzleh5.GameInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Native log and its upload, the CDN domain, and the crash log, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends GameTestBase {
    HttpServer server;
    String base;
    /**
     * Bodies of requests to /log; the queue lets the test wait up to a time limit for an upload
     * made on another thread.
     */
    final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so base has to be read back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/log")) {
                uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // /game/index.html answers state 0 with cdnUrl set to base + "/cdn", /other/index.html
            // answers state 1, and every other path gets an empty body.
            byte[] body = (path.equals("/game/index.html") ? "{\"state\":0,\"cdnUrl\":\"" + base + "/cdn\"}"
                    : path.equals("/other/index.html") ? "{\"state\":1}" : "").getBytes(StandardCharsets.UTF_8);
            // Only /fail/index.html gets status 500; a length of -1 tells HttpServer there is no
            // body, so writing the empty array sends nothing.
            exchange.sendResponseHeaders(path.equals("/fail/index.html") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Writes into the app's meta-data through Robolectric's package manager, so later reads of
     * that key see the new value.
     */
    void setting(String name, String value) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    @Test
    public void nativeLogReachesTheFileAndMatchingLinesAreUploaded() throws Exception {
        activity.RecordNativeLog("info", "login", "player 7");
        activity.RecordNativeLog("error", "pay", "order failed");
        File file = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/log/native.log");
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("logback works fine. congratulation!"));
        // The file stores each line as upper-case level, tag and message, so "info", "login",
        // "player 7" becomes "INFO login player 7".
        assertTrue(log, log.contains("INFO login player 7") && log.contains("ERROR pay order failed"));

        setting("LOG_UPLOAD_URL", base + "/log");
        activity.UploadNativeLog("login", "Login check", "player 7 can't log in");
        // Waits at most 10 s; if nothing arrives, poll gives null and the test fails here.
        JSONObject upload = new JSONObject(uploads.poll(10, TimeUnit.SECONDS));
        assertEquals("Login check", upload.getString("title"));
        assertEquals("player 7 can't log in", upload.getString("desc"));
        assertTrue(upload.getString("log").contains("player 7"));
        // Only lines with the tag passed to UploadNativeLog are sent, so the "pay" line stays out.
        assertFalse(upload.getString("log").contains("order failed"));
    }

    /**
     * Sets GAME_URL, then polls every 20 ms for up to 10 s until lastWebView() differs from the
     * one seen before the call, and fails if it never does.
     */
    private WebView initDoMainName(String gameUrl) throws InterruptedException {
        setting("GAME_URL", gameUrl);
        WebView before = lastWebView();
        activity.InitDoMainName();
        for (long end = System.currentTimeMillis() + 10000; lastWebView() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertNotSame(before, lastWebView());
        return lastWebView();
    }

    @Test
    public void cdnDomainFromTheServerBecomesTheGameUrl() throws Exception {
        // A 500 answer and a state other than 0 both leave GAME_URL in use, e.g. base + "/fail"
        // loads base + "/fail/index.html?app_id=10086&channelId=1001".
        for (String path : new String[] {"/fail", "/other"}) {
            WebView kept = initDoMainName(base + path);
            assertEquals(base + path + "/index.html?app_id=10086&channelId=1001", shadowOf(kept).getLastLoadedUrl());
        }
        WebView switched = initDoMainName(base + "/game");
        assertEquals(base + "/cdn", GameInfo.cdnUrl);
        assertEquals(base + "/cdn/index.html?app_id=10086&channelId=1001", shadowOf(switched).getLastLoadedUrl());
    }

    @Test
    public void uncaughtExceptionLeavesACrashLog() throws Exception {
        assertSame(QdLogcatCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final Throwable[] passedOn = new Throwable[1];
        // The recorder is installed before init, so the handler init installs has it as the
        // handler to pass the crash on to; the assertSame that follows checks that it does.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        try {
            QdLogcatCrashHandler.getInstance().init(activity);
            IllegalStateException crash = new IllegalStateException("boom in the game loop");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn[0]);
            // The first file in filesDir/crash is read; if the folder is missing, listFiles gives
            // null and the test fails.
            File[] logs = new File(activity.getFilesDir(), "crash").listFiles();
            String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("IllegalStateException: boom in the game loop"));
            // The exception was created in this test, so its stack trace names this class.
            assertTrue(text, text.contains("at com.obvifen.h5game.ServicesTest"));
        } finally {
            // Clears the global handler so the recorder does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
