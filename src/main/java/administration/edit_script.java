/*
 * Serves an administration page whose body is written by EditScriptHelper.display(). A
 * session-scoped AustinContext is fetched or created, and users without a valid login are
 * forwarded to the login page. For everyone else the code checks the page's view permission,
 * writes the HTML head with the session-timeout scripts, a breadcrumb path and an optional
 * bookmark link, then writes either an access warning or the body. Timing goes to the context's
 * perf log and an AustinTimer, and errors become a redirect to the error page. Once the main block
 * is entered, a finally block cleans up and commits or rolls back the database context, and then
 * any forward URL stored in the GUI context is followed.
 */
package administration;

import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * A servlet page: the container calls _jspService once per request, and all per-user state travels
 * through the session's AustinContext rather than through fields.
 */
public class edit_script extends HttpJspBase {

	// static attributes
	static int subMenu = ResourceList.PAGE_OBJ_EDIT_SCRIPT;
	static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/FP011/public_html/administration/edit_script.jsp#1 $";
	static final String cvsTagName = "$Name:  $";


  /**
   * Static, so it is shared by every instance of this page; it turns true after the first request
   * has run _jspx_init.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook, run from _jspService before the first request is served.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Replaces the five characters that are special inside HTML attribute values with their entities
   * and copies every other character unchanged. For example, a"b<c becomes a&quot;b&lt;c. Null
   * input returns null. Its only use here is escaping request parameter names and values placed
   * inside the double-quoted href of the bookmark link.
   */
  private static String escapeAttribute(String s) {
    if (s == null) return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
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
   * Handles one request. Control runs through setup, the login check and a main try block whose
   * finally always does database cleanup. It ends with an optional forward, and any Throwable that
   * escapes reaches the outer catch and handlePageException.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
                          throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;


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
      // The page is declared as ISO-8859-1, which is why forward parameters are re-encoded byte by
      // byte near the end.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Asks for a session and an 8192-character buffer with autoflush. The buffer is what allows
      // out.clear() and pageContext.forward() later on, because nothing is sent to the client
      // until it fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n\n");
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

// set http header
	com.ibm.ccd.connectivity.common.HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
      out.write("\n\n\n");

    com.ibm.ccd.common.context.AustinContext ctx = null;


      // Locks on the session so that two concurrent requests from the same user cannot each create
      // a context and overwrite each other's. The first request stores the new context in session
      // scope, and later requests reuse it.
      synchronized (session) {
                    ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
                    if (ctx == null){
                        try {
                            // Creates the context reflectively through this class's loader.
                            ctx = (com.ibm.ccd.common.context.AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                        } catch (ClassNotFoundException exc) {
                            // This is thrown from inside a catch block, so the sibling catch below
                            // does not see it; it travels to the outermost catch and
                            // handlePageException.
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                        }
                        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
                    }
      }

      out.write("\n<html ");

  	// Bidi-region locales get a right-to-left document direction.
  	if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
  	{
		out.write(" dir=\"RTL\" ");
  	}

      out.write(">\n");

////////////////////////////////////////////
// handle log in if invalid
////////////////////////////////////////////
	com.ibm.ccd.common.appsvr.current.context.FuzaoRequest fuzaoRequest = new com.ibm.ccd.common.appsvr.current.context.FuzaoRequest(request);

	boolean showProfileLink = true;
	// A trigo_login parameter marks an explicit login attempt, so the context is rebuilt from this
	// request's parameters before validity is checked.
	String trigoLogin = com.ibm.ccd.common.util.StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"),null);
	if (null != trigoLogin){
	    // explicit log in requested
	    ctx.initializeContextFromRequest(fuzaoRequest);
	}

	// Without a valid security context the page is not rendered at all.
	if (!ctx.getSecurityContext().isValid())
	{
		String forwardURL = null;

		// Only the secure invoker or an explicit log in comes back to this
		// URL after logging in.
		if (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == trigoLogin)
		{
			forwardURL = null;
		}
		else
		{
			forwardURL = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
		}
		ctx.getGUIContext().setJSPForwardURL( forwardURL );

      out.write("\n");
 // Discards the buffered output so the forward starts with an empty response. This works only
 // because the 8192-character buffer has not been flushed yet.
 out.clear();
		pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
        	// Returning here bypasses the inner try, so neither its perf-log handling nor its
        	// database cleanup or thread unregistering runs for this request.
        	return;
	}

	try{
		// Registration is undone by FuzaoThread.unregisterThread() at the end of the finally block
		// below.
		com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		
		// Start of a new measurement
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		

	//////////////////////////////////////////////
	// 2. check user's right of current page object
	//////////////////////////////////////////////


		// One of the many cases where we need to check this is if a user is
		// logged on with a sub-company we would want to prevent access to
		// the myprofile page of the parent company. Another example is the Austin
		// Only flag.
		int objectId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
		// The object id comes from the page id plus the __view suffix; for example, a page id of X
		// looks up the action X__view.
		boolean hasAccess = ctx.getSecurityContext().hasAccess(objectId);

		// Pages whose action is the enterprise root view, or ends in PANE__view or SERVER__view,
		// are always viewable whatever hasAccess said.
		if ( com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objectId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
		  com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objectId).endsWith("PANE__view") ||
		  com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objectId).endsWith("SERVER__view"))
		{
			hasAccess = true; // can always see the root page
		}

		// Missing access counts as an error unless the page is one of the listed exempt pages,
		// such as no-privilege, sign-out, renderer or workflow step.
		boolean permissionError = (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
			subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
			!hasAccess &&
			subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
			subMenu != ResourceList.PAGE_OBJ_RENDERER &&
			subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
			subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

		// Pages flagged as restricted to AustinContext users are refused when ctx.isAustin() is
		// false.
		boolean austinOnlyAccessDenied = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

		// indexOf(...) != 0 means the page id does not start with HELP_, so help pages are never
		// marked invalid. A false value here makes the body section show the warning instead of
		// the content.
		if ((permissionError || austinOnlyAccessDenied) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0))
			ctx.setValid(false);

		ctx.getGUIContext().setCurrentSubMenu(subMenu);

		// to get the current company_id
		int company_id = ctx.getCompanyId();

	/////////////////////////////////////////////////////////////////////////
	// 3. display heading HTML tags until <BODY>
	/////////////////////////////////////////////////////////////////////////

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

      // Stays empty unless the GB18030_enabled setting is exactly on. Its value is printed into
      // the td tag of the select-text popup script below.
      String font = "";
	if(com.ibm.ccd.common.util.Configuration.getValue("GB18030_enabled","off").equals("on"))
		font = "style=\"font-family:宋体-18030\"";

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      // Defines show(obj), which shows an option's text in a popup; this needs the IE-only
      // window.createPopup().
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(font);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

    // start response timer
    com.ibm.ccd.perf.common.AustinTimer t = new com.ibm.ccd.perf.common.AustinTimer();

	// The locale request parameter takes precedence over the one
	// explicitly set as a user setting.

	String locale = fuzaoRequest.getParameter ("locale");

	// A locale parameter that is present, not empty and not the literal text null overrides the
	// user's locale setting.
	if ( null != locale && !locale.equals("") && !locale.equals("null")) {

		String theLang = "";
		String theVariant = "";
		String theCountry = "";
		// Splits on underscores into language, country and variant, and ignores any further
		// tokens. For example, fr_CA gives language fr, country CA and an empty variant, while a
		// bare de leaves country and variant empty.
		java.util.StringTokenizer tokens = new java.util.StringTokenizer(locale, "_");
		if (tokens.hasMoreTokens())
		{
			theLang = tokens.nextToken();
			if (tokens.hasMoreTokens())
			{
				theCountry = tokens.nextToken();
				if (tokens.hasMoreTokens())
				{
					theVariant = tokens.nextToken();
				}
			}
		}

		java.util.Locale matchingJavaLocale = com.ibm.ccd.common.util.LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(theLang, theCountry, theVariant);
		// The locale is changed only when a close match exists, so an unknown code leaves the
		// current locale as it is.
		if (null != matchingJavaLocale) ctx.getLocaleContext().setLocale(matchingJavaLocale);
	}

	// record the user activity log when logging is enabled for the user
	if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
		int effUserId = ctx.getSecurityContext().getUserId();
		int effCompanyId = 0;
		// ctx.isAustin() users are logged against the context's company id, and other users
		// against the company id in their security context.
		if (ctx.isAustin()) {
			effCompanyId = company_id;
		} else {
			effCompanyId = ctx.getSecurityContext().getCompanyId();
		}
		com.ibm.ccd.common.gendb.GenSecLogUseractivity user_activity_log = new com.ibm.ccd.common.gendb.GenSecLogUseractivity(
			effUserId,
			effCompanyId,
			subMenu,
			new java.util.Date());
		com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(ctx, user_activity_log);
	}


