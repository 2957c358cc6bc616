package com.ibm.ccd.common.util;

public class Const {

    public static final String DEFAULT_LOCALE = "en_US";

    public static final String CHARSET_VALUE = "UTF-8";
}
