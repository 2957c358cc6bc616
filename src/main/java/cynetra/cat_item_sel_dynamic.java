/*
 * Serves the page for creating, checking, editing and saving a dynamic selection, which is a named
 * query over a catalog. Each request takes the session-wide AustinContext, sending the user to
 * login if security is not valid, then marks the context invalid when page access is denied. It
 * writes a header with session-timeout scripts and a breadcrumb, then either a privilege warning
 * or the query form. On "edit" the form is filled from the stored selection; once the sequence is
 * 3 it is built from the posted name and query. Validate or save then counts the rows and may
 * store them, and a final block closes the timing log, commits or rolls back and runs any pending
 * forward.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.DynamicRuleTypeEnum;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgSelSelectionTable;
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
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.selectBeans.ISelectBean;
import com.ibm.ccd.common.selectBeans.SelectBeanManager;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.SessionBeanBasket;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.Form;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.DynamicSelection;
import com.ibm.ccd.content.interfaces.ICatalog;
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
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;

/**
 * Function to allow creation and editing of dynamic Catalog Selections
 */
public class cat_item_sel_dynamic extends HttpJspBase {

/**
 * Page constant that drives the page id, URL, title, view action name, timing labels and activity
 * log entry used throughout the request.
 */
static int subMenu = ResourceList.PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC;
static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/main/src/java/com/ibm/ccd/content/jsp/cat_item_sel_dynamic.jsp#1 $";
static final String cvsTagName = "$Name:  $";
/**
 * Guards the one-time call of _jspx_init; it is checked once outside and once inside the lock so
 * only the first request enters the synchronized block.
 */
private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {

}
	
