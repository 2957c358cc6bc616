/*
 * Serves the data source console page for the current company. It checks the session's login and
 * page rights, writes the page head with session-timeout and menu scripts, and can delete one data
 * source together with the feeds that use it. It then lists every data source with its type, the
 * feeds using it and edit or delete buttons. All steps share one session-scoped AustinContext,
 * which carries security, locale, look, the database transaction and the performance log. Once
 * past the login check, a finally block closes the database work and performance timing, and a
 * forward set on the GUI context replaces the rendered output.
 */
package dalvetix;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.DataSourceTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSource;
import com.ibm.ccd.common.gendb.GenCtgDsoDataSourceTable;
import com.ibm.ccd.common.gendb.GenCtgFeeFeed;
import com.ibm.ccd.common.gendb.GenCtgFeeFeedTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.Feed;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

/**
 * The container calls _jspService for each request; the only fields are static, and none of them
 * is written per request.
 */
public class data_src_console extends HttpJspBase {

    /**
     * Page identifier behind every page lookup below: page id, URL, title, menu, view action, user
     * activity log entry and performance keys. Nothing in this class reassigns it.
     */
    static int subMenu = ResourceList.PAGE_OBJ_DATA_SRC_CONSOLE;
    static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/FP011/public_html/dalvetix/data_src_console.jsp#1 $";
    static final String cvsTagName = "$Name:  $";

