/*
 * Renders the profiler control page as an HTML response. It first sets up the session-scoped
 * AustinContext, sends users without a valid security context to the login page, and checks page
 * access. It then writes the shared header: a session-timeout script, a breadcrumb path and a
 * bookmark link. In the body it checks whether either profiler controller class can be loaded and
 * reads service_type and service_name from the request. For a chosen service it builds a
 * ProfilerClient and hands it, through request attributes and a query string, to the included page
 * for the profiler in use. Finally it records timing, commits or rolls back the DB context, and
 * carries out any forward URL left pending in the GUI context.
 */
package torvedex;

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
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.profiler.ProfilerUtils;
import com.ibm.ccd.profiler.client.ProfilerClient;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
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
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Under SingleThreadModel the container does not run two requests through one instance at the same
 * time. The per-request values kept in the instance fields message and profClient depend on this.
 */
public class wpc_profiler_main extends HttpJspBase implements javax.servlet.SingleThreadModel
{
  /**
   * Page id used for the title, the access check, the activity log, the menu lookup and every
   * perf-log key. It is static, so all instances share it.
   */
  static int subMenu = ResourceList.PAGE_OBJ_WPC_PROFILER_MAIN;
  /**
   * Error text passed as the message parameter to the included profiler page. It is cleared when a
   * ProfilerClient is built and set to red error markup when building fails.
   */
  String message = "";

  /**
   * Reset to null on each request before the service block runs. A null value after that block
   * selects the "how to enable profiling" output instead of an included profiler page.
   */
  ProfilerClient profClient = null;

    /**
     * Static, so once one instance has run _jspx_init, the checks at the start of _jspService skip
     * it for every instance.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the once-only init guard below has no visible effect beyond setting
     * the flag.
     */
    public final void _jspx_init() throws JspException {
    }