	/**
	 * Writes the whole response into a buffered JspWriter, so any path that forwards must clear
	 * the buffer first; an outer catch hands any Throwable to the page context's exception
	 * handling.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;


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
			response.setContentType("text/html;charset=ISO-8859-1");
			// Asks for a session and an 8192-character autoflush buffer; the buffer is what lets
			// out.clear() discard output before the forwards below.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();

			out.write("<!--\n-- IBM Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright IBM Corp. 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure\n-- restricted by GSA ADP Schedule Contract with IBM Corp.\n-->\n\n"); 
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
out.write("\r\n");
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
out.write("\n\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n\n\n");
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
	// Locks the session so two concurrent requests in one session cannot each create a context;
	// the one stored under "ctx" in session scope is shared by every page of that session.
	synchronized (session) {
		ctx = (AustinContext)pageContext.getAttribute( "ctx", PageContext.SESSION_SCOPE );
		if ( ctx == null ){
			try {
				// Creates the context through java.beans.Beans with this page's class loader when
				// the session has none yet.
				ctx = (AustinContext) (Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext"));
			} catch (ClassNotFoundException exc) {
				throw new InstantiationException(exc.getMessage());
			} catch (Exception exc) {
				throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
			}
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
		}
	}
	out.write("\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
  out.write(" dir=\"RTL\" ");
 }
 out.write(">\n");

	// Every later getParameter call in this request goes through the wrapper, not the container's
	// request.
	request = new FuzaoRequest(request);   //wrap it
	boolean show_profile_link = true;

	// A trigo_login parameter means the request carries login data, so the context is filled from
	// the request before the validity check below.
	String _login_id = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != _login_id)
	{
		ctx.initializeContextFromRequest(request);
	}

	if (!ctx.getSecurityContext().isValid())
	{
		// Keeps the current URI and query string as the after-login target only for the secure
		// invoker page or when trigo_login was sent; otherwise null clears any earlier target.
		String url = (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER||_login_id != null)?
			request.getRequestURI() + "?" + request.getQueryString(): null;

		ctx.getGUIContext().setJSPForwardURL(url);

		out.write("\n");
		// Discards the buffered output, since forwarding needs a response that has not been
		// committed.
		out.clear();
  		pageContext.forward(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN));
  		return;
	}

	try
	{
		// Paired with FuzaoThread.unregisterThread() in the finally block near the end of the
		// request.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));

		// Clears any earlier timings, then opens the "Page::" span that the finally block closes
		// before the log is dumped.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

		// The view action is named by appending "__view" to the page id, e.g. page id X gives
		// action "X__view".
		int object_action_id = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)
			+ "__view");

		boolean has_access = ctx.getSecurityContext().hasAccess(object_action_id);

		// Actions named PAGE_OBJ_TRIGO_ENTERPRISE__view or ending in PANE__view or SERVER__view
		// are granted whatever the security context says.
		if(ObjectActionInfo.getObjectActionName(object_action_id).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")||
			ObjectActionInfo.getObjectActionName(object_action_id).endsWith("PANE__view") ||
			ObjectActionInfo.getObjectActionName(object_action_id).endsWith("SERVER__view"))
		{
			has_access = true;
		}
		// True only when access is missing and this page is none of the listed exempt pages.
		boolean noPrivilege = (subMenu !=  ResourceList.PAGE_OBJ_NO_PRIVILEGE)
	   	  && (subMenu !=  ResourceList.PAGE_OBJ_SIGN_OUT)
	   	  && !has_access
		  && (subMenu !=  ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
		  && (subMenu !=  ResourceList.PAGE_OBJ_RENDERER)
		  && (subMenu !=  ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
		  && (subMenu !=  ResourceList.PAGE_OBJ_SIGN_OUT);

		boolean austinOnlyError = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
		// indexOf(...) != 0 means the page id does not start with "HELP_"; help pages are never
		// marked invalid.
		if( (noPrivilege || austinOnlyError) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
		{
			// The body checks this flag and prints a warning instead of the form, then resets it,
			// because the context outlives the request.
			ctx.setValid(false);
		}

		ctx.getGUIContext().setCurrentSubMenu(subMenu);
		// Used only as the company written to the activity log when ctx.isAustin() is true.
		int company_id = ctx.getCompanyId();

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

String fontFamily = "";
// When the configuration sets GB18030_enabled to "on", a font-family style attribute is inserted
// into the tooltip cell of the show() script below.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) { 
	fontFamily = "style=\"font-family:宋体-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
// show() first displays the popup at zero width to read its scrollWidth, hides it, then shows it
// again at that width beside the pointer.
out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
out.print(fontFamily);
out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Measures server time for the footer; stopped after the body is written.
AustinTimer t = new AustinTimer();

// Splits the locale parameter on "_" into language, country and variant, e.g. "fr_CA" gives "fr",
// "CA" and "". The literal text "null" is ignored, and the context locale changes only when a
// close match is found.
String sLocale = request.getParameter("locale");
if (null != sLocale && !sLocale.equals("") && !sLocale.equals("null"))
{
	String country = new String(""), language = new String(""), variant = new String("");
	StringTokenizer st = new StringTokenizer(sLocale, "_");
	
	if ( st.hasMoreTokens() )
	{
		language = st.nextToken();
		if( st.hasMoreTokens() )
		{
			country = st.nextToken();
			if( st.hasMoreTokens() )
			{
				variant = st.nextToken();
			}
		}
	}
	Locale l = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
	if (l != null)
	{
		ctx.getLocaleContext().setLocale(l);
	}
}

// Bit 0 of the log flag turns on one activity row per page view, holding user, company, page and
// current time.
if(((1&ctx.getSecurityContext().getLogFlag()) ==1))
{
	int user_id = ctx.getSecurityContext().getUserId();

	// Austin contexts log the current company id; others log the user's own company from the
	// security context.
	int company_id_logged = ctx.isAustin() ? company_id : ctx.getSecurityContext().getCompanyId();
	GenSecLogUseractivityTable.insert( ctx,  new GenSecLogUseractivity(user_id, company_id_logged, subMenu,(new Date())));	
}


ctx.getLocalContext().setPage(subMenu);

ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

// A display_look parameter rebuilds the GUI look before the stylesheet below is taken from it.
if (null!= request.getParameter("display_look"))
  ctx.getGUIContext().buildLook(request.getParameter("display_look"));

out.write("\n\n<html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
  out.write(" dir=\"RTL\" ");
 }
 out.write(">\n<head>\n<title>");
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

	// Session length in seconds from max_inactive_interval, falling back to 1800; the warning
	// comes one sixth earlier. With 1800 the timer fires at (1800-300)*1000 = 1500000 ms and the
	// message says 300/60 = 5 minutes, using integer division.
	String maxVal = Configuration.getValue("max_inactive_interval");
	int SESSION_LENGTH = StringUtils.checkInt(maxVal, 30*60);
	int WARNING_BEFORE_TIMEOUT = SESSION_LENGTH/6;

// Both scripts measure time since the last post; once the warning point is reached they ask the
// user and submit a form to /blank.jsp to keep the session alive, otherwise they reschedule for
// the remaining time.
out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write(")\n        {\n            if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{WARNING_BEFORE_TIMEOUT/60 + ""}));
out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{WARNING_BEFORE_TIMEOUT/60 + ""}));
out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
// IE4 browsers use a hidden iframe and form on this page; others build the confirm and form in a
// small popup window.
out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
out.print((SESSION_LENGTH-WARNING_BEFORE_TIMEOUT)*1000);
out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
out.print(UtilBean.getToolbarPos(ctx));
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // pathBuffer becomes the breadcrumb table; pathLinks holds its cells, built from the current
    // page upward.
    StringBuffer pathBuffer = new StringBuffer();
    
    StringBuffer pathLinks = new StringBuffer();
    
    TopMenu2 menu = ctx.getMenu(subMenu);
    
    IColorScheme cs = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());
    
    //initialize
    pathBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
 
    // The last cell names the current page, in bold and without a link, and takes the spare width.
    pathLinks.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    pathLinks.append("<b><font color='#111111'>");
    pathLinks.append(menu.getMainPageName(ctx));
    pathLinks.append("</font></b></td>");
    
    
    
    // Each parent wraps the cells built so far: a new buffer gets the parent's link and a
    // separator, then the old cells. For page P under menu M under root R this yields R-link,
    // M-link, then P.
    while ( menu.getParentMenu()!= null)
    {
        //set up for next level
        menu = menu.getParentMenu();
        
        //inefficiently doing this here. This if statement will only be evaluated 
        //once when it's the first parent menu (main menu) 
        String displayName = null == menu.getParentMenu() ? menu.getName() : menu.getMainPageName(ctx);
          
        //now do the heavy lifting on the string buffer, again keep storing it in a new buffer
        //first before putting it into the main page buffer
        StringBuffer tmpBuf = pathLinks;        
        pathLinks = new StringBuffer();
        pathLinks.append("<td valign='middle' nowrap style='font-size:7pt'>");
        pathLinks.append("<a target=rightframe href='");
        pathLinks.append(ctx.getPageURL(menu.getMainPageId()));
        pathLinks.append("'><b><font color='#111111'>");
        pathLinks.append(displayName);
        pathLinks.append("</font></b></a></td>");
        pathLinks.append("<td valign='middle'>" + cs.getSeparatorImgTag(ctx)
                            + "</td>");
        pathLinks.append(tmpBuf);             
    }             
          
    pathBuffer.append(pathLinks);                   
    pathBuffer.append("</tr></table>");

out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
// Only pages flagged as addable or bookmarkable register a link in the last-visited list.
if(ctx.getPageAddFlag(subMenu)||ctx.getPageBookmarkableFlag(subMenu))
{
    StringBuffer bookmarkLink = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
    bookmarkLink.append(ctx.getPageURL(subMenu));
    // Rebuilds the query string from every request parameter, HTML-escaped, with "?" before the
    // first and "&" before the rest; getParameter gives only the first value of a repeated name.
    Enumeration paramNames = request.getParameterNames();
    if (paramNames.hasMoreElements())
    {
        bookmarkLink.append("?");
        String paramName = (String)paramNames.nextElement();
        bookmarkLink.append(StringUtils.escapeForHTMLNoPreserve(paramName));
        bookmarkLink.append("=");
        bookmarkLink.append(StringUtils.escapeForHTMLNoPreserve(StringUtils.checkString(request.getParameter(paramName), "")));
        while (paramNames.hasMoreElements())
        {
            bookmarkLink.append("&");
            paramName = (String)paramNames.nextElement();
            bookmarkLink.append(StringUtils.escapeForHTMLNoPreserve(paramName));
            bookmarkLink.append("=");
            bookmarkLink.append(StringUtils.escapeForHTMLNoPreserve(StringUtils.checkString(request.getParameter(paramName), "")));            
        }
    }
    
    bookmarkLink.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    bookmarkLink.append(ctx.getPageTitle(subMenu));
    bookmarkLink.append("</td></a>");
    String newLinkMenu = bookmarkLink.toString();

out.write("\n   page_bookmark_mylinks_submenu_id = '");
out.print(ctx.getPageId(subMenu));
// Walks top.frames[0].frames[0].frames[0] and adds the link only if that frame exposes
// LastVisitedModule.instance.
out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
out.print(subMenu);
out.write("', '");
out.print(StringUtils.escapeForJS(newLinkMenu));
out.write("');\n           }\n        }\n    }\n");
}
// Pushes the breadcrumb into the parent window's path_of_active_page element when that element
// exists.
out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
out.print(pathBuffer.toString());
out.write("\";\n    }\n}\n\n</script>\n\n");

out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");

		ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

		ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

		// The denial warning replaces the whole form; setValid(true) keeps the shared context from
		// denying the next page.
		if(!ctx.isValid())
		{
			out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
			out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString()
				+ "<br>");
			out.println(ctx.getGUIContext().getLook().endParagraph());
			ctx.setValid(true);
		}
		else
		{

out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())?"true":"false");
out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
// ignoreLengthCheck is true only when the default locale is ja_JP.
out.print(Const.DEFAULT_LOCALE.equals("ja_JP")?"true":"false");
out.write(";\n\n</script>\n");
out.write("\n\n");

			// Catalog for this request comes from the session bean basket; ctg may be null, which
			// later checks map to -1 ids.
			CatalogBean ctgBean = SessionBeanBasket.getCtg(ctx, request);
            ICatalog ctg = (ICatalog)ctgBean.getBean();
            ObjectTypeInfo.getObjectType(ObjectTypeInfo.Selection);
            ctx.getSecurityContext() 
    			.getSelectBeanSecurityObject(ObjectActionInfo.Catalog__view_items);
			// The select bean manager is built with no beans; this page uses it for its heading
			// and its sequence number.
			ISelectBean selBeans[] = new ISelectBean[0];
            SelectBeanManager sbm = new SelectBeanManager(ctx, request, subMenu, 
				                      ctx.getMessage(ResourceList.CATALOG_INFO_DYNAMIC_SELECTION).toString(),
				                      "", false, selBeans);
			// frm_name also forms the doit values "query_edit_form_validate" and
			// "query_edit_form_save" and the names of the script functions that set them.
			String frm_name = "query_edit_form";
			String field_id = "d_query";
			new Form(ctx, frm_name);
		    
			Checks.checkCatalogId(request.getParameter("ctg_id"));                     
            // Missing parameters become empty strings, so the doit comparisons below never see
            // null.
            String doit = StringUtils.checkString(request.getParameter("doit"), "");
            String query_name = StringUtils.checkString(request.getParameter("query_name"), "");
            String d_query = StringUtils.checkString(request.getParameter(field_id), "");
            int selection_id = Checks.checkSelectionId(request.getParameter("selection_id"));            
            DynamicSelection dSelection = null;			
            // Back link taken from the request; it is written into the query form and added as the
            // first button.
            BackLink bl = new BackLink(request);			

			/*
			  The selection id may or may not be significant
			  This page can be reached by:
			  (a) Clicking a button on cat item select page, at this time
			      The args selection_id will be meaningless
			  (b) Clicking a button from a preview, in this case
                  the selection id will be passed in.
			  Adding a new selection using this JSP is different
			  from updating an existing selection. When a new
			  selection is created, the query is present in the box
			  and the seqence variable is 3, when the doit variable
			  specifies "edit" indicating an update of an existing 
			  selection, then this has been reached from an existing
			  selection value, then prefill from the DB.
              Also, validation is associated with the doit variable
              and in the event that it indicates validation, then
              we have must take the value of the selection_id passed
              in! In other words, in a set up mode, this is greedy!
             */