    /**
     * Records that _jspx_init has run; it is read once without a lock and again inside a lock on
     * this instance, so concurrent first requests do not both run the initialization.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the one-time initialization in _jspService only sets _jspx_inited.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Any Throwable raised anywhere below reaches the outer catch, which clears buffered output
     * and hands it to pageContext.handlePageException when a page context was obtained.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        // Holds tag handlers to release at the end; this method never pushes onto it, so the
        // release loop finds it empty.
        Stack all_children = new Stack();

        try {

            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Asks for a page context with a session, an 8192-character buffer and autoflush on;
            // output stays in this buffer until it fills, which is what lets the later out.clear()
            // calls drop already written text before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);

            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Software\n- 5724-I68\n-\n- (C) Copyright Example Software 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Software.\n- {COPYRIGHT-END} -->\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n");

            HTTPUtils.setHttpServletResponseHeadersForHTML(response);

            out.write("\n\n");
            out.write("\n\n\n");

            // the context bean lives in the session
            AustinContext austinContext;
            // Locking the session makes concurrent requests of one session find or create a single
            // context object instead of each storing its own under "ctx".
            synchronized (session) {
                austinContext = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                if (austinContext == null) {
                    try {
                        // Beans.instantiate loads the class through this servlet's class loader; a
                        // missing class becomes an InstantiationException and any other failure a
                        // ServletException, and both end in the outer catch.
                        austinContext = (AustinContext) Beans.instantiate(getClass().getClassLoader(),
                                "com.ibm.ccd.common.context.AustinContext");
                    } catch (ClassNotFoundException e) {
                        throw new InstantiationException(e.getMessage());
                    } catch (Exception e) {
                        throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", e);
                    }
                    // Stored in session scope, so later requests of the same session reuse this
                    // context with its login, locale and look.
                    pageContext.setAttribute("ctx", austinContext, PageContext.SESSION_SCOPE);
                }
            }

            out.write("\n<html ");
            // Bidirectional locales get dir="RTL" on the html element so the browser lays the page
            // out right to left.
            if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
                out.write(" dir=\"RTL\" ");
            }
            out.write(">\n");

            // Every later parameter read goes through this FuzaoRequest wrapper instead of the raw
            // request.
            HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
            boolean showPageProfile = true;
            // trigoLogin stays null unless a trigo_login parameter is sent; when present, the
            // context is initialized from this request before its security context is checked.
            String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
            if (null != trigoLogin) {
                austinContext.initializeContextFromRequest(fuzaoRequest);
            }
            // Without a valid security context the page forwards to the login page and stops here.
            if (!austinContext.getSecurityContext().isValid()) {
                // remember where to return to after logging in
                String forwardURL = subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == trigoLogin ? null
                        : fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
                // A null forward URL is stored unless this page is the secure invoker or a
                // trigo_login parameter came in; otherwise the full request URI plus query string
                // is kept for use after login.
                austinContext.getGUIContext().setJSPForwardURL(forwardURL);
                out.write("\n");
                out.clear();
                // Returning here happens before registerJSP and before the try whose finally ends
                // the performance log, so none of that cleanup runs on the login path.
                pageContext.forward(Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");
                return;
            }

            try {
                // Registration pairs with FuzaoThread.unregisterThread in the finally block below.
                FuzaoThread.registerJSP(austinContext.getPageURL(subMenu));
                // Resets the performance log and opens the "Page::" entry, which the finally block
                // ends just before dumping the log.
                austinContext.getPerfLog().reset();
                austinContext.getPerfLog().begin("Page::" + austinContext.getPageURL(subMenu));

                // The view permission is looked up by appending "__view" to the page id, for
                // example a page id X gives the action name X__view.
                int objectActionId = ObjectActionInfo.getObjectActionId(austinContext.getPageId(subMenu) + "__view");
                boolean hasAccess = austinContext.getSecurityContext().hasAccess(objectActionId);
                // Action names equal to PAGE_OBJ_TRIGO_ENTERPRISE__view or ending in PANE__view or
                // SERVER__view are granted access whatever hasAccess returned.
                if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
                        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
                        || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
                    hasAccess = true;
                }
                // noPrivilege is true only when access is missing and subMenu is none of the
                // listed pages, which are always reachable.
                boolean noPrivilege = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !hasAccess
                        && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                        && subMenu != ResourceList.PAGE_OBJ_RENDERER
                        && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                        && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
                // austinOnly holds when the page is flagged for Austin contexts only and the
                // current context is not one.
                boolean austinOnly = austinContext.getPageAustinOnlyFlag(subMenu) && !austinContext.isAustin();
                // A page id that starts with "HELP_" (indexOf returns 0) is never marked invalid;
                // for any other id a missing right clears the context's valid flag, which the body
                // checks later.
                if ((noPrivilege || austinOnly) && austinContext.getPageId(subMenu).indexOf("HELP_") != 0) {
                    austinContext.setValid(false);
                }
                austinContext.getGUIContext().setCurrentSubMenu(subMenu);
                // companyId is read once here and reused for the user activity log entry.
                int companyId = austinContext.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("<!-- \n-- Example Software Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Software 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Software.\n-->\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
                out.write("\n");
                out.write("\n");

                // fontStyle is empty unless the GB18030_enabled setting is "on"; it is printed
                // into the popup cell of the show() script below.
                String fontStyle = "";
                if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
                    fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
                }

                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(fontStyle);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

                // Created before the header is written; its stopped difference is reported near
                // the end of the page as the server time.
                AustinTimer _austin_timer = new AustinTimer();
                String localeStr;

                // A locale parameter that is missing, empty or the literal "null" leaves the
                // session locale as it is.
                if ((localeStr = fuzaoRequest.getParameter("locale")) != null &&
                        (!localeStr.equals("")) &&
                        (!localeStr.equals("null"))) {

                    // Splits on underscores into at most three parts; "fr_CA" gives lang fr,
                    // country CA and an empty variant, and in "a_b_c_d" the part d is ignored.
                    StringTokenizer st = new StringTokenizer(localeStr, "_");
                    String lang = "";
                    String country = "";
                    String variant = "";
                    Locale locale = null;
                    if (st.hasMoreTokens()) {
                        lang = st.nextToken();
                        if (st.hasMoreTokens()) {
                            country = st.nextToken();
                            if (st.hasMoreTokens())
                                variant = st.nextToken();
                        }
                    }
                    // use the closest supported UI locale for the requested one
                    locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, country, variant);

                    // A null result leaves the previous locale in place, so an unknown locale
                    // parameter changes nothing.
                    if (locale != null) {
                        austinContext.getLocaleContext().setLocale(locale);
                    }
                }

                // Only bit 0 of the log flag matters: a flag of 3 gives 3 & 1 = 1 and writes an
                // activity row, while 2 gives 0 and writes none.
                if ((austinContext.getSecurityContext().getLogFlag() & 0x01) == 1) {
                    int userId = austinContext.getSecurityContext().getUserId();
                    // For Austin contexts the row carries the context's company id; otherwise it
                    // carries the company id from the security context.
                    int logCompanyId = austinContext.isAustin() ? companyId : austinContext.getSecurityContext().getCompanyId();
                    GenSecLogUseractivityTable.insert(austinContext,
                            new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
                }

                austinContext.getLocalContext().setPage(subMenu);

                // Opens the "Page::Header::" entry, closed after the breadcrumb and hidden inputs
                // are written.
                austinContext.getPerfLog().begin("Page::Header::" + austinContext.getPageURL(subMenu));

                // A display_look parameter rebuilds the look before its style sheet is printed
                // into the head.
                if (null != fuzaoRequest.getParameter("display_look")) {
                    austinContext.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
                }

                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale())) {
                    out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n<title>");
                out.print(Tools.displayTitle(austinContext, subMenu));
                out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
                out.write("\n\n");
                out.print(austinContext.getGUIContext().getLook().getStyleSheet());
                out.write("\n\n");
                out.print(UtilBean.getAppFont(austinContext));
                out.write("\n\n");

                // maximum inactivity period in seconds from the system configuration
                int default_max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800); // 1800 = 30 min
                // The warning lead time is one sixth of the timeout; with the default 1800 seconds
                // it is 300, so scripts warn after (1800 - 300) * 1000 = 1500000 ms and the
                // message reports 300 / 60 = 5 minutes. Integer division makes it 0 for timeouts
                // under 6 seconds.
                int default_session_warning_interval = default_max_inactive_interval / 6;

                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                // The same millisecond threshold is printed at each place the script compares or
                // schedules, so all timers use one value.
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                // The confirm text gets the warning interval in whole minutes as its argument.
                out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{default_session_warning_interval / (60) + ""}));
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(austinContext.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{default_session_warning_interval / (60) + ""}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                // When the IE4 variable is true, the session is refreshed through a hidden iframe
                // and form; in all other cases a small popup window asks and submits its own form.
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((default_max_inactive_interval - default_session_warning_interval) * 1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(austinContext));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                // build the breadcrumb path from the current menu up to the top menu
                StringBuffer path_of_active = new StringBuffer();
                StringBuffer tempPath = new StringBuffer();
                // The colour scheme comes from the starting menu, and its separator image is used
                // between every pair of entries up the whole chain.
                TopMenu2 theMenu = austinContext.getMenu(subMenu);
                IColorScheme colorScheme =
                        austinContext.getGUIContext().getColorScheme(
                                theMenu.getColorSchemeName());
                // Attributes use single quotes because the finished table is printed inside a
                // double-quoted JavaScript string below.
                path_of_active.append(
                        "<table cellspacing=0 cellpadding=1 border=0> <tr> ");
                tempPath.append(
                        "<td valign='middle' nowrap "
                                + "style='font-size:7pt' width='100%'>");
                tempPath.append("<b><font color='#111111'>");
                tempPath.append(theMenu.getMainPageName(austinContext));
                tempPath.append("</font></b></td>");
                StringBuffer tmpStr;
                // Walks from the current menu up to the menu with no parent. For menus C under B
                // under A: start with C as plain bold text; B prepends a link to its main page
                // plus a separator; A, having no parent, prepends a link labelled with its own
                // name, giving A > B > C.
                while (theMenu.getParentMenu() != null) {
                    theMenu = theMenu.getParentMenu();
                    String pageNameStr =
                            (null == theMenu.getParentMenu() ?
                                    theMenu.getName()
                                    :
                                    theMenu.getMainPageName(austinContext));
                    // Each pass builds a fresh buffer for the ancestor's cell and appends the
                    // previous path after it, which is how each ancestor ends up in front.
                    tmpStr = tempPath;
                    tempPath = new StringBuffer();
                    tempPath.append("<td valign='middle' nowrap "
                            + "style='font-size:7pt'>");
                    tempPath.append("<a "
                            + "target=rightframe href='");
                    tempPath.append(
                            austinContext.getPageURL(
                                    theMenu.getMainPageId()));
                    tempPath.append("'>");
                    tempPath.append("<b><font color='#111111'>");
                    tempPath.append(pageNameStr);
                    tempPath.append("</font></b>");
                    tempPath.append("</a></td>");
                    tempPath.append(
                            "<td valign='middle'>" +
                                    colorScheme.getSeparatorImgTag(austinContext)
                                    + "</td>");
                    tempPath.append(tmpStr);
                }
                // When the current menu has no parent, the loop never runs and the path holds only
                // the current page name.
                path_of_active.append(tempPath);
                path_of_active.append("</tr></table>");

                // The four page_bookmark_mylinks variables are declared empty in every case; only
                // page_bookmark_mylinks_submenu_id is set, and only when the page can be added or
                // bookmarked.
                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // A link back to this exact request is offered to the left frame only for pages
                // flagged addable or bookmarkable.
                if (austinContext.getPageAddFlag(subMenu) ||
                        austinContext.getPageBookmarkableFlag(subMenu)) {
                    StringBuffer mylinks = new StringBuffer("<a class=popupMenu ");
                    mylinks.append("target=rightframe href=\"");
                    mylinks.append(austinContext.getPageURL(subMenu));

                    // Every request parameter is copied into the link, names and values
                    // URL-encoded as UTF-8, the first after "?" and the rest after "&"; for doit=x
                    // and data_src_id=5 this gives "?doit=x&data_src_id=5". getParameter supplies
                    // only the first value of a repeated name.
                    Enumeration allParams = fuzaoRequest.getParameterNames();
                    if (allParams.hasMoreElements()) {
                        mylinks.append("?");
                        String pName = (String) allParams.nextElement();
                        mylinks.append(URLEncoder.encode(pName, "UTF-8"));
                        mylinks.append("=");
                        mylinks.append(URLEncoder.encode(fuzaoRequest.getParameter(pName), "UTF-8"));

                        while (allParams.hasMoreElements()) {
                            mylinks.append("&");
                            pName = (String) allParams.nextElement();
                            mylinks.append(URLEncoder.encode(pName, "UTF-8"));
                            mylinks.append("=");
                            mylinks.append(URLEncoder.encode(fuzaoRequest.getParameter(pName), "UTF-8"));
                        }
                    }

                    mylinks.append("\">"
                            + "<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" "
                            + "onMouseOut=this.style.backgroundColor=\"\">"
                            + austinContext.getPageTitle(subMenu)
                            + "</td></a>");
                    String pageBookmarkMyLinks = mylinks.toString();

                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(austinContext.getPageId(subMenu));
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(subMenu);
                    out.write("', '");
                    // Escaped for JavaScript because the link markup is placed inside a
                    // single-quoted argument of addLink.
                    out.print(StringUtils.escapeForJS(pageBookmarkMyLinks));
                    out.write("');\n           }\n        }\n    }\n");
                }

                // Pushes the breadcrumb into the parent window's path_of_active_page element when
                // that element exists; otherwise nothing is shown.
                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(path_of_active.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");
                // Hidden inputs carry both the numeric page identifier and its string id.
                out.println("<input type=hidden name=pageId value='"
                        + subMenu + "'>");
                out.println(
                        "<input type=hidden name=pageStr value='"
                                + austinContext.getPageId(subMenu) + "'>");

                austinContext.getPerfLog().end("Page::Header::" +
                        austinContext.getPageURL(subMenu));

                // Opens the "Page::Body::" entry; it is closed only when the body finishes without
                // an exception.
                austinContext.getPerfLog().begin("Page::Body::" +
                        austinContext.getPageURL(subMenu));

                // An invalid context shows only a privilege warning instead of the console, then
                // the flag is set back to true so the next page of the session starts valid.
                if (!austinContext.isValid()) {
                    out.println(austinContext.getGUIContext().getLook().startParagraph(subMenu,
                            austinContext.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
                    out.println(austinContext.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()
                            + "<br>");
                    out.println(austinContext.getGUIContext().getLook().endParagraph());
                    austinContext.setValid(true);
                } else {

                    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                    out.print(StringUtils.escapeForJS(austinContext.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                    out.print(StringUtils.escapeForJS(austinContext.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                    out.print(LocaleUtils.isBidiRegion(austinContext.getLocaleContext().getLocale()) ? "true" : "false");
                    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                    // ignoreLengthCheck is true only when the default locale is ja_JP, which turns
                    // off the client-side length check as the script comment explains.
                    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                    out.write(";\n\n</script>\n");
                    // delete_data_src fills the hidden delete form and submits it only after the
                    // user confirms a message formatted with the source name as its first
                    // argument; edit_data_src submits the edit form with the chosen id.
                    out.write("\n\n\n\n<script language=\"JavaScript\">\n\nfunction delete_data_src(data_src_id, data_src_name)\n{\n    var f = document.delete_data_src_form;\n    f.data_src_id.value = data_src_id;\n    f.data_src_name.value = data_src_name;\n\n    /*fixMock P16239_comment_out by jdoe 2004-12-22\n    var msg = \"");
                    out.print(austinContext.getMessage(ResourceList.DATASOURCE_INFO_SURE_DELETE_DATASOURCE).toString());
                    out.write("\" +\" '\" + data_src_name + \"'?\";\n    */\n    //fixMock P16239_begin by jdoe 2004-12-22 \n    var args=new Array();\n    args[0]=data_src_name;\n    var msg = formatMessage(\"");
                    out.print(austinContext.getMessage(ResourceList.DATASOURCE_INFO_SURE_DELETE_DATASOURCE));
                    out.write("\",args);\n    //fixMock_end\n\n    if (confirm(msg))\n        f.submit();\n\n    return true;\n}\n\nfunction edit_data_src(data_src_id)\n{\n    var f = document.edit_data_src_form;\n    f.source_id.value= data_src_id;\n    f.submit();\n    return true;\n}\n\n</script>\n\n\n\n\n");