	ctx.getLocalContext().setPage( subMenu );

//////////////////////////////////////////////

	// beginning of header output
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	// check if the user has chosen a new look
	if (null != fuzaoRequest.getParameter ("display_look"))
		ctx.getGUIContext().buildLook(fuzaoRequest.getParameter ("display_look"));

      out.write("\n\n<html ");

  	if(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
  	{
		out.write(" dir=\"RTL\" ");
  	}

      out.write(">\n<head>\n<title>");
      out.print(com.ibm.ccd.common.menu.Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
      out.write("\n\n");
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getAppFont(ctx));
      out.write("\n\n");


String autologoff = com.ibm.ccd.common.util.Configuration.getValue("max_inactive_interval");
// Falls back to 1800 seconds when max_inactive_interval is not set as an integer. The warning lead
// is one sixth of the timeout, by integer division: with 1800 seconds, sec_before_warn is 300, the
// timers below fire after (1800-300)*1000 = 1500000 ms, and the message reports 300/60 = 5
// minutes.
int sec_to_timeout = com.ibm.ccd.common.util.StringUtils.checkInt(autologoff,1800);
int sec_before_warn = sec_to_timeout/6;

      // The script checks how long ago the last post was. Once the warning point is reached, it
      // asks the user whether to keep the session, and on yes submits an empty form to /blank.jsp
      // and restarts the timer. Otherwise it reschedules itself for the time that remains.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(sec_before_warn/60)+""}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(com.ibm.ccd.common.locale.ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(sec_before_warn/60)+""}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      // IE4 browsers submit the keep-alive form into a hidden iframe, and other browsers use a
      // small popup window that posts and then closes.
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((sec_to_timeout-sec_before_warn)*1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print(com.ibm.ccd.common.jspTools.UtilBean.getToolbarPos(ctx));
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

	// now output path
	StringBuffer tbl = new StringBuffer();
	// The breadcrumb is built from the current page up to the root, and each parent is placed in
	// front of what is already there.
	StringBuffer path = new StringBuffer();
	com.ibm.ccd.common.menu.TopMenu2 smenu = ctx.getMenu(subMenu);

	com.ibm.ccd.common.menu.interfaces.IColorScheme csch = ctx.getGUIContext().getColorScheme(smenu.getColorSchemeName());

	tbl.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

	String cMName = "";

	// add current page first
	path.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
	path.append("<b><font color='#111111'>");

	// The current page is shown in bold without a link, because the user is already on it.
	cMName = smenu.getMainPageName(ctx);

	path.append(cMName);
	path.append("</font></b></td>");

	// add all parent menu links
   while (smenu.getParentMenu() != null)
   {
   	// The topmost menu is labelled with its own name, and every intermediate menu with its main
   	// page name.
   	smenu = smenu.getParentMenu();

   	if (null == smenu.getParentMenu())
   		cMName = smenu.getName();
   	else
   		cMName = smenu.getMainPageName(ctx);


   	// Prepends by starting a new buffer with the parent's link and separator and then appending
   	// the old path. For menus A > B > current page C, the cells end up in the order A, separator,
   	// B, separator, C.
   	StringBuffer temp = path;
   	path = new StringBuffer();
   	path.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
      path.append(ctx.getPageURL(smenu.getMainPageId()));
		path.append("'><b><font color='#111111'>");
      path.append(cMName);
      path.append("</font></b></a></td>");
		// Every attribute in the path markup is single-quoted, which lets the finished table sit
		// inside the double-quoted JavaScript string written further down.
		path.append("<td valign='middle'>"+csch.getSeparatorImgTag(ctx)+"</td>");
		path.append(temp);
   }

   tbl.append(path);

   tbl.append("</tr></table>");

      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

         // Only pages flagged as addable or bookmarkable get a link registered in the left frame's
         // last-visited module.
         if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
         {
            java.util.Enumeration e;
            StringBuffer aLink = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
            aLink.append(ctx.getPageURL(subMenu));
            //output the current request parameters
            e = fuzaoRequest.getParameterNames();
            // The first parameter gets a ? and every later one gets an &. For example, parameters
            // id=5 and mode=x produce the URL followed by ?id=5&mode=x, with each name and value
            // escaped for the attribute.
            if(e.hasMoreElements())
            {
               aLink.append("?");
               String key = (String)e.nextElement();
               aLink.append(escapeAttribute(key));
               aLink.append("=");
               aLink.append(escapeAttribute(fuzaoRequest.getParameter(key)));
               while(e.hasMoreElements())
               {
                  aLink.append("&");
                  key = (String)e.nextElement();
                  aLink.append(escapeAttribute(key));
                  aLink.append("=");
                  aLink.append(escapeAttribute(fuzaoRequest.getParameter(key)));
               }
            }

            // close the href quote
            aLink.append("\">");

            aLink.append("<td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");

            // page title, then close cell and link.
            aLink.append(ctx.getPageTitle(subMenu));
            aLink.append("</td></a>");

            String link = aLink.toString();

      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu));
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      // The link is escaped for JavaScript because it is placed inside a single-quoted string
      // passed to addLink.
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(link));
      out.write("');\n           }\n        }\n    }\n");

         }

      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // Inserts the breadcrumb into the parent frame's path_of_active_page element, when that
      // element exists.
      out.print(tbl.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");

// Add an extra form variable that specifies which page we are on.

      out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
      out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

	// end of timing period
	ctx.getPerfLog().end( "Page::Header::" + ctx.getPageURL(subMenu));

	// Also we start timing the body just here:
	ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

	/////////////////////////////////////////////////////////////////////////
	// 4. check valid or not, whether to display error message
	/////////////////////////////////////////////////////////////////////////
	if (!ctx.isValid())
	{
		out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
		out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
		out.println(ctx.getGUIContext().getLook().endParagraph());
		ctx.setValid(true);
  	}
	else
	{

	/////////////////////////////////////////////////////////////////////////
	// 5. display the page body
	/////////////////////////////////////////////////////////////////////////

      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      // Localized messages are escaped for JavaScript because they go inside double-quoted string
      // literals.
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print(com.ibm.ccd.common.util.StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print(com.ibm.ccd.common.util.LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false");
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // Client-side length checks are switched off when the default locale is ja_JP.
      out.print(com.ibm.ccd.common.util.Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
      out.write(";\n\n</script>\n");
      out.write("\n\n\n");

// The page body is written by this helper, sharing the context, request wrapper, writer and page
// constant.
new com.ibm.ccd.common.jspTools.EditScriptHelper(ctx, fuzaoRequest, out, subMenu).display();

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n<!-- start footer -->\n\n");
      
	}

	// Closes body timing for both branches above, the warning and the body.
	ctx.getPerfLog().end( "Page::Body::" + ctx.getPageURL(subMenu));

	
      // Client time is measured from the initialTime set at the top of the page; the server time
      // is appended to the same sPerformance string.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

	// A timing or statistics failure is printed and swallowed so that it cannot replace the page
	// with the error output.
	try{
		t.stop();
      out.println("sPerformance += \"[Server (ms): " + t.getDiff() + "]\";");
		com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, t.getDiff());
	} catch(Throwable ww){
		ww.printStackTrace();
	}

      out.write("\n// alert(sPerformance);\n</script>\n\n");


	// The look supplies the closing row of the page layout.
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

} catch(Throwable e){
	// Locale from the user's default settings, passed to the error page
	String lp = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(com.ibm.ccd.common.enums.gen.UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");

	// The default error output is a script that sends the top window to the static error page,
	// passing the user's saved locale setting, or an empty value when there is none.
	String errorOutput = "<script language=\"JavaScript\">\ntop.document.location.href = \""+com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +"?locale="+lp+"\"\n"+
		"</script>\n";

	// Anything thrown while logging or formatting the trace is ignored, and the finally block
	// still prints whichever errorOutput was set last.
	try
	{
		// add a debug message to show what exception was thrown
		if (!(e instanceof com.ibm.ccd.common.error.AustinException))
			com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Not an AustinException", e);

		// When "exception_visible" is set to true in the configuration,
		// Austin users see the stack trace on screen instead of the
		// redirect to the error page.
		if ("true".equals(com.ibm.ccd.common.util.Configuration.getValue("exception_visible", ""))&& ctx.isAustin())
		{
			// With exception_visible set to true, ctx.isAustin() users see the stack trace through
			// UtilBean.showError instead of the redirect.
			java.io.CharArrayWriter buf = new java.io.CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(buf);
			e.printStackTrace(pw);
			errorOutput = com.ibm.ccd.common.jspTools.UtilBean.showError(ctx, buf.toString());
			pw.close();
		}
	}
	catch(Throwable ww){
	}
	finally{
    	out.println(errorOutput);
	}
}

finally{
	// Cleans up the database context, closes the Page:: timing and starts a transaction so the
	// perf-log dump is written inside it. Then it commits; on any failure it rolls back, and the
	// finally block cleans up again either way.
	try {
		ctx.getDBContext().cleanUp();
		ctx.getPerfLog().end( "Page::" + ctx.getPageURL(subMenu));
		ctx.getDBContext().useTransaction();

		int perf_id = ctx.getPerfLog().dump();

		try{
			// The profile link appears only when the session holds a PERF_POPUP entry. It points
			// at the analysis page for the id returned by dump().
			if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showProfileLink)
			{
				String profileURL = com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perf_id;
				String profileButton = com.ibm.ccd.common.jspTools.UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileURL + "'); return false;\"", false, null);

				out.println(com.ibm.ccd.common.jspTools.UtilBean.showResult(ctx,"Profile info for " + perf_id + " ready at " + profileButton));
			}
		}
		catch(Throwable ww)
		{
			com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup", ww);
		}
		ctx.getDBContext().commit();
	} catch(Throwable ww){
		ctx.getDBContext().rollback();
		ww.printStackTrace();
		com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Performance: rollback", ww);
	} finally{
		ctx.getDBContext().cleanUp();
	}

	// Clean up any threads still registered, e.g. because of an error.
	com.ibm.ccd.common.util.FuzaoThread.unregisterThread();
}



	// A forward URL can be left in the GUI context during the body. Here it is followed with the
	// stored parameters attached.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {

          //copy request parameters from previous request to current new
          //request

          // get the previous URL
          String url = ctx.getGUIContext().getJSPForwardURL() ;

          //get the HashMap and its contents.
          StringBuffer param = new StringBuffer("") ;

          java.util.HashMap hm = ctx.getGUIContext().getJSPForwardParams();
	
          // The first entry gets a ? and later ones get an &. The order follows HashMap iteration,
          // so for a=1 and b=2 the suffix is ?a=1&b=2 or ?b=2&a=1.
          if (null != hm && hm.size() > 0) {
            java.util.Iterator it = hm.entrySet().iterator();
            java.util.Map.Entry entry ;
            int i=0 ;
            String key ;
            String value ;

            while (it.hasNext()){
		  entry = (java.util.Map.Entry)it.next();
		  key = (String)entry.getKey();
		  value = (String)entry.getValue();
		  if(i == 0)
		  {
	              param.append("?" + key + "=" + value);
		  }
		  else
		  {
	              param.append("&" + key + "=" + value);
		  }
		  i++;
            }
          }
	    // The UTF-8 bytes are reread as ISO-8859-1, so each byte becomes exactly one character,
	    // matching the ISO-8859-1 content type; for example, é becomes two characters.
	    url = url + new String(param.toString().getBytes("UTF-8"),"ISO8859-1");

////////////////////////////
	    // clear the forward URL before forwarding
	    ctx.getGUIContext().setJSPForwardURL(null);
          // The forward URL was cleared just above so that later requests do not forward again.
          // The buffered output is discarded here so the target page writes a fresh response.
          out.clear();
          pageContext.forward(url);
          return ;
        }

      out.write("\n");
      out.write("\n");
      out.write("\n");
    } catch (Throwable t) {
      // Any partial output is dropped before the container's error handling takes over.
      if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context goes back to the factory on every path, including returns after a
      // forward.
      if (_jspxFactory != null) 
			_jspxFactory.releasePageContext(pageContext);
    }
  }
}