			boolean bHasPrivilege = true;
			// Catalog view rights are checked only once the form has been posted (sequence 3 or
			// more) or an edit is requested; with no catalog the owner group is -1.
			if( (sbm.getSequence()) >= 3   || (doit.equals("edit")))
			{				
				int owner_group_id = (null == ctg) ? -1 : ctg.getObjectGroupId();
				if( ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__view_items, owner_group_id))
				{
				}
				else
				{
					bHasPrivilege = false;
				}
			}

            ButtonList bList = new ButtonList();

			if (!bHasPrivilege)
			{
				out.println(UtilBean.showResult(ctx, ctx
					.getMessage(ResourceList.CATALOG_INFO_NOT_ENOUGH_PRIVILEGES_TO_CREATE_EDIT_DYNAMIC_SELECTION).toString()
					+ "(" + (null == ctg ? "" : ctg.getName()) + ")."));
			}
			else
			{
				if( doit.equals( "edit" ))
				{
					// Fills name and query from the stored selection and switches to its own
					// catalog. Setting sequence 3 makes the next post take the build branch below.
					dSelection = ctx.getCatalogMgr().getSelectionById(selection_id);
					query_name = dSelection.getName();
					d_query = dSelection.getQueryString();
					ctg = (ICatalog)dSelection.getContainer();
					if (ctg != null)
					    ctgBean.setBean(ctg);
					sbm.setSequence(3); // this the one absolutely needed to keep us in mode
				}
				else if ( 3 == sbm.getSequence()  )
				{
					try
					{						
					    ctg = (ICatalog)ctgBean.getBean();
						dSelection = ctx.getCatalogMgr().buildDynamicSelection(query_name, d_query);     
                        // only a selection of the catalog checked above is saved over
                        DynamicSelection savedSelection = ctx.getCatalogMgr().getSelectionById(selection_id);
                        if (savedSelection != null && savedSelection.getContainer() != null && savedSelection.getContainer().getId() == ctg.getId())
                            dSelection.setId(selection_id);
					}
					catch( AustinException excp)
					{
						//do not set dSelection!!
				    	out.println(UtilBean.showError(ctx, "", excp));
					}
				}


out.write("\n\t\t\n        ");
out.print(sbm.render(subMenu, ctx.getMessage(ResourceList.LOOKUP_INFO_DYNAMIC_ITEM_SELECTION).toString(), 
ctx.getMessage(ResourceList.LOOKUP_INFO_INFO_ABOUT_SCREEN).toString()));
out.write("\n\t\t\t\t\n        ");
 
                // Runs only when a selection was built and the form's script set doit to the
                // validate or save value.
                if((dSelection!= null) &&
				   (  (doit.equals(frm_name + "_validate"))
				   || (doit.equals(frm_name + "_save"))))
				{
					// -1 marks a failed count; a size below zero, including the -1 left after a
					// failure, takes the error branch below.
					int size=-1;
					try 
					{
						size = dSelection.getSize(); 
					}
					catch(Exception sizeExcp)
					{
						size=-1;
					    AustinException excp = new AustinException(ctx.getMessage(ResourceList.CATALOG_ERROR_INVALID_QUERY).toString(), sizeExcp);							           	    
				    	out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_INVALID_QUERY).toString(), excp));
					}
					try
					{
                        if( size >= 0)
					    {
							// After toDB the id is read back so the hidden fields and preview form
							// carry the stored selection's id.
							if (doit.equals(frm_name + "_save"))
							{						
								try
								{
									dSelection.toDB();								
									selection_id = dSelection.getId();
					    	        out.println(UtilBean.showResultWithLink
									      (ctx,ctx.getMessage(ResourceList.LOOKUP_INFO_VALID_QUERY, new Object[]{new Integer(size).toString(), StringUtils.escapeForHTML(query_name)}).toString(), ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE, ResourceList.LOOKUP_INFO_PAGE_FOR_DETAILS_SUMMARY_FOR_ALL_SELECTIONS1));
								}
								catch( AustinException excp)
								{
								    out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_ERROR_SAVING_SELECTION).toString(), excp));
								}
							}
							else
							{
								// Validation only reports how many entries the query returns;
								// nothing is written.
								out.println(UtilBean.showResult
									(ctx,ctx.getMessage(ResourceList.LOOKUP_INFO_VALID_QUERY_RETURN, new Object[]{new Integer(size).toString()}).toString()));								
						    }
						}
						else
					    {
						    out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_INVALID_QUERY).toString() ));
					    }
					}
					catch( AustinException excp)
					{							           	    
				    	out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.CATALOG_ERROR_INVALID_QUERY).toString(), excp));
				    }
				} 