                    ButtonList buttonMenu = new ButtonList();
                    // The back link points at this console page; its getIntoForm output is placed
                    // in each of the three forms below.
                    BackLink backLink = new BackLink(fuzaoRequest).addNewLink(Tools.getURL(austinContext, subMenu), " "
                            + austinContext.getMessage(ResourceList.DATASOURCE_INFO_DATA_SOURCE_CONSOLE).toString(), "");

                    // doit defaults to an empty string, so without it no delete is attempted and
                    // the page only lists sources.
                    String doit = StringUtils.checkString(fuzaoRequest.getParameter("doit"), "");
                    int dataSourceId = Checks.checkDataSourceId(fuzaoRequest.getParameter("data_src_id"));
                    String data_src_name = StringUtils.checkString(fuzaoRequest.getParameter("data_src_name"), "");

                    // if there is a request to delete a source
                    if (doit.equals("delete_data_src")) {
                        // The whole delete runs in one transaction: feeds tied to the source are
                        // deleted first, then the source row, and a failure in either step rolls
                        // both back.
                        try {
                            austinContext.getDBContext().useTransaction();
                            // Removing any association a single feed might have with the source
                            GenCtgFeeFeed[] genCtgFeeFeedHandle = GenCtgFeeFeedTable.getByDataSrcId(austinContext, austinContext.getCompanyId(), dataSourceId);
                            // Only feeds of the current company whose data source id matches are
                            // removed; an empty result skips straight to deleting the source.
                            for (int j = 0; j < genCtgFeeFeedHandle.length; j++) {
                                Feed.deleteById(austinContext, genCtgFeeFeedHandle[j].getFeedId());
                            }

                            // Deleting the data source itself
                            GenCtgDsoDataSourceTable.delById(austinContext, dataSourceId);
                            // The success message shows the name sent with the request,
                            // HTML-escaped, not a name read from the database.
                            austinContext.getDBContext().commit();
                            out.println(UtilBean.showResult(austinContext,
                                    austinContext.getMessage(ResourceList.DATASOURCE_INFO_DATA_SOURCE_DELETED,
                                            new Object[]{StringUtils.escapeForHTML(data_src_name)}).toString()));
                        } catch (Exception e) {
                            // Any exception from the feed or source deletion rolls back and is
                            // shown with the escaped name; the list below is still read and
                            // displayed.
                            austinContext.getDBContext().rollback();
                            out.println(UtilBean.showError(austinContext, austinContext.getMessage(ResourceList.DATASOURCE_ERROR_PROBLEM_DELETING_DATA_SOURCE,
                                    new Object[]{StringUtils.escapeForHTML(data_src_name)}), e));
                        }
                    }

