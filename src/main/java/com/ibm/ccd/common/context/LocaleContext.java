/*
 * Holds the session's locale, which starts from Const.DEFAULT_LOCALE.
 */
package com.ibm.ccd.common.context;

import java.io.Serializable;
import java.util.Locale;

import com.ibm.ccd.common.util.Const;

/** The session's user interface locale. */
public class LocaleContext implements Serializable {

    /**
     * The default must have a language and a country joined by "_", such as "en_US"; with no "_"
     * the index 1 lookup throws.
     */
    private Locale locale = new Locale(Const.DEFAULT_LOCALE.split("_")[0], Const.DEFAULT_LOCALE.split("_")[1]);

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
