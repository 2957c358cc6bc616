/*
 * Renders one standalone widget, picked by the "type" and "name" request parameters, inside the
 * common page frame, and gates it by login and page privileges. The session-scoped context object
 * carries state through the whole request: it is fetched or created first, possibly re-initialised
 * from the request, checked for security, and then read for locale, look, menus, messages and the
 * database. Output is built in a fixed order: head and session-timeout scripts, breadcrumb and
 * bookmark scripts, then either the widget or a no-privilege warning, then the footer with
 * timings. Errors become a script redirect to a static error page, and a finally block closes the
 * performance log and the database work. A forward URL left pending on the GUI context replaces
 * all this output with a forward.
 */
package dalvania;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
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
 * Servlet page class; the single static subMenu value is the page id used for every lookup of URL,
 * title, privileges, menu and logging.
 */
public class test_widgets extends HttpJspBase {


    /**
     * Not final, so all instances share it; each privilege exemption, bookmark flag and
     * performance label below is keyed on this value.
     */
    static int subMenu = ResourceList.PAGE_OBJ_TEST_WIDGETS;
	/**
	 * Set once by the double-checked block at the start of _jspService so that _jspx_init runs at
	 * most once per class.
	 */
	private static boolean _jspx_inited = false;
	/**
	 * Empty initialiser; the request path calls it exactly once, before first use.
	 */
	public final void _jspx_init() throws JspException {
	}