                    // Read after any delete, so a source removed in this request no longer
                    // appears.
                    GenCtgDsoDataSource[] dataSources = GenCtgDsoDataSourceTable.getDataSourcesList(austinContext, austinContext.getCompanyId());

                    if (dataSources.length != 0) {

                        // Also serves as the row buffer: after the headers are handed to the
                        // table, each pass of the loop overwrites its four cells with one source's
                        // values.
                        String[] column_names = {
                                austinContext.getMessage(ResourceList.CONSOLE_INFO_NAME).toString()
                                , austinContext.getMessage(ResourceList.GENERAL_INFO_TYPE).toString()
                                , austinContext.getMessage(ResourceList.DATASOURCE_INFO_USED_BY).toString()
                                , austinContext.getMessage(ResourceList.CATALOG_INFO_ACTION).toString()
                        };

                        // Creates the four-column table with the header labels and a title taken
                        // from the console message.
                        TableBean sourcesTable = new TableBean(fuzaoRequest, austinContext, subMenu, austinContext.getMessage(
                                ResourceList.DATASOURCE_INFO_DATE_SOURCE_CONSOLE).toString(), column_names.length,
                                column_names, null, "");
                        // Only two sort flags are given, for the name and type columns; the table
                        // sorts by column 0, the name, at first.
                        boolean sortable[] = {true, true};
                        sourcesTable.setSortColumns(sortable);
                        sourcesTable.setConfigurable(true);
                        sourcesTable.setDefaultSortColumn(0);

                        boolean staging_area = false;

                        // Populating the fields of the data source console table
                        for (int i = 0; i < dataSources.length; i++) {
                            // the staging area of the application layer cannot be edited or deleted here
                            if (DataSourceTypeEnum.STAGING_AREA_ENUM.db.equals(dataSources[i].getProtocolId())) {
                                // A source whose protocol id equals the staging area's database
                                // value is shown without an edit link and without edit or delete
                                // buttons.
                                staging_area = true;
                            } else {
                                staging_area = false;
                            }
                            // Both handlers return false so the button's own action does not run
                            // after the script call.
                            String onClickEdit = "onClick='" + "edit_data_src(" + dataSources[i].getId() + ");return false;'";
                            // The name sits inside double quotes in a single-quoted onClick
                            // attribute, so it is passed through escapeForHTMLNoPreserve first.
                            String onClickDelete = "onClick='" + "delete_data_src(" + dataSources[i].getId() + ", " + "\""
                                    + StringUtils.escapeForHTMLNoPreserve(dataSources[i].getName()) + "\");return false;'";
                            // no edit link for the staging area
                            if (!staging_area) {
                                // Editable sources get their escaped name as a javascript: link to
                                // edit_data_src with the source id.
                                column_names[0] = "<a href=" + "\"" + "javascript:" + "edit_data_src(" + dataSources[i].getId() + ")\">" + StringUtils.escapeForHTML(dataSources[i].getName()) + "</a>";
                            } else {
                                column_names[0] = StringUtils.escapeForHTML(dataSources[i].getName());
                            }
                            // The type column shows the localized text of the enum found from the
                            // protocol id.
                            column_names[1] = DataSourceTypeEnum.getEnumFromDbName(
                                    dataSources[i].getProtocolId()
                            ).toString(austinContext);

                            // getting the names of all the feeds that connect to this data source
                            String[][] feeds_used_in = QueryExec.getFeedsUsingDataSrc(austinContext,
                                    austinContext.getCompanyId(), dataSources[i].getId());

                            // Each feed name from the first column of the query result is
                            // HTML-escaped and followed by <br>; with no feeds the cell stays
                            // empty.
                            StringBuffer feedsList = new StringBuffer(64);

                            for (int x = 0; x < feeds_used_in.length; x++) {
                                feedsList.append(
                                        StringUtils.escapeForHTML(
                                                feeds_used_in[x][0].toString()
                                        ) + "<br>");
                            }

                            // The last cell always holds a table; for the staging area that table
                            // has an empty row, otherwise it has an edit and a delete button.
                            column_names[2] = feedsList.toString();
                            // no edit or delete buttons for the staging area
                            column_names[column_names.length - 1] = "<table><tr>"
                                    + (staging_area != true ? "<td>"
                                    + UtilBean.getSubmitButtonJS(austinContext,
                                    austinContext.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON),
                                    onClickEdit, true, null) + "</td>"
                                    + "<td>"
                                    + UtilBean.getSubmitButtonJS(austinContext,
                                    austinContext.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON),
                                    onClickDelete, true, null) + "</td>" : "") + "</tr></table>";

