package com.ibm.ccd.common.context;

import java.io.Serializable;

import com.ibm.ccd.common.locale.Image;
import com.ibm.ccd.common.locale.Resources;
import com.ibm.ccd.common.util.StringUtils;

/** The session bean of the application: the user's contexts and the managers the pages use. */
public class AustinContext implements Serializable {

    private final LocaleContext localeContext = new LocaleContext();

    public LocaleContext getLocaleContext() {
        return localeContext;
    }

    public String getMessage(int id) {
        return Resources.getText(id, localeContext.getLocale());
    }

    public String getMessage(int id, Object[] args) {
        return Resources.format(getMessage(id), args);
    }

    public String getJavaScriptMessage(int id) {
        return StringUtils.escapeForJS(getMessage(id));
    }

    public Image getImage(int id) {
        return new Image("/images/" + Resources.getName(id).toLowerCase() + ".gif", getMessage(id));
    }
}
