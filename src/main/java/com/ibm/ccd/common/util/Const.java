/*
 * Shared constants: the default locale, the charset name and an empty String array.
 */
package com.ibm.ccd.common.util;

public class Const {

    public static final String DEFAULT_LOCALE = "en_US";

    public static final String CHARSET_VALUE = "UTF-8";

    public static final String[] JAVA_LANG_STRING_EMPTY_ARRAY = new String[0];
}
