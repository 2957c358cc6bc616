/*
 * Immutable record of one page view, holding the user, the company, the page and the time, which
 * GenSecLogUseractivityTable stores into SEC_LOG_USERACTIVITY.
 */
package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of SEC_LOG_USERACTIVITY: a user viewed a page. */
public class GenSecLogUseractivity {

    private final int userId;
    private final int companyId;
    private final int pageId;
    /**
     * The Date reference is kept as passed and returned as is, so a caller that changes it also
     * changes this record.
     */
    private final Date logTime;

    public GenSecLogUseractivity(int userId, int companyId, int pageId, Date logTime) {
        this.userId = userId;
        this.companyId = companyId;
        this.pageId = pageId;
        this.logTime = logTime;
    }

    public int getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getPageId() {
        return pageId;
    }

    public Date getLogTime() {
        return logTime;
    }
}
