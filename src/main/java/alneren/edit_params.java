/*
 * Renders an HTML page with a form for editing the parameters of one instance, and the form posts
 * to the save-params page. _jspService first gets or creates a session-scoped AustinContext, which
 * can be initialized from a login request. If the security context is not valid, the request is
 * forwarded to the login page. Otherwise the service runs an access check, applies any requested
 * locale, logs the visit, then writes the header, breadcrumb, form body and footer, with
 * performance timings around the page, header and body. A finally block writes the performance log
 * inside a database transaction and unregisters the thread. A forward URL set on the GUI context
 * then replaces the written output.
 */
package alneren;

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
import com.ibm.ccd.customization.common.EditParams;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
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
 * Servlet page whose whole request handling is in _jspService, with escapeAttribute as its one
 * helper.
 */
public class edit_params extends HttpJspBase
{

    /**
     * Page resource id for this page. It is used for the page URL and id, the access check, the
     * menu lookup, the activity log and the performance records.
     */
    static int subMenu = ResourceList.PAGE_OBJ_EDIT_PARAMS;
    static final String cvsHeader = 
        "$Header: //depot/dev/release/5_3_2/FP011/public_html/alneren/edit_params.jsp#1 $";

    static final String cvsTagName = "$Name:  $";

    /**
     * Set to true once _jspx_init has run, and checked at the start of each request so the init
     * hook runs once per class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Escapes HTML attribute text, and returns null for null input. StringBuffer.append writes a
     * null as the four characters "null". Example: a"b<c becomes a&quot;b&lt;c.
     */
    private static String escapeAttribute(String s)
    {
        if (s == null)
        {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time. If it came later, &quot; would become &amp;quot;.
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Empty init hook, called at most once under the lock in _jspService.
     */
    public final void _jspx_init() throws JspException
    {
    }

    /**
     * Handles each request. It writes the page into the buffered JspWriter, or forwards to another
     * page after clearing the buffer. Any Throwable that escapes goes to
     * pageContext.handlePageException.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;

        AustinContext ctx;


        // Holds tag handlers that the outer finally block pops and releases.
        Stack _jspx_iState = new Stack();

        try { 
            // Double-checked flag. The lock is taken only while the flag is still false, and the
            // second check stops a second thread from running the init again.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type and charset are set before the page context and its writer are
            // obtained.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page, session required, an 8192-character output buffer and auto-flush. The
            // buffer lets out.clear() drop written output before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Examplesoft\n- 5724-I68\n-\n- (C) Copyright Examplesoft 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n- {COPYRIGHT-END} -->\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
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

    // Sets the HTML response headers through HTTPUtils before the page body is written.
    HTTPUtils.setHttpServletResponseHeadersForHTML(response);

            out.write("\n\n");
            out.write("\n\n\n");
            // initAustinBean results
            
    // BEGINNING OF AUSTIN BEAN INIT
    synchronized (session) {
        // Runs under the session lock so two concurrent requests in one session cannot each create
        // their own context and overwrite one another.
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null) {
            try {
                // Creates the context through java.beans.Beans with this class's loader.
                ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext" );
            }
            catch (ClassNotFoundException exc) {
                // A class that cannot be found is rethrown as InstantiationException, and the
                // outer catch passes it to handlePageException.
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            // Stored in session scope so later requests in the same session reuse this context and
            // its state.
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
    }
            // END OF AUSTIN BEAN INIT 
            // write page
            
                out.write("\n<html ");
                // Adds right-to-left direction when the context locale is in a bidi region.
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                {
                out.write(" dir=\"RTL\" ");
                }
                out.write(">\n");


        // Request wrapper that every later parameter read goes through.
        FuzaoRequest fuzaoRequest = new FuzaoRequest(request);
        // Never reassigned, so each perfLog branch below always runs.
        boolean trigoPrint = true;
        String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
        if (null != trigoLogin)
        {
            // Runs before the validity check on the next line, so a login request can make the
            // security context valid within this same call.
            ctx.initializeContextFromRequest(fuzaoRequest);
        }

        if (ctx.getSecurityContext().isValid())
        {
            try
            {
                //----- SET COMMON OBJECTS.

                FuzaoThread.registerJSP(ctx.getPageURL(this.subMenu));

                if (trigoPrint)
                {
                    ctx.getPerfLog().reset();

                    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(this.subMenu));
                }

                // Access is checked against the action named after the page id with the suffix
                // "__view".
                int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(this.subMenu) + "__view");
                boolean validPage = ctx.getSecurityContext().hasAccess(objectActionId);
        
                String pageToCheck = ObjectActionInfo.getObjectActionName(objectActionId);
                // The enterprise view page and any action name ending in PANE__view or
                // SERVER__view are exempt from the access check.
                if ((pageToCheck.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))|| pageToCheck.endsWith("PANE__view") || pageToCheck.endsWith("SERVER__view")) 
                {
                    validPage = true;
                }
            
                // from here on validPage is true when access has to be denied
                validPage = (this.subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE 
                             && this.subMenu != ResourceList.PAGE_OBJ_SIGN_OUT 
                             && !validPage 
                             && this.subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
                             && this.subMenu != ResourceList.PAGE_OBJ_RENDERER
                             && this.subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
                             && this.subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

                // Marks the context invalid when access is denied, or when the page is limited to
                // isAustin users and the current user is not one. Page ids that start with HELP_
                // (indexOf equal to 0) are never marked.
                if ((validPage || (ctx.getPageAustinOnlyFlag(this.subMenu) && !ctx.isAustin())) && ctx.getPageId(this.subMenu).indexOf("HELP_") != 0)
                {
                    ctx.setValid( false);
                }

                ctx.getGUIContext().setCurrentSubMenu(this.subMenu);
                // Company id, used again when the visit is logged.
                int company_id = ctx.getCompanyId();

                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("<!-- \n-- Examplesoft Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Examplesoft 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Examplesoft.\n-->\n");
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

            
                // Empty unless the GB18030_enabled setting is exactly "on". The value is placed
                // inside the popup table cell of the script below.
                String gb18030Style = "";
                if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
                {
                   gb18030Style = "style=\"font-family:宋体-18030\"";
                }

            
                out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
                // Client script show(obj). It shows the selected option's text in a popup by first
                // showing it hidden at zero size, reading its scrollWidth, then showing it at that
                // width near the mouse.
                out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
                out.print(gb18030Style);
                out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

        AustinTimer aTimer = new AustinTimer();


         // A locale parameter such as fr_CA is split on underscores. In that example language is
         // fr, country is CA and variant stays empty. An empty value or the text "null" is
         // ignored.
         String lp = fuzaoRequest.getParameter("locale");
         if (null != lp && !lp.equals("") && !lp.equals("null"))
         {
             String language = "";
             String country = "";
             String variant = "";

             StringTokenizer stk = new StringTokenizer(lp, "_");
             if (stk.hasMoreTokens())
             {
                 language = stk.nextToken();

                 if (stk.hasMoreTokens())
                 {
                     country = stk.nextToken();
                 
                     if (stk.hasMoreTokens())
                     {
                         variant = stk.nextToken();
                     }
                 }
              }

              // The parsed parts are matched to the closest supported display locale. A null
              // result leaves the context locale unchanged.
              Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
              if ( newLocale != null )
              {
                  ctx.getLocaleContext().setLocale( newLocale);
              }
         }

        // log the page visit when user activity logging is switched on
        if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
     {     
            // Bit 1 of the log flag enables activity logging. Example: flag 3 logs, flag 2 does
            // not.
            int userId = ctx.getSecurityContext().getUserId();   
            // isAustin users are logged under the context company id, and other users under their
            // security-context company id.
            int logcompanyid = (ctx.isAustin()) ? company_id : ctx.getSecurityContext().getCompanyId();  
            GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, logcompanyid, this.subMenu, new Date())); 
     }     
        // Records this page on the local context.
        ctx.getLocalContext().setPage(this.subMenu);
        
        
        
                if (trigoPrint)
        {
            ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(this.subMenu));
        }
                
                // A display_look parameter rebuilds the GUI look before the style sheet is written
                // below.
                if (null != fuzaoRequest.getParameter("display_look")) ctx.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));

                out.write("\n\n<html ");
                if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
                {
                out.write(" dir=\"RTL\" ");
                }
                out.write(">\n<head>\n<title>");
                // Page title, taken from the submenu id.
                out.print(Tools.displayTitle( ctx,  this.subMenu ));
                out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
                out.print(Const.CHARSET_VALUE);
                out.write("\">\n\n");
                out.print(UtilBean.getHeadFont());
                out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
                out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
    
                out.write("\n\n");
                out.print(ctx.getGUIContext().getLook().getStyleSheet());
                out.write("\n\n");
                out.print(UtilBean.getAppFont(ctx));
                out.write("\n\n");

// Session timeout in seconds. It is 1800 when max_inactive_interval is absent or not an integer.
int sessionTimeout = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"),1800);
// Integer division. With 1800 the warning comes 300 seconds early, each script timer below is
// (1800 - 300) * 1000 = 1500000 ms, and the message shows 300 / 60 = 5 minutes.
int sessionTimeoutAlertBefore = sessionTimeout/6;//Warn one sixth of the timeout before it expires.

                // resetTrigoSessionIE4 checks the time since the last post. Once that time passes
                // the threshold, the user is asked to confirm, then a hidden form is submitted to
                // keep the session alive and the check is scheduled again. Before the threshold,
                // the check is rescheduled for the time that remains.
                out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                out.write(")\n        {\n            if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{sessionTimeoutAlertBefore/60+""}));
                out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                // The popup version writes a small window holding its own reset form and confirm
                // prompt. The script in that window reschedules the check on the opener.
                out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
                out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{sessionTimeoutAlertBefore/60+""}));
                out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                // IE4 browsers get a hidden iframe as the target of the reset form. Other browsers
                // use the popup version.
                out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
                out.print((sessionTimeout-sessionTimeoutAlertBefore)*1000);
                out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
                out.print(UtilBean.getToolbarPos(ctx));
                out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
        // pageNameBuffer holds the whole breadcrumb table, and pathList holds its cells built from
        // the current page outward.
        StringBuffer pageNameBuffer=new StringBuffer();
        StringBuffer pathList = new StringBuffer();
        TopMenu2 topMenu = ctx.getMenu(this.subMenu);
        // The color scheme supplies the separator image placed between breadcrumb cells.
        IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(topMenu.getColorSchemeName());
        
        //display nav bar:
        pageNameBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
        pathList.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");

        pathList.append("<b><font color=\'#111111\'>");

        // The current page is shown as bold text, not as a link.
        pathList.append(topMenu.getMainPageName(ctx));
        pathList.append("</font></b></td>");

        // prepend each parent menu as a link, separated by the color scheme's separator image
        while (topMenu.getParentMenu() != null)
        {
            topMenu = topMenu.getParentMenu();
            // The topmost menu, which has no parent, shows its own name. Menus in between show
            // their main page name.
            String curMenuName = (null == topMenu.getParentMenu()) ? topMenu.getName() :
                                 topMenu.getMainPageName(ctx);
            
            // The list built so far is kept aside and appended after the new parent cell. For a
            // chain Root, A, Page the result reads Root, separator, A, separator, Page.
            StringBuffer temp = pathList;
            pathList  = new StringBuffer();

            pathList.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
            pathList.append(ctx.getPageURL(topMenu.getMainPageId()));
            pathList.append("'>");

            pathList.append("<b><font color=\'#111111\'>");
            pathList.append(curMenuName);
            pathList.append("</font></b>");
            
            pathList.append("</a></td>");
            pathList.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
            pathList.append(temp);
        }        

        pageNameBuffer.append(pathList);
        
        pageNameBuffer.append("</tr></table>");         

                // The bookmark variables are declared empty here. Only
                // page_bookmark_mylinks_submenu_id is set below, and only for pages that can be
                // added or bookmarked.
                out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

                // The link is built only when the page has its add flag or bookmarkable flag set.
                if (ctx.getPageAddFlag(this.subMenu) || ctx.getPageBookmarkableFlag(this.subMenu))
                {
                    StringBuffer linkStr = new StringBuffer();

                    // first part of the link:
                    linkStr.append("<a class=popupMenu target=rightframe href=\"");

                    // second part of the link: page url:
                    linkStr.append(ctx.getPageURL(this.subMenu));

                    // section of the link: passed parameters
                    Enumeration enums = fuzaoRequest.getParameterNames();

                    // The first parameter follows "?" and each later one follows "&". Keys and
                    // values are escaped because the link sits in an href attribute. Only the
                    // first value of a parameter with several values is used. Example: a=1 and
                    // b=x"y give ?a=1&b=x&quot;y.
                    if (enums.hasMoreElements())
                    {
                        linkStr.append("?");
                        String key = (String)enums.nextElement();
                        linkStr.append(escapeAttribute(key));
                        linkStr.append("=");
                        linkStr.append(escapeAttribute(fuzaoRequest.getParameter(key)));
                    
                    
                        while (enums.hasMoreElements())
                        {
                            linkStr.append("&");
                            key = (String)enums.nextElement();
                            linkStr.append(escapeAttribute(key));
                            linkStr.append("=");
                            linkStr.append(escapeAttribute(fuzaoRequest.getParameter(key)));
                        }
                    }
                    
                    // last part of the link: page title:
                    linkStr.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
                    linkStr.append(ctx.getPageTitle(this.subMenu));
                    linkStr.append("</td></a>");

                    String bookmarkLink = linkStr.toString();

                    // The page id and the link are passed to addLink on the left frame's
                    // LastVisitedModule, but only when that frame path exists.
                    out.write("\n   page_bookmark_mylinks_submenu_id = '");
                    out.print(ctx.getPageId(this.subMenu));
                    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
                    out.print(this.subMenu);
                    out.write("', '");
                    // The link is escaped for JavaScript because it is placed inside a
                    // single-quoted script string.
                    out.print(StringUtils.escapeForJS(bookmarkLink));
                    out.write("');\n           }\n        }\n    }\n");

                }
    
                // Copies the breadcrumb HTML into the parent window's path_of_active_page element,
                // when that element exists.
                out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
                out.print(pageNameBuffer.toString());
                out.write("\";\n    }\n}\n\n</script>\n\n");

// Hidden inputs carrying both the numeric page id and its string form.
out.println("<input type=hidden name=pageId value='"+this.subMenu+"'>");
out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(this.subMenu)+"'>");

                // Closes the header timing and opens the body timing on the performance log.
                if (trigoPrint)
        {
            ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(this.subMenu));
            ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(this.subMenu));
        }



                if (!ctx.isValid())
                {
                    out.println(ctx.getGUIContext().getLook().startParagraph(this.subMenu,
                                                       ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(),
                                                       -1));

                    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");

                    out.println(ctx.getGUIContext().getLook().endParagraph());
                    // The context lives in the session, so the flag is reset here. Without this
                    // reset the next page in the same session would also show the warning.
                    ctx.setValid(true);
                }
                else
                {
            
                // Client-side messages for renderer scripts, escaped because they are placed
                // inside double-quoted script strings.
                out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
                out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
                out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
                out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
                out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
                out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
                out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
                // Client length checks are switched off when the default locale is ja_JP.
                out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
                out.write(";\n\n</script>\n");
            
                out.write("\n\n\n");

    String page_id        = "0";
    String instance_id    = "0";

    // page_id falls back to "0" and is written into a hidden field.
    page_id = StringUtils.checkString(fuzaoRequest.getParameter("page_id"), "0");
    instance_id = String.valueOf(StringUtils.checkInt(fuzaoRequest.getParameter("instance_id"), 0));
    // the request value is written into an HTML attribute, so escape it
    if (page_id != null)
    {
        page_id = page_id.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
 

                out.write("\n\n<form method=\"post\" name=\"per_form\" action=\"");
                // The form posts to the save-params page and runs the client function
                // setupForSubmit before submitting.
                out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_SAVE_PARAMS));
                out.write("\" onSubmit='return setupForSubmit()'>\n    <input type=\"hidden\" name=\"__page_id__\" value=\"");
                out.print(page_id);
                out.write("\">\n    <input type=\"hidden\" name=\"__instance_id__\" value=\"");
                out.print(instance_id);
                out.write("\">\n    <p>\n        <table border=0 valign=top cellspacing=0 cellpadding=2 width='100%'>\n        <tr><td align=center>\n\n        ");

    try
    {
      // Writes the editable parameter fields for this instance, page, company and user.
      out.println(EditParams.getScreenHTML(ctx, Integer.parseInt(instance_id), this.subMenu, ctx.getCompanyId(), ctx.getSecurityContext().getUserId()));

                out.write("\n\n                </td></tr>\n                <tr><td align=center>\n\n        ");

      // The commit button is written only if the screen HTML above was produced without an
      // exception.
      out.println(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "per_form", true, null));
    }
    catch (Exception e)
    {
      // A failure from either call is shown as a result message containing the exception's string,
      // and the page goes on to the footer.
      out.println(UtilBean.showResult(ctx, "" + e));
    }

                out.write("\n\n        </td></tr>\n        </table>\n    </p>\n</form>\n\n");
                        
                out.write("\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n\n<!-- start footer -->\n\n");
                   
                    
                    
                }

                // Closes the body timing, which runs for both the warning case and the form case.
                if (trigoPrint)
        {
            ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(this.subMenu));
        }
                
                    // Client time is measured from initialTime, which the page set in an earlier
                    // script.
                    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
                
                //PROFILER
                try
                {
                    // Stops the server timer. The elapsed ms are appended to the client
                    // sPerformance text and recorded per page through AustinPerformance.update. A
                    // failure is only printed, so the footer is still written.
                    aTimer.stop();
                    out.println("sPerformance += \"[Server (ms): " + aTimer.getDiff() + "]\";");
                    AustinPerformance.update(this.subMenu, aTimer.getDiff());
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                }
                
                    out.write("\n// alert(sPerformance);\n</script>\n\n");
                // Bottom row of the current look, followed by the end of the document.
                out.println(ctx.getGUIContext().getLook().displayBottomRow(this.subMenu));

                out.write("\n\n</body>\n</html>\n");
                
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
                    out.write("\n\n");
                    out.write("\n");
                
            }
            catch (Throwable exc)
            {
                // Any failure in page rendering lands here. The default output is a script that
                // sends the top window to the static error page, using the user's locale setting
                // (an empty string when it is missing).
                String userLocale=StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");
                String buff = "<script language=\"JavaScript\">\n"
                    + "top.document.location.href = \"" + Tools.getURL( ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + userLocale + "\"\n"
                    + "</script>\n";
                try
                {
                    // Exceptions that are not AustinException are logged with their stack trace.
                    if (!(exc instanceof AustinException))
                    {
                        Logger.getLogger("jsp.footer").error("Not an AustinException", exc);
                    }
                    
                    // The full stack trace is shown only when exception_visible is "true" and the
                    // user is isAustin. A missing setting reads as "" and keeps the trace hidden.
                    if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
                    {
                        // by default if not found, hide error visibility                       
                       CharArrayWriter chario = new CharArrayWriter(1000);
                       PrintWriter pio = new PrintWriter(chario);
                       exc.printStackTrace(pio);
                       buff = UtilBean.showError(ctx, chario.toString());
                       pio.close();
                    }
                }
                catch (Throwable exc2)
                {
                }
                finally
                {
                    // Written in finally, so the redirect script is still output when building the
                    // error view fails.
                    out.println(buff);
                }
            }
            finally
            {
                try            
                {
                   // Cleans up the database context before the performance log is written in its
                   // own transaction below.
                   ctx.getDBContext().cleanUp();

                    if (trigoPrint)
                    {
                        ctx.getPerfLog().end("Page::" + ctx.getPageURL(this.subMenu));
                    }

                    ctx.getDBContext().useTransaction();
                    // Writes the performance log and returns its collection id, which is used in
                    // the profile link.
                    int perfCollectionId = ctx.getPerfLog().dump();
                    try
                    {
                        // A PERF_POPUP session attribute adds a button that opens the profile
                        // analysis page for this collection id. Any failure in showing it is only
                        // logged.
                        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && trigoPrint)
                        {
                            String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + 
                            "?profile_id=" + perfCollectionId;

                            out.println(UtilBean.showResult(ctx, "Profile info for " + perfCollectionId + " ready at " + UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"" , false, null)));
                        }
                    }
                    catch (Throwable e)
                    {
                        Logger.getLogger("jsp.footer").error("Could not display popup", e);
                    }                     
                    // Commits the performance data. Any failure above rolls back instead, and
                    // cleanUp runs in either case.
                    ctx.getDBContext().commit();
                }
                catch(Throwable e)
                {
                    ctx.getDBContext().rollback();
                    e.printStackTrace();
                    Logger.getLogger("jsp.footer").error("Performance: rollback", e);
                }
                finally
                {
                    ctx.getDBContext().cleanUp();
                }  
                // Paired with the registerJSP call at the top of the try block, so the thread is
                // unregistered on every path through the page.
                FuzaoThread.unregisterThread();
            }



            // A forward URL set on the GUI context during this request replaces the written page.
            if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
            {
                String gUIContextForwardURL = ctx.getGUIContext().getJSPForwardURL();

                StringBuffer params = new StringBuffer("");

                HashMap gUIContextParams = ctx.getGUIContext().getJSPForwardParams();

                // Entries are joined in map iteration order, the first after "?" and the rest
                // after "&". Example: a single entry k=v gives ?k=v.
                if (null != gUIContextParams && gUIContextParams.size() > 0)
                {
                    Iterator iterator = gUIContextParams.entrySet().iterator();

                    int index = 0;

                    while (iterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        String key = (String)entry.getKey();
                        String value = (String)entry.getValue();

                        if (index == 0)
                        {
                            params.append("?" + key + "=" + value + "");
                        }
                        else
                        {
                            params.append("&" + key + "=" + value + "");
                        }

                        index++;
                    }
                }

                // The parameter text is turned into UTF-8 bytes and read back as ISO-8859-1
                // characters. Each non-ASCII character therefore becomes one character per UTF-8
                // byte; for example, é becomes two characters.
                String forwardURL = gUIContextForwardURL + new String(params.toString().getBytes("UTF-8"), "ISO8859-1");
                // Cleared so the forward is not repeated on the next page that reads the context.
                ctx.getGUIContext().setJSPForwardURL(null);
                // Drops the buffered page output, so only the target page's output is sent.
                out.clear();
                pageContext.forward(forwardURL);
                // Returns at once so nothing more is written after the forward.
                return;
            }      
                
        }
        else
        {
            // not logged in: remember where to return to and forward to the login page
            String returnURL = null;

            // The current URI and query string are kept as the return target only for the secure
            // invoker page or a login request. Otherwise it stays null.
            if ( (this.subMenu ==ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin))
            {
                returnURL = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
            }
            
            // Stored on the GUI context so the login page can send the user back after signing in.
            ctx.getGUIContext().setJSPForwardURL(returnURL);
            out.write("\n");
            out.clear();
            // The buffer is cleared first so none of the output written so far reaches the client
            // before the login page.
            pageContext.forward(Tools.getURL( ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
            return;
            
        }


                out.write("\n");
                out.write("\n");
                out.write("\n");

        } catch (Throwable t) {
            // Drops any buffered output before the page exception handler writes its own response.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally {
            while (!_jspx_iState.empty()) ((Tag) _jspx_iState.pop()).release();
            // Returns the page context to the factory on every path, including after a forward or
            // an exception.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
