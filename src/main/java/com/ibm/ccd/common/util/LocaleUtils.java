package com.ibm.ccd.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributes;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributesTable;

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
        // lang must not be null. It is matched in lower case but passed to the Locale as given.
        return UI_LANGUAGES.contains(lang.toLowerCase()) ? new Locale(lang, country, variant) : null;
    }

    /** Sets the locales (CSV, "" for all) the role may see: in every container (suffix null) or in one (ROLE_LOCALES_<suffix>). */
    public static void setRoleLocales(AustinContext ctx, int roleId, String csvLocales, String suffix) throws SQLException {
        // A null suffix names the attribute that applies in every container. Any other suffix
        // names the attribute for that one container.
        GenSecRatRoleAttributesTable.set(ctx, new GenSecRatRoleAttributes(ctx.getCompanyId(), roleId,
                suffix == null ? "ROLE_LOCALES" : "ROLE_LOCALES_" + suffix, csvLocales));
    }

    /** The locales as a CSV of their codes, e.g. "en_US,de_DE". */
    public static String getCSVLocaleStringForLocales(Locale[] locales) {
        StringBuilder sb = new StringBuilder();
        for (Locale l : locales) {
            // A comma goes before every locale but the first, each written by Locale.toString(),
            // e.g. en_US or de. An empty array gives "".
            sb.append(sb.length() == 0 ? "" : ",").append(l);
        }
        return sb.toString();
    }

    /** Deletes the role's locale attribute of that name. */
    public static void deleteRoleLocales(AustinContext ctx, int roleId, String attrName) throws SQLException {
        // attrName is the whole name as setRoleLocales builds it, e.g. "ROLE_LOCALES" or
        // "ROLE_LOCALES_" plus a suffix.
        GenSecRatRoleAttributesTable.delete(ctx, ctx.getCompanyId(), roleId, attrName);
    }
}
