/*
 * InitSmallPackageConfig walks the assets under cache/ and keeps every leaf path in a static set.
 * InSmallPackageConfig answers by exact, case-sensitive match against those paths, and GetMIMEType
 * names the content type a response should carry.
 */
package com.qdazzleh5;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

/**
 * The small package: the game files shipped under assets/cache/, which answer the WebView's
 * requests in place of the network.
 */
public class SmallPackageConfig {
    private static final Set<String> files = new HashSet<>();

    public static void InitSmallPackageConfig(Context ctx) {
        // The set is emptied first so that a second init does not keep paths from an earlier walk.
        files.clear();
        try {
            collect(ctx.getAssets(), "cache");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void collect(AssetManager assets, String dir) throws IOException {
        String[] names = assets.list(dir);
        // AssetManager.list gives an empty array for a file, so a path with no children is
        // recorded whole, e.g. cache/game/version.json. An empty folder is recorded the same way.
        if (names == null || names.length == 0) {
            files.add(dir);
            return;
        }
        for (String name : names) {
            collect(assets, dir + "/" + name);
        }
    }

    public static boolean InSmallPackageConfig(String relPath) {
        return files.contains(relPath);
    }

    public static String GetMIMEType(String relPath) {
        String lower = relPath.toLowerCase();
        if (lower.endsWith(".js")) return "application/javascript";
        if (lower.endsWith(".css")) return "text/css";
        if (lower.endsWith(".json")) return "application/json";
        String type = URLConnection.guessContentTypeFromName(lower);
        return type != null ? type : "application/octet-stream";
    }
}
