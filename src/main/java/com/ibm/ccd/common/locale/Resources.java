package com.ibm.ccd.common.locale;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Looks up the ResourceList constants: their names and their texts in the message bundle. */
public class Resources {

    private static final Map<Integer, String> names = new HashMap<>();

    static {
        // getFields gives the public fields; only the static int ones are constants here.
        for (Field f : ResourceList.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    // Two constants with the same value keep one name, the one read last, and
                    // getFields gives no set order.
                    names.put(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    // Class loading fails rather than leaving some names out.
                    throw new ExceptionInInitializerError(e);
                }
            }
        }
    }

    /** The constant's own name, e.g. "PAGE_OBJ_NO_PRIVILEGE"; "" for an unknown id. */
    public static String getName(int id) {
        String name = names.get(id);
        return name == null ? "" : name;
    }

    /** The constant's text for the locale (English when there is no other), or its name when it has none. */
    public static String getText(int id, Locale locale) {
        return getText(getName(id), locale);
    }

    /** The bundle's text of the key for the locale (English when there is no other), or the key when it has none. */
    public static String getText(String key, Locale locale) {
        try {
            // With no fallback control the default locale is never tried: the search goes from the
            // given locale to the base messages bundle only.
            return ResourceBundle.getBundle("messages", locale, ResourceBundle.Control.getNoFallbackControl(
                    ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
        } catch (MissingResourceException e) {
            // A missing key and a missing bundle both give back the key.
            return key;
        }
    }

    /** An argument's place in a message pattern: {0}, {1}, ... */
    private static final Pattern ARGUMENT = Pattern.compile("\\{(0|[1-9]\\d{0,8})}");

    /** Replaces {0}, {1}, ... in the pattern by the arguments, in one pass: an argument's own text is not replaced in. */
    public static String format(String pattern, Object[] args) {
        return ARGUMENT.matcher(pattern).replaceAll(m -> {
            int i = Integer.parseInt(m.group(1));
            // quoteReplacement makes "$" and "\" in an argument literal. A place with no argument
            // stays: format("{0} of {2}", {"a", "b"}) gives "a of {2}". Null args keep every
            // place, and a null argument prints "null".
            return Matcher.quoteReplacement(args != null && i < args.length ? String.valueOf(args[i]) : m.group());
        });
    }
}
