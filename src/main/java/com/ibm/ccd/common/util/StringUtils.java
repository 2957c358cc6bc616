package com.ibm.ccd.common.util;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class StringUtils {

    /** The string, or the default when it is null or empty. */
    public static String checkString(String s, String defaultValue) {
        // Unlike isEmpty, a string of blanks such as "  " is returned as it is.
        return s == null || s.length() == 0 ? defaultValue : s;
    }

    /** The string trimmed; "" for null. */
    public static String checkString(String s) {
        return s == null ? "" : s.trim();
    }

    /** The string as an int, or the default when it is missing or not a number. */
    public static int checkInt(String s, int defaultValue) {
        try {
            // Blanks around the number are allowed, e.g. " 42 " gives 42. Null and values out of
            // int range are caught and give the default.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** "true" or "false" in any case as a boolean; anything else gives the default. */
    public static boolean checkBoolean(String s, boolean defaultValue) {
        s = checkString(s);
        // The input is trimmed first, so " TRUE " gives true, while "yes" gives the default.
        return s.equalsIgnoreCase("true") || (!s.equalsIgnoreCase("false") && defaultValue);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Replaces every occurrence of the text. */
    public static String replaceString(String s, String text, String replacement) {
        return s == null ? null : s.replace(text, replacement);
    }

    /** The fields of the string between the separators. */
    public static String[] getFields(String s, String separator) {
        // The separator is matched literally, so "." or "|" work. split drops trailing empty
        // fields, e.g. "a,b,," gives {a, b}.
        return s == null || s.length() == 0 ? new String[0] : s.split(java.util.regex.Pattern.quote(separator));
    }

    /** Joins two parts of a path with one "/". */
    public static String concatPath(String base, String name) {
        base = checkString(base);
        name = checkString(name);
        // Drops at most one slash on each side, e.g. "a/" and "/b" give "a/b". Two empty parts
        // give "/".
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/" + (name.startsWith("/") ? name.substring(1) : name);
    }

    /** Escapes a text for HTML: &amp; &lt; &gt; &quot; (and line breaks as &lt;br&gt;). */
    public static String escapeForHTML(String s) {
        // Line breaks become <br> after escaping, so the tag itself is not escaped.
        return escapeForHTMLNoPreserve(s).replace("\n", "<br>");
    }

    /** Escapes a text for HTML or an HTML attribute: &amp; &lt; &gt; &quot; &#39;. */
    public static String escapeForHTMLNoPreserve(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first; otherwise the entities added after it would be escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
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
                // Only a / right after < is escaped, so a text holding "</script>" cannot end the
                // script block.
                case '/': sb.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Writes a script tag for each script URL. */
    public static void writeScriptTags(Writer out, List<String> urls) throws IOException {
        for (String url : urls) {
            out.write("<script type=\"text/javascript\" src=\"" + url + "\"></script>\n");
        }
    }
}
