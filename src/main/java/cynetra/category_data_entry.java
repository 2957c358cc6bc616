/*
 * Serves the category data entry page: it checks the session login, sets up the page context, and
 * then writes an HTML page with a header, a session keep-alive script, a breadcrumb and a rendered
 * category widget. A session-scoped AustinContext is shared by every step and carries security,
 * locale, GUI, performance log and database state. Control runs in a fixed order: context lookup,
 * login check, privilege check, header, body, footer. A finally block then closes the performance
 * log and commits or rolls back the database work. A forward URL set on the GUI context during
 * processing makes the page forward there instead of finishing.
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
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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

public class category_data_entry extends HttpJspBase {
    /**
     * Page object id for this page; the context uses it to look up the page id, URL, title, menu
     * and flags, and it is logged and reported as the current sub-menu.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CATEGORY_DATA_ENTRY;

    /**
     * Set once after _jspx_init has run; it is checked before and inside a lock so that concurrent
     * first requests run the init only once.
     */
    private static boolean _jspx_inited = false;


    public final void _jspx_init() throws JspException {
    }
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;

 
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;


        Stack bodyTagStack = new Stack();

        try {
            // The unsynchronized check skips the lock on every later request, and the second check
            // inside the lock stops a thread that waited on it from running the init again.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are an empty error-page URL, a required session, an 8192-character buffer
            // and auto-flush on; the forwards below call out.clear(), which only works while the
            // buffer has not been flushed yet.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
            
	
        

            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            

// set response headers

            out.write("\n\n");
            // disable caching
            response.setHeader("Pragma", "No-Cache");
            response.setDateHeader("Expires", 0);
            response.setHeader("Cache-Control", "no-Cache");
            
        

            out.write("\n\n");
            out.write("\n\n");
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
AustinContext ctx = null;
		// find the session-scoped context bean, creating it on first use
            synchronized (session) {
              ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
              if (ctx == null){   
                try {
                    ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                } catch (ClassNotFoundException exc) {
                    // Both failure paths leave the try block and reach the outer catch, which
                    // hands the error to the page context.
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext" , exc);
                }
                pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
              }
            }

            out.write("\n<html ");
 // Right-to-left locales get dir="RTL" on the html element; the same check is made again for the
 // second html tag and for the isBidiUser script flag.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
 } 
            out.write(">\n");

// A login request initializes the context; otherwise an invalid session is sent
// to the login page, remembering the URL to return to where needed.

HttpServletRequest request_fz = new FuzaoRequest(request);
// Never changed in this method, so the profile link in the footer depends only on the PERF_POPUP
// session value.
boolean showProfileLink = true;
String trigoLogin = StringUtils.checkString(request_fz.getParameter("trigo_login"), null);
// When a trigo_login parameter is present, the context is filled from the request before validity
// is checked, so a login posted straight to this page can pass the check below.
if (trigoLogin != null)
	ctx.initializeContextFromRequest(request_fz);		

// With no valid security context the page produces no output and forwards to the login page.
if( ctx.getSecurityContext().isValid() == false){
                  String returnURL = null;

                  if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || trigoLogin != null) {
				// The return URL rebuilds the full request, e.g. /page.jsp plus ?a=1; without a
				// query string nothing is appended.
				returnURL = request_fz.getRequestURI() + (request_fz.getQueryString() == null ? "" : "?" + request_fz.getQueryString());
             	}
                
		ctx.getGUIContext().setJSPForwardURL(returnURL);
		out.write("\n");
		// Clearing drops the HTML already buffered so that the login page's output is not mixed
		// with it.
		out.clear();
		pageContext.forward( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) );
		return;
} // END - closing bracket after forward
        



	{

              try {
		// Binds this page URL to the current thread; the matching unregisterThread call is in the
		// finally block, so it runs even after an error.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

		// The log is reset before the top-level Page entry begins; the Header and Body entries
		// nest inside it, and the finally block ends it.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

              // The view action is named from the page id plus "__view"; that id decides access.
              int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");

              boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);

           
                // Access is granted anyway for that enterprise action and for any action whose
                // name ends in PANE__view or SERVER__view, whatever the security context says.
                if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
||
ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")
)
                  hasAccess = true;


			// True only when access is denied and the page is none of the listed pages; those
			// pages never count as lacking privilege.
			boolean noPrivilege = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && 
			     subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) && 
			     !hasAccess && 
                                         subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
                                         subMenu != ResourceList.PAGE_OBJ_RENDERER &&
                                         subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
                                         subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
                      

			// Pages whose id starts with HELP_ are never marked invalid (indexOf is 0 only for
			// that prefix). Marking the context invalid does not stop processing: the body shows a
			// warning instead of the widget.
			if (noPrivilege || (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin())) 
                              if (ctx.getPageId(subMenu).indexOf("HELP_") != 0)
                                   ctx.setValid(false);
                      

		ctx.getGUIContext().setCurrentSubMenu(subMenu);

		// Captured before the body, for use as the logged company id when the user is an Austin
		// user.
		int companyId = ctx.getCompanyId();

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("<!-- \n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n");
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