// Both functions check the name and query text, set doit, and submit only if there are no messages
// and onsubmit allows it; check_query_edit_form always returns true.
out.write("\n\t\t\t<script language=\"JavaScript\">\n\n\t\t\tfunction ");
out.print(frm_name);
out.write("_save()\n\t\t\t{\n\t\t\t\tvar f = document.");
out.print(frm_name);
out.write(";\n\t\t\t\tvar s = \"\";\n\t\t\t   s += checkInvalidString(f.query_name, '");
out.print(ctx.getMessage(ResourceList.LOOKUP_INFO_QUERY_NAME).toString());
out.write("', null, null, true)\n\t\t\t\t\t+ checkText(f.");
out.print(field_id);
out.write(",'");
out.print(ctx.getMessage(ResourceList.CATALOG_INFO_CURRENT_QUERY).toString());
out.write("');\n\t\t\t\tf.doit.value='");
out.print(frm_name);
out.write("_save';\n\t\t\t\tif (s != \"\")\n\t\t\t\t{\n\t\t\t\t\tshowFormError(s);\n\t\t\t\t\treturn false;\n\t\t\t\t}\n\t\t\t\tif (f.onsubmit())\n\t\t\t\t\tf.submit();\n\t\t\t}\n\n            function ");
out.print(frm_name);
out.write("_validate()\n            {\t\t\t\t\n                var f = document.");
out.print(frm_name);
out.write(";\n                var s = \"\";\n                s += checkInvalidString(f.query_name, '");
out.print(ctx.getMessage(ResourceList.LOOKUP_INFO_QUERY_NAME).toString());
out.write("', null, null, true)\n                    + checkText(f.");
out.print(field_id);
out.write(", '");
out.print(ctx.getMessage(ResourceList.CATALOG_INFO_CURRENT_QUERY).toString());
out.write("');\n                f.doit.value='");
out.print(frm_name);
out.write("_validate';\n                if (s != \"\")\n                {\n                    showFormError(s);\n                    return false;\n                }\n                if (f.onsubmit())\n                    f.submit();\n            }\n\n            function check_");
out.print(frm_name);
out.write("()\n            {\n                var f = document.");
out.print(frm_name);
// Preview is refused while selection_id still holds the table's default value, meaning nothing has
// been saved yet.
out.write(";\n                var doit = f.doit.value;\n                return true;\n            }\n\n\t\t\tfunction cpf_submit(obj)\n\t\t\t{\n\t\t\t\tif(obj.selection_id.value=='");
out.print(GenCtgSelSelectionTable.SELECTION_ID_DEFAULT_VALUE);
out.write("')\n\t\t\t\t{\n\t\t\t\t\tshowError(\"");
out.print(ctx.getMessage(ResourceList.CATEGORY_ERROR_NO_SELECTION_CREATED).toString());
// Posts back to this same page, so every submit of the form re-enters this method.
out.write("\");\n\t\t\t\t\treturn false;\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\treturn true;\n\t\t\t\t}\n\t\t\t}\n\n            </script>\n\n\n\n\t\t\t<form method=post name=\"");
out.print(frm_name);
out.write("\" action=\"");
out.print(Tools.getURL(ctx, subMenu));
out.write("\" onsubmit='return check_");
out.print(frm_name);
out.write("()'>\n\t\t\t<table><tr>\n\t\t\t<td><b>");
out.print(ctx.getMessage(ResourceList.CATALOG_INFO_ENTER_QUERY_NAME).toString());
out.write("</b>&nbsp;<input type=text name=\"query_name\" size=30 value=\"");
out.print(StringUtils.escapeForHTMLNoPreserve(query_name));
out.write("\"></td>\n\t\t\t</tr></table>\n\n\t\t\t");
 
				// The query is HTML-escaped so its text cannot break out of the textarea.
				String s1 = "<table><tr><td><textarea name="
					+ field_id + " rows=20 cols=100>"
					+ StringUtils.escapeForHTMLNoPreserve(d_query) + "</textarea></td></tr></table>";
                TableBean tb = new TableBean(null, ctx, subMenu, DynamicRuleTypeEnum.SELECTION_RULE_ENUM.toString(ctx), 1, null, null);
	            tb.addRow(new String[]{s1});
	            out.println(tb.displayTable());            
             