  // Escapes a value written into HTML text or attribute values
  private static String escapeForHTML(String value)
  {
    if (value == null)
      return "null";
    // Sized to the input length as a starting capacity; the buffer grows when entities make the
    // output longer.
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  // Encodes a value written into a URL query string
  private static String encodeForQuery(String value) throws UnsupportedEncodingException
  {
    // String.valueOf turns null into "null" before encoding, so an absent service name is sent on
    // as "null". Spaces become "+" and non-ASCII characters become %XX sequences of their UTF-8
    // bytes.
    return URLEncoder.encode(String.valueOf(value), "UTF-8");
  }

  /**
   * Handles every request. All the work sits in one try block. Its catch clears any buffered
   * output and passes the throwable to handlePageException. Its finally releases every Tag on the
   * iteration stack and returns the page context to the factory.
   */
  public void _jspService( HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    java.lang.Object page = this;
    JspWriter _jspx_out = null;

    Stack _jspx_iter = (new Stack());


    try {
      // The check is repeated inside the lock so that two threads racing past the first check
      // cannot both run _jspx_init.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the page context is obtained, so the writer it creates uses
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments ask for a session, an 8192-character buffer and autoflush. out.clear()
      // before each forward can only discard output still held in this buffer. If the buffer has
      // already been flushed, clear throws.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                "", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("<!--\n/*********************************************** {COPYRIGHT-TOP} ***\n* Example Vendor Confidential\n* OCO Source Materials\n* 5724-I68\n*\n* \u00c2\u00a9 Copyright Example Vendor 2008 All Rights Reserved.\n*\n* The source code for this program is not published or otherwise\n* divested of its trade secrets, irrespective of what has been\n* deposited with the U.S. Copyright Office.\n************************************************ {COPYRIGHT-END} **/\n-->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n\n");
      // switchTab puts the chosen type into the hidden service_type field of TabForm, blanks
      // service_name and submits. The server treats an empty service_name, or one reading "null",
      // as absent and then picks a default service.
      out.write("\n\n<script>\n\n  function switchTab(serviceType){\n    var form = document.forms['TabForm'];\n    form.elements['service_type'].value = serviceType;\n    form.elements['service_name'].value = null;\n    form.submit();\n    return false;\n  }\n\n</script>\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      // Sets the HTML response headers before any body content depends on them.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");
      java.lang.String _jspx_flush = null;

      AustinContext ctx = null;
      // Locks on the session so that two concurrent requests in one session cannot each create a
      // context and overwrite the other's attribute.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx  == null){
          try {
            // A missing class is rethrown as InstantiationException, and any other failure is
            // wrapped in a ServletException. Both reach the outermost catch.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          }catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
          }
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\n<html ");
      // Adds dir="RTL" for bidirectional locales.
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
        {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n");

  // All later parameter and attribute reads, and the profiler page includes, go through this
  // wrapped request.
  request = new FuzaoRequest(request);
  boolean showProfileLink = true;

  String trigoLoginParamName = "trigo_login";
  // A trigo_login parameter that is present and non-empty makes the context initialise itself from
  // this request before the security check.
  String trigoLoginParamValue = StringUtils.checkString(request.getParameter(trigoLoginParamName), null);
  if( trigoLoginParamValue != null )
  {
    ctx.initializeContextFromRequest(request);
  }

  // With no valid security context, the page stores a return URL and forwards to the login page.
  // The return URL stays null unless the page is the secure invoker or trigo_login was given. In
  // that case it is the full URI plus query, for example
  // /torvedex/wpc_profiler_main.jsp?service_type=admin.
  if( !ctx.getSecurityContext().isValid() )
  {
    String loginRedirectURL = null;
    if( subMenu != ResourceList.PAGE_OBJ_SECURE_INVOKER
        && trigoLoginParamValue == null )
    {
    }
    else
    {
      loginRedirectURL = request.getRequestURI()
        + "?"
        + request.getQueryString();
    }

    ctx.getGUIContext().setJSPForwardURL(loginRedirectURL);

    out.write("\n");
    // Buffered header output is discarded first, because a forward needs an uncommitted response.
    out.clear();
    pageContext.forward(
      Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
    // This return happens before the main try block, so the perf-log and DB cleanup in its finally
    // does not run for this path. The outermost finally still releases the page context.
    return;
  }

  // Main page body. Its catch replaces the page with a script that redirects to the static error
  // page. Its finally closes the perf log, commits or rolls back the DB context and unregisters
  // the thread.
  try
  {
    // Paired with FuzaoThread.unregisterThread at the end of the finally below.
    FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
    // The perf log is reset, then the "Page::" section is opened; the finally block ends it under
    // the same key.
    ctx.getPerfLog().reset();
    ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

    // The view action is looked up by the page id plus "__view"; a page id PAGE_OBJ_X gives
    // PAGE_OBJ_X__view.
    int objectActionId = ObjectActionInfo.getObjectActionId(
      ctx.getPageId(subMenu)
        + "__view");

    boolean authorised = ctx.getSecurityContext().hasAccess(objectActionId);

    // Access is granted regardless of the security context for the enterprise page action and for
    // any action whose name ends in PANE__view or SERVER__view.
    if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
    {
        authorised = true;
    }

    // An error is shown only when access is denied and the page is not one of the listed exempt
    // pages.
    boolean showError = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
        subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
        !authorised && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY &&
        subMenu != ResourceList.PAGE_OBJ_RENDERER &&
        subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;

    // Pages flagged as Austin-only are treated as hidden when the context is not Austin.
    boolean nonAustinHiddenPage = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

    // Page ids starting with HELP_ are exempt; indexOf returns 0 only for that prefix. Marking the
    // context invalid does not stop rendering: the body shows a warning instead of its content.
    if( (showError || nonAustinHiddenPage) && (ctx.getPageId(subMenu).indexOf("HELP_") != 0) )
    {
        ctx.setValid(false);
    }

    ctx.getGUIContext().setCurrentSubMenu(subMenu);
    // Holds the current company so the activity log below can fall back to it.
    int prevCompanyId = ctx.getCompanyId();
    int companyId = prevCompanyId;

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("<!-- \n-- Example Vendor Confidential\n-- OCO Source Materials\n-- 5724-I68.\n-- (C) Copyright Example Vendor 2000, 2004 - All Rights Reserved.\n-- US Government Users Restricted Rights - Use, duplication or disclosure \n-- restricted by GSA ADP Schedule Contract with Example Vendor\n-->\n");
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
      java.lang.String fontStyle = "";
      // When GB18030_enabled is "on" (the default is "off"), a font style is written into the
      // popup markup of show() below.
      if(Configuration.getValue("GB18030_enabled", "off").equals("on"))
      {
        fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
      }
      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print( fontStyle );
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
      // Measures server time for this page. It is stopped in the footer, and the difference goes
      // both to the client script and to AustinPerformance.
      AustinTimer timer = new AustinTimer();
      // A locale parameter is split on underscores into language, country and variant. For
      // example, fr_CA gives language fr, country CA and an empty variant. Empty values and the
      // text "null" are ignored. If no close match is found, the locale is left unchanged.
      java.lang.String language_code		= request.getParameter("locale");
      if((null!=language_code)&& !language_code.equals("") && !language_code.equals("null"))
      {
        java.lang.String language	 	= "";
        java.lang.String country 	 	= "";
        java.lang.String variant 	 	= "";
        java.util.Locale locale_obj 	= null;

        StringTokenizer st = new StringTokenizer( language_code, "_");

        if(st.hasMoreTokens() )
        {
          language = st.nextToken();

          if( st.hasMoreTokens() )
          {
            country   = st.nextToken();

            if( st.hasMoreTokens() )
            {
              variant  = st.nextToken();
            }
          }
        }

        locale_obj = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay( language, country, variant);
        if( locale_obj != null )
        {
          ctx.getLocaleContext().setLocale( locale_obj);
        }
      }

      // Only bit 0 of the log flag turns activity logging on. A flag of 3 logs (3 & 1 = 1); a flag
      // of 2 does not.
      if(( 1 & ctx.getSecurityContext().getLogFlag() ) == 1 )
      {
        int user_id	= ctx.getSecurityContext().getUserId();
        // An Austin context logs against the company held before this step; any other context logs
        // against the security context's company.
        if (ctx.isAustin())
          companyId = prevCompanyId;
        else
          companyId = ctx.getSecurityContext().getCompanyId();
        GenSecLogUseractivity genSecLogUseractivity = new GenSecLogUseractivity ( user_id , companyId, subMenu, new Date ( ) );
        GenSecLogUseractivityTable.insert( ctx, genSecLogUseractivity);
      }
      ctx.getLocalContext().setPage(subMenu);
      ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

      // The look is rebuilt before the header below reads its style sheet and paragraph markup
      // from it.
      if( null != request.getParameter("display_look") )
      {
        ctx.getGUIContext().buildLook(request.getParameter("display_look"));
      }

      out.write("\n\n<html ");
      if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()))
        {
      out.write(" dir=\"RTL\" ");
      }
      out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(ctx,subMenu) );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
      out.write("\n\n");
      out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont(ctx) );
      out.write("\n\n");
      {
        // The inactive interval is in seconds and defaults to 1800; warnings start one sixth of it
        // before expiry. With 1800, warn_interval is 300. The prompt is scheduled at (1800 - 300)
        // * 1000 = 1,500,000 ms and tells the user 300 / 60 = 5 minutes remain. Integer division
        // rounds down, so an interval of 100 gives a warning of 0 minutes.
        int inactive_interval = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
        int warn_interval = inactive_interval / 6;
      // The script updates the last post time in parent and opener windows, then schedules a
      // check. When the check is due, it asks the user and resubmits a reset form, through a
      // hidden iframe on IE4 or a small popup elsewhere. Otherwise it reschedules for the
      // remaining time.
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(warn_interval/60)+""}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[] {(warn_interval/60)+""}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print((inactive_interval - warn_interval)*1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos(ctx) );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");
      }
      // Builds the breadcrumb row by walking from the current menu up to the root, putting each
      // parent's cell in front. For root A, parent B and current C, the row reads A, separator, B,
      // separator, C. Only C is bold and unlinked, and it has width 100%.
      StringBuffer path_of_active_locked_page = new StringBuffer();
      StringBuffer path = new StringBuffer();
      TopMenu2 topmenu = ctx.getMenu(subMenu);
      IColorScheme colorScheme = ctx.getGUIContext().getColorScheme(topmenu.getColorSchemeName());

      path_of_active_locked_page.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
      path.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
      path.append("<b><font color='#111111'>").append(topmenu.getMainPageName(ctx)).append("</font></b></td>");

      while(topmenu.getParentMenu()!=null)
      {
        topmenu = topmenu.getParentMenu();
        String name;

        // The root menu shows its own name; intermediate menus show their main page name.
        if (topmenu.getParentMenu() != null)
          name = topmenu.getMainPageName(ctx);
        else
          name = topmenu.getName();

        // The new cell is written into a fresh buffer and the previous path is appended after it,
        // which places the parent first.
        StringBuffer temp_path = path;
        path = new StringBuffer();

        path.append("<td valign='middle' nowrap style='font-size:7pt'>");
        path.append("<a target=rightframe href='").append(ctx.getPageURL(topmenu.getMainPageId())).append("'>");
        path.append("<b><font color='#111111'>").append(name).append("</font></b></a></td>");
        path.append("<td valign='middle'>").append(colorScheme.getSeparatorImgTag(ctx)).append("</td>");
        path.append(temp_path);
      }

      path_of_active_locked_page.append(path);
      path_of_active_locked_page.append("</tr></table>");
      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");
      // For pages that can be added or bookmarked, a link is built to this page URL with every
      // current request parameter, names and values URL-encoded. Only the first value of each
      // parameter is used, and the order follows getParameterNames. For example, with
      // service_type=admin it ends in ?service_type=admin.
      if(ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu))
      {
        StringBuffer result = new StringBuffer("<a class=popupMenu target=rightframe href=\"");
        result.append(ctx.getPageURL(subMenu));

        Enumeration orgParameters = request.getParameterNames();

        //Checking for multiple parameters and get the string results
        if(orgParameters.hasMoreElements())
        {
          result.append("?");

          String in = (String)orgParameters.nextElement();
          result.append(encodeForQuery(in));
          result.append("=");
          result.append(encodeForQuery(request.getParameter(in)));

          while(orgParameters.hasMoreElements())
          {
            result.append("&");

            in = (String)orgParameters.nextElement();
            result.append(encodeForQuery(in));
            result.append("=");
            result.append(encodeForQuery(request.getParameter(in)));
          }
        }
        result.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        result.append(ctx.getPageTitle(subMenu));
        result.append("</td></a>");

        out.write("\n   page_bookmark_mylinks_submenu_id = '");
        out.print( ctx.getPageId(subMenu) );
        out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
        out.print( subMenu );
        out.write("', '");
        // The anchor is escaped because it goes inside a single-quoted JavaScript string passed to
        // addLink.
        out.print( StringUtils.escapeForJS(result.toString()) );
        out.write("');\n           }\n        }\n    }\n");
        }
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      // The breadcrumb markup replaces the contents of the parent frame's path_of_active_page
      // element, if that element exists.
      out.print( path_of_active_locked_page.toString() );
      out.write("\";\n    }\n}\n\n</script>\n\n");
      {
        out.println("<input type=hidden name=pageId value='"+subMenu+"'>");
        out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");

        // The header timing section ends here and the body section starts, with both keyed by the
        // page URL.
        ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
      }
      ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));

      // An invalid context shows only a warning paragraph. It is then marked valid again so the
      // state does not carry into the next request on the same session context.
      if( !ctx.isValid() )
      {
        out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
        out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
        out.println(ctx.getGUIContext().getLook().endParagraph());
        ctx.setValid(true);
      }
      else
      {
      out.write("\n\n<script>\nfunction smartrenderer()\n{\n  this.SYNC_FAIL_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_JAVASCRIPT_SYNC_FAIL).toString()) );
      out.write("\";\n  this.ITEM_MODIFIED_JS = \"");
      out.print( StringUtils.escapeForJS(ctx.getMessage(ResourceList.RENDER_JAVASCRIPT_ITEM_MODIFIED).toString()) );
      out.write("\";\n  return this;\n}\n\nvar  SMARTRENDERER = smartrenderer();\n\n//to indicate if current user is in bidi region. \nvar isBidiUser = ");
      out.print( LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale()) ? "true" : "false" );
      out.write(";\n\n//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n//input more chars and then convert them to the final string.\nvar ignoreLengthCheck = ");
      // ignoreLengthCheck is true only when the configured default locale string equals
      // Locale.JAPAN's, which is ja_JP.
      out.print( Const.DEFAULT_LOCALE.equals(""+Locale.JAPAN) ? "true" : "false" );
      out.write(";\n\n</script>\n");
      out.write("\n\n\n");


try{


      out.write("\n");
      out.print( ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.PROFILER_INFO_WPC_PROFILER).toString(), -1) );
      out.write("\n");
      out.write("\n");