String chinese_font_style = "";
// Only a GB18030_enabled value of exactly "on" adds the font style; a missing setting defaults to
// "off".
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
   chinese_font_style = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

            out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
            // The emitted show(obj) script first opens the popup at zero width to measure the text
            // width, hides it, then shows it at the event offset with that width.
            out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(chinese_font_style);
            out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// The difference this timer reports is written into the page footer script and passed to
// AustinPerformance.
AustinTimer timer = new AustinTimer();

String locale_value = request_fz.getParameter("locale");
// A locale parameter that is missing, empty or the literal text "null" leaves the context locale
// as it is.
if (null != locale_value && !locale_value.equals("") && !locale_value.equals("null"))
{

   // The locale parameter has the form languageCode_countryCode_variantCode.
   String languageCode = "";
   String countryCode = "";
   String variantCode = "";
   // StringTokenizer treats runs of underscores as one and skips a leading one, so "en_US" gives
   // en and US with an empty variant, while "_US" gives language "US".
   StringTokenizer st = new StringTokenizer(locale_value, "_");
   if (st.hasMoreTokens())
   {
      languageCode = st.nextToken();
      if (st.hasMoreTokens())
      {
         countryCode = st.nextToken();
         if (st.hasMoreTokens())
         {
            variantCode = st.nextToken();
         }
      }
   }



   Locale myLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(languageCode, countryCode, variantCode);

   // The locale is changed only when a close enough match is found; otherwise the current one
   // stays.
   if (myLocale != null)
   {
      ctx.getLocaleContext().setLocale(myLocale);
   }
}



          
	  // Only bit 0 of the log flag controls activity logging: a flag of 3 logs this visit, a flag
	  // of 2 does not.
	  if((1 & ctx.getSecurityContext().getLogFlag()) == 1){
            int userId = ctx.getSecurityContext().getUserId();
            // An Austin user is logged under the context company id; any other user is logged
            // under the company id from the security context.
            int logCompanyId = ctx.isAustin()?companyId:ctx.getSecurityContext().getCompanyId();
            GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
          }
          
// The page is recorded even when the privilege check above has marked the context invalid.
ctx.getLocalContext().setPage(subMenu); 	// note - we might have told them no privilege on above

ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
// Set a new look and feel in display_look

	if (null != request_fz.getParameter("display_look")){
		// This runs before the stylesheet of the look is printed in the head, so a new look
		// applies to this same response.
		ctx.getGUIContext().buildLook(request_fz.getParameter("display_look"));
	}

            out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { 
            out.write(" dir=\"RTL\" ");
 } 
            out.write(">\n<head>\n<title>");
// The static subMenu is read through this; it is the same value used everywhere else in the
// method.
out.print(Tools.displayTitle(ctx, this.subMenu));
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
// The inactivity limit is in seconds and defaults to 30*60 = 1800 when the setting is missing or
// not a number.
int maxInactiveInterval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 30*60);
// One sixth of the limit is kept as warning time: with 1800 this gives 300, so the browser timers
// below fire after (1800-300)*1000 = 1500000 ms, and the message states 300/60 = 5 minutes.
int rebindTrigoSessionInterval = maxInactiveInterval / 6;
            out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval) * 1000);
            out.write(")\n        {\n            if (window.confirm(\"");
