package com.ibm.ccd.common.enums.gen;

/** The user settings; db is the setting's name in SEC_UST_USER_SETTING. */
public class UserSettingEnum {

    /**
     * Its db value is the NAME that getUserSettingValue matches.
     */
    public static final UserSettingEnum LOCALE_ENUM = new UserSettingEnum("LOCALE");

    public final String db;

    private UserSettingEnum(String db) {
        this.db = db;
    }
}