// sequence=3 sends the next post into the build branch, and selection_id carries the current id so
// a save can update it.
out.write("\n\n\t\t\t\n\n\t\t\t<input type=hidden name=doit>\n\t\t\t<input type=hidden name=sequence value=3>\n\t\t\t<input type=hidden name=selection_id value='");
out.print(selection_id);
out.write("'>\n\t\t\t");
out.print(bl.getIntoForm());
out.write("\n\t\t\t</form>\n\n");

   // Buttons are back, validate, commit (save) and preview; the preview button submits
   // cat_preview_form.
   bList.addButton(ctx, bl);
   bList.addButton(UtilBean.getSubmitButtonJS(ctx, 
       ctx.getMap(ResourceList.CATALOG_MAP_VALIDATE_QUERY),
       "onclick='" + frm_name + "_validate(); return false'", true));
   bList.addButton(UtilBean.getSubmitButtonJS(ctx, 
       ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON),
       "onclick='" + frm_name + "_save(); return false'", true, null));
   
   bList.addButton(UtilBean.getSubmitButton(ctx, 
       ctx.getMap(ResourceList.CATALOG_MAP_PREVIEW_CURRENT_SELECTION),
       "cat_preview_form", true));
        

   // -1 stands in for the version and catalog ids when there is no catalog.
   int version_id = (ctg == null) ? -1 : ctg.getVersionId();
   int catalog_id = (ctg == null) ? -1 : ctg.getId();
   // Hidden fields for the preview page's back link: they return here with doit=edit and sequence
   // 3, so the selection is reloaded from the database.
   String backLinkParams ="<input type=hidden name=sequence value=3>"
   		+ "<input type=hidden name=version_id value=" + version_id + ">"
           + "<input type=hidden name=catalog_id value=" + catalog_id + ">"
   		+ "<input type=hidden name=doit value=edit>"
   		+ "<input type=hidden name=selection_id value=\""  + selection_id+ "\">";
   BackLink previewBackLink = bl.addNewLink(Tools.getURL(ctx, subMenu), 
   ctx.getMessage(ResourceList.LOOKUP_INFO_DYNAMIC_ITEM_SELECTION).toString(), backLinkParams);

   // Sends the selection id, dynamic selection type, version and catalog ids to the preview page.
   out.write("\n        <form method=\"post\" action=\"");
