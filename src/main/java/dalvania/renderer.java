/*
 * Renders a servlet page that hosts a stand-alone widget for the session's user. It fetches or
 * creates the session-scoped AustinContext and forwards to the login page when the security
 * context is invalid. Otherwise it checks page access, writes the HTML head and scripts, applies
 * an optional language parameter, and either plugs the existing widget into the output or frees
 * it. A finally block closes the perf log and commits or rolls back the DB context. Afterwards,
 * any forward URL left pending in the GUI context is followed.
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

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;


/**
 * The static subMenu fixes the page id used for the access checks, perf logging and widget lookup.
 * _jspx_inited is static, so _jspx_init runs once per loaded class rather than per instance.
 */
public class renderer extends com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase {

	/**
	 * Called only once, from _jspService, under the lock on this.
	 */
	public final void _jspx_init()
		throws org.apache.jasper.runtime.JspException {
	}

	public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
		throws java.io.IOException, javax.servlet.ServletException {

		javax.servlet.jsp.JspFactory _jspFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletConfig config = null;


		javax.servlet.jsp.JspWriter out = null;
		Object page = this;
		java.util.Stack _jspx_tagstack = new java.util.Stack();

		try {
			// The flag is tested again inside the lock so that concurrent first requests run
			// _jspx_init only once.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspFactory = JspFactory.getDefaultFactory();
			// Set before the page context is created so the writer encodes in ISO-8859-1; the
			// forward query string near the end is re-encoded to match this charset.
			response.setContentType("text/html;charset=ISO-8859-1");
			// The session is enabled and output is buffered with 8192 chars and autoflush;
			// buffering is what lets out.clear() before a forward discard markup already written.
			pageContext = _jspFactory.getPageContext(this, request, response,
					"", true, 8192, true);
			pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();


			out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme\n- 5724-I68\n-\n- (C) Copyright Acme 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme.\n- {COPYRIGHT-END} -->\n\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n\n");


    // Prevent the browser from caching this page.
    response.setHeader("Pragma", "No-Cache");
    response.setDateHeader("Expires", 0);
    response.setHeader("Cache-Control", "no-Cache");

			out.write("\n");
			out.write("\n\n");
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


 AustinContext ctx;
// Locking the session means two concurrent requests from one session cannot both create a context;
// the first stores it and later ones reuse it.
synchronized (session) {
ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
if (ctx == null){
try {
// ClassNotFoundException is rethrown as InstantiationException and any other failure as
// ServletException; both reach the outer catch and handlePageException.
ctx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
}
catch (ClassNotFoundException exc) {
throw new InstantiationException(exc.getMessage());
}
catch (Exception exc) {
throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
}
pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
}
}

			out.write("\n<html ");
// Right-to-left direction is emitted only for bidi-region locales.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
{
			out.write(" dir=\"RTL\" ");
}
			out.write(">\n");


	//instantiate the fz request around the servlet request
	HttpServletRequest fuzaoRequest = null;
	// All parameter reads below go through this wrapper rather than the raw request.
	fuzaoRequest = new FuzaoRequest(request);

	boolean profile = true;          // profiling of this page need to be on by default.


	// checkString is given null as its fallback, so the context is rebuilt from the request only
	// when trigo_login yields a value.
	String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"),null);

	if (null != trigoLogin)
	{
		ctx.initializeContextFromRequest(fuzaoRequest);
	}

	// For an unauthenticated session, the full request URI plus query is kept as the forward URL
	// in the listed cases, e.g. /x.jsp?type=t&name=n. Otherwise any earlier forward URL is
	// cleared.
	if (!ctx.getSecurityContext().isValid())
	{
		if( subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin )//to keep returnUrl
		{
			String returnUrl = fuzaoRequest.getRequestURI() + (fuzaoRequest.getQueryString() == null ? "" : "?" + fuzaoRequest.getQueryString());
			ctx.getGUIContext().setJSPForwardURL(returnUrl);
		}
		else
		{			
			ctx.getGUIContext().setJSPForwardURL(null);
		}
		
			out.write("\n");
		out.clear();
		pageContext.forward(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ENTER_LOGIN));
		return;
	}
	else
	{
	try
	{

	// Paired with unregisterThread in the inner finally, which runs on both the success and error
	// paths.
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	
	
	
		// The log is reset, then opened with "Page::" plus the page URL; the same label is closed
		// in the finally before dump() assigns a profile id.
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
		

	// The action name is the page id plus "__view", e.g. page id P gives "P__view", and access is
	// looked up for that id.
	int relatedObjActId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
	boolean havePageAccess = ctx.getSecurityContext().hasAccess(relatedObjActId);

	// Access is forced on for the enterprise page and for any action whose name ends in PANE__view
	// or SERVER__view, whatever hasAccess returned.
	if (ObjectActionInfo.getObjectActionName(relatedObjActId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view"))  
		havePageAccess = true;
	
	if (ObjectActionInfo.getObjectActionName(relatedObjActId).endsWith("PANE__view"))
	{
		havePageAccess = true;
	}
	
	if (ObjectActionInfo.getObjectActionName(relatedObjActId).endsWith("SERVER__view"))
		havePageAccess = true;

	
    // test current page for access security and validity ...

	boolean noAccess;
    // Access is denied only when the page is not one of the listed exempt pages and havePageAccess
    // is false.
    noAccess = (
    	   (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT)
    	  && !havePageAccess 
		  && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != ResourceList.PAGE_OBJ_RENDERER &&
		  subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);

	// Pages flagged as restricted to this mode also need ctx.isAustin() to be true.
	boolean noAustinAccess = (ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin());
	
	// indexOf(...) != 0 means the page id does not start with HELP_. An id like HELP_INDEX is left
	// valid even when either access check failed.
	if ((noAccess    
	     || noAustinAccess)
	     
	    // help pages are never invalidated
	    && ctx.getPageId(subMenu).indexOf("HELP_") != 0
	    )
	{
		// This only marks the context invalid; the page still renders below.
		ctx.setValid(false);
	}
	ctx.getGUIContext().setCurrentSubMenu(subMenu);
	ctx.getCompanyId();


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
			out.write("\n");
			out.write("\n\n");


String fontStyle = "";

// The style is added only when GB18030_enabled is "on" (default "off"), and it is spliced into the
// table cell markup of the client-side show() popup.
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
	fontStyle = "style=\"font-family:宋体-18030\"" ;
}


			out.write("\n\n");
			out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<script src=\"/js/ignore_length_check.jsp\"></script>\n\n<script>\nvar initialTime = (new Date()).valueOf();\n\n// i18n_begin by xyz, 2004-07-12\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    var display='<table><tr><td nowrap ");
out.print(fontStyle);
			out.write("  style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt ; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n    display+=obj.options[obj.selectedIndex].text;\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n\n//i18n_end\n</script>\n");


	// The timer starts before the head is written and stops near the end, so the server time
	// covers locale parsing, head output and widget rendering.
	AustinTimer timer = new AustinTimer();
	
	// Use string tokenizer class to parse locale 
	if(fuzaoRequest.getParameter("language") != null)
	{  
		String localeString = fuzaoRequest.getParameter("language");

		String lang = "";
		String country = "";
		String variant = "";
		// Underscore-separated parsing: "en_US" gives language en, country US and an empty
		// variant. Tokens after the third are ignored. The locale is stored on the session
		// context, so it also applies to later requests.
		StringTokenizer st = new StringTokenizer(localeString, "_");
		if (st.hasMoreTokens())
		{
			lang = st.nextToken();
			if (st.hasMoreTokens())
			{
				country = st.nextToken();
				if (st.hasMoreTokens())
				{
					variant = st.nextToken();
				}
			}
		}

		Locale tmpLocale = new Locale(lang, country, variant);
		ctx.getLocaleContext().setLocale(tmpLocale);
	}


			out.write("\n<!-- WPC00032497 - removed as duplicate of same line in login.jsp.include, which\n  -- is included prior to every include of this file\n  --\n  -- <html ");
// Repeated inside an HTML comment block; because the locale may just have changed, the result can
// differ from the earlier html tag.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
{
			out.write(" dir=\"RTL\" ");
}
			out.write(">\n  -->\n<head>\n<title>");
out.print(Tools.displayTitle(ctx, subMenu));
			out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
out.print(Const.CHARSET_VALUE);
			out.write("\">\n");
out.print(UtilBean.getHeadFont());
			out.write("\n<script src=\"/js/tools.js\"></script>\n");

			out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");

			out.write("\n");
out.print(ctx.getGUIContext().getLook().getStyleSheet() );
			out.write("\n");
out.print(UtilBean.getAppFont(ctx));
			out.write("\n\n\n\n</head>\n<!-- body bgcolor=\"#FFFFFF\" onload='doInitialStuff()' oncontextmenu=\"showCopyPasteContextMenu()\" -->\n<!-- <body bgcolor=\"#FFFFFF\" onload='doInitialStuff()'> -->\n");

// onload always starts with doInitialStuff(); the request attribute is appended verbatim, e.g.
// "f();" gives "doInitialStuff();f();".
String onload = "doInitialStuff();";
	String popupOnloadJS = (String) fuzaoRequest.getAttribute("header-popup-onload-js");
	if (popupOnloadJS != null)
		onload = onload + popupOnloadJS;

			out.write("  \n<body bgcolor=\"#FFFFFF\" onload='");
out.print(onload);
			out.write("'>\n");
			out.write("\n\n");

			out.write("\n<script language=\"JavaScript\">\n    setLastPostTime();\n    var pagectx = new Object();\n</script>\n\n\n\n");
			out.write("\n");
			out.write("\n");
			out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/ccdTree_js_include.jsp\"></script>\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/modules/utils.js'></script>\n<script type=\"text/javascript\" src='/js/tabs.js'></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script src=\"/cynetra/data_entry_exit.js\"></script>\n\n\n\n");



String widgetType = fuzaoRequest.getParameter("type");
// A missing name falls back to "" before concatPath joins it with "/".
String widgetName = StringUtils.concatPath("/",StringUtils.checkString(fuzaoRequest.getParameter("name"), ""));
boolean freeWidget = StringUtils.checkBoolean(fuzaoRequest.getParameter("freetopwidget"), false);
// The widget is looked up by type, name and page id; a null result means no widget output is
// written.
IStandAloneWidget existingWidget = ctx.getRenderingMgr().getExistingStandAloneWidget(widgetType,widgetName, subMenu);

if (existingWidget != null)
{
	// With freetopwidget=true, the widget is released instead of rendered, so the page carries no
	// widget content.
	if (freeWidget)
	{
		ctx.getRenderingMgr().freeStandAloneWidget(existingWidget);
		existingWidget = null;
		logger.debug("Freeing widget: " + widgetName);
	}
	else
	{
		try
		{
			existingWidget.plug(fuzaoRequest, out);
		}
		catch (OutOfMemoryError err)
		{
			ctx.getRenderingMgr().freeStandAloneWidget(existingWidget);
			existingWidget = null;
			System.err.println("out of memory error occurred for widget [" + widgetName + "]. Freeing widget.");
		}
	}
}

			out.write("\n\n<script src=\"/js/uicomponents/editors.js\"></script>\n");

			out.write("\n");
			out.write("\n");
			out.write("\n");
			out.write("\n\n");
			out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

try
{
	// Server milliseconds are appended to the client sPerformance string and recorded per page id.
	// Any failure is printed, not propagated, so the closing body tag is still written.
	timer.stop();
	out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch(Throwable t)
{
	t.printStackTrace();
}


			out.write("\n// alert(sPerformance);\n</script>\n\n  </body>\n");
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
		// On any failure the default output is a script sending the top window to the static error
		// page. It carries the user's locale setting, or "" when none is set.
		String curLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
		String errorHandler = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + curLocale + "\"\n" +
							  "</script>\n";
		try
		{
			// AustinException instances are not logged here; every other throwable is.
			if (!(e instanceof AustinException))
			{
			Logger.getLogger("jsp.footer").error("Not an AustinException", e);
			}
			
			// When exception_visible is "true" and ctx.isAustin() holds, the redirect is replaced
			// by the stack trace rendered through showError.
			if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
			{
				CharArrayWriter buffer = new CharArrayWriter(1000);
				PrintWriter w = new PrintWriter(buffer);
				e.printStackTrace(w);
				errorHandler = UtilBean.showError(ctx, buffer.toString());
				w.close();
			}
		}
		catch(Throwable ex)
		{
		}
		finally
		{
			// Done in finally so the redirect or trace is written even if logging or formatting
			// threw.
			out.println(errorHandler);
		}
	}
	finally
	{
		try
		{
			// Cleanup runs before the perf log is closed and a transaction is started for dump();
			// the popup check then runs and commit() follows. Any throwable rolls back, and the DB
			// context is cleaned again in the inner finally.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();
			
			int id = ctx.getPerfLog().dump();
			try
			{
				if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null)
				{
					// profile is set to true above and never reassigned here, so only PERF_POPUP
					// in the session decides whether the profile link is shown.
					if (profile == true)
					{
						String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + id;

						String jsButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
						out.println(UtilBean.showResult(ctx,"Profile info for " + id + " ready at " + jsButton));
					}
				}
			}
			catch(Throwable t)
			{
				Logger.getLogger("jsp.footer").error("Could not display popup", t);
			}
			ctx.getDBContext().commit();
		}
		catch(Throwable t)
		{
			ctx.getDBContext().rollback();
			t.printStackTrace();
			Logger.getLogger("jsp.footer").error("Performance: rollback", t);
		}
		finally
		{
			ctx.getDBContext().cleanUp();
		}
		
		// This runs after commit or rollback whether rendering succeeded or failed.
		FuzaoThread.unregisterThread();
	}
	} //else
	