// Each profiler's controller class is probed by loading it by name. The tab form is shown only if
// at least one of them loads; otherwise next-step instructions are shown.
boolean yourkit_missing = false;
boolean jprofiler_missing = false;
//invoke the classes, verify they exist.
try {
Class.forName("com.yourkit.api.Controller");
} catch(ClassNotFoundException ex) {
// can't find yourkit
yourkit_missing = true;
}
try {
Class.forName("com.jprofiler.api.agent.Controller");
} catch(ClassNotFoundException ex) {
// can't find jprofiler
jprofiler_missing = true;
}
if (yourkit_missing && jprofiler_missing) {

      out.write("\n\t");
      out.print( ctx.getMessage(ResourceList.PROFILER_INFO_PROFILER_LIBRARIES_MISSING_NEXT_STEPS) );
      out.write("\n");

} else {


      out.write("\n<!-- Begin tab  -->\n<form name=\"TabForm\" action=\"/torvedex/wpc_profiler_main.jsp\" method=\"post\">\n");


// A missing, blank or "null" service_type becomes "none", which shows the selection prompt below.
String serviceType = request.getParameter("service_type");

if (serviceType == null || serviceType.trim().length() == 0 || serviceType.trim().equals("null")) {
  
  serviceType = "none";
}

String serviceName = request.getParameter("service_name");

if (serviceName == null || serviceName.trim().length() == 0 || serviceName.trim().equals("null")) {
  
  serviceName = null;
}


// Cleared on every request because the field lives on the instance and would otherwise keep the
// last request's client.
profClient = null;

// Exposes the context to the included profiler pages.
request.setAttribute("ctx", ctx);


      out.write("\n<input type=\"hidden\" name=\"service_type\" value=\"");
      // The current values go back into hidden fields, so the next tab submit keeps them unless
      // switchTab overwrites them.
      out.print(escapeForHTML(serviceType));
      out.write("\"/>\n<input type=\"hidden\" name=\"service_name\" value=\"");
      out.print(escapeForHTML(serviceName));
      out.write("\"/>\n\n");


try {

  // A client is only built once a service type is chosen. Without a service name, the first
  // profiler-enabled service of that type is used. If the lookup returns null, the name stays
  // null.
  if (!serviceType.equals("none")) {
    

    // fall back to the first profiler-enabled service of this type
    if (serviceName == null || serviceName.trim().length() == 0 || serviceName.equals("null")) {
      
      String serviceNames[] = ProfilerUtils.findProfilerEnabledSvcNamesByType(serviceType);
      if (serviceNames != null) {
        
        serviceName = serviceNames[0];
        
      }
    }


    // create the profiler client
    profClient = new ProfilerClient(serviceType, serviceName);

    // add the profiler client to the request for the profiler tags
    request.setAttribute("profiler_client", profClient);   
    // Included profiler pages read the client and this flag from the request.
    request.setAttribute("profiler_enabled", "true");
    message = "";

  }
} catch(Throwable th) {

  th.printStackTrace();

  message = ctx.getMessage(ResourceList.PROFILER_ERROR_WITH_PROFILING).toString() + ": " + th.getMessage();

  // set the error back to the page
  message = "<font color='red'>" + message + "</font>";

  request.setAttribute("profiler_enabled", "false");

}


      out.write("\n\n");


// Six tab buttons, each submitting TabForm through switchTab with its own service type: admin,
// event, queuemanager, scheduler, workflow or appsvr.
ButtonList bl = new ButtonList();


bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_ADMIN_SERVICES_STATUS), "onclick='return switchTab(\"admin\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_ADMIN).toString()));

bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_EVENT_PROC_STATUS), "onclick='return switchTab(\"event\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_EVENT).toString()));

bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_QUEUE_MGR_STATUS), "onclick='return switchTab(\"queuemanager\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_QUEUE_MANAGER).toString()));

bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_SCHEDULER_STATUS), "onclick='return switchTab(\"scheduler\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_SCHEDULER).toString()));

bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_WORKFLOW_STATUS), "onclick='return switchTab(\"workflow\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_WORKFLOW).toString()));

bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.ADMINISTRATION_IMAGE_APP_SERVER_STATUS), "onclick='return switchTab(\"appsvr\")'", true, ctx.getMessage(ResourceList.PROFILER_INFO_APPSERVER).toString()));

out.println(bl);


      out.write("\n\n\n</form>\n<!-- End tab -->\n\n");


    
// No service type chosen yet, so the page only asks the user to pick a tab.
if ("none".equals(serviceType)) {


      out.write("\n\n    ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_SELECT_FROM_ABOVE).toString());
      out.write("<br/><br/>\n");


} else { // service type was selected

 // A type was chosen but no client exists, so the page shows how to enable profiling with
 // wpcprof.sh.
 if (profClient == null) {

      out.write("\n            ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_TO_ENABLE_PROFILING).toString());
      out.write(" <br/>\n            ");
      out.print(ctx.getMessage(ResourceList.PROFILER_INFO_RESTART_SERVICE).toString());
      out.write("<br/><br/>\n            ");

            // Only the command text uses "queuemgr". For example, the queuemanager tab prints
            // --serviceType=queuemgr. The hidden field written earlier keeps "queuemanager".
            if ("queuemanager".equals(serviceType)) {
              
              serviceType = "queuemgr";
            }

                   
        // now show the command that needs to be run
        
      out.write("\n\t\t\t<code>. $TOP/bin/wpcprof.sh --enable --serviceType=");
      out.print(escapeForHTML(serviceType));
      out.write(" --profilerName=&lt;profilerName&gt; --serviceName=&lt;serviceName&gt;</code><br/><br/>\n\n\n");


 } else {

        // profiling is active
        
        // get the active profiler
        String profilerName = profClient.getParameter("PROFILER_NAME"); 


// The active profiler's name is compared without regard to case. A name matching neither profiler
// renders nothing for the body.
if ("yourkit".equalsIgnoreCase(profilerName)) { 


      out.write("\n                ");
      { String queryString = "";
                // Message, service name and service type are passed to the included page as
                // encoded query parameters. An empty message gives "?message=&service_name=...".
                queryString += "?message=" + encodeForQuery(message);
                queryString += "&service_name=" + encodeForQuery(serviceName);
                queryString += "&service_type=" + encodeForQuery(serviceType);
              // With flush set to true, output buffered so far is sent before the included page
              // runs.
              JspRuntimeLibrary.include(request, response, "/torvedex/yourkit.jsp" + queryString, out, true);
              // If the included page forwarded the request, rendering stops here. The finally
              // block of the main try still runs.
              if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
              return;
              }
              }
      out.write("\n\n");

 } else if ("jprofiler".equalsIgnoreCase(profilerName)) {


      out.write("\n                ");
      { String queryString = "";
                queryString += "?message=" + encodeForQuery(message);
                queryString += "&service_name=" + encodeForQuery(serviceName);
                queryString += "&service_type=" + encodeForQuery(serviceType);
              JspRuntimeLibrary.include(request, response, "/torvedex/jprofiler.jsp" + queryString, out, true);
              if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
              return;
              }
              }
      out.write("\n\n");

 } } } 
}


      out.write("\n\n\n\n");
      // Closes the paragraph opened with the profiler title.
      out.print( ctx.getGUIContext().getLook().endParagraph() );
      out.write("\n");

  } catch(Throwable th) {

    th.printStackTrace();
    throw th;
    
  }


      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");

      }
      // Ends the body timing section started after the header.
      ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
      // The client script measures the time from initialTime, set in the head, until this point in
      // the page.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
      // A failure in stopping the timer or updating performance stats is only printed, so the
      // footer below is still written.
      try
      {
        timer.stop();
        out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
        AustinPerformance.update(subMenu, timer.getDiff());
      }
      catch (Throwable th)
      {
        th.printStackTrace();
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
  catch(Throwable th)
  {
    // The user's locale setting, or "" if it is missing, is appended to the static error page URL.
    // The script sends the top window there.
    String userLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    String str = "<script language=\"JavaScript\">\ntop.document.location.href = \""+Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)+"?locale="+userLocale+"\"\n"+
      "</script>\n";
    try
    {
      if (!(th instanceof AustinException))
        Logger.getLogger("jsp.footer").error("Not an AustinException",th);

      // When exception_visible is "true" and the context is Austin, the stack trace is shown
      // instead of redirecting. Any failure here is swallowed, and the finally block prints
      // whichever markup str holds.
      if ("true".equals(Configuration.getValue("exception_visible","")) && ctx.isAustin())
      {
        CharArrayWriter buffer = new CharArrayWriter(1000);
        PrintWriter writer = new PrintWriter(buffer);
        th.printStackTrace(writer);
        str = UtilBean.showError(ctx,buffer.toString());
        writer.close();
      }
    }
    catch (Throwable tt)
    {
    }
    finally
    {
      out.println(str);
    }
  }
  finally
  {
    // useTransaction is called before dump and commit after it, so a failure between them reaches
    // the rollback. cleanUp runs again in the inner finally in every case.
    try
    {
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      ctx.getDBContext().useTransaction();
      int id = ctx.getPerfLog().dump();
      try
      {
        // The profile link appears only when PERF_POPUP is set in the session; showProfileLink is
        // never set to false in this method. A failure here is logged and does not roll back the
        // transaction.
        if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && (showProfileLink))
        {
          String profileUrl = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + id;
          String profileLink = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + profileUrl + "'); return false;\"", false, null);
          out.println(UtilBean.showResult(ctx, "Profile info for " + id + " ready at " + profileLink));
        }
      }
      catch (Throwable th)
      {
        Logger.getLogger("jsp.footer").error("Could not display popup",th);
      }
      ctx.getDBContext().commit();
    }
    catch(Throwable th)
    {
      ctx.getDBContext().rollback();
      th.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback",th);
    }
    finally
    {
      ctx.getDBContext().cleanUp();
    }
    // Runs after the DB cleanup, whether the commit succeeded or was rolled back.
    FuzaoThread.unregisterThread();
  }