out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT));
out.write("\" name=cat_preview_form onsubmit='return cpf_submit(this)'>\n        <input type=hidden name=selection_id value=\"");
out.print(selection_id);
out.write("\">\n        <input type=hidden name=selection_type value=\"");
out.print(SelectionTypeEnum.DYNAMICSELECTION_ENUM.db);
out.write("\">\n        <input type=hidden name=version_id value=\"");
out.print(version_id);
out.write("\">\n        <input type=hidden name=catalog_id value=\"");
out.print(catalog_id);
out.write("\">\n        ");
out.print(previewBackLink.getIntoForm());
out.write("\n        </form>\n\n        ");

       }
        

// Written after either branch, so the button bar appears even for a user without privileges.
out.println(ctx.getGUIContext().getLook().getScroller(subMenu, bList));
out.println(bList.toString());

out.write("\n\n");
out.write("\n");
out.write("\n");
out.write("\n");


out.write("\n\n\n<!-- start footer -->\n\n");

}  // authorized

		ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

// The client time runs from the initialTime set near the top of the page to this script.
out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

// Stops the server timer and records the time for this page; any failure is printed and ignored so
// the footer still renders.
try
{
	t.stop();
	out.println( "sPerformance += \"[Server (ms): " + t.getDiff() + "]\";" );
	AustinPerformance.update(subMenu, t.getDiff());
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


	}
	catch(Throwable e)
	{
		// Any Throwable from the page body ends up here; by default the response is a script
		// sending the top window to the static error page with the user's locale setting.
		String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String errorPage = "<script language=\"JavaScript\">\n" +
			"top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) +
			"?locale=" + userLocale + "\"\n" + "</script>\n";
		try
		{
		    final boolean isAustinException = (e instanceof AustinException);

		    // Only failures that are not AustinException are logged here.
		    if (!isAustinException)
			Logger.getLogger("jsp.footer").error("Not an AustinException", e);

		    // With exception_visible set to "true" and an Austin context, the stack trace is shown
		    // in place of the redirect script.
		    if ("true".equals( Configuration.getValue("exception_visible", "")) && ctx.isAustin())
		    {
			CharArrayWriter cas = new CharArrayWriter(1000);
			PrintWriter caw = new PrintWriter(cas);
			e.printStackTrace(caw);
			errorPage = UtilBean.showError(ctx, cas.toString());
			caw.close();
		    }
	    }
	    catch (Throwable reportException)
	    {
		// the error page below is written regardless
	    }
	    finally
	    {
		// Written in finally, so the redirect or trace goes out even if building the report
		// failed.
		out.println(errorPage);
	    }
	}
	finally
	{
		// Order matters: clean up, close the page timing span, start a transaction, dump the
		// timing log for its profile id, then commit; any failure rolls back, and cleanUp runs in
		// every case.
		try
		{
	    	ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
	    	ctx.getDBContext().useTransaction();
			int profId = ctx.getPerfLog().dump();

			try
			{
				// show_profile_link is always true here, so the link depends only on the
				// PERF_POPUP session value.
				if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && (show_profile_link))
				{
					String pageStr = Tools.getURL(ctx,ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profId;
					String links = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + pageStr + "'); return false;\"", false, null);
					out.println(UtilBean.showResult(ctx, "Profile info for " + profId +
						" ready at " + links));
				}
			}
			catch (Throwable e)
			{
				Logger.getLogger("jsp.footer").error("Could not display popup", e);
			}
			ctx.getDBContext().commit();
		}
		catch(Throwable rollException) 
		{
	        ctx.getDBContext().rollback();
	        rollException.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", rollException);
		}
		finally
		{
			ctx.getDBContext().cleanUp();
		}
		FuzaoThread.unregisterThread();
	}
	// Set by code that asked for a forward through the GUI context; its parameters are joined as
	// "?a=1&b=2" in HashMap order.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
	{
		//This code needs to get the parameters set from the GUI context and then 
		//append them to the page that it needs to forward to. 
		StringBuffer params = new StringBuffer("");
		String modurl = null;
		HashMap paramList = ctx.getGUIContext().getJSPForwardParams();
		if (null!=paramList && paramList.size()>0)
		{
			int j=0;
	        for (Iterator i = paramList.entrySet().iterator(); i.hasNext(); j++)
	        {
	            Map.Entry me = (Map.Entry) i.next();
	            String parmname = (String) me.getKey();
	            String parmvalue = (String) me.getValue();
	            if (j==0)
	            	params.append("?" + parmname + "=" + parmvalue);
	            else
	            	params.append("&" + parmname + "=" + parmvalue);
	        }
		}
		
		// The joined parameters are encoded as UTF-8 bytes and read back as ISO8859-1, so each
		// non-ASCII character becomes two or more Latin-1 characters.
		modurl = ctx.getGUIContext().getJSPForwardURL() + new String(params.toString().getBytes("UTF-8"),"ISO8859-1");
		// Clears the target so the forwarded page does not forward again; the buffer is emptied
		// because forwarding needs an uncommitted response.
		ctx.getGUIContext().setJSPForwardURL(null);
		out.clear();
		pageContext.forward(modurl);
		return;
	}

out.write("\n");
out.write("\n");
out.write("\n");


	}
	catch(Throwable e)
	{
		// Drops unflushed output before the page context reports the exception.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(e);
	}
	finally
	{
		// Always returns the page context to the factory, even after a forward or an error.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}

}

}