	// Set parameters become a query string in map iteration order, e.g. {a=1, b=2} gives
	// "?a=1&b=2"; keys and values are appended exactly as stored.
	if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() )
	{
		HashMap fwdParams = ctx.getGUIContext().getJSPForwardParams();
		StringBuffer queryStr = new StringBuffer("");
		if ( null != fwdParams && fwdParams.size()>0 )
		{
		int ind = 0;
		Set set = fwdParams.entrySet(); Iterator i = set.iterator();
		while(i.hasNext()) 
		{
	  		Map.Entry me = (Map.Entry)i.next();
	  		String key = (String) me.getKey();
	  		String value = (String)me.getValue();
	  		if ( ind == 0 )
	  			queryStr.append("?" + key + "=" + value);
	  		else
	  			queryStr.append("&" + key + "=" + value);
	  		ind++;
		}
		}
		
		// The UTF-8 bytes are re-read as ISO8859-1, so each byte becomes one char to match the
		// response charset; "é" becomes two chars.
		String url = ctx.getGUIContext().getJSPForwardURL() + new String(queryStr.toString().getBytes("UTF-8"),"ISO8859-1"); 
		
		// The forward URL is cleared so a later request in the same session does not follow it
		// again.
		ctx.getGUIContext().setJSPForwardURL(null);
		
		// Buffered page output is dropped so only the forward target responds.
		out.clear();
		pageContext.forward(url);
		return;
	}
	else
	{
		
			out.write("\n");
			out.write("\n");
			out.write("\n\n\n");
	
	}

		}
	catch (Throwable t) {
		// Any uncaught throwable discards buffered output and is handed to the container's page
		// exception handling.
		if (out != null && out.getBufferSize() != 0)
			out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {
		// Pushed tags are released and the page context is returned to the factory on every path.
		while (!_jspx_tagstack.empty())
			((javax.servlet.jsp.tagext.Tag)_jspx_tagstack.pop()).release();
		if (_jspFactory != null) _jspFactory.releasePageContext(pageContext);
	}
}
/* End _jspService() */



  static int subMenu = ResourceList.PAGE_OBJ_RENDERER;
  /**
   * Used only to log a widget being freed on request.
   */
  Logger logger = Logger.getLogger("jsp.renderer");

private static boolean _jspx_inited = false;

}
