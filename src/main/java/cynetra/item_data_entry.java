/*
 * Serves the item data entry page as a JSP servlet. It loads or creates the per-session context,
 * sends unauthenticated users to the login page, and checks the page's view privilege. It then
 * writes the page header, a navigation path and session-timeout scripts, plus the item data entry
 * widget when access is allowed. The session context carries state across requests: the locale, a
 * valid flag that the privilege check sets and the body resets, and a counter that alternates
 * widget paths. Timing goes into nested perf log sections (page, header, body), and the final
 * block commits or rolls back the database context and dumps the profile. After the page is
 * written, a forward URL held by the GUI context, if any, replaces the buffered output with a
 * server-side forward.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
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
 * Apart from the static page id and init flag, all request data lives in locals or in the session
 * context rather than in instance fields.
 */
public class item_data_entry extends HttpJspBase {
    /**
     * Initialize page data members
     */
    static int subMenu = ResourceList.PAGE_OBJ_ITEM_DATA_ENTRY;

    /**
     * Static, so it is shared by every instance of the class; set by the first request after
     * _jspx_init has run.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty, so the one-time initialization guarded in _jspService only flips the flag.
     */
    public final void _jspx_init() throws JspException {}

    /**
     * Escapes text for use inside a double-quoted HTML attribute; here it is used for the bookmark
     * link's parameter names and values. String.valueOf turns null into the four letters null
     * rather than failing. Only the five characters & < > " ' are replaced, so a"b<c becomes
     * a&quot;b&lt;c, and everything else, including non-ASCII, passes through unchanged.
     */
    private static String escapeHtmlAttribute(String s) {
        String value = String.valueOf(s);
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Handles one request. Output goes through a buffered writer, which is why the code can later
     * clear it and forward instead of sending the page. The outer catch hands any escaping
     * Throwable to the page context, and the outer finally releases tags and the page context on
     * every path.
     */
    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws IOException, ServletException {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;

        HttpSession session = null;
        JspWriter _jspx_out = null;
 
        Stack _jspx_tagstack = new Stack();

        try {

                // Double-checked guard: the unsynchronized read skips locking after the first
                // request, and the second read inside the lock keeps two first requests from both
                // running _jspx_init.
                if (!_jspx_inited) {
                    synchronized(this) {
                       if (!_jspx_inited) {
                          _jspx_init();
                          _jspx_inited = true;
                       }
                    }
                }

            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context is obtained so the writer it creates uses this charset.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session, an 8192-character buffer and auto-flush. While that buffer has
            // not been flushed the response stays uncommitted, which the clear-and-forward steps
            // for login and for the JSP forward URL rely on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            _jspx_out = pageContext.getOut();
            _jspx_out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n \n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
        
            // These three headers keep browsers and proxies from caching the page; an Expires date
            // of 0 is the epoch, already in the past.
            response.setHeader("Pragma", "No-Cache");
            response.setDateHeader("Expires", 0);
            response.setHeader("Cache-Control", "no-Cache");
        
            _jspx_out.write("\n\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n\n");
        
            HTTPUtils.setHttpServletResponseHeadersForHTML(response); ///set header options
        
            _jspx_out.write("\n\n");
            _jspx_out.write("\n\n\n");

            AustinContext ctx = null;

            // the context bean lives in the session
            {
              // Locking on the session makes find-or-create a single step, so two concurrent
              // requests of one session share one context instead of each storing its own. A
              // missing context is created with Beans.instantiate through this class's loader and
              // kept in session scope for later requests.
              synchronized(session){
                  ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                  if (ctx== null){
                        try {
                            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        } catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new  ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                        }
                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                  }
              }
            }

            _jspx_out.write("\n<html ");
            // Right-to-left locales get dir="RTL" on the html element, decided from the context's
            // current locale.
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
            {
            _jspx_out.write(" dir=\"RTL\" ");
            }
            _jspx_out.write(">\n");
        
            // Every later parameter read goes through this wrapper instead of the raw request.
            HttpServletRequest  _request_   = new FuzaoRequest(request);
            // Read in the final block: with 1, the page profile link may be shown when the session
            // holds PERF_POPUP.
            int logPerf = 1; // allows the page profile link in the footer
        //////////////////////////////////// start pre-security block
            String trigo_login = StringUtils.checkString(_request_.getParameter("trigo_login"), null);
            if (null != trigo_login)
                ctx.initializeContextFromRequest(_request_);
        //////////////////////////////////// end pre-security block

            if (!ctx.getSecurityContext().isValid())
            {
      
                    // Stays null unless this is the secure invoker page or the request carried
                    // trigo_login. In those cases the URI and query string are kept, e.g. /p.jsp
                    // with a=1 gives /p.jsp?a=1, so the user can return here after logging in.
                    String forwardURL = null;
        //////////////////////////////////// start post-security invalid processing
                    {
                        boolean isAuthorize = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER);
                        if (isAuthorize || null != trigo_login)
                            forwardURL = _request_.getRequestURI() + "?" + _request_.getQueryString();
                    }
        //////////////////////////////////// end post-security invalid processing
                    ctx.getGUIContext().setJSPForwardURL(forwardURL);
        
                    _jspx_out.write("\n");
                    // The buffer is discarded so only the login page is sent, and the return skips
                    // the rest of the page; the outer finally still releases the page context.
                    _jspx_out.clear();
                    pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
                    return;
            }
            else
            {   
                try
                {
                    // Paired with FuzaoThread.unregisterThread in the final block of this branch.
                    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

                    // Profiling starts here
                    ctx.getPerfLog().reset();

                    // Opens the outermost perf section, which the final block closes before the
                    // log is dumped; the header and body sections nest inside it.
                    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

                    // Security validation starts here

                    // validation if the current user has view privilege to the page
                    int ocaId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
                    // The object action name is the page id plus __view, so a page id P looks up
                    // P__view, and the security context decides whether the user holds it.
                    boolean valid = ctx.getSecurityContext().hasAccess(ocaId);
                    // Overrides that lookup for the enterprise page and for any action name ending
                    // in PANE__view or SERVER__view.
                    if
                    (
                        ObjectActionInfo.getObjectActionName(ocaId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
                        ||
                        ObjectActionInfo.getObjectActionName(ocaId).endsWith("PANE__view")
                        ||
                        ObjectActionInfo.getObjectActionName(ocaId).endsWith("SERVER__view")
                    )
                    {
                        // enterprise, pane and server pages are always viewable
                        valid = true;
                    }

                    // True only when access was denied and the page is none of the exempt pages
                    // listed: no-privilege, sign-out, effective company, renderer or workflow
                    // step.
                    boolean bNoPrivilege =
                        subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
                        &&
                        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT
                        &&
                        !valid
                        &&
                        subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                        &&
                        subMenu != ResourceList.PAGE_OBJ_RENDERER
                        &&
                        subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                        &&
                        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

        /****************************************************************
            evaluate flag page_austin_only
        ****************************************************************/

                    boolean bAustinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
                    // Pages whose id starts with HELP_ are never blocked. Otherwise a missing
                    // privilege, or an Austin-only page viewed by a non-Austin user, marks the
                    // context invalid, and the body later shows a warning in place of the widget.
                    if ((bNoPrivilege || bAustinOnly) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0 )) 
                        ctx.setValid(false);

                    ctx.getGUIContext().setCurrentSubMenu(subMenu);

                    // Captured for the activity log, which uses it instead of the security
                    // context's company when isAustin holds.
                    int companyId = ctx.getCompanyId();

            _jspx_out.write("\n\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
        
          String fontStyle = "";
          // Defaults to off when not configured. Only the exact value on adds an inline
          // font-family style to the tooltip popup emitted below.
          String sGB18030_enabled = Configuration.getValue("GB18030_enabled", "off");

          if (sGB18030_enabled.equals("on"))
          {
            fontStyle="style=\"font-family:宋体-18030\"";
          }

            _jspx_out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // Emits a script whose show function displays the selected option's text of a select
            // box in a popup. It first shows the popup at zero width to measure the text's scroll
            // width, hides it, and then shows it at that width at the mouse offset.
            _jspx_out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
            _jspx_out.print(fontStyle);
            _jspx_out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

            // Started after the header scripts and stopped just before the footer. The difference
            // is printed as server time and recorded as the page's performance statistic.
            AustinTimer timer = new AustinTimer();

            // switch the UI locale if the request asks for one
            {
                // An optional locale parameter switches the UI language; the choice is stored in
                // the session context, so it also holds for later requests. An empty value and the
                // literal text null are ignored.
                String userChangedUILanguage = _request_.getParameter("locale");
                if(null != userChangedUILanguage && !userChangedUILanguage.equals("") && !userChangedUILanguage.equals("null"))
                {
                    String new_lang    = "";
                    String new_country = "";
                    String new_variant = "";

                    // Splits on underscores into up to three parts: fr_CA gives language fr,
                    // country CA and an empty variant, and de gives only a language. Any part
                    // after the third is dropped.
                    StringTokenizer st = new StringTokenizer(userChangedUILanguage, "_");

                    if (st.hasMoreTokens())
                    {
                            new_lang = st.nextToken();

                        if (st.hasMoreTokens())
                        {
                            new_country = st.nextToken();

                            if (st.hasMoreTokens()) new_variant = st.nextToken();
                        }
                    }

                    // The closest supported locale is chosen; if none is returned, the current
                    // locale stays.
                    Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(new_lang, new_country, new_variant);
                    if (locale != null)
                        ctx.getLocaleContext().setLocale(locale);
                }
            }

            // log the user activity when logging is switched on for the user
            if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
                // Runs only when bit 0 of the user's log flag is set: a flag of 3 logs, a flag of
                // 2 does not. Each page view then inserts one activity row with user, company,
                // page and current time.
                int userId    = ctx.getSecurityContext().getUserId();

                int logCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
                GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));

            }

            // Records this page as the current one in the context's local context.
            ctx.getLocalContext().setPage(subMenu);
    
            // Header section of the perf log; it is closed before the body section opens.
            ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
    
            // Now handle built in display for a look name specified in a parameter 
            if ( null != _request_.getParameter("display_look"))
                ctx.getGUIContext().buildLook(_request_.getParameter("display_look"));
        
            _jspx_out.write("\n\n<html ");
            if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
            {
            _jspx_out.write(" dir=\"RTL\" ");
            }
            _jspx_out.write(">\n<head>\n<title>");
            // The title text is derived from the page id by Tools.displayTitle.
            _jspx_out.print(Tools.displayTitle(ctx, subMenu));
            _jspx_out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
            _jspx_out.print(Const.CHARSET_VALUE);
            _jspx_out.write("\">\n\n");
            _jspx_out.print(UtilBean.getHeadFont());
            _jspx_out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
            _jspx_out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
            _jspx_out.write("\n\n");
            _jspx_out.print(ctx.getGUIContext().getLook().getStyleSheet());
            _jspx_out.write("\n\n");
            _jspx_out.print(UtilBean.getAppFont(ctx));
            _jspx_out.write("\n\n");
   
                    // warn the user a sixth of the session lifetime before it runs out
                    int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
                    // The warning fires one sixth of the session lifetime before timeout. With the
                    // default 1800 seconds, decreaseInterval is 300, the scripts wait (1800 - 300)
                    // * 1000 = 1500000 ms after the last post, and the message reports 300 / 60 =
                    // 5 minutes. Integer division truncates, so 1000 seconds gives 166 and a
                    // message of 2 minutes.
                    int decreaseInterval = maxInactiveInterval / 6;
                    
                    // The emitted script stamps the last post time on this window, its parent and
                    // its opener, so timers in related frames count from the same request. Once
                    // the threshold passes, a confirmed prompt submits a hidden form to /blank.jsp
                    // to keep the server session alive and re-arms the timer. Before the
                    // threshold, the timer is re-armed for the remaining time.
                    _jspx_out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    _jspx_out.write(")\n        {\n            if (window.confirm(\"");
                    _jspx_out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {"" + (decreaseInterval / 60)}));
                    _jspx_out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    _jspx_out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    _jspx_out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    // Variant for other browsers: it opens a small centered popup that writes its
                    // own form and confirm prompt. On confirmation the popup submits that form and
                    // re-arms the timer in the opener window.
                    _jspx_out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                    _jspx_out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {"" + (decreaseInterval / 60)}));
                    _jspx_out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    _jspx_out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    // Under IE4 a hidden iframe and a form targeting it carry the keep-alive
                    // request; in other browsers the popup variant is used. Both timers start with
                    // the full threshold delay.
                    _jspx_out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    _jspx_out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                    _jspx_out.print((maxInactiveInterval - decreaseInterval) * 1000);
                    _jspx_out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
            _jspx_out.print(UtilBean.getToolbarPos(ctx));
            _jspx_out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

                    // navigation path of the page, from the root menu down to the current page
                    {
                        // Builds the navigation path as a one-row table. title holds the outer
                        // table, and str holds the cells, rebuilt on each step so that every
                        // ancestor is placed before what was already built.
                        StringBuffer title = new StringBuffer();
                        StringBuffer str = new StringBuffer();
                        IColorScheme colors;

                        TopMenu2 menu = ctx.getMenu(subMenu);
                        colors = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());

                        
                        title.append
                        (
                            "<table cellspacing=0 cellpadding=1 border=0> <tr> "
                        );

                        str.append(
                            "<td valign='middle' nowrap style='font-size:7pt' width='100%'>"
                        );
                        str.append("<b><font color='#111111'>");
                        // The current page forms the right-most cell and is plain bold text, not a
                        // link.
                        str.append(menu.getMainPageName(ctx));
                        str.append("</font></b></td>");

                        // Walks up to the root menu. For page C under menu B under root A, the
                        // cells end up as A, separator, B, separator, C, where A and B link to
                        // their main pages in the right frame.
                        while (menu.getParentMenu() != null)
                        {
                            menu = menu.getParentMenu();

                            // the root menu shows its own name, the others the name of their main page
                            String mainName = (null == menu.getParentMenu()) ? menu.getName() : menu.getMainPageName(ctx);
                            // Saved and appended after the new cell, which is how each ancestor
                            // lands to the left of its descendants.
                            String previousLinks = str.toString();
                            str = new StringBuffer();

                            str.append(
                                "<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='"
                            );
                            str.append(ctx.getPageURL(menu.getMainPageId()));
                            str.append("'><b><font color='#111111'>");
                            str.append(mainName);
                            str.append("</font></b></a></td>");
                            str.append("<td valign='middle'>"
                                + colors.getSeparatorImgTag(ctx)
                                +"</td>"); 

                            str.append(previousLinks);  
                        }

                        // The path is later printed inside a double-quoted script string; the
                        // literal markup above uses only single quotes.
                        title.append(str);
                        title.append("</tr></table>");
            
                        _jspx_out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
  
                        // Only addable or bookmarkable pages register a link in the left frame's
                        // recently visited list.
                        if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
                        {
                            StringBuffer link = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
                            link.append(ctx.getPageURL(subMenu));
                            // Rebuilds this request's query from every parameter name. It takes
                            // the first value of each name through getParameter and escapes names
                            // and values for the href. For a=1 and b=x"y the href gets
                            // ?a=1&b=x&quot;y; with no parameters, no question mark is added.
                            Enumeration enuParams = _request_.getParameterNames();
                            
                            if ( enuParams.hasMoreElements() )
                            {

                            link.append("?");
                            
                            String key = (String) enuParams.nextElement();
                            
                            link.append(escapeHtmlAttribute(key));
                            link.append("=");
                            link.append(escapeHtmlAttribute(_request_.getParameter(key)));

                                while (enuParams.hasMoreElements())
                                {
                                  link.append("&");
                                  key = (String) enuParams.nextElement();
                                  
                                  link.append(escapeHtmlAttribute(key));
                                  link.append("=");
                                  link.append(escapeHtmlAttribute(_request_.getParameter(key)));
                                }
                            }

                            // The page title becomes the anchor's visible text.
                            link.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                            link.append(ctx.getPageTitle(subMenu));
                            link.append("</td></a>");
                            String s = link.toString();
            
                            _jspx_out.write("\n   page_bookmark_mylinks_submenu_id = '");
                            _jspx_out.print(ctx.getPageId(subMenu));
                            // The link is passed to LastVisitedModule.instance.addLink only when
                            // top.frames[0].frames[0].frames[0] exists and holds that object;
                            // otherwise the script does nothing.
                            _jspx_out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                            _jspx_out.print(subMenu);
                            _jspx_out.write("', '");
                            // escapeForJS lets the anchor markup sit inside the single-quoted
                            // JavaScript argument.
                            _jspx_out.print(StringUtils.escapeForJS(s));
                            _jspx_out.write("');\n           }\n        }\n    }\n");
                        }
            
                        _jspx_out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                        // Puts the navigation path into the parent window's path_of_active_page
                        // element, when the parent has one.
                        _jspx_out.print(title.toString());
                        _jspx_out.write("\";\n    }\n}\n\n</script>\n\n");
                    }
      
                // Hidden fields expose the numeric page id and its string id in the markup.
                _jspx_out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
                _jspx_out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
       
          // Closes the header section; the body section follows.
          ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

           ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
   
            // display the result if any
            if (! ctx.isValid())
            {
                    // When the privilege check marked the context invalid, a warning paragraph
                    // replaces the data entry widget.
                    _jspx_out.println(
                        ctx.getGUIContext().getLook().startParagraph(
                                subMenu,
                                ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
                                -1
                        )
                    );
                    _jspx_out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
                    _jspx_out.println(ctx.getGUIContext().getLook().endParagraph());

                    // The context lives in the session, so resetting the flag keeps it from
                    // carrying over to the next page.
                    ctx.setValid(true);
            }
            else
            {

/*
=====================================================================================================================

    This code is attached to your main JSP page to support Smart Renderer main page control
    actions(e.g. form submission, item creation), it also keeps the same behiavour for other pages that
    have not yet migrated to Smart Renderer

=====================================================================================================================
*/
    
            _jspx_out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
        // Two localized messages are escaped for JavaScript and exposed to client scripts through
        // the SMARTRENDERER object.
        _jspx_out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
            _jspx_out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
        _jspx_out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
            _jspx_out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
     // isBidiUser mirrors the RTL decision made for the html element.
     _jspx_out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
            _jspx_out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
     // Client-side length checks are skipped only when the configured default locale is exactly
     // ja_JP.
     _jspx_out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
            _jspx_out.write(";\n\n</script>\n");
            _jspx_out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n<script>var start = (new Date()).getTime();</script>\n");
            _jspx_out.write("\n<script src=\"/js/includefiles/cynetra/data_entry_exit_js_include.jsp\"></script>\n \n<script src=\"/js/includefiles/cynetra/categorypicker_js_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/light_ui_location.js\"></script>\n \n<script src=\"/js/toggleAttributeOptionsWidget.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n   \n");
            _jspx_out.write("\n \n");
            _jspx_out.write("\n");

                       // alternate between two widget paths on consecutive requests of the session
                       String top_widget_seq_key = "item_data_entry_top_widget_seq";
                       // Reads the stored sequence, treating a missing value as 0, and stores its
                       // successor modulo 2. Consecutive requests of one session therefore use
                       // ITEM0, ITEM1, ITEM0 and so on: a stored 1 makes this request use ITEM1
                       // and store 0.
                       int widget_seq_idx = StringUtils.checkInt((String)ctx.getSessionContext().getFromSession(top_widget_seq_key),0);
                       ctx.getSessionContext().saveIntoSession(top_widget_seq_key,"" + (widget_seq_idx+1)%2);
                       String widget_path = "ITEM"+widget_seq_idx;

                       String widget_type = "content/ItemDataEntryScreen";
                       // A name parameter replaces the alternating name, and concatPath joins the
                       // chosen name onto / to form the widget path.
                       widget_path = StringUtils.concatPath("/", StringUtils.checkString(_request_.getParameter("name"), widget_path));
                        // The rendering manager builds the item data entry screen widget for that
                        // path and page. plug then renders it from the wrapped request straight
                        // into the page's writer, with renderer debug output turned off.
                        IStandAloneWidget w = ctx.getRenderingMgr().getNewStandAloneWidget(widget_type, widget_path, subMenu);
                       w.getRenderer().setDebug(false);
                        w.plug(_request_, _jspx_out);

            _jspx_out.write("\n<script>\npage_bookmark_mylinks_groupid = ");
            // only a numeric id may go into the script
            String groupId = _request_.getParameter("group_id");
            // group_id goes into the script as a bare value only when it is an optional minus sign
            // followed by digits, such as 42 or -7. Anything else, such as 4a, or a missing
            // parameter, prints null.
            _jspx_out.print(groupId != null && groupId.matches("-?\\d+") ? groupId : "null");
            _jspx_out.write(";\n</script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
            _jspx_out.write("\n  \n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n\n\n<!-- start footer -->\n\n");
            }

            // Ends the body section whether the widget or the warning was shown.
            ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

            // Client time runs from initialTime, set near the top of the page, to when this script
            // executes.
            _jspx_out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
           // Timing failures are printed and ignored, so they cannot stop the footer from being
           // written.
           try {
                timer.stop();
                _jspx_out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
                // The same server time in milliseconds is recorded against this page id.
                AustinPerformance.update(subMenu, timer.getDiff());
            } catch (Throwable t) {
             t.printStackTrace();
            }
    
            _jspx_out.write("\n// alert(sPerformance);\n</script>\n\n");
            // The bottom row is drawn by the current look.
            _jspx_out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
            _jspx_out.write("\n\n</body>\n</html>\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n   \n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n\n");
            _jspx_out.write("\n");
        }
        catch (Throwable _exception_)
        {
            // Any failure in the page body ends up here. It prepares a script that sends the top
            // window to the static error page, passing the user's locale setting as the locale
            // parameter, or an empty string when none is set.
            String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
            String sFinalURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR);
            
            String sScript = "<script language=\"JavaScript\">\n" +
                            "top.document.location.href = \"" + sFinalURL + "?locale=" + locale + "\"\n" +
                            "</script>\n";

            try
            {
                // Anything other than an AustinException is logged with its stack trace.
                if (!(_exception_ instanceof AustinException))
                {

                    Logger logger = Logger.getLogger("jsp.footer");
                    logger.error("Not an AustinException", _exception_);
                }

                // show the stack trace instead of redirecting when exceptions are configured visible
                if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
                {
                    CharArrayWriter trace = new CharArrayWriter(1000);
                    PrintWriter writer = new PrintWriter(trace);
                    _exception_.printStackTrace(writer);
                    String error = trace.toString();
        
                    sScript = UtilBean.showError(ctx, error);
            
                    writer.close();
                }
            }
            catch (Throwable _throwable_)
            {
        
        // Do nothing => recovery URL
        
            }
            finally
            {
                // Runs even if logging or trace rendering failed, whose errors are swallowed
                // above. It writes whichever script was last assigned: the redirect or the
                // rendered trace.
                _jspx_out.println(sScript);
            }
        }
        finally
        {
            // validation to see if the performance should be shown or not
            try
            {
                // clean up the connection if nobody did it
                ctx.getDBContext().cleanUp();

                // The outermost perf section closes here, after the body and after any error
                // handling.
                ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

                // Turns on transactional use before the profile dump; the commit or rollback below
                // ends it.
                ctx.getDBContext().useTransaction();

                // dump returns the id of the stored profile, which the link below refers to.
                int profile_id = ctx.getPerfLog().dump();

                try 
                {
                    
                    // The link appears only when the session holds a PERF_POPUP entry and logPerf
                    // is 1.
                    boolean show_perf = (ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && (logPerf == 1);
                    
                    if (show_perf)
                    {
                        // The link opens the profile analysis page for this profile id in a popup
                        // window.
                        String sURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;

                        
                        String link = "<b><u> Page Profile </u></b>";
                        
                        String sOnClick = "onClick=\"openTrigoPopupWin('" + sURL + "'); return false;\"";
                        sOnClick = UtilBean.getSubmitButtonJS(ctx, link, sOnClick, false, null);

                        String sResult = "Profile info for " + profile_id + " ready at " + sOnClick;
            
            // Written after the closing html tag, at the very end of the output.
            _jspx_out.println(UtilBean.showResult(ctx, sResult));            
                    }
                }
                catch(Throwable _throwable_)
                {
                    // A failure while showing the link is logged and does not prevent the commit.
                    Logger logger = Logger.getLogger("jsp.footer");
                    logger.error("Could not display popup", _throwable_);
                }

                // Reached only if cleanup, the perf log end and the dump all succeeded; any
                // failure there goes to the rollback instead.
                ctx.getDBContext().commit();
            }
            catch(Throwable _throwable_)
            {
                // Rolls back and logs; the nested finally still cleans up the connection.
                ctx.getDBContext().rollback();
                _throwable_.printStackTrace();
                Logger logger = Logger.getLogger("jsp.footer");
                logger.error("Performance: rollback", _throwable_);
            }
            finally
            {
                // clean up the connection if nobody did it
                ctx.getDBContext().cleanUp();
         }
         // Ends the registration made at the start of this branch.
         FuzaoThread.unregisterThread();
        }
            }

            // After the page is written, a forward URL left on the GUI context overrides it. Its
            // parameters become a query string, and the buffered output is discarded in favour of
            // a server-side forward.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
            {
                StringBuffer sParams = new StringBuffer("");

                HashMap hashParams = ctx.getGUIContext().getJSPForwardParams();
                    // The parameters come from a HashMap, so their order follows its iteration
                    // order, not insertion order. The first is prefixed with ? and the rest with
                    // &, so a=1 and b=2 give ?a=1&b=2.
                    if (null != hashParams && hashParams.size() > 0)
                {

                    Iterator i = hashParams.entrySet().iterator();
                    int cnt = 0;

                    while (i.hasNext()) {
                        Map.Entry e = (Map.Entry)i.next();
                        String key = (String)e.getKey();
                        String value = (String)e.getValue();

                        if (cnt == 0)
                        {
                            sParams.append("?" + key + "=" + value + "");

                        }
                        else 
                        {
                            sParams.append("&" + key + "=" + value + "");
                        }

                        cnt++;
                    }                                

                }
                
                // The query string's UTF-8 bytes are reread as ISO8859-1, one character per byte.
                // A two-byte character such as é becomes two characters, while ASCII text is
                // unchanged.
                String sUrlToGo = ctx.getGUIContext().getJSPForwardURL() + new String(sParams.toString().getBytes("UTF-8"), "ISO8859-1");
                
                // Cleared first so the stored URL cannot trigger another forward on a later
                // request of this session.
                ctx.getGUIContext().setJSPForwardURL(null);
                
                // Clearing needs the buffer to be unflushed; the return skips the trailing output.
                _jspx_out.clear();
                pageContext.forward(sUrlToGo);
                return;
            }

            _jspx_out.write("\n");
            _jspx_out.write("\n");
            _jspx_out.write("\n");

        } catch (Throwable t) {
            // Any Throwable from the page, including one from the forward, drops the buffered
            // output and is handed to the page context's error handling.
            if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
                _jspx_out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        } finally {
            while (!_jspx_tagstack.empty()) ((Tag) _jspx_tagstack.pop()).release();
            // Returns the page context to the factory on every path, including the early returns
            // for login and forward.
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }
}
