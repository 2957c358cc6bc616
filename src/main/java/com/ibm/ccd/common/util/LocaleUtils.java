package com.ibm.ccd.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /** The languages the user interface is offered in. */
    private static final List<String> UI_LANGUAGES = Arrays.asList(
            "en", "de", "fr", "es", "it", "pt", "ja", "ko", "zh", "ru", "pl", "tr", "ar", "he", "iw");

    private static final List<String> BIDI_LANGUAGES = Arrays.asList("ar", "he", "iw", "fa", "ur");

    public static boolean isBidiRegion(Locale locale) {
        return locale != null && BIDI_LANGUAGES.contains(locale.getLanguage());
    }

    /** The locale to display the user interface in, or null when its language is not one the interface has. */
    public static Locale getClosestMatchingLocaleForUserInterfaceDisplay(String lang, String country, String variant) {
        return UI_LANGUAGES.contains(lang.toLowerCase()) ? new Locale(lang, country, variant) : null;
    }
}
