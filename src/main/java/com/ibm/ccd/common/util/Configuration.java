package com.ibm.ccd.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's settings, read once from configuration.properties on the class path.
 * A system property of the same name overrides the file; a key set nowhere gives the caller's default.
 */
public class Configuration {

    private static final Properties settings = new Properties();

    static {
        // A missing file is not an error, and every key then comes from system properties or
        // defaults. A read failure fails class loading.
        try (InputStream in = Configuration.class.getResourceAsStream("/configuration.properties")) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static String getValue(String key) {
        // The file's value is used only when no system property of that name is set.
        return System.getProperty(key, settings.getProperty(key));
    }

    public static String getValue(String key, String defaultValue) {
        String value = getValue(key);
        return value == null ? defaultValue : value;
    }
}
