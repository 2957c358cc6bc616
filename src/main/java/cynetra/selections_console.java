/*
 * Renders the selections console page as HTML for one request. It fetches or creates a context
 * object kept in the session, sends users with no valid login to the login page, and marks the
 * context invalid when the user lacks the view privilege for this page. It then writes a head
 * section with session-timeout scripts, a breadcrumb path, an optional bookmark link and a perf
 * timer. Next it has an ItemSelectionConsole draw the selection table, and adds buttons and hidden
 * forms that the page's scripts submit. The perf log opened early is closed and dumped inside a
 * database transaction in the finally block. A forward URL stored in the context during rendering
 * makes the page throw away its output and forward there at the end.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.SelectionTypeEnum;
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
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webactions.gen.DynamicSelectionEditForWorkflowStepWA;
import com.ibm.ccd.common.web.webactions.gen.EditObjectGroupWA;
import com.ibm.ccd.common.web.webactions.gen.EditSelectionItemsWA;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.console.interfaces.IConsole;
import com.ibm.ccd.console.item.ItemSelectionConsole;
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
 * Servlet for one page; the request work is done in _jspService, and the only shared state is the
 * static page id, the init flag and the session-scoped context.
 */
public class selections_console 
	extends HttpJspBase
{

// Global constants....
  static int subMenu = ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE;

  static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/FP011/public_html/cynetra/selections_console.jsp#1 $";
  static final String cvsTagName = "$Name$";

//End Global constants....

  private static boolean _jspx_inited = false;

  /**
   * Escapes the five HTML-significant characters so a value can sit inside a double-quoted href.
   * For example a"b&c becomes a&quot;b&amp;c. A null value yields the four letters null, the same
   * text that string concatenation would give.
   */
  private static String encodeForHtmlAttribute(String value) {
    if (value == null) {
      return "null";
    }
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
   * Empty init hook; _jspService calls it at most once, guarded by _jspx_inited.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request. Order matters: context setup, login check, privilege check, head, body,
   * footer, then perf and DB cleanup, and finally the optional forward.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
				throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;

    // tag handlers pool...
    Stack _jspx_tagPool_charEncoding;
    // Any tag handlers left on this stack are popped and released in the outer finally block.
    _jspx_tagPool_charEncoding = new Stack();


    try {
      // The flag is checked again inside the lock, so two concurrent first requests cannot both
      // run _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      
      _jspxFactory = JspFactory.getDefaultFactory();

      // The content type is set before the page context creates its writer, so the writer uses
      // this charset.
      response.setContentType("text/html;charset=ISO-8859-1");

      // No error page, a session is required, output goes to an 8192-byte buffer and autoflush is
      // on. While output stays under that size it can still be cleared before a forward.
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
	out.write("\n\n\n");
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

// Setup the preliminary contexts
// note session is already defined by the jsp servlet and does not
//      require the same type of handling like below

AustinContext ctx = null;

// Locking the session stops two parallel requests from one browser from each creating a context
// and overwriting the other's "ctx" attribute.
synchronized (session)
{
    ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
	
	if (ctx == null)
    {
 		try {
			// The context is created by class name through java.beans.Beans and then stored in
			// session scope, so later requests reuse it.
			ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
		} catch (ClassNotFoundException e) {
			throw new InstantiationException(e.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
		}

        pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
    }
}

	out.write("\n<html ");
// Right-to-left layout for locales in a bidi region; this uses the locale before any locale
// request parameter is applied further down.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
	out.write(">\n");

// check for security

    HttpServletRequest fuzaoRequest = new FuzaoRequest(request);
    // Always true here; it only gates the profile link written in the finally block when the
    // session has PERF_POPUP.
    boolean perf_popup = true;
    
    // determine if the client is attempting an autologin
    String strAutologin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
    
    // A trigo_login parameter lets the request log itself in, because the context is initialised
    // from the request before the validity check just below.
    if (null != strAutologin)
    {
        // we have a pre-requesite to login in this section
        // initialize the context from information within the request
        ctx.initializeContextFromRequest(fuzaoRequest);
    }
        

    // With no valid security context, the requested URL is remembered only for the secure invoker
    // page or an autologin attempt; otherwise null is stored. For example, an autologin to
    // /p.jsp?x=1 stores "/p.jsp?x=1". The buffered output is then cleared, the request forwards to
    // the login page and the method returns, and the outer finally still releases the page
    // context.
    if (!ctx.getSecurityContext().isValid())
    {
        // remember the requested page only for the secure invoker or an autologin attempt
        String loginForwardURL = (subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER && null == strAutologin)
            ? null
            : fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString();
        ctx.getGUIContext().setJSPForwardURL(loginForwardURL);
	out.write("\n");
        out.clear();
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
        return;
    }

    // then try to see that the subMenu number is right
    try {
        // Registers the thread for this page; the matching unregisterThread call runs near the end
        // of the finally block below.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        ctx.getPerfLog().reset();
        // Opens the "Page::" perf entry; it is closed in the finally block, so it is ended even
        // when rendering throws.
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        // The privilege checked is the page id plus "__view". Enterprise-view actions, and actions
        // whose names end in PANE__view or SERVER__view, are granted whatever the security context
        // says.
        int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
        boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);
        if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
            || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
            || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
        {
            hasAccess = true;
        }
        // Access is refused only when the user lacks the privilege and the page is not one of the
        // listed exempt pages.
        boolean noPrivilege = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
            && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !hasAccess
            && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
            && subMenu != ResourceList.PAGE_OBJ_RENDERER
            && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
            && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
        boolean austinOnly = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
        // help pages stay accessible
        if ((noPrivilege || austinOnly) && ctx.getPageId(subMenu).indexOf("HELP_") != 0)
        {
            ctx.setValid(false);
        }
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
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
	out.write("\n");
	out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n\n");
	out.write("\n");
	out.write("\n");

    // GB18030 font for the list popup
    String gb18030_javascript_style = "";
    // The setting defaults to "off"; only "on" adds a font-family style to the popup cell written
    // into the show() script below.
    if (Configuration.getValue("GB18030_enabled","off").equals("on"))
    {
        gb18030_javascript_style = "style=\"font-family:宋体-18030\"";
    }

	out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
	// Client-side show() first displays the popup at size 0 to measure the scroll width of the
	// selected option text, then shows it again at that width near the mouse.
	out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
 out.print(gb18030_javascript_style); 
	out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");

// Server timer for this page; it is stopped just before the footer, so it measures from here to
// there.
AustinTimer timer  = new AustinTimer();

    //see if the user locale should be overwritten
    //by the parameter 'locale', given in the
    //format '<language>_<country>_<variant>'
    
    String requestedLocale = fuzaoRequest.getParameter("locale");
    
    // Blank values and the literal "null" are ignored. Tokens split on "_": "fr_CA" gives language
    // fr, country CA and an empty variant, and tokens after the third are dropped. If no close
    // match is found, the locale stays unchanged.
    if( null != requestedLocale && !requestedLocale.equals("") && !requestedLocale.equals("null")){
        StringTokenizer tokenizer;
        String language="";
        String country="";
        String variant="";
        
        tokenizer= new StringTokenizer(requestedLocale, "_");
        
        if (tokenizer.hasMoreTokens()){
            language = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()){
                country = tokenizer.nextToken();
                if(tokenizer.hasMoreTokens()){
                    variant = tokenizer.nextToken();
                }
            }            
        }
        
        Locale newLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
        
        if(null != newLocale){
            ctx.getLocaleContext().setLocale(newLocale);
        }
    }

int user_id;

int log_company_id;

	  // Only the lowest bit of the log flag turns on activity logging; a flag of 3 logs, 2 does
	  // not. A context where isAustin is true logs the context's company id, and any other logs
	  // the security context's company id.
	  if (1 == (1 & ctx.getSecurityContext().getLogFlag()))
	  {
		 user_id = ctx.getSecurityContext().getUserId();

		 if (ctx.isAustin())
		 {
			log_company_id = company_id;
		 }else{
			log_company_id = ctx.getSecurityContext().getCompanyId();
		 }

		 GenSecLogUseractivityTable.insert(ctx,  new GenSecLogUseractivity(user_id, log_company_id, subMenu, new Date()));
	  }

ctx.getLocalContext().setPage(subMenu);

ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

// A display_look parameter rebuilds the look before its stylesheet is written into the head below.
if (null != fuzaoRequest.getParameter("display_look"))
{
    ctx.getGUIContext().buildLook(fuzaoRequest.getParameter("display_look"));
}

 out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) { out.write(" dir=\"RTL\" "); }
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

 // Session lifetime in seconds, 1800 by default; the warning comes one sixth of that before
 // expiry. With 1800, warnfreq is 300, the timers fire after (1800-300)*1000 = 1500000 ms, and the
 // message says 300/60 = 5 minutes. Integer division rounds down, so 100 gives warnfreq 16 and a
 // message of 0 minutes.
 int max_inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
 int warnfreq = max_inactive_interval/6;

	// IE4 browsers get a hidden iframe and a form that resubmits to keep the session alive; other
	// browsers get a small popup window that asks and submits. Both reschedule themselves with the
	// time left since the last post.
	out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
 out.print((max_inactive_interval - warnfreq) * 1000); 
	out.write(")\n        {\n            if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(warnfreq / 60) + ""})); 
	out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((max_inactive_interval - warnfreq) * 1000); 
	out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((max_inactive_interval - warnfreq) * 1000); 
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
 out.print((max_inactive_interval - warnfreq)*1000); 
	out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{(warnfreq / 60) + ""})); 
	out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((max_inactive_interval - warnfreq) * 1000); 
	out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((max_inactive_interval - warnfreq) * 1000); 
	out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((max_inactive_interval - warnfreq) * 1000); 
	out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((max_inactive_interval - warnfreq)*1000); 
	out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
 out.print(UtilBean.getToolbarPos(ctx)); 
	out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
//Start building document_path
			StringBuffer document_path = new StringBuffer();
			StringBuffer document_link_path = new StringBuffer();
			TopMenu2 menu =ctx.getMenu(subMenu);
			IColorScheme scheme = ctx.getGUIContext().getColorScheme(menu.getColorSchemeName());
			
			document_path.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
			
			document_link_path.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
			document_link_path.append("<b><font color='#111111'>");
			document_link_path.append(menu.getMainPageName(ctx));
			document_link_path.append("</font></b></td>");
			
			while(menu.getParentMenu() !=null )
			{
				menu = menu.getParentMenu();
				
				String link_title = null;
				if(menu.getParentMenu() ==null)
				{
					link_title = menu.getName();
				}
				else
				{
					link_title = menu.getMainPageName(ctx);
				}
				//right hand side of "|"
				StringBuffer temp_link_buffer = document_link_path;
						
				document_link_path = new StringBuffer();
				document_link_path.append("<td valign='middle' nowrap style='font-size:7pt'><a target=rightframe href='");
				document_link_path.append(ctx.getPageURL(menu.getMainPageId()));
				document_link_path.append("'><b><font color='#111111'>");
				document_link_path.append(link_title);
				document_link_path.append("</font></b></a></td>");		
				document_link_path.append("<td valign='middle'>"+scheme.getSeparatorImgTag(ctx)+"</td>");
				
				//left hand side of "|"
				document_link_path.append(temp_link_buffer);
			}
			
			// The finished table is pushed into the parent document's path_of_active_page element
			// by the script below, if that element exists.
			document_path.append(document_link_path);

			document_path.append("</tr></table>");

//Finish building document_path
 
	out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
 
//*************is this page add for bookmark ?*****************//
if(ctx.getPageAddFlag(subMenu)||ctx.getPageBookmarkableFlag(subMenu)){
   StringBuffer bookmark_html_template = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
   bookmark_html_template.append(ctx.getPageURL(subMenu));
   Enumeration keys = fuzaoRequest.getParameterNames();
   if(keys.hasMoreElements())
   {
        bookmark_html_template.append("?");
        String key = (String)keys.nextElement();
        bookmark_html_template.append(encodeForHtmlAttribute(key));
        bookmark_html_template.append("=");
        bookmark_html_template.append(encodeForHtmlAttribute(fuzaoRequest.getParameter(key)));
        while (keys.hasMoreElements()) 
        {
            bookmark_html_template.append("&");
            key = (String)keys.nextElement();
            bookmark_html_template.append(encodeForHtmlAttribute(key));
            bookmark_html_template.append("=");
            bookmark_html_template.append(encodeForHtmlAttribute(fuzaoRequest.getParameter(key)));
        }
    }
    
    bookmark_html_template.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
    bookmark_html_template.append(ctx.getPageTitle(subMenu));
    bookmark_html_template.append("</td></a>");
    String bookmarkHTML = bookmark_html_template.toString();

	out.write("\n   page_bookmark_mylinks_submenu_id = '");
 out.print(ctx.getPageId(subMenu)); 
	// The link is handed to LastVisitedModule in the first frame's nested left frame, and only
	// when each frame and that module instance exist.
	out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
 out.print(subMenu); 
	out.write("', '");
 // The anchor HTML contains quotes, so it is escaped for JavaScript before being placed in a
 // single-quoted string.
 out.print(StringUtils.escapeForJS(bookmarkHTML)); 
	out.write("');\n           }\n        }\n    }\n");
 } 
	out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 out.print(document_path.toString()); 
	out.write("\";\n    }\n}\n\n</script>\n\n");
 
    // Hidden fields carry both the numeric page id and its string id.
    out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
    out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
    
ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

// show a warning if the user lacks the privilege for this page
if (false==ctx.isValid())
{
	out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
	out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
	out.println(ctx.getGUIContext().getLook().endParagraph());

	// reset this to show appropriate portions on the page!
	ctx.setValid(true);
}
else {

	out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
 // Messages are escaped because they are placed inside double-quoted JavaScript strings.
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()));
	out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()));
	out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
 out.print(LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false"); 
	out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
 out.print((Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false")); 
	out.write(";\n\n</script>\n");

	// submitSelectionsForm picks the form target from the selection type's db code: static
	// selections go to the browse-select page and dynamic ones to the dynamic item selection page.
	// Any other type returns false and submits nothing.
	out.write("\n\n<script language=JavaScript>\n    function submitSelectionsForm(doit, selectionType, selectionId, catalogId, versionId)\n    {\n        var formObj = document.selection_form;\n        formObj.doit.value = doit;\n        formObj.selection_id.value = selectionId;\n        formObj.ctg_id.value = catalogId;\n        formObj.ctg_version.value = versionId;\n        if (selectionType == '");
 out.print(SelectionTypeEnum.STATICSELECTION_ENUM.db); 
	out.write("')\n        {\n            formObj.action = '");
 out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_BROWSE_SELECT)); 
	out.write("';\n        }\n\t\telse if (selectionType == '");
 out.print(SelectionTypeEnum.DYNAMICSELECTION_ENUM.db); 
	out.write("')\n        {\n\t\t\t//jordan.\n            formObj.action = '");
 out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC)); 
	out.write("';\n        }\n        else\n        {\n            return false;\n        }\n        formObj.submit();\n        return true;\n    }\n\n    function submitSelectionDelete(selectionId)\n    {\n        var formObj = document.sel_del_form;\n        formObj.selection_id.value = selectionId;\n        formObj.doit.value = 'del_sel';\n        formObj.submit();\n        return true;\n    }\n\n    function catPreviewForm(selectionId)\n    {\n        var formObj = document.cat_preview_form;\n        formObj.selection_id.value = selectionId;\n        formObj.submit();\n        return true;\n    }\n\n</script>\n\n");