// Integer division rounds the minutes down, so a limit of 100 seconds gives 16 seconds of warning,
// shown as 0.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(rebindTrigoSessionInterval/60) + ""}));
            out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval) * 1000);
            out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval) * 1000);
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval ) * 1000);
            out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(rebindTrigoSessionInterval/60) + ""}));
            out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval ) * 1000);
            out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval )* 1000);
            // The emitted script picks one of two keep-alive paths: IE4 submits a hidden form into
            // a hidden iframe, and other browsers open a small popup that submits its own form.
            out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval) * 1000);
            out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((maxInactiveInterval - rebindTrigoSessionInterval) * 1000);
            out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
            out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	StringBuffer subMenuDirectory = new StringBuffer();
	StringBuffer pathLinks = new StringBuffer();

	// The menu of this page starts the breadcrumb walk, and its color scheme supplies the
	// separator image placed between entries.
	TopMenu2 pMenu = ctx.getMenu(subMenu);

	IColorScheme cs = ctx.getGUIContext().getColorScheme(pMenu.getColorSchemeName());

	subMenuDirectory.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	// The current page is the last cell, unlinked, and takes the remaining width.
	pathLinks.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");

	pathLinks.append("<b><font color='#111111'>");
	pathLinks.append(pMenu.getMainPageName(ctx));
	pathLinks.append("</font></b></td>");

	// go up menu chain to find parent
	while (pMenu.getParentMenu() != null) {
			pMenu = pMenu.getParentMenu(); 	// walk up tree
			String pageName;
			// The root menu is shown by its own name; every other ancestor is shown by the name of
			// its main page.
			if (pMenu.getParentMenu() == null) {
					// this is at the topmenu level
					pageName = pMenu.getName();
			}
			else {
					pageName = pMenu.getMainPageName(ctx);
			}

			// Keeps the cells built so far so they can be appended after the new ancestor cell.
			StringBuffer previous = pathLinks;

			pathLinks = new StringBuffer();
			pathLinks.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");

			pathLinks.append(ctx.getPageURL(pMenu.getMainPageId()));
			pathLinks.append("'><b><font color='#111111'>");
			pathLinks.append(pageName);
			pathLinks.append("</font></b></a></td>");
			pathLinks.append("<td valign='middle'>"+
				cs.getSeparatorImgTag(ctx) + "</td>");
			pathLinks.append(previous);
	}

	subMenuDirectory.append(pathLinks);
	subMenuDirectory.append("</tr></table>");

            out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
// The bookmark script that adds a link to the left frame's last-visited module is emitted only for
// pages flagged as addable or bookmarkable.
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
                                   { 
            out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
            out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
            out.write("', '");
//loop through query parameters
StringBuffer link = new StringBuffer(); 

link.append("<a class=popupMenu target=rightframe href=\"");
    link.append(ctx.getPageURL(subMenu));
    Enumeration names = request_fz.getParameterNames();
    // Every request parameter is copied into the link, URL-encoded in UTF-8; the first gets "?"
    // and the rest "&". For a=1 and b="x y" the result is ?a=1&b=x+y, and a null value becomes an
    // empty string.
    if (names.hasMoreElements())
    {
        link.append("?");
        String name = (String) names.nextElement();
        link.append(URLEncoder.encode(name, "UTF-8"));
        link.append("=");
        link.append(URLEncoder.encode(StringUtils.checkString(request_fz.getParameter(name), ""), "UTF-8"));

        while (names.hasMoreElements())
        {
                link.append("&");
            name = (String) names.nextElement();
            link.append(URLEncoder.encode(name, "UTF-8"));
            link.append("=");
            link.append(URLEncoder.encode(StringUtils.checkString(request_fz.getParameter(name), ""), "UTF-8"));
        }
    }

    link.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");

    link.append(ctx.getPageTitle(subMenu));
    link.append("</td></a>");

// The link is escaped for JavaScript because it is printed inside a single-quoted argument of
// addLink.
out.print(StringUtils.escapeForJS(link.toString()));
            out.write("');\n           }\n        }\n    }\n");
 }  
            out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// Prints the breadcrumb into the parent frame's path_of_active_page element when that element