                            sourcesTable.addRow(column_names);

                        }

                        // Any sorting or configuring the table supports is left to displayTable.
                        out.println(sourcesTable.displayTable() + "<p>");

                    } else {
                        // With no sources, a one-column table without headers shows the "no data
                        // sources" message instead.
                        TableBean displayTable = new TableBean(null, austinContext,
                                subMenu,
                                austinContext.getMessage(ResourceList.DATASOURCE_INFO_DATA_SOURCES_CONSOLE).toString(),
                                1, null, null);
                        displayTable.setMsgIfEmpty(austinContext.getMessage(
                                ResourceList.DATASOURCE_INFO_NO_DATA_SOURCES).toString());
                        out.println(displayTable.displayTable() + "<p>");

                    }

                    out.write("\n\n");

                    // The create button is named add_new_data_source, matching the form below that
                    // posts doit=new_source to the create page.
                    buttonMenu.addButton(
                            UtilBean.getSubmitButton(austinContext,
                                    austinContext.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON_LONG),
                                    austinContext.getMessage(ResourceList.WIDGETS_INFO_CREATE_NEW_DATA_SOURCE),
                                    "add_new_data_source", true,
                                    austinContext.getMessage(ResourceList.CATALOG_INFO_BUTTON_STRING_NEW).toString())
                    );

                    out.write("\n\n");
                    // The scroller receives the button list, and the list is printed again
                    // directly after it.
                    out.println(
                            austinContext.getGUIContext().getLook().getScroller(subMenu, buttonMenu));

                    out.write("\n\n");
                    out.print(buttonMenu);
                    // The three hidden forms are the targets of the create button and of the edit
                    // and delete scripts; create and edit post to the data source create page,
                    // delete posts back to this page.
                    out.write("\n\n                    <form method=\"post\" name=add_new_data_source action=\"");
                    out.print(Tools.getURL(austinContext,
                            ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE));
                    out.write("\" onsubmit='return true'>\n                    <input type=hidden name=doit value='new_source'>\n                    ");
                    out.print(backLink.getIntoForm());
                    out.write("\n                    </form>\n\n\n                    <form method=post name=delete_data_src_form action='");
                    out.print(Tools.getURL(austinContext, subMenu));
                    // data_src_id and data_src_name are empty until delete_data_src fills them
                    // just before submitting.
                    out.write("'>\n                    <input type=hidden name=doit value='delete_data_src' >\n                    <input type=hidden name=data_src_id>\n                    <input type=hidden name=data_src_name>\n                    ");
                    out.print(backLink.getIntoForm());
                    out.write("\n                    </form>\n\n                    <form method=post name=edit_data_src_form action=\"");
                    out.print(Tools.getURL(austinContext,
                            ResourceList.PAGE_OBJ_DATA_SOURCE_CREATE));
                    // The edit form sends doit=edit_source and the id in source_id, not in
                    // data_src_id.
                    out.write("\" onsubmit='return true'>\n                    <input type=hidden name=doit value='edit_source' >\n                    <input type=hidden name=source_id>\n                    ");
                    out.print(backLink.getIntoForm());
                    out.write("\n                    </form>\n\n                    ");
                    out.print(TableBean.displayForm(austinContext, fuzaoRequest, subMenu));
                    out.write("\n\n                    ");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n");
                    out.write("\n\n\n<!-- start footer -->\n\n");

                }

                // Skipped when the body throws; only the outer "Page::" entry is then closed, in
                // the finally block.
                austinContext.getPerfLog().end("Page::Body::" + austinContext.getPageURL(subMenu));

                // Client time is measured from the initialTime value set near the top of the page
                // to when this script runs.
                out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

                try {
                    // Server time is printed into the same script and recorded per page by
                    // AustinPerformance; any failure is printed and ignored so it cannot stop the
                    // footer.
                    _austin_timer.stop();
                    out.println("sPerformance += \"[Server (ms): " + _austin_timer.getDiff() + "]\";");
                    AustinPerformance.update(subMenu, _austin_timer.getDiff());
                } catch (Throwable ignoreex) {
                    ignoreex.printStackTrace();
                }

                out.write("\n// alert(sPerformance);\n</script>\n\n");

                out.println(austinContext.getGUIContext().getLook().displayBottomRow(subMenu));

                out.write("\n\n</body>\n</html>\n");
                out.write("\n");
                out.write("\n                    ");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n");
                out.write("\n");

            } catch (Throwable e) {

                // On any Throwable from the page body the default output is a script that sends
                // the top window to the static error page.
                String footerString = "";
                // The user's locale setting for DEFAULT_INSTANCE is passed along; when it is
                // missing the URL ends with an empty "?locale=".
                String localeStr = StringUtils.checkString(austinContext.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                footerString += "<script language=\"JavaScript\">\n";
                footerString += "top.document.location.href = \"";
                footerString += Tools.getURL(austinContext, ResourceList.PAGE_OBJ_STATIC_ERROR);
                footerString += "?locale=" + localeStr + "\"\n";
                footerString += "</script>\n";

                try {
                    // Exceptions that are not AustinException are also logged to the jsp.footer
                    // logger.
                    if ((e instanceof AustinException) != true) {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", e);
                    }
                    // Only when exception_visible is "true" and the context is an Austin context
                    // is the redirect replaced by the full stack trace inside an error box.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && austinContext.isAustin()) {
                        CharArrayWriter buffer = new CharArrayWriter(1000);
                        PrintWriter writer = new PrintWriter(buffer);
                        e.printStackTrace(writer);
                        footerString = UtilBean.showError(austinContext, buffer.toString());
                        writer.close();
                    }
                } catch (Throwable ignoreThis) {

                } finally {
                    // Printed from finally, so even a failure while logging or formatting still
                    // writes the footer, falling back to the redirect script.
                    out.println(footerString);
                }
            } finally {
                // Runs after the body whether it succeeded or failed, but not on the earlier login
                // forward, which returns before the try.
                try {
                    // DB cleanup
                    austinContext.getDBContext().cleanUp();

                    // performance logging
                    austinContext.getPerfLog().end("Page::" + austinContext.getPageURL(subMenu));
                    // A new transaction is opened so the performance log can be written after the
                    // page's own database work was cleaned up.
                    austinContext.getDBContext().useTransaction();
                    // The id returned by dump identifies the stored profile and is passed to the
                    // analysis page.
                    int page_profile_id = austinContext.getPerfLog().dump();

                    try {
                        // The Page Profile button appears only when PERF_POPUP is in the session;
                        // showPageProfile is never set false in this method.
                        if (austinContext.getSessionContext().getFromSession("PERF_POPUP") != null && showPageProfile) {
                            String profileURL = Tools.getURL(austinContext, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
                                    + "?profile_id=" + page_profile_id;
                            String profileButton = UtilBean.getSubmitButtonJS(austinContext,
                                    "<b><u> Page Profile </u></b>",
                                    "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"", false, null);
                            out.println(UtilBean.showResult(austinContext,
                                    "Profile info for " + page_profile_id + " ready at " + profileButton));
                        }
                    } catch (Throwable t) {
                        Logger.getLogger("jsp.footer").error("Could not display popup", t);
                    }

                    // Commits the stored performance data; any failure above rolls it back and is
                    // logged, and cleanUp runs in both cases.
                    austinContext.getDBContext().commit();
                } catch (Throwable t) {
                    austinContext.getDBContext().rollback();
                    t.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", t);
                } finally {
                    austinContext.getDBContext().cleanUp();
                }

                // Ends the registration made by registerJSP at the start of the body.
                FuzaoThread.unregisterThread();
            }

            // A forward URL set on the GUI context during the request, for example by a bean
            // called while rendering, wins over the page that was just written.
            if (null != austinContext &&
                    null != austinContext.getGUIContext() &&
                    austinContext.getGUIContext().isJSPForwardSet()) {

                // Forward parameters are appended without URL encoding, the first after "?" and
                // each following one after "&", in the map's iteration order.
                StringBuffer params = new StringBuffer("");
                HashMap fwd_params = austinContext.getGUIContext().getJSPForwardParams();
                if (null != fwd_params && fwd_params.size() > 0) {

                    int i = 0;
                    Iterator paramsIt = fwd_params.keySet().iterator();
                    while (paramsIt.hasNext()) {
                        String key = (String) paramsIt.next();
                        String val = (String) fwd_params.get(key);
                        if (i == 0) {
                            params.append("?" + key + "=" + val);
                        } else {
                            params.append("&" + key + "=" + val);
                        }
                        i++;
                    }
                }
                // The query text's UTF-8 bytes are read back as ISO-8859-1 characters, so a
                // character encoded as two UTF-8 bytes becomes two characters in the dispatched
                // URL.
                String dispatchURL = austinContext.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");

                // Clearing the stored URL keeps the next request of the session from being
                // forwarded again.
                austinContext.getGUIContext().setJSPForwardURL(null);

                // discard buffered output before forwarding
                out.clear();

                // The forward replaces the cleared output, and the return skips the closing
                // newlines.
                pageContext.forward(dispatchURL);

                return;
            }
            out.write("\n");
            out.write("\n");
            out.write("\n\n");
        } catch (Throwable e) {
            // Clears whatever is still buffered so the error page does not start with half a
            // console page.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(e);
            }
        } finally {
            while (!all_children.empty()) {
                ((Tag) all_children.pop()).release();
            }
            if (_jspxFactory != null) {
                // The page context obtained at the start is released in every case, including
                // after a forward or an error.
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
