/*
 * Loads the INI file into one static map the first time initParams runs. Later calls return at
 * once while the map has content, and getParams hands out that same live map rather than a copy.
 */
package com.obvifen.sourcecodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The app's config, the INI file qd_config.ini on the class path: initParams reads it once,
 * getParams gives section -> (key -> value).
 */
public class QdConfigIni {
    public static final String FILE = "qd_config.ini";
    private static final HashMap<String, HashMap<String, String>> params = new HashMap<>();

    public static synchronized void initParams() throws IOException {
        if (!params.isEmpty()) {
            return;
        }
        InputStream in = QdConfigIni.class.getClassLoader().getResourceAsStream(FILE);
        if (in == null) {
            throw new IOException(FILE + " is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            HashMap<String, String> section = null;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines starting with ; or # are comments.
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    // A repeated section name replaces the earlier section's map.
                    params.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && line.contains("=")) {
                    int eq = line.indexOf('=');
                    // Split at the first =, so "url = a=b" gives key url and value a=b. Lines
                    // before any section are dropped, and a repeated key keeps its last value.
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    public static HashMap<String, HashMap<String, String>> getParams() {
        return params;
    }
}