// A forward URL left pending in the GUI context is carried out after the page is built. The stored
// parameters become a query string, with "?" before the first pair and "&" before the rest, so
// {a=1, b=2} gives ?a=1&b=2 in HashMap order.
if( ctx != null && ctx.getGUIContext() != null && ctx.getGUIContext().isJSPForwardSet() )
{
  String forwardQuery = "";
  HashMap loginParams = ctx.getGUIContext().getJSPForwardParams();
  if( loginParams != null && loginParams.size() > 0 )
  {
    int count = 0;
    for( java.util.Iterator iter = loginParams.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)(iter.next());
      String key = (String)(entry.getKey());
      String value = (String)(entry.getValue());

      if( count == 0 )
      {
        forwardQuery += "?" + key + "=" + value + "";
      }
      else
      {
        forwardQuery += "&" + key + "=" + value + "";
      }

      count++;
    }
  }

  // The query's UTF-8 bytes are read back as ISO-8859-1, so each byte becomes one char and a
  // non-ASCII character becomes two or more chars.
  String forwardURL = ctx.getGUIContext().getJSPForwardURL() + new String(forwardQuery.getBytes("UTF-8"), "ISO8859-1");

  // The pending URL is cleared before forwarding so a later request does not forward again.
  ctx.getGUIContext().setJSPForwardURL(null);

  // Rendered page output is discarded; the forward fails if the buffer has already been flushed.
  out.clear();
  pageContext.forward(forwardURL);
  return;
}


      out.write("\n");
      out.write("\n");
      out.write("\n\n");

    }
    catch( Throwable t )
    {
      // Buffered output is dropped only when the writer has a buffer, and then the page context
      // handles the throwable.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    }
    finally {
      // Every Tag still on the stack is released, and then the page context is given back to the
      // factory if one was obtained.
      while (!_jspx_iter.empty()) {
        ((Tag) _jspx_iter.pop()).release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
