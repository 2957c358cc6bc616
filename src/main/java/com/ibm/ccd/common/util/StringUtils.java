package com.ibm.ccd.common.util;

public class StringUtils {

    /** The string, or the default when it is null or empty. */
    public static String checkString(String s, String defaultValue) {
        return s == null || s.length() == 0 ? defaultValue : s;
    }

    /** The string as an int, or the default when it is missing or not a number. */
    public static int checkInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Escapes a text for a single- or double-quoted JavaScript string literal. */
    public static String escapeForJS(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '/': sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
