package com.cytavel.gifttalk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the online parameters, kept as a properties file in the app's files directory.
 */
public class OnlineParamsUtil {
    private static final String FILE_NAME = "online_params.properties";

    /**
     * The parameter's value, or null when it or the file is absent.
     */
    public static String get(String filesDir, String key) {
        File file = new File(filesDir, FILE_NAME);
        // A missing file is a normal case, and every key then reads as null.
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        // try-with-resources closes the stream even when load fails.
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            // After a read error, whatever entries loaded before it, possibly none, are still
            // consulted.
            CommonLog.e("online params: " + e.getMessage());
        }
        return properties.getProperty(key);
    }
}
