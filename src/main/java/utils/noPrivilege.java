/*
 * Serves the page that tells a user they have no privilege to view a page, and runs the shared
 * page frame around that message. Each request first gets or creates the session's AustinContext,
 * and forwards to the login page when the security context is invalid. Otherwise it runs access
 * checks that can mark the context invalid, optionally logs the visit, and writes the header,
 * breadcrumb, session-timeout script, warning body and footer. Perf log entries and a server timer
 * bracket the header and body. A finally block writes the perf log in a database transaction and
 * unregisters the thread. After that, any forward URL left in the GUI context replaces the
 * rendered output, and body errors become a script that sends the top window to a static error
 * page.
 */
package utils;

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

public class noPrivilege extends HttpJspBase
{
    /**
     * Identifies this page to every context lookup below (page URL, page id, menu, title, flags);
     * it is static and not final, so one value is shared by every instance.
     */
    static int subMenu = ResourceList.PAGE_OBJ_NO_PRIVILEGE;

    final static String cvsHeader = "$Header: //depot/dev/release/5_3_2/FP011/public_html/utils/noPrivilege.jsp#1 $";
    final static String cvsTagName = "$Name$"; 

    /**
     * Read with the check-lock-recheck sequence at the start of the request, so _jspx_init is
     * called only while the flag is unset; the flag is set right after the call.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        Stack _jspx_page_context_stack = new Stack();

        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context and writer are created; this
            // ISO-8859-1 charset is also the encoding the forward URL's query is converted into at
            // the end of the request.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Requests a session, an 8192-char buffer and autoflush; the buffer is what lets
            // out.clear() drop markup already written before each forward.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                        "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
 
    out.write("\n");
    out.write("\n\n");
    out.write("\n");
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

	// Set the HTTP headers for an HTML page.
	HTTPUtils.setHttpServletResponseHeadersForHTML(response);

    out.write("\n\n");

	AustinContext ctx = null;
    out.write("\n\n\n");
	ctx = null;
	// Locking on the session makes the lookup and creation one step, so concurrent requests of the
	// same session end up with one shared AustinContext.
	synchronized (session) {
		if (ctx == null) {
			ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

			if (ctx == null){
				try {
				    // A ClassNotFoundException becomes an InstantiationException and any other
				    // failure becomes a ServletException wrapping the cause; both reach the outer
				    // catch and handlePageException.
				    ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
				}
				catch (ClassNotFoundException exc) {
				    throw new InstantiationException(exc.getMessage());
				}
				catch (Exception exc) {
				    throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
				}
				// Storing the new context under "ctx" in session scope is what lets later requests
				// of this session reuse it.
				pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
			}
		}
	}
    out.write("\n<html ");
 // Adds dir="RTL" for bidi locales; the same locale test is repeated for the second html tag and
 // for the isBidiUser script variable.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){ out.write(" dir=\"RTL\" "); } out.write(">\n");

      // All request parameters below are read through this wrapper rather than the raw request.
      HttpServletRequest fuzao_req = new FuzaoRequest(request);

	// A login request re-initializes the context from the request.
	boolean showProfileLink = true;
        // A non-null trigo_login makes the context reload its state from this request, and also
        // makes the login redirect below return to this URL.
        String trigo_login =  StringUtils.checkString(fuzao_req.getParameter("trigo_login"), null);
	if (null != trigo_login) {
	    ctx.initializeContextFromRequest(fuzao_req);
	}

	if (!ctx.getSecurityContext().isValid()) {
		// The return URL is kept only for the secure invoker page or a login request; for example,
		// an invalid session on "/x.jsp?trigo_login=1" stores "/x.jsp?trigo_login=1", while a
		// request without the parameter and with subMenu at its initial value stores null.
		String returnto = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigo_login ? fuzao_req.getRequestURI() + "?" + fuzao_req.getQueryString(): null);
        ctx.getGUIContext().setJSPForwardURL(returnto);
 		
        out.write("\n");
        // Clearing the buffer keeps the html tag already written from preceding the login page;
        // the return skips all later rendering, though the outer finally still releases the page
        // context.
        out.clear(); 
        pageContext.forward("" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "" );
        return;
    }
    else
    {
	try 
	{
      // Registers the page URL for the current thread; the matching unregisterThread call sits
      // after the finally block's database work, so it still runs when the body throws.
      FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
      // Resets the perf log, then opens the "Page::" entry that the finally block ends just before
      // the log is dumped.
      ctx.getPerfLog().reset();
	  ctx.getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

       // Access is checked on the action named by the page id plus "__view"; page id X is looked
       // up as "X__view".
       int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
       boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);

       // These view actions are treated as accessible whatever the security context says: the
       // enterprise page and any action whose name ends in PANE__view or SERVER__view.
       if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
       {
         hasAccess = true;
       }
       boolean has_no_priv = false;
      // The listed pages (this page, sign out, effective company, renderer, workflow step) never
      // set has_no_priv; with subMenu at its initial value PAGE_OBJ_NO_PRIVILEGE the first test
      // already fails, so the flag stays false.
      if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !hasAccess && 
          subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && 
          subMenu != ResourceList.PAGE_OBJ_RENDERER &&
          subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
          subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
        has_no_priv = true;
      // A second denial reason: the page is flagged Austin-only and the context is not an Austin
      // context.
      boolean has_no_priv_austin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

      // Pages whose id starts with "HELP_" (indexOf returns 0) are never marked invalid; the false
      // validity set here is what the body's isValid test reads to choose the localized warning.
      if ( (has_no_priv || has_no_priv_austin) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
        ctx.setValid(false); // Prompt warning page.

       ctx.getGUIContext().setCurrentSubMenu(subMenu);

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
    out.write("\n");
    out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
    out.write("\n");
    out.write("\n");

//create a proper font attribute to support GB18030
String fontStyle = "";
// Only the exact value "on" enables the style; it is spliced into the popup cell markup of the
// show() script below and stays empty otherwise.
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
   fontStyle = "style=\"font-family:宋体-18030\"";
}
 

    out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
    out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
    out.print(fontStyle);
    out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
// Starts the server-side timer that the footer stops; its difference goes into the client
// sPerformance string and into AustinPerformance for this page.
AustinTimer austintimer = new AustinTimer();

	// Override the locale if one is given in the request
	String tmp_locale = fuzao_req.getParameter("locale");
	// An empty string or the literal text "null" is ignored, the same as a missing parameter.
	if (null != tmp_locale && !tmp_locale.equals("") && !tmp_locale.equals("null"))
	{
		String lang = "";
		String country = "";
		String variant = "";

		// Splits on underscores into language, country and variant: "en_US" gives "en", "US", ""
		// and "fr" gives "fr", "", "". StringTokenizer skips empty tokens, so "_US" yields
		// language "US".
		StringTokenizer tokenizer = new StringTokenizer(tmp_locale, "_");
		if (tokenizer.hasMoreTokens())
		{
			lang = tokenizer.nextToken();
			if (tokenizer.hasMoreTokens())
			{
				country = tokenizer.nextToken();
				if (tokenizer.hasMoreTokens())
				{
					variant = tokenizer.nextToken();
				}
			}
		}
		
		// When no close match is found (null), the context keeps its current locale.
		Locale l = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(lang, country, variant);
		if (l != null)
		{
			ctx.getLocaleContext().setLocale(l);
		}
	}

      int usersFlag = ctx.getSecurityContext().getLogFlag();
	// Only bit 0 of the user's log flag matters: a flag of 3 logs the visit, a flag of 2 does not.
	if ((1 & usersFlag) == 1)
	{
	  int userid = ctx.getSecurityContext().getUserId();
	  // An Austin context logs against ctx.getCompanyId(); any other context logs against the
	  // security context's company.
	  int logCompanyId = ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();

	  // Each logged view inserts one activity row with user, company, page and the current time.
	  GenSecLogUseractivity log = new GenSecLogUseractivity(userid, logCompanyId, subMenu, new Date());
	  GenSecLogUseractivityTable.insert(ctx, log);
	}

	ctx.getLocalContext().setPage(subMenu);

	  ctx.getPerfLog().begin("Page::Header::"+ctx.getPageURL(subMenu));
	  // A display_look parameter rebuilds the look before the head markup prints its style sheet.
	  if (null != fuzao_req.getParameter("display_look"))
	  {
	  	ctx.getGUIContext().buildLook(fuzao_req.getParameter("display_look"));
	  }
    out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){ out.write(" dir=\"RTL\" "); } out.write(">\n<head>\n<title>");
out.print(Tools.displayTitle(ctx, subMenu)); 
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

 // Calculate the session time out and the warning interval (one sixth of the time out)
 int time_out_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
 // Integer division, in seconds: the default 1800 gives a warning of 300, so the client check
 // fires after (1800-300)*1000 = 1,500,000 ms and the message shows 300/60 = 5 minutes; a timeout
 // of 1000 gives 166 and a 2-minute message.
 int warning_interval = time_out_interval / 6;


    out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
// Each printed threshold is the same millisecond value; when re-arming early, the scripts subtract
// the time since the last post, so the timer only waits for the remainder.
out.print((time_out_interval - warning_interval) * 1000); 
    out.write(")\n        {\n            if (window.confirm(\"");
// The message argument is whole minutes, truncated by integer division.
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { warning_interval/60 + "" })); 
    out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] { warning_interval/60 + "" })); 
    out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((time_out_interval - warning_interval) * 1000); 
    out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx)); 
    out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
 // path holds the outer table, while pathCells is rebuilt by prepending cells as the loop below
 // climbs the menu tree.
 StringBuffer path = new StringBuffer();
	  StringBuffer pathCells = new StringBuffer();
	  TopMenu2 menu = ctx.getMenu(subMenu);
	  IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());
	  path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
	  // The current page's cell is the only one with no link, and it takes the remaining width.
	  pathCells.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	  pathCells.append("<b><font color='#111111'>");
	  pathCells.append(menu.getMainPageName(ctx));
	  pathCells.append("</font></b></td>");

	  // Each step puts a linked cell for the parent and a separator image in front of the cells
	  // built so far; for page C under B under A, the result reads A, B, C from left to right.
	  while (menu.getParentMenu() != null)
	  {
	  	menu = menu.getParentMenu();
	  	// The top-level menu (no parent) is labelled by its name; lower menus are labelled by
	  	// their main page name.
	  	String linkText = null == menu.getParentMenu() ? menu.getName() : menu.getMainPageName(ctx);
	  	StringBuffer temp = pathCells;
	  	pathCells = new StringBuffer();
	  	pathCells.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
  		pathCells.append(ctx.getPageURL(menu.getMainPageId()));
  		pathCells.append("'><b><font color='#111111'>");
  		pathCells.append(linkText);
  		pathCells.append("</font></b></a></td>");

  		pathCells.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
	  	pathCells.append(temp);
	  }
	  path.append(pathCells);
	  path.append("</tr></table>");
    out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 // Only pages flagged addable or bookmarkable emit the link that the left frame's
 // LastVisitedModule records.
 if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
			StringBuffer link = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
			link.append(ctx.getPageURL(subMenu));
			// Rebuilds this request's query: the first name gets "?" and later ones "&amp;"
			// because the link is HTML markup. Names and values are URL-encoded as UTF-8, and a
			// missing value becomes "". For example, a=1 and b="x y" give "?a=1&amp;b=x+y".
			Enumeration enumer = fuzao_req.getParameterNames();
			if (enumer.hasMoreElements()) {
				link.append("?");
				String key = (String) enumer.nextElement();
				link.append(URLEncoder.encode(key, "UTF-8"));
				link.append("=");
				link.append(URLEncoder.encode(StringUtils.checkString(fuzao_req.getParameter(key), ""), "UTF-8"));
				while (enumer.hasMoreElements()) {
					link.append("&amp;");
					key = (String) enumer.nextElement();
					link.append(URLEncoder.encode(key, "UTF-8"));
					link.append("=");
					link.append(URLEncoder.encode(StringUtils.checkString(fuzao_req.getParameter(key), ""), "UTF-8"));
				}
			}
			link
					.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
			link.append(ctx.getPageTitle(subMenu));
			link.append("</td></a>");
			String extra = link.toString();
    out.write("\n   page_bookmark_mylinks_submenu_id = '");
    out.print(ctx.getPageId(subMenu));
    out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
    out.print(subMenu);
    out.write("', '");
    // The whole anchor markup is escaped so it fits inside the single-quoted JavaScript string
    // passed to addLink.
    out.print(StringUtils.escapeForJS(extra));
    out.write("');\n           }\n        }\n    }\n");
 } 
    out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
// When the parent frame has a path_of_active_page element, the breadcrumb table replaces its
// contents.
out.print(path.toString()); 
    out.write("\";\n    }\n}\n\n</script>\n\n");
 // Hidden fields carry both the numeric page id and the page id string.
 out.println("<input type=hidden name=pageId value='" + subMenu + "'>"); 
 out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>"); 
     // Closes the header perf entry and opens the body entry; the body entry is closed after
     // either warning branch.
     ctx.getPerfLog().end("Page::Header::"+ctx.getPageURL(subMenu));
 ctx.getPerfLog().begin("Page::Body::"+ctx.getPageURL(subMenu)); 
 // An invalid context, marked during the access checks above, shows the localized warning;
 // validity is then reset to true so the flag does not carry over to the session's next page.
 if (!ctx.isValid()) { 
out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString() , -1)); 
out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>"); 
out.println(ctx.getGUIContext().getLook().endParagraph()); 
ctx.setValid(true); 
 } else {
    // A valid context instead gets the renderer message constants, the bidi and length-check
    // flags, and a fixed English warning paragraph.
    out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
    out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
    out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
    out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
    out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
    out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
    out.write(";\n\n</script>\n");
    out.write("\n");
    out.print( ctx.getGUIContext().getLook().startParagraph(subMenu, "Warning", -1) ); 
    out.write("\nYou do not have privilege to access this page.<br>\n");
    out.print(ctx.getGUIContext().getLook().endParagraph()); 
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n");
    out.write("\n\n\n<!-- start footer -->\n\n");
 }

 ctx.getPerfLog().end("Page::Body::"+ctx.getPageURL(subMenu)); 
    out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	try
	{
  		// Failures while stopping or reporting the timer only print a stack trace, so the footer
  		// below is still written.
  		austintimer.stop();
  		out.println("sPerformance += \"[Server (ms): " + austintimer.getDiff() + "]\";");
      		AustinPerformance.update(subMenu, austintimer.getDiff());
	}
	catch (Throwable e)
	{
		e.printStackTrace();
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
 } catch (Throwable exception) { 
		// Builds a script that sends the top window to the static error page, passing the user's
		// DEFAULT_INSTANCE locale setting, or "" when none is set.
		String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		
		String errorOutput = "<script language=\"JavaScript\">\ntop.document.location.href = \""
			+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)
			+ "?locale=" + userLocale
			+ "\"\n" + "</script>\n";
		
		// Anything thrown while logging or formatting is swallowed; the finally block still prints
		// whichever errorOutput was built.
		try
		{
			// Only throwables that are not AustinException are logged here.
			if (!(exception instanceof AustinException))
			{
				Logger.getLogger("jsp.footer").error("Not an AustinException", exception);
			}

			// The stack trace replaces the redirect only when exception_visible is exactly "true"
			// and the context is an Austin context.
			if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
			{
				int init_buf_size = 1000;
				CharArrayWriter buffer = new CharArrayWriter(init_buf_size);
				PrintWriter writer = new PrintWriter(buffer);
				exception.printStackTrace(writer);
				String s_exception = buffer.toString();
				errorOutput = UtilBean.showError(ctx, s_exception);
				writer.close();
			}
		}
		catch (Throwable t)
		{
		}
		finally
		{
			out.println(errorOutput); 
			
		}
	} finally {
		try
		{
			// The page's database context is cleaned up first; then the "Page::" perf entry is
			// closed and the log is written inside a transaction.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::"+ctx.getPageURL(subMenu));

			ctx.getDBContext().useTransaction();
			// dump returns the id that the optional profile link points to.
			int perflog_id = ctx.getPerfLog().dump();

			try
			{
				// The profile link appears only when PERF_POPUP is stored in the session; failures
				// building it are logged and do not stop the commit.
				Object perfPopCookie = ctx.getSessionContext().getFromSession("PERF_POPUP");
				if (perfPopCookie != null && showProfileLink)
				{
					String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perflog_id;
					String label_string = "<b><u>"
							+ " Page Profile "
							+ "</u></b>";

					String onClick = "onClick=\""
							+ "openTrigoPopupWin('"
							+ profileUrl
							+ "'); return false;" + "\"";

					String profileLink = UtilBean.getSubmitButtonJS(ctx, label_string, onClick, false, null);
					String profileInfo = "Profile info for "
							+ perflog_id
							+ " ready at "
							+ profileLink;
					profileInfo = UtilBean.showResult(ctx, profileInfo);
					out.println(profileInfo);
				}
			}
			catch (Throwable t)
			{
				Logger.getLogger("jsp.footer").error("Could not display popup", t);
			}

			// Commits the perf log transaction; any failure in this block rolls it back instead,
			// and the finally cleans up the database context either way.
			ctx.getDBContext().commit();
		}
		catch (Throwable t)
		{
			ctx.getDBContext().rollback();

			t.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", t);
		}
		finally {
			ctx.getDBContext().cleanUp();
		}

	   // Pairs with the registerJSP call made before the access checks.
	   FuzaoThread.unregisterThread();
	}

      // Reached only when the body did not return early; some call made during the request may
      // have stored a forward URL in the GUI context.
      if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
      {
	    StringBuffer forwardQuery = new StringBuffer("");
        HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();
        if (null != forwardParams && forwardParams.size() > 0)
        {
           int count = 0;
           Iterator iter = forwardParams.entrySet().iterator();
           while (iter.hasNext())
           {
                  Map.Entry entry = (Map.Entry)iter.next();
                  String key = (String)entry.getKey();
                  String value = (String)entry.getValue();
                  // The first entry starts the query with "?" and later ones are joined with "&";
                  // keys and values are appended as they are, in HashMap iteration order.
                  if (count == 0)
                  {
                    forwardQuery.append("?" + key + "=" + value);
                  }
                  else
                  {
                    forwardQuery.append("&" + key + "=" + value);
                  }
                  count++;
           }
        }
    // Encodes the query as UTF-8 bytes and reads them back as ISO-8859-1, one char per byte, so
    // "é" becomes two chars.
    String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(forwardQuery.toString().getBytes("UTF-8"), "ISO8859-1");
	// Clearing the stored URL keeps the session's next request from forwarding again.
	ctx.getGUIContext().setJSPForwardURL(null);
        // Discards the page markup written so far; JspWriter.clear throws an IOException if the
        // buffer has already been flushed, and that exception goes to the outer handler.
        out.clear();
        pageContext.forward(forwardURL);
        return;
       }
    }

        out.write("\n");
        out.write("\n");
        out.write("\n");
    } catch (Throwable t) {
	// Drops unsent buffered output, then hands the throwable to the page context, which shows the
	// error page or rethrows.
	if (out != null && out.getBufferSize() != 0) {
		out.clearBuffer();
	}
        if (pageContext != null)
		pageContext.handlePageException(t);
    } finally {
        // Releases any tag handlers left on the stack, then returns the page context to the
        // factory that created it.
        while (_jspx_page_context_stack.empty() == false) {
            ((Tag)_jspx_page_context_stack.pop()).release();
        }
        if (_jspxFactory != null)
            _jspxFactory.releasePageContext(pageContext);
    }
  }
}