// The console writes straight to this page's writer; the table form must be started, filled and
// ended in this order.
IConsole console = new ItemSelectionConsole(ctx, fuzaoRequest, out, subMenu);

console.startTableForm();

console.display();

console.endTableForm();

// conBackLink comes from the incoming request, and ebl adds a link back to this console carrying
// the console's parameters. ebl is embedded into the forms below, so the pages they open can
// return here.
BackLink conBackLink = new BackLink(fuzaoRequest);
BackLink ebl = conBackLink.addNewLink(Tools.getURL(ctx, subMenu),ctx.getMessage(ResourceList.ITEM_INFO_SELECTION_CONSOLE).toString(), console.getBackLinkParameters());
ButtonList bl = new ButtonList();
bl.addButton(conBackLink.displayBackButton(ctx));
// Both New buttons call submitSelectionsForm with action 'new' and empty ids; only the selection
// type code differs, and that code decides the target page.
String onclickStr = "onclick=\"submitSelectionsForm('new', '" + SelectionTypeEnum.STATICSELECTION_ENUM.db +  "','', '', ''); return false\"";
bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getMap(ResourceList.CATALOG_MAP_NEW_BASIC_SELECTION), onclickStr, true));
onclickStr = "onclick=\"submitSelectionsForm('new', '" + SelectionTypeEnum.DYNAMICSELECTION_ENUM.db +  "','','', '', ''); return false\"";
bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getMap(ResourceList.CATALOG_MAP_NEW_DYNAMIC_SELECTION), onclickStr, true));