	/**
	 * Escapes the five HTML-special characters into entities so request text can be placed in
	 * attributes and markup, e.g. a<b"c becomes a&lt;b&quot;c; a null argument yields the
	 * four-character text "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return String.valueOf(s);
		}
		// Starts at the input length; the buffer grows as entities replace single characters.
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
 * Handles every request: sets up the page context, runs the page body, and always releases the
 * page context in the outer finally.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		// Tag handlers pushed here would be released in the outer finally.
		Stack stack = new Stack();


		try {
		    // Double-checked under the instance lock so concurrent first requests call _jspx_init
		    // only once.
		    if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// Must precede pageContext.getOut(), because the response writer takes its character
			// encoding from the content type at the time it is created.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Asks for a session and an 8192-character buffer; the out.clear() calls before each
			// forward only work while that buffer has not been flushed to the client.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Northwind\n- 5724-I68\n-\n- (C) Copyright Northwind Ltd. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n- {COPYRIGHT-END} -->\n\n");
			out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n");

        // Three headers together stop the browser and proxies from caching the page; an Expires
        // date of 0 is the epoch, so the page is already expired.
        response.setHeader("Pragma", "No-Cache");
        response.setDateHeader("Expires", 0);
        response.setHeader("Cache-Control","no-Cache");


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

    HTTPUtils.setHttpServletResponseHeadersForHTML (response);


			out.write("\n\n");
			out.write("\n\n\n");
AustinContext ctx = null;
    // Locking the session makes sure two concurrent requests of one user cannot each create and
    // store their own context.
    synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){
            try {
                // Created through the page's class loader; both failure paths below end in the
                // outer catch, which hands the error to the page context.
                ctx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }
            // Kept in session scope, so every later request of this session reuses the same
            // context, including its valid flag and forward URL.
            pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
    }
			out.write("\n<html ");
// Right-to-left direction is set only when the context locale belongs to a bidi region.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
			out.write(" dir=\"RTL\" ");
}
			out.write(">\n");

// If "trigo_login" exists in the request, initialize ctx from the request
HttpServletRequest fuzaoRequest = new FuzaoRequest (request);
boolean show_profilebtn = true;
// A non-null value means the request carries login data, so the context is re-initialised from it
// before the security check.
String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);

if (null != trigoLogin)
{
    ctx.initializeContextFromRequest(fuzaoRequest);
}

// validate security requirements
if (!ctx.getSecurityContext().isValid()) {
	String forwardUrl = null;
	// The return URL is remembered only in these two cases; otherwise null is stored and no return
	// URL is kept.
	if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin) {
		// only send the url of the page if we're doing secure login or sso
		forwardUrl = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
	}
	ctx.getGUIContext().setJSPForwardURL(forwardUrl);
			out.write("\n");
			// Discards everything buffered so far so that the forward can start a fresh response.
			out.clear();
			{pageContext.forward( Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
// Returning still runs the outer finally, which releases the page context.
return;}
}
else {
		try{
		// Paired with unregisterThread in the finally block below, which runs whether the page
		// succeeds or fails.
		com.ibm.ccd.common.util.FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		// Reset and begin the page-wide timing section; it is ended in the finally block before
		// the log is dumped.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		
		boolean valid_object = true;
		// The view permission is looked up by the page id plus "__view", e.g. a page id X gives
		// the action X__view.
		int objActionId = com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
		valid_object = ctx.getSecurityContext().hasAccess (objActionId);
		
		// always allow the enterprise, pane and server view actions
		if (com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
		    com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objActionId).endsWith("PANE__view") ||
		    com.ibm.ccd.common.security.ObjectActionInfo.getObjectActionName(objActionId).endsWith("SERVER__view"))
		{
			valid_object = true;
		}		

		// check privileges, return false if user doesn't have the right privs
		if (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
			subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
			!valid_object &&
			subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
			subMenu != ResourceList.PAGE_OBJ_RENDERER &&
			subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP &&
			subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)

		valid_object = false;
		else
		valid_object = true;		

		
		// False only when the page is flagged for Austin-only use and the context is not Austin;
		// every other combination passes.
		boolean valid_austin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin() ? false : true;

		// indexOf(...) == 0 means the page id starts with "HELP_", so help pages are never marked
		// invalid.
		if ((!valid_object || !valid_austin)&&
			ctx.getPageId(subMenu).indexOf("HELP_")!=0){
	        // The body section reads this flag to choose the warning over the widget.
	        ctx.setValid (false);
		} 
		
		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		
		// Kept for the activity log, which uses it when the context is Austin.
		int companyID = ctx.getCompanyId();
		
			out.write("\n\n");
			out.write("\n");
			out.write("\n");
			out.write("<!-- \n");
			out.write("-- Northwind Confidential\n");
			out.write("-- OCO Source Materials\n");
			out.write("-- 5724-I68.\n");
			out.write("-- (C) Copyright Northwind Ltd. 2000, 2004 - All Rights Reserved.\n");
			out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
			out.write("-- restricted by GSA ADP Schedule Contract with Northwind Ltd.\n");
			out.write("-->\n");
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
 String fontStyle=""; 
   // The configuration value must be exactly "on"; any other value, or the default "off", leaves
   // fontStyle empty.
   if (Configuration.getValue("GB18030_enabled","off").equals("on")){
        fontStyle="style=\"font-family:宋体-18030\"";
    }
			out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
			out.write("\n<script language=\"JavaScript\">\n");
			out.write("var pagectx = new Object();\n");
			out.write("var oPopup = window.createPopup();\n");
			out.write("\n");
			// The client-side show() displays the selected option's text in a popup: it first
			// shows it invisibly to measure scrollWidth, then shows it at the event offsets with
			// that width.
			out.write("function show(obj)\n");
			out.write("{   \n    \n");
			out.write("    var display='<table><tr><td nowrap ");
 out.print(fontStyle); 
			out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n");
			out.write("\n");
			out.write("    var selectedIndex = obj.selectedIndex;\n");
			out.write("\n");
			out.write("    // If nothing is selected the index will be -1\n");
			out.write("    // which we don't want to attempt to retrieve the text for...\n");
			out.write("    if (selectedIndex >= 0)\n");
			out.write("    {\n");
			out.write("        display+=obj.options[obj.selectedIndex].text;\n");
			out.write("    }\n");
			out.write("\n");
			out.write("    display+='</td></tr></table>';\n");
			out.write("    oPopup.document.body.innerHTML =display; \n");
			out.write("    var popupBody = oPopup.document.body; \n");
			out.write("    // The following popup object is used only to detect what height the\n");
			out.write("    // displayed popup object should be using the scrollHeight property.\n");
			out.write("    // This is important because the size of the popup object varies\n");
			out.write("    // depending on the length of the definition text. This first\n");
			out.write("    // popup object is not seen by the user.\n");
			out.write("    oPopup.show(0, 0, 0, 25); \n");
			out.write("    var realWidth= popupBody.scrollWidth;\n");
			out.write("    // Hides the dimension detector popup object.\n");
			out.write("    oPopup.hide(); \n");
			out.write("    \n");
			out.write("    var lefter2 = event.offsetY+0;\n");
			out.write("    var topper2 = event.offsetX+0; \n");
			out.write("    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n");
			out.write("}\n");
			out.write("</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Stopped in the footer, where its difference is printed as the server time and recorded against
// subMenu.
com.ibm.ccd.perf.common.AustinTimer timer = new com.ibm.ccd.perf.common.AustinTimer();
String passedLocale = fuzaoRequest.getParameter("locale");
// An empty string or the literal text "null" is treated as no locale.
if (null != passedLocale && !passedLocale.equals("") && !passedLocale.equals("null")) {
	// StringTokenizer skips empty tokens, so "fr_CA" gives language fr and country CA, while "_CA"
	// gives language CA; any tokens after the third are ignored.
	StringTokenizer tokenizer = new StringTokenizer(passedLocale, "_");

	String language = "", country = "", variant = "";

	if (tokenizer.hasMoreTokens()) {
		language = tokenizer.nextToken();

		if (tokenizer.hasMoreTokens()) {
			country = tokenizer.nextToken();

			if (tokenizer.hasMoreTokens()) {
				variant = tokenizer.nextToken();
			} 
		} 
	} 
	Locale locale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);

	// When no close match exists, the current context locale stays unchanged.
	if (locale != null)
	ctx.getLocaleContext().setLocale(locale);
} 

 // Only when the lowest bit of the log flag is set is a user-activity row inserted with the user
 // id, a company id, this page and the current time.
 if ((ctx.getSecurityContext().getLogFlag() & 1) == 1) { 
	int userid = ctx.getSecurityContext().getUserId();
	// Austin contexts log the context's company; other contexts log the security context's
	// company.
	int logcompanyID = ctx.isAustin() ? companyID : ctx.getSecurityContext().getCompanyId();
	com.ibm.ccd.common.gendb.GenSecLogUseractivityTable.insert(ctx, new com.ibm.ccd.common.gendb.GenSecLogUseractivity(userid, logcompanyID, subMenu, new java.util.Date()));
 } 
// The header timing section opened next is ended just before the body section begins.
ctx.getLocalContext().setPage(subMenu);
ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

	// Must run before the stylesheet is printed from the look further down, or the page would use
	// the previous look.
	if (null != fuzaoRequest.getParameter("display_look"))
	{
		ctx.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
	}
			out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
			out.write(" dir=\"RTL\" ");
}
			out.write(">\n");
			out.write("<head>\n");
			out.write("<title>");
 out.print(Tools.displayTitle(ctx, subMenu)); 
			out.write("</title>\n");
			out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n");
			out.write("<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n");
			out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
 out.print(com.ibm.ccd.common.util.Const.CHARSET_VALUE); 
			out.write("\">\n");
			out.write("\n");
 out.print(UtilBean.getHeadFont()); 
			out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
			out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\n");
			out.write("function nyi() { alert('not yet implemented');}\n");
			out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
			out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
			out.write("Menu.prototype.showTimeout = 250;\n");
			out.write("Menu.prototype.closeTimeout = 250;\n");
			out.write("\n");
			out.write("\n");
			out.write("Menu.prototype.__original_destroy = Menu.prototype.destroy;\n");
			out.write("\n");
			out.write("Menu.prototype.destroy = function () {\n");
			out.write("    try {\n");
			out.write("      this.__original_destroy();\n");
			out.write("    } catch(e) { // ignore any exception that might bethrown\n");
			out.write("    }\n");
			out.write("};\n");
			out.write("\n");
			out.write("\n");
			out.write("</script>\n\n\n");
			out.write("\n\n");
 out.print(ctx.getGUIContext().getLook().getStyleSheet()); 
			out.write("\n\n");
 out.print(UtilBean.getAppFont(ctx)); 
			out.write("\n\n");
 
// The interval is treated as seconds: the default 1800 gives a reminder of 300, a script threshold
// of (1800-300)*1000 = 1500000 ms, and a message of 300/60 = 5 minutes; integer division turns an
// interval of 100 into 16 and then 0 minutes.
int maxInterval = StringUtils.checkInt(Configuration.getValue ("max_inactive_interval"), 1800);
int reminderInterval = maxInterval/6;
			out.write("\n");
			out.write("<script language=\"JavaScript\">\n\n");
			out.write("\n");
			out.write("    setLastPostTime();\n");
			out.write("    \n");
			out.write("    if (parent){\n");
			out.write("\t        parent.top.lastPostTime = (new Date()).valueOf();\n");
			out.write("        }//This will take care of any child and parent frame timer issues.\n");
			out.write("    if (opener){\n");
			out.write("\t        opener.top.lastPostTime = (new Date()).valueOf();\n");
			out.write("        }// This will take care of the scenario where current window is opened as a popup \n");
			out.write("    \n");
			// Once the time since the last post reaches the threshold, the user is asked whether
			// to continue; on confirm a hidden form is submitted to keep the server session alive
			// and the timer is re-armed. Otherwise the timer is re-armed for the remaining time.
			out.write("    function resetTrigoSessionIE4()\n");
			out.write("    {\n");
			out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
			out.write("        if (timeSinceLastPost >= ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write(")\n");
			out.write("        {\n");
			out.write("            if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{ reminderInterval/60 + "" })); 
			out.write("\"))\n");
			out.write("            {\n");
			out.write("                var f = document.reset_session_form;\n");
			out.write("                f.submit();\n");
			out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write(");\n");
			out.write("            }\n");
			out.write("        }\n");
			out.write("        else\n");
			out.write("        {\n");
			out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write("-timeSinceLastPost);\n");
			out.write("        }\n");
			out.write("    }\n");
			out.write("\n");
			// The same check as above for non-IE4 browsers; it writes the form and the confirm
			// prompt into a small popup window instead of a hidden frame.
			out.write("    function resetTrigoSessionPopup(a) {\n");
			out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
			out.write("        if (timeSinceLastPost >= ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write(")\n");
			out.write("        {\n");
			out.write("            h = 100;\n");
			out.write("            w = 100;\n");
			out.write("            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n");
			out.write("            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n");
			out.write("            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n");
			out.write("\n");
			out.write("            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n");
			out.write("            reset_session_window.document.writeln('<html><body>');\n");
			out.write("            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n");
			out.write("            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n");
			out.write("            reset_session_window.document.writeln('    if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{reminderInterval/60 + ""})); 
			out.write("\"))');\n");
			out.write("            reset_session_window.document.writeln('    {');\n");
			out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
			out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write(");');\n");
			out.write("            reset_session_window.document.writeln('    }');\n");
			out.write("            reset_session_window.document.writeln('<\\/script>');\n");
			out.write("            reset_session_window.document.writeln('</body></html>');\n");
			out.write("            reset_session_window.close();\n");
			out.write("        }\n");
			out.write("        else\n");
			out.write("        {\n");
			out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write("-timeSinceLastPost);\n");
			out.write("        }\n");
			out.write("    }\n");
			out.write("\n");
			// IE4 browsers get the hidden iframe and form that resetTrigoSessionIE4 submits into;
			// other browsers use the popup variant.
			out.write("    if (IE4)\n");
			out.write("    {\n");
			out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
			out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
			out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
			out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write(");\n");
			out.write("    }\n");
			out.write("    else\n");
			out.write("    {\n");
			out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((maxInterval - reminderInterval) * 1000); 
			out.write(");\n");
			out.write("    }\n");
			out.write("</script>\n\n");
			out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
 out.print(UtilBean.getToolbarPos(ctx));
			out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
			out.write("<style type=\"text/css\">\n");
			out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
			out.write("</style>\n\n");
			out.write("</head>\n\n");
			out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
// The breadcrumb markup uses only single-quoted attributes so that it can later be placed inside a
// double-quoted script string.
java.lang.StringBuffer breadcrumbs = new java.lang.StringBuffer();
java.lang.StringBuffer tmpBreadcrumbs = new java.lang.StringBuffer();
com.ibm.ccd.common.menu.TopMenu2 currentMenu = ctx.getMenu(subMenu);
String tmpName;
com.ibm.ccd.common.menu.interfaces.IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(currentMenu.getColorSchemeName());

// build the breadcrumb path of the current page for path_of_active_page
breadcrumbs.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
tmpBreadcrumbs.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
tmpBreadcrumbs.append("<b><font color='#111111'>");
tmpBreadcrumbs.append(currentMenu.getMainPageName(ctx));
tmpBreadcrumbs.append("</font></b></td>");
// Walks up the parent menus, putting each ancestor before the text built so far; for menus A > B >
// C the result is A, separator, B, separator, C, where A and B are links and C is plain bold text.
while (currentMenu.getParentMenu() != null) {
	currentMenu = currentMenu.getParentMenu();
	// The topmost menu, which has no parent, shows its own name; every other ancestor shows its
	// main page name.
	tmpName = (null == currentMenu.getParentMenu())?currentMenu.getName () : currentMenu.getMainPageName(ctx);
	java.lang.StringBuffer previousBreadcrumbs = tmpBreadcrumbs;
	tmpBreadcrumbs = new java.lang.StringBuffer();
	tmpBreadcrumbs.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
	tmpBreadcrumbs.append(ctx.getPageURL(currentMenu.getMainPageId()));
	tmpBreadcrumbs.append("'><b><font color='#111111'>");
	tmpBreadcrumbs.append(tmpName);
	tmpBreadcrumbs.append("</font></b></a></td>");
	tmpBreadcrumbs.append("<td valign='middle'>" + colorScheme.getSeparatorImgTag(ctx) + "</td>");
	tmpBreadcrumbs.append(previousBreadcrumbs);
}
breadcrumbs.append(tmpBreadcrumbs);
breadcrumbs.append("</tr></table>");

			out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
			out.write("<script language='JavaScript'>\n\n");
			out.write("var page_bookmark_mylinks_extra = '';\n");
			out.write("var page_bookmark_mylinks_title = '';\n");
			out.write("var page_bookmark_mylinks_submenu_id = '';\n");
			out.write("var page_bookmark_mylinks_groupid = '';\n");

// page bookmark
if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {

	StringBuffer bookmark_html = new StringBuffer ("<a class=popupMenu target=rightframe href=\"");

	bookmark_html.append(ctx.getPageURL(subMenu));

	// Rebuilds the current query from the request, taking only the first value of each parameter,
	// e.g. type=a and name=b give ?type=a&amp;name=b.
	Enumeration e = fuzaoRequest.getParameterNames ();
	String paramName = null;

	if (e.hasMoreElements()) {
		bookmark_html.append("?");
		paramName = (String) e.nextElement();

		// Names and values are HTML-escaped because they go inside a double-quoted href attribute.
		bookmark_html.append(escapeHtml(paramName)).append("=").append(escapeHtml(fuzaoRequest.getParameter (paramName)));

		while (e.hasMoreElements()) {
			bookmark_html.append("&amp;");
			paramName = (String) e.nextElement();
			bookmark_html.append(escapeHtml(paramName)).append("=").append(escapeHtml(fuzaoRequest.getParameter (paramName)));
		} 
	} 
	
	bookmark_html.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
	bookmark_html.append(ctx.getPageTitle(subMenu));
	bookmark_html.append("</td></a>");
		
	final String bookmark_link = bookmark_html.toString();
			out.write("\n   page_bookmark_mylinks_submenu_id = '");
 out.print(ctx.getPageId(subMenu)); 
			out.write("';\n");
			// The link is added only when three nested frames exist and the innermost one defines
			// LastVisitedModule.instance; otherwise nothing is added.
			out.write("   var trigoframe = top.frames[0];\n");
			out.write("    if (trigoframe != null)\n");
			out.write("    {\n");
			out.write("        var contentframe = trigoframe.frames[0];\n");
			out.write("        if (contentframe != null)\n");
			out.write("        {\n");
			out.write("           var leftfrm = contentframe.frames[0];\n");
			out.write("           if (leftfrm != null\n");
			out.write("               && leftfrm.LastVisitedModule != null\n");
			out.write("               && leftfrm.LastVisitedModule.instance != null)\n");
			out.write("           {\n");
			out.write("               leftfrm.LastVisitedModule.instance.addLink('");
 out.print(subMenu); 
			out.write("', '");
 // escapeForJS keeps the link markup valid inside the single-quoted script argument.
 out.print(StringUtils.escapeForJS(bookmark_link)); 
			out.write("');\n");
			out.write("           }\n");
			out.write("        }\n");
			out.write("    }\n");
}

			out.write("\n\n");
			out.write("if (window.parent)\n");
			out.write("{\n");
			out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
			out.write("    {\n");
			// Fills the parent window's path_of_active_page element, if it has one, with the
			// breadcrumb table built above.
			out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 out.print(breadcrumbs.toString()); 
			out.write("\";\n");
			out.write("    }\n");
			out.write("}\n\n");
			out.write("</script>\n\n");
 out.println("<input type=hidden name=pageId value='" + subMenu + "'>"); 
 out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>"); 
ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));



	// The context lives in the session, so the flag is reset to true after the warning; without
	// that reset, later pages in the same session would also show the warning.
	if (!ctx.isValid()) {
 out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1) ); 
 out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>"); 
 out.println(ctx.getGUIContext().getLook().endParagraph() ); 
ctx.setValid (true);
	} 
	else {
			// Gives client scripts the localized sync-failure and item-modified messages, plus the
			// bidi and Japanese-locale switches.
			out.write("\n\n<script>\n");
			out.write("function smartrenderer()\n");
			out.write("{\n");
			out.write("  this.SYNC_FAIL_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString())); 
			out.write("\";\n");
			out.write("  this.ITEM_MODIFIED_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString())); 
			out.write("\";\n");
			out.write("  return this;\n");
			out.write("}\n");
			out.write("\n");
			out.write("var  SMARTRENDERER = smartrenderer();\n");
			out.write("\n");
			out.write("//to indicate if current user is in bidi region. \n");
			out.write("var isBidiUser = ");
 out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false"); 
			out.write(";\n");
			out.write("\n");
			out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
			out.write("//input more chars and then convert them to the final string.\n");
			out.write("var ignoreLengthCheck = ");
 // Client-side length checks are switched off when the default locale is exactly ja_JP.
 out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false"); 
			out.write(";\n");
			out.write("\n");
			out.write("</script>\n");
			out.write("\n\n");
			out.write("\n");
 // The "type" parameter selects the widget kind; a missing "name" becomes an empty string before
 // it is joined to "/" as the widget's path.
 String renderer_type = fuzaoRequest.getParameter("type");
 String abspath = StringUtils.concatPath("/", StringUtils.checkString(fuzaoRequest.getParameter("name"), ""));

 // A null result means the type could not be resolved, and the else branch prints the localized
 // message instead.
 IStandAloneWidget w = ctx.getRenderingMgr().getNewStandAloneWidget(renderer_type, abspath, subMenu);

 if (w != null) {
      w.getRenderer().setDebug(false);
      // Debug output is switched off before the widget writes its markup directly into the page
      // buffer.
      w.plug(fuzaoRequest, out);
 }
 else {
      // The type is escaped because it comes straight from the request; a missing type prints as
      // the text "null".
      out.write(ctx.getMessage(ResourceList.RENDER_INFO_INVALID_WIDGET_TYPE).toString() + escapeHtml(renderer_type));
 }


			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n\n\n");
			out.write("<!-- start footer -->\n\n");

	}

// Closes the body timing section, whether the widget or the warning was shown.
ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));


			out.write("\n\n");
			out.write("<script>\n");
			// Client time is measured from initialTime, set in the head script, to the moment this
			// footer script runs.
			out.write("if (null != initialTime)\n");
			out.write("{\n");
			out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
			out.write("}\n");

// A failure of the timer or of the statistics update is only printed, so the footer still renders.
try {
	timer.stop();
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
	com.ibm.ccd.perf.common.AustinPerformance.update(subMenu, timer.getDiff());
}
catch (Throwable e) {
	e.printStackTrace();
}

			out.write("\n");
			out.write("// alert(sPerformance);\n");
			out.write("</script>\n\n");
 out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu)); 
			out.write("\n\n</body>\n");
			out.write("</html>\n");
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
catch (Throwable exc){
	// By default the browser's top window is sent to the static error page, passing the user's
	// locale setting or an empty string.
	String retval = "<script language=\"JavaScript\">\n" + "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") + "\"\n" + "</script>\n";
	try {
		// Exceptions of the application's own type are not logged here; any other throwable is
		// logged under jsp.footer.
		if (!(exc instanceof AustinException)) {
			Logger.getLogger("jsp.footer").error("Not an AustinException", exc);
		} 
		// The stack trace replaces the redirect only when exception_visible is exactly "true" and
		// the context is Austin.
		boolean displayError = "true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin();

		if (displayError) {
			CharArrayWriter wr = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(wr);

			exc.printStackTrace(pw);
			retval = UtilBean.showError(ctx, wr.toString());
			pw.close();
		} 
	} 
	catch (Throwable ex) {}
	finally {
		// Whatever the handling above did, the script or the error view is always written to the
		// page.
		out.println(retval);
	}
}
finally {
	try {
	
		// The database context is cleaned before the profile transaction starts, so the dump runs
		// in a fresh transaction.
		ctx.getDBContext().cleanUp();
		
		ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
		ctx.getDBContext().useTransaction ();
		// The dump returns the id of the saved profile; it is committed below, or rolled back if
		// any step here throws.
		int profile_id = ctx.getPerfLog().dump();
		
		try {
			boolean displayProfile = null != ctx.getSessionContext().getFromSession("PERF_POPUP");

			// The profile button is offered only when the session holds a PERF_POPUP entry.
			if (displayProfile && show_profilebtn) {
				String loc = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profile_id;
				loc = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + loc + "'); return false;\"", false, null);
				out.println(UtilBean.showResult(ctx, "Profile info for " + profile_id + " ready at " + loc));
			} 
		} 
		catch (Throwable exc) {
			Logger.getLogger("jsp.footer").error("Could not display popup", exc);
		}
		ctx.getDBContext().commit();

	} 
	catch (Throwable exc) {
		ctx.getDBContext().rollback();
		exc.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback", exc);
	} 
	finally {
		// Cleanup runs again after commit or rollback so that no database state is left on the
		// session-scoped context.
		ctx.getDBContext().cleanUp();
	}
// Ends the thread registration made at the start of the page.
com.ibm.ccd.common.util.FuzaoThread.unregisterThread ();

    }
// A forward URL can be pending on the GUI context after rendering; if so, the rendered page is
// dropped and the request is forwarded to that URL.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
{
    String queryString = "";
    StringBuffer tempqueryString = new StringBuffer ("");
    HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
    if (null != jspForwardParams && jspForwardParams.size() > 0) {
        int param_counter = 0;
        // Parameters are appended in HashMap iteration order without URL encoding, e.g. {a=1, b=2}
        // may give ?a=1&b=2 or ?b=2&a=1.
        for (Iterator jfpI = jspForwardParams.entrySet().iterator(); jfpI.hasNext(); ) {
            java.util.Map.Entry keyvalue = (java.util.Map.Entry) jfpI.next();
            String key = (String)keyvalue.getKey();
            String value = (String)keyvalue.getValue();
            
            if (param_counter == 0) {
                tempqueryString.append("?" + key + "=" + value);
            } 
            else {
                tempqueryString.append("&" + key + "=" + value);
            } 
            param_counter++;
        } 
    } 
    // Each UTF-8 byte becomes one ISO-8859-1 character, so a two-byte character such as é turns
    // into two characters.
    queryString = new String(tempqueryString.toString().getBytes("UTF-8"), "ISO8859-1");
    String targetURL = ctx.getGUIContext().getJSPForwardURL() + queryString;
    // Cleared so that the next request using this session context does not forward again.
    ctx.getGUIContext().setJSPForwardURL(null);
			// JspWriter.clear throws an IOException if the buffer has already been flushed, which
			// ends in the outer catch.
			out.clear();
			{pageContext.forward( targetURL);
return;}
}
			out.write("\n");
			out.write("\n");
			out.write("\n\n\n");
}
		} catch (Throwable t) {
			// Output that is still buffered is dropped before the page context handles the error.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Releases any tag handlers, then returns the page context to the factory, on every
			// path including forwards.
			while (!stack.empty()) {
				((Tag) stack.pop()).release();
			}
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