// exists.
out.print(subMenuDirectory.toString());
            out.write("\";\n    }\n}\n\n</script>\n\n");
// The hidden fields carry the numeric page id and the page id string.
out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
out.println("<input type=hidden name=pageStr value='"+ ctx.getPageId(subMenu) +"'>");


// The Header entry ends and the Body entry begins here; the Body entry ends after the body branch.
ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

// A page already marked invalid gets only the privilege warning. The flag is then reset so that
// the next request starts out valid.
if( !ctx.isValid() ){
out.println( ctx.getGUIContext().getLook().startParagraph(this.subMenu, 
	ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
out.println( ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()+ "<br>");
out.println( ctx.getGUIContext().getLook().endParagraph());
ctx.setValid(true);
} else {

            out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
// The localized messages are escaped because they go inside double-quoted JavaScript strings.
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
            out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
            out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
            out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// The flag is true only when the default locale constant is ja_JP; the script comment above
// explains why.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")? "true": "false" );
            out.write(";\n\n</script>\n");
out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n");
 
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n<!--i18n_end                            -->\n");
            out.write("\n");

            out.write("\n<script src=\"/js/includefiles/cynetra/data_entry_exit_js_include.jsp\" ></script>\n<script src=\"/js/includefiles/dalvania/abstractbuttonwidget_js_include.jsp\"></script>\n<script src=\"/js/includefiles/cynetra/categorypicker_js_include.jsp\" ></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/js/light_ui.js\"></script>\n<script src=\"/js/toggleAttributeOptionsWidget.js\"></script>\n<script src=\"/js/toggleEndDateWidget.js\"></script>\n\n\n\n");
            out.write("\n");
            out.write("\n");

// alternate the widget name between two values on successive requests
String top_widget_seq_key = "category_data_entry_top_widget_seq";
// The stored counter alternates between 0 and 1. A missing or non-numeric session value reads as
// 0, stores "1" and names the widget CATEGORY0; the next request reads 1, stores "0" and uses
// CATEGORY1.
int top_widget_seq =  StringUtils.checkInt((String) ctx.getSessionContext().getFromSession(top_widget_seq_key), 0);
ctx.getSessionContext().saveIntoSession(top_widget_seq_key, "" + (top_widget_seq+1)%2);

String top_widget_name = "CATEGORY" + top_widget_seq;
String top_widget_definition = "content/CategoryDataEntryScreen";
// A name parameter, when present, replaces the alternating name. Either way it is joined under "/"
// to form the widget path.
String top_widget_pathname = StringUtils.concatPath("/", StringUtils.checkString(request_fz.getParameter("name"), top_widget_name));
IStandAloneWidget top_widget = ctx.getRenderingMgr().getNewStandAloneWidget(top_widget_definition, top_widget_pathname, subMenu);
top_widget.getRenderer().setDebug(false);
// The widget writes its HTML straight to the page output, using the wrapped request for its input.
top_widget.plug(request_fz, out);

            out.write("\n<script>\npage_bookmark_mylinks_groupid = ");
// only a numeric group id is written into the script
String groupId = request_fz.getParameter("group_id");
// The group id is printed as a bare script value only when it is an optionally signed integer:
// "-12" passes, while "12a" or a missing value prints null.
out.print(groupId != null && groupId.matches("-?\\d+") ? groupId : "null");
            out.write(";\n</script>\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
 
            out.write("\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n<!-- start footer -->\n\n");


}      // END - throwing the GUI body

ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

            out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
// A failure while timing or recording performance is only printed here, so the bottom row and
// closing tags are still written.
try {
    timer.stop();
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch (Throwable t)
{
    t.printStackTrace();
}

            out.write("\n// alert(sPerformance);\n</script>\n\n");
out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));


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
                catch (Throwable t) /* catch all possible throwables  */ {
                        // The user's locale setting is read, or an empty string if it is missing,
                        // and added to the static error page URL that the browser is sent to.
                        String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
                        String errString = "<script language=\"JavaScript\">\n" +
                   "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + locale + "\"\n" +
                  "</script>\n";
                         try {
                          // Errors that are not AustinException are logged with their stack trace;
                          // AustinException errors are not logged here.
                          if( !(t instanceof AustinException) )
                             Logger.getLogger("jsp.footer").error("Not an AustinException", t);

                          // A stack trace replaces the redirect script only when exception_visible
                          // is exactly "true" and the user is an Austin user.
                          if( "true".equals( Configuration.getValue("exception_visible", "")) && ctx.isAustin())
                          {
                           // an administrator with privilege is logged on hence display exception

                           CharArrayWriter buff = new CharArrayWriter(1000);
                           PrintWriter printBuff = new PrintWriter(buff);
                           t.printStackTrace(printBuff);
                           errString = UtilBean.showError(ctx, buff.toString());

                           printBuff.close();
                          }
                        }catch (Throwable st) { 
                        }
                        finally {
                       out.println(errString);
		        }
                } // END - catching exception and displaying the error page
                finally {
                        try {

                            // Cleanup runs before the performance log ends, and useTransaction
                            // then starts the transaction that the dump and commit below use.
                            ctx.getDBContext().cleanUp();

                            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
                            ctx.getDBContext().useTransaction();
			    // The dump returns the id of the saved profile, and the id is used in the profile
			    // link.
			    int logid = ctx.getPerfLog().dump();
                             try {
			         // The profile link appears only while a PERF_POPUP value is in the session; a
			         // failure here is logged and does not stop the commit.
			         if( null != ctx.getSessionContext().getFromSession("PERF_POPUP") && showProfileLink )
				 {
		                      String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + logid;
		                      String profile_link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
		                      out.println( UtilBean.showResult(ctx, "Profile info for " + logid + " ready at " + profile_link));
				 }
			     } catch (Throwable t) { 
				Logger.getLogger("jsp.footer").error("Could not display popup", t);
                             }

                            ctx.getDBContext().commit();
                        } catch (Throwable t) {
                            // Any failure in this block rolls back the transaction; cleanUp runs
                            // in every case, and the thread binding from the start of the page is
                            // removed afterwards.
                            ctx.getDBContext().rollback();
                            t.printStackTrace();
                            Logger.getLogger("jsp.footer").error("Performance: rollback", t);
                        }
                        finally {
                            ctx.getDBContext().cleanUp();
                        }
                        FuzaoThread.unregisterThread();
                }

	// A forward URL set on the GUI context while the page was processed, for example by the
	// widget, replaces the rest of the output with a forward.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() )
	{

	            StringBuffer 	query = new StringBuffer("");
        	    	HashMap 	jspForwardParams;

            	jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
	    	    if( null != jspForwardParams && jspForwardParams.size() > 0 )	
	    	    {
            		int q = 0;
            		// Parameters are joined in map order without URL encoding; the first gets "?"
            		// and the rest "&", so {id=5, mode=x} gives ?id=5&mode=x in whatever order the
            		// map returns.
            		for (Map.Entry entry : (Set<Map.Entry>) jspForwardParams.entrySet()) {
                		String 		parameter 	= (String) entry.getKey();
                		String 		value 		= (String) entry.getValue();

                		if (q == 0)
                    			query.append("?" + parameter + "=" + value + "" );
                		else
                    			query.append("&" + parameter + "=" + value + ""  );

                		q++;
            		}
            
            	    }

          	  	// The query string is encoded as UTF-8 bytes, and each byte is then read back as
          	  	// one ISO-8859-1 character, so a non-ASCII character such as é becomes two
          	  	// characters.
          	  	String target = ctx.getGUIContext().getJSPForwardURL() + new String(query.toString().getBytes("UTF-8"), "ISO8859-1");
         		// The forward URL is cleared before forwarding so that the next request does not
         		// forward again.
         		ctx.getGUIContext().setJSPForwardURL(null);

          	  	out.clear();
          	  	pageContext.forward( target );
                        return;

	} 

 

            out.write("\n");
            out.write("\n");
            out.write("\n");

	}

        }
        catch( Throwable t) {

            // The pending page output is dropped before the error is handed to the page context,
            // so a partial page does not come before the error output.
            if (out != null && out.getBufferSize() != 0)
              out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);


        }
        finally {
            while (!bodyTagStack.empty())
                ((Tag) bodyTagStack.pop()).release();
            // The page context is returned to the factory even when the request ended with a
            // forward, a return or an error.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