// The scroller gets the button list first, and then the buttons themselves are printed.
out.println(ctx.getGUIContext().getLook().getScroller(subMenu, bl));
out.println(bl.display());

	out.write("\n\n");

// forms and scripts of the edit web actions
out.print(EditObjectGroupWA.getFormAndJS(ctx, ebl));

	out.write("\n");
out.print(EditSelectionItemsWA.getFormAndJS(ctx, ebl));

	out.write("\n");

out.print(DynamicSelectionEditForWorkflowStepWA.getFormAndJS(ctx, ebl));

	out.write("\n<form method=post name=selection_form action=''>\n    <input type=hidden name=doit>\n    <input type=hidden name=selection_id>\n    <input type=hidden name=ctg_id>\n    <input type=hidden name=ctg_version>\n    ");
 out.print(ebl.getIntoForm()); 
	out.write("\n</form>\n\n<form method=\"post\" action=\"");
 out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_CAT_PREVIEW_SELECT)); 
	out.write("\" name=cat_preview_form >\n    <input type=hidden name=selection_id value=\"\">\n    ");
 out.print(ebl.getIntoForm()); 
	out.write("\n</form>\n\n<form method=\"post\" action=\"");
 // The delete form posts back to this same console URL; submitSelectionDelete fills in
 // selection_id and sets doit to del_sel.
 out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_SELECTIONS_CONSOLE)); 
	out.write("\" name=sel_del_form >\n    <input type=hidden name=selection_id value=\"\">\n    <input type=hidden name=doit value=\"\">\n</form>\n\n<p>\n\n");


