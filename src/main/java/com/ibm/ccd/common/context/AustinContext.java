/*
 * Keeps one session's contexts and managers together and answers the pages' lookups through them.
 * The fields are built in declaration order when the bean is created. Page URLs, titles and flags
 * come from PageInfo by page id. Texts and images come from Resources in the session's locale, and
 * login goes through the security context.
 */
package com.ibm.ccd.common.context;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.locale.Image;
import com.ibm.ccd.common.locale.Resources;
import com.ibm.ccd.common.menu.PageInfo;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.content.common.CatalogMgr;
import com.ibm.ccd.perf.common.PerfLog;
import com.ibm.ccd.common.ldap.LDAPMgr;
import com.ibm.ccd.content.common.CtgViewMgr;
import com.ibm.ccd.workflow.common.WorkflowMgr;
import com.ibm.ccd.rendering.common.RenderingMgr;

/** The session bean of the application: the user's contexts and the managers the pages use. */
public class AustinContext implements Serializable {

    /** The company of the Austin (vendor) users, who may see every company's pages. */
    private static final int AUSTIN_COMPANY_ID = 1;

    private final LocaleContext localeContext = new LocaleContext();
    private final DBContext dbContext = new DBContext();
    /**
     * Java runs field initializers from top to bottom, so dbContext must stay declared above this
     * line; if it were moved below, null would be passed here and to the performance log.
     */
    private final SecurityContext securityContext = new SecurityContext(dbContext);
    private final GUIContext guiContext = new GUIContext();
    private final LocalContext localContext = new LocalContext();
    private final SessionContext sessionContext = new SessionContext();
    private final PerfLog perfLog = new PerfLog(dbContext);
    /**
     * Each manager gets this object while it is still being built, so in a manager's constructor
     * the fields declared after it are still null.
     */
    private final CatalogMgr catalogMgr = new CatalogMgr(this);
    private final LDAPMgr ldapMgr = new LDAPMgr(this);
    private final CtgViewMgr ctgViewMgr = new CtgViewMgr(this);
    private final WorkflowMgr workflowMgr = new WorkflowMgr(this);
    private final RenderingMgr renderingMgr = new RenderingMgr(this);
    /**
     * Starts true, so a page counts as showable until setValid(false) is called.
     */
    private boolean valid = true;

    /** Logs in with the request's username, password and company_code. */
    public void initializeContextFromRequest(HttpServletRequest request) {
        // The security context reports success only when its query finds exactly one matching
        // user. On failure the stored forward URL and its parameters stay as they were.
        if (securityContext.login(request.getParameter("username"), request.getParameter("password"),
                request.getParameter("company_code"))) {
            // A null URL also empties GUIContext's forward parameters, which drops any forward set
            // before the login.
            guiContext.setJSPForwardURL(null);
        }
    }

    public LocaleContext getLocaleContext() {
        return localeContext;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public GUIContext getGUIContext() {
        return guiContext;
    }

    public LocalContext getLocalContext() {
        return localContext;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public DBContext getDBContext() {
        return dbContext;
    }

    public CatalogMgr getCatalogMgr() {
        return catalogMgr;
    }

    public PerfLog getPerfLog() {
        return perfLog;
    }

    /** Whether the page may be shown (true unless the header found the user may not see it). */
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isAustin() {
        // Before a successful login the company id is still 0, so this is false; after login it is
        // true only for users of company 1.
        return securityContext.getCompanyId() == AUSTIN_COMPANY_ID;
    }

    /** The company the user works in. */
    public int getCompanyId() {
        return securityContext.getCompanyId();
    }

    public String getPageURL(int pageId) {
        return PageInfo.get(pageId).url;
    }

    /** The page id's own name, e.g. "PAGE_OBJ_NO_PRIVILEGE". */
    public String getPageId(int pageId) {
        return Resources.getName(pageId);
    }

    public String getPageTitle(int pageId) {
        return PageInfo.get(pageId).title;
    }

    public TopMenu2 getMenu(int pageId) {
        return TopMenu2.forPage(pageId);
    }

    public boolean getPageAustinOnlyFlag(int pageId) {
        // The flags are a string of letters checked with contains, so their position does not
        // matter: flags "AB" make the page Austin-only and bookmarkable but not an add page.
        return PageInfo.get(pageId).flags.contains("A");
    }

    public boolean getPageBookmarkableFlag(int pageId) {
        return PageInfo.get(pageId).flags.contains("B");
    }

    public boolean getPageAddFlag(int pageId) {
        return PageInfo.get(pageId).flags.contains("D");
    }

    public String getMessage(int id) {
        return Resources.getText(id, localeContext.getLocale());
    }

    public String getMessage(int id, Object[] args) {
        // The text is looked up in the session's locale first, and Resources.format then
        // substitutes args into it.
        return Resources.format(getMessage(id), args);
    }

    public String getJavaScriptMessage(int id) {
        return StringUtils.escapeForJS(getMessage(id));
    }

    public Image getImage(int id) {
        // The file name is the id's resource name in lower case, so an id named "BTN_SAVE" gives
        // "/images/btn_save.gif", with the localized message as its text.
        return new Image("/images/" + Resources.getName(id).toLowerCase() + ".gif", getMessage(id));
    }

    /** A button image with its label (an image map). */
    public Image getMap(int id) {
        return getImage(id);
    }

    public String getImageString(int id, String alt, int width, int height, String align, int border) {
        // The alt text is used for both alt and title; width, height, align and border are written
        // unquoted.
        return "<img src=\"" + getImage(id).getSrc() + "\" alt=\"" + alt + "\" title=\"" + alt + "\" width=" + width
                + " height=" + height + " align=" + align + " border=" + border + ">";
    }

    /** The LDAP directory the users of LDAP_FLAG 'Y' sign in through. */
    public LDAPMgr getLDAPMgr() {
        return ldapMgr;
    }

    public CtgViewMgr getCtgViewMgr() {
        return ctgViewMgr;
    }

    public WorkflowMgr getWorkflowMgr() {
        return workflowMgr;
    }

    /** The session's stand-alone widgets. */
    public RenderingMgr getRenderingMgr() {
        return renderingMgr;
    }
}