// Writes the form that reloads the console.
console.displayReloadForm();


	out.write("\n\n");


	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n\n<!-- start footer -->\n\n");

} // footer if 

// Skipped when the body throws; the catch block below writes an error script instead.
ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));

	// Client time is measured from initialTime, which the head script sets, to this point; the
	// server time is added next.
	out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
 
// A failure in the timer or in the perf update is printed and swallowed, so the footer is still
// written.
try
{
    timer.stop();
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    AustinPerformance.update(subMenu, timer.getDiff());    
}
catch(Throwable t)
{
    t.printStackTrace();
}

	out.write("\n// alert(sPerformance);\n</script>\n\n");

	// Closing row of the page layout for this page id.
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
    catch (Throwable e) {

        // By default the error output is a script that moves the top window to the static error
        // page, passing the user's locale setting.
        String errorOutput;
        
        String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"),"");     

        String pageURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR);
            
        errorOutput = 
            "<script language=\"JavaScript\">\n" + 
            "top.document.location.href = \"" + 
            pageURL +
            "?locale=" +
            locale + "\"\n" + 
            "</script>\n";

        // AustinException is not logged, and all other throwables are. A stack trace replaces the
        // redirect only when exception_visible is "true" and isAustin is true. Failures inside
        // this reporting are ignored, and errorOutput is always printed.
        try {
            // No need to report AustinException      
            if (!(e instanceof AustinException))
            {
                Logger.getLogger("jsp.footer").error("Not an AustinException", e);
            }

            // show the stack trace if exceptions are configured to be visible
            if ("true".equals(Configuration.getValue("exception_visible","")) &&  ctx.isAustin())                        
            {
                CharArrayWriter chars = new CharArrayWriter(1000);
                PrintWriter writeChars = new PrintWriter(chars);     
                e.printStackTrace(writeChars);
                errorOutput = UtilBean.showError(ctx, chars.toString());
                writeChars.close();
            }
        } catch (Throwable t) {
        }
        finally {
	    out.println(errorOutput);
      }
       
    } finally {      

        // The first cleanUp runs before the perf log is dumped inside its own transaction, and
        // dump returns the profile id used in the popup link. Any failure rolls the transaction
        // back, and cleanUp runs again in every case.
        try {
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));            

            ctx.getDBContext().useTransaction();
            int id = ctx.getPerfLog().dump();
            try {
                // A failure to build the profile link is logged only, so the transaction can still
                // commit.
                if (null != ctx.getSessionContext().getFromSession("PERF_POPUP") && perf_popup)
                {
                    String sURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
                    sURL = sURL + "?profile_id="+id;
                    String sContent = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+sURL+"'); return false;\"",false,null);
                    out.println(UtilBean.showResult(ctx,"Profile info for " + id + " ready at " + sContent));                }
            }
            catch (Throwable t)
            {
                Logger.getLogger("jsp.footer").error("Could not display popup", t);
            }
            ctx.getDBContext().commit();
        }  
        catch (Throwable t)
        {
            ctx.getDBContext().rollback();
            t.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback",t);
        }
        finally 
        {
            ctx.getDBContext().cleanUp();
        }  
      
      FuzaoThread.unregisterThread(); // this goes after popup display

        
    }
    
    // A forward URL set in the GUI context during rendering takes priority over the page already
    // written: the buffer is cleared and the request is forwarded.
    if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
    {
        // forward to the URL set in the GUI context, with its parameters as query string
        
        StringBuffer queryStringBuffer = new StringBuffer("");
        HashMap hmParams = ctx.getGUIContext().getJSPForwardParams();

        // If it has parameters
        if (null != hmParams && hmParams.size() > 0)
        {      
            // Add the parameters to the query string
            int iCtrParams = 0;
            for (Iterator i=hmParams.entrySet().iterator(); i.hasNext(); iCtrParams++)
            {
                Map.Entry thisPair = (Map.Entry)i.next();
                String sThisName  = (String)thisPair.getKey();
                String sThisValue = (String)thisPair.getValue();

                if (iCtrParams == 0)
                {
                    queryStringBuffer.append("?" + sThisName + "=" + sThisValue + "");
                }
                else
                {
                    queryStringBuffer.append("&" + sThisName + "=" + sThisValue + "");
                }
            }
        }        

        // Reinterpret the UTF-8 bytes of the query string as ISO8859-1
        String sJSPForwardURL = ctx.getGUIContext().getJSPForwardURL();
        // For example, é is encoded as two UTF-8 bytes, which read back as the two characters Ã©.
        sJSPForwardURL = sJSPForwardURL + new String(queryStringBuffer.toString().getBytes("UTF-8"), "ISO8859-1");
         
        // The URL is cleared first so the session-scoped context does not forward again on the
        // next request.
        ctx.getGUIContext().setJSPForwardURL(null);                                         
        out.clear();                 
        pageContext.forward(sJSPForwardURL);
        return;
    } 
    

	out.write("\n");
	out.write("\n");
	out.write("\n");
      } catch (Throwable t) {
        // Discards partial output when the writer is buffered, then lets the container's
        // page-exception handling report the error.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
         // Releases any pooled tag handlers and returns the page context to the factory, even
         // after an error or an early return.
         while (! _jspx_tagPool_charEncoding.empty())
             ((Tag)
                _jspx_tagPool_charEncoding.pop()).release();
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
