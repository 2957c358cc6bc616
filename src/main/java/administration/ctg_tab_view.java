/*
 * Renders and processes an administration page for managing the tabs of a catalog or hierarchy
 * view, or of a view attached to a workflow step. Each request reuses the session's AustinContext,
 * checks login and page privileges, and writes the page header and session-keepalive script. It
 * then reads the container, view, sub-view and `doit` action from the request. Save, delete, up
 * and down actions change tabs inside a database transaction. New and edit actions render an
 * attribute-group selection form, and every valid request then lists the view's tabs with action
 * buttons. The forms post back to this same page, carrying the context in hidden fields, so one
 * action leads to the next. Outer handlers write an error redirect, dump performance data and
 * carry out any pending JSP forward.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.CatalogViewEnum;
import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.common.enums.gen.TabAttrOrderEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenCtgEtpEntryTabbedPane;
import com.ibm.ccd.common.gendb.GenCtgEtpEntryTabbedPaneTable;
import com.ibm.ccd.common.gendb.GenCtgTpaTabbedPaneAttr;
import com.ibm.ccd.common.gendb.GenCtgTpaTabbedPaneAttrTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.jspTools.AttrGroupCtrl;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.web.webobjects.controls.CheckboxInputCtrl;
import com.ibm.ccd.common.web.webobjects.controls.RadioInputCtrl;
import com.ibm.ccd.common.web.webobjects.controls.TextInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.common.CtgSubView;
import com.ibm.ccd.content.common.CtgTab;
import com.ibm.ccd.content.common.CtgViewUtils;
import com.ibm.ccd.content.common.ViewNodeHolder;
import com.ibm.ccd.content.interfaces.ICtgView;
import com.ibm.ccd.element.common.AttrGroupDataGatherer;
import com.ibm.ccd.element.interfaces.IContainer;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ccd.perf.common.AustinPerformance;
import com.ibm.ccd.perf.common.AustinTimer;
import com.ibm.ccd.workflow.interfaces.IWorkflow;
import com.ibm.ccd.workflow.interfaces.IWorkflowStep;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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

/**
 * Servlet whose whole behaviour is in _jspService. The only per-instance state is the logger, so
 * concurrent requests share nothing through this object. The static subMenu identifies the page
 * for URLs, privilege lookups, activity logging and performance labels.
 */
public class ctg_tab_view extends HttpJspBase {
/**
 * Page resource id used to build this page's own URL (form actions post back to it), its page id
 * string for security checks, and the keys under which timings are recorded.
 */
static int subMenu = ResourceList.PAGE_OBJ_CTG_TAB_VIEW;
Logger logger = Logger.getLogger("jsp.ctg_tab_view");

/**
 * Action codes sent in the `doit` request parameter by the generated JavaScript and hidden form
 * fields. Saving an existing tab uses the concatenation _EDIT + _SAVE, that is "editsave", so a
 * save can tell a new tab from an edited one.
 */
static final String _NOOP = "noop";
static final String _NEW = "new";
static final String _EDIT = "edit";
static final String _SAVE = "save";
static final String _DELETE = "delete";
static final String _UP = "up";
static final String _DOWN = "down";
	/**
	 * Static flag shared by all instances; it is set after _jspx_init runs once under the
	 * double-checked lock in _jspService.
	 */
	private static boolean _jspx_inited = false;

	public final void _jspx_init() throws JspException {
	}

	/**
	 * HTML-escapes a value for use inside the single-quoted attributes this page writes, such as
	 * value='...'. After StringUtils.escapeForHTML, any remaining single quote is also turned into
	 * &#39;, so a value like O'Brien becomes O&#39;Brien and cannot end the attribute early.
	 */
	private static String escapeAttr(String s) {
		return StringUtils.escapeForHTML(s).replace("'", "&#39;");
	}

        /**
         * Handles one request from start to finish: context set-up, security, header, action
         * processing, body rendering and footer. A final finally block always releases the page
         * context, even when a forward or an exception ends the request early.
         */
        public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		// Any Tag objects left on this stack are released in the outermost finally block.
		Stack tagStack = new Stack();


		try {
			// Double-checked locking: the unsynchronized test skips the lock on most requests, and
			// the test inside the lock keeps two first requests from both running _jspx_init.
			if (!_jspx_inited) {
				synchronized (this) {
					if (!_jspx_inited) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The page context has a session, an 8192-character buffer and auto-flush. The buffer
			// is what lets out.clear() at the login and forward steps discard HTML already
			// written, provided it has not yet been flushed.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("<!-- {COPYRIGHT-TOP} -\r\n");
			out.write("- Licensed Materials - Property of Example Corp\r\n");
			out.write("- 5724-I68\r\n");
			out.write("-\r\n");
			out.write("- (C) Copyright Example Corp. 2000, 2006\r\n");
			out.write("-\r\n");
			out.write("- US Government Users Restricted Rights - Use, duplication, or\r\n");
			out.write("- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n");
			out.write("- {COPYRIGHT-END} -->\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
			out.write("\r\n\r\n");
			out.write("\r\n");
			out.write("\r\n\r\n");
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
			Object __ctx = null;
			boolean __ctx_isNew = false;
			// Locking on the session means two concurrent requests from one session cannot each
			// create and store their own AustinContext. Both end up with the same ctx, which then
			// carries security, locale and GUI state from one request to the next.
			synchronized (session) {
				__ctx = pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
				if (__ctx == null) {
					__ctx_isNew = true;
					try {
						__ctx = Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
					} catch(ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch(Exception exc) {
						throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext" , exc);
					}
					pageContext.setAttribute("ctx", __ctx, PageContext.SESSION_SCOPE);
				}
				ctx = (AustinContext) __ctx;
			}
			out.write("\n<html ");

	// Right-to-left regions get dir="RTL" on the html element, so the browser lays the page out
	// from the right.
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
		out.write(" dir=\"RTL\" ");
	}

	out.write(">\n");

    // All later parameter reads go through this wrapper rather than the raw request.
    HttpServletRequest httpreq = new FuzaoRequest(request);

    boolean logPopup = true;

    // if trigo_login is non-null, then user is logging in, so initialize the context from the request
    String trigo_login = StringUtils.checkString(
        httpreq.getParameter("trigo_login"),
        null);
    // A trigo_login parameter marks a login submission, so the context's credentials are taken
    // from this request before the validity check below.
    if (null != trigo_login) {
        ctx.initializeContextFromRequest(httpreq);
    }

    // Without a valid security context, the page forwards to the login page. The current URL is
    // kept for a later forward only when this is the secure-invoker page or a login attempt.
    // Otherwise the stored forward URL is set to null.
    if (!ctx.getSecurityContext().isValid()) {
        // log on redirect
        String currURL = null;
        if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigo_login)) {
            currURL = httpreq.getRequestURI() + "?" + httpreq.getQueryString();
        }
        ctx.getGUIContext().setJSPForwardURL(currURL);
        out.write("\n");
        // Clears the buffered output so the forward can send the login page instead of the partial
        // HTML written so far.
        out.clear();
        pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
        return;
    }

    // try/finally block to clean up DB info
    try
    {
        // Register the thread with the URL of the current page.
        FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
        // Initialize the performance logger at the beginning of every page.
        ctx.getPerfLog().reset();

        // Opens the outermost timing section; it is closed in the finally block before the
        // performance log is dumped.
        ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

        /*
         * Page level security check is based on object actions.
         * Enterprise, pane and server views are always accessible.
         */
        int nObjectActionIdEntered = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
        boolean bHasAccessToPageByPrivilege = ctx.getSecurityContext().hasAccess(nObjectActionIdEntered);

        if (ObjectActionInfo.getObjectActionName(nObjectActionIdEntered).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") ||
            ObjectActionInfo.getObjectActionName(nObjectActionIdEntered).endsWith("PANE__view") ||
            ObjectActionInfo.getObjectActionName(nObjectActionIdEntered).endsWith("SERVER__view"))
        {
            bHasAccessToPageByPrivilege = true;
        }

        // Access is denied only when the user lacks the privilege and the page is none of the
        // listed exempt pages (no-privilege, sign-out, effective company, renderer, item workflow
        // step).
        boolean accessDenied =
        (subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) &&
        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) &&
        (!bHasAccessToPageByPrivilege) &&
        (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) &&
        (subMenu != ResourceList.PAGE_OBJ_RENDERER) &&
        (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) &&
        (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT);
        /* Austin only views are restricted to Austin users */
        boolean austinOnlyAccessDenied = ctx.getPageAustinOnlyFlag(subMenu) && (!ctx.isAustin());

        // Denial does not abort the request. It marks the context invalid, and the body section
        // further down then shows a warning instead of the page content. Pages whose id begins
        // with HELP_ (indexOf returns 0) are never marked invalid here.
        if ((accessDenied || austinOnlyAccessDenied) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
            ctx.setValid(false);
        }

        // Records this page as the current sub-menu in the GUI context and caches the working
        // company id, which the activity log may use.
        ctx.getGUIContext().setCurrentSubMenu(subMenu);
        int companyId = ctx.getCompanyId();

out.write("\n\n");
out.write("\n");
out.write("\r\n");
out.write("<!-- \n");
out.write("-- Example Corp Confidential\n");
out.write("-- OCO Source Materials\n");
out.write("-- 5724-I68.\n");
out.write("-- (C) Copyright Example Corp. 2000, 2004 - All Rights Reserved.\n");
out.write("-- US Government Users Restricted Rights - Use, duplication or disclosure \n");
out.write("-- restricted by GSA ADP Schedule Contract with Example Corp.\n");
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
out.write("\n\n");
out.write("<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\t\n");
out.write("\n");
out.write("\n");
out.write("\n");

String fontStyle = "";
// When the GB18030_enabled setting is "on", a fixed font-family style is put into the popup markup
// built by the client-side show() function. Otherwise fontStyle stays empty and nothing is added.
if (Configuration.getValue("GB18030_enabled", "off").equals("on"))
{
    fontStyle = "style=\"font-family:宋体-18030\"";
}

out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
out.write("\n<script language=\"JavaScript\">\n");
out.write("var pagectx = new Object();\n");
// The client script show(obj) fills a popup with the text of a select box's chosen option. It
// first shows the popup at size zero only to measure scrollWidth, then shows it again at that
// width next to the control.
out.write("var oPopup = window.createPopup();\n");
out.write("\n");
out.write("function show(obj)\n");
out.write("{   \n");
out.write("    \n");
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
out.write("</script>\n");
out.write("\n");
out.write("<script>var initialTime = (new Date()).valueOf();</script>\n");
 
    // Starts the server-side timer. It is stopped in the footer, where its difference in
    // milliseconds is printed into the page's performance string and recorded in
    // AustinPerformance.
    AustinTimer timer = new AustinTimer();

    String pLocale = httpreq.getParameter("locale");

    // A locale parameter such as "fr_CA" is split on underscores into language "fr", country "CA"
    // and variant "", and the closest supported UI locale is chosen. Missing parts stay empty, and
    // the values "" and "null" are ignored. A null match leaves the session's locale as it was.
    if (null != pLocale && !pLocale.equals("") && !pLocale.equals("null")) {
        String language = "";
        String country = "";
        String variant = "";
        StringTokenizer st = new StringTokenizer(pLocale, "_");
        
        if (st.hasMoreTokens()) {
        	language = st.nextToken();
        	
        	if (st.hasMoreTokens()) {
        		country = st.nextToken();
        		
        		if (st.hasMoreTokens())
        			variant = st.nextToken();
        	}
        }
        
        Locale requestedLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(
            language,
            country,
            variant);

        if (null != requestedLocale) {
            ctx.getLocaleContext().setLocale(requestedLocale);
        }
    }                           
    
    // lowest bit of the log flag enables user activity logging
    if ((1 & ctx.getSecurityContext().getLogFlag()) == 1)
    {
        int locUserId = ctx.getSecurityContext().getUserId();
        // Austin users are logged under the company they are currently working in; other users are
        // logged under the company of their own security context.
        int locCompanyId =
            ctx.isAustin() ? companyId : ctx.getSecurityContext().getCompanyId();
        Date date = new Date();
        GenSecLogUseractivityTable.insert( ctx, new GenSecLogUseractivity(locUserId, locCompanyId, subMenu, date) );
    }

    // Records this page in the local context. The display_look parameter, when present, rebuilds
    // the GUI look before the header markup that uses it is written.
    ctx.getLocalContext().setPage(subMenu);

    ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));

    if (null != httpreq.getParameter("display_look"))
        ctx.getGUIContext().buildLook(httpreq.getParameter("display_look"));

out.write("\n");
out.write("\n");
out.write("<html ");

	// A second html element with the same direction rule is written here, followed by the head
	// section with title, stylesheets and menu scripts.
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
 out.print(Const.CHARSET_VALUE); 
out.write("\">\n");
out.write("\n");
 out.print(UtilBean.getHeadFont()); 
out.write("\n");
out.write("<script src=\"/js/tools.js\"></script>\n");
out.write("\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n");
out.write("<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n");
out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n");
out.write("<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n");
out.write("\n");
out.write("<script>\n");
out.write("function nyi() { alert('not yet implemented');}\n");
out.write("Menu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n");
out.write("//Menu.prototype.mouseHoverDisabled = true;\n");
out.write("Menu.prototype.showTimeout = 250;\n");
out.write("Menu.prototype.closeTimeout = 250;\n");
out.write("\n");
out.write("\n");
// The generated script wraps the menu library's destroy so any exception it throws is swallowed,
// and keeps the library's version under __original_destroy.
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
out.write("</script>\n");
out.write("\n\n");
out.write("\n\n");
 out.print(ctx.getGUIContext().getLook().getStyleSheet()); 
out.write("\n\n");
 out.print(UtilBean.getAppFont(ctx)); 
out.write("\n\n");

    // Session keepalive timing: with the default max_inactive_interval of 1800 seconds, the safety
    // interval is 1800/6 = 300 seconds. The browser checks after (1800 - 300) * 1000 = 1,500,000
    // ms, that is 25 minutes of no posts, and the message offers 300/60 = 5 minutes.
    int nMaxInactiveInterval = StringUtils.checkInt(Configuration.getValue(
        "max_inactive_interval"), 1800);
    int nSafetyInterval = nMaxInactiveInterval / 6;

out.write("\n<script language=\"JavaScript\">\n\n");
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
out.write("    function resetTrigoSessionIE4()\n");
out.write("    {\n");
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
// If enough idle time has passed, the user is asked to confirm, and the hidden reset form is
// submitted to keep the server session alive. Otherwise the check is scheduled again for the
// remaining time, threshold minus elapsed.
out.write("        if (timeSinceLastPost >= ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write(")\n");
out.write("        {\n");
out.write("            if (window.confirm(\"");
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{("" + nSafetyInterval/60) } )); 
out.write("\"))\n");
out.write("            {\n");
out.write("                var f = document.reset_session_form;\n");
out.write("                f.submit();\n");
out.write("                window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write(");\n");
out.write("            }\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
// The non-IE4 variant writes the confirm prompt and reset form into a small centred popup window,
// which submits the form and re-arms the timer on its opener.
out.write("    function resetTrigoSessionPopup(a) {\n");
out.write("        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n");
out.write("        if (timeSinceLastPost >= ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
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
 out.print(ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT, new Object[]{("" + nSafetyInterval/60) } )); 
out.write("\"))');\n");
out.write("            reset_session_window.document.writeln('    {');\n");
out.write("            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n");
out.write("            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write(");');\n");
out.write("            reset_session_window.document.writeln('    }');\n");
out.write("            reset_session_window.document.writeln('<\\/script>');\n");
out.write("            reset_session_window.document.writeln('</body></html>');\n");
out.write("            reset_session_window.close();\n");
out.write("        }\n");
out.write("        else\n");
out.write("        {\n");
out.write("            window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write("-timeSinceLastPost);\n");
out.write("        }\n");
out.write("    }\n");
out.write("\n");
// IE4 browsers get a hidden iframe as the target of the reset form, so the keepalive request does
// not navigate this page. Other browsers rely on the popup variant above.
out.write("    if (IE4)\n");
out.write("    {\n");
out.write("        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n");
out.write("        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n");
out.write("        document.writeln(\" action='/blank.jsp'></form>\");\n");
out.write("        window.setTimeout(\"resetTrigoSessionIE4()\", ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write(");\n");
out.write("    }\n");
out.write("    else\n");
out.write("    {\n");
out.write("        window.setTimeout(\"resetTrigoSessionPopup()\", ");
 out.print((nMaxInactiveInterval - nSafetyInterval) * 1000); 
out.write(");\n");
out.write("    }\n");
out.write("</script>\n");
out.write("\n");
out.write("<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n");
out.write("\n");
 // Writes the toolbar position settings, then the dockbar script and the body tag, whose onload
 // runs doInitialStuff().
 out.print(UtilBean.getToolbarPos(ctx)); 
out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n");
out.write("<style type=\"text/css\">\n");
out.write(".coolButton\t{width: 20; height: 20; margin: 1px;}\n");
out.write("</style>\n\n");
out.write("</head>\n\n");
out.write("<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // Builds the breadcrumb path shown in the parent frame. The current menu's main page name is
    // the last cell, in bold and without a link. The scheme's separator image goes between cells.
    StringBuffer mainPagePathBuffer = new StringBuffer();
    StringBuffer pathBuffer = new StringBuffer();
    TopMenu2 tempMenu = ctx.getMenu(subMenu);
    IColorScheme scheme = ctx.getGUIContext().getColorScheme(tempMenu.getColorSchemeName());

    mainPagePathBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");

    pathBuffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
			pathBuffer.append("<b><font color='#111111'>");
			pathBuffer.append(tempMenu.getMainPageName(ctx));
			pathBuffer.append("</font></b></td>");

    // prepend each parent menu to the path
    while (tempMenu.getParentMenu() != null)
    {
        tempMenu = tempMenu.getParentMenu();

                String strTabName = 
                    (null == tempMenu.getParentMenu()) ? tempMenu.getName() : tempMenu.getMainPageName(ctx);
                
                // The old buffer is kept and appended after the new cell, which is how each
                // ancestor ends up before its descendants.
                StringBuffer prevPathBuffer = pathBuffer;
		
                pathBuffer = new StringBuffer();
		
                pathBuffer.append("<td valign='middle' nowrap style='font-size:7pt'>" +
                    "<a target=rightframe href='");
			
                pathBuffer.append(ctx.getPageURL(tempMenu.getMainPageId()));
			
                        pathBuffer.append("'><b><font color='#111111'>");
			
                pathBuffer.append(strTabName);
			
			pathBuffer.append("</font></b></a></td>");
			

			pathBuffer.append(
                            "<td valign='middle'>" + scheme.getSeparatorImgTag(ctx) +
                            "</td>");
                
                pathBuffer.append(prevPathBuffer);
    }

    mainPagePathBuffer.append(pathBuffer);
    mainPagePathBuffer.append("</tr></table>");

out.write("\n\n");
out.write("<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n");
out.write("<script language='JavaScript'>\n");
out.write("\n");
out.write("var page_bookmark_mylinks_extra = '';\n");
out.write("var page_bookmark_mylinks_title = '';\n");
out.write("var page_bookmark_mylinks_submenu_id = '';\n");
out.write("var page_bookmark_mylinks_groupid = '';\n");
 // For pages that can be added or bookmarked, an anchor back to this exact request is built and
 // handed to the left frame's LastVisitedModule.addLink, if that frame and object exist in the
 // browser.
 if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu)) {
        StringBuffer sbuf = new StringBuffer("<a class=popupMenu target=rightframe href=\"");

        sbuf.append(ctx.getPageURL(subMenu));

        Enumeration httpParamEnum = httpreq.getParameterNames();
        boolean hasMoreParams = httpParamEnum.hasMoreElements();
        // The first parameter is preceded by "?" and the rest by "&", so parameters a=1 and b=2
        // give "?a=1&b=2". Each key and value goes through escapeAttr, and getParameter yields
        // only the first value of a repeated parameter.
        if (hasMoreParams)
        {
            sbuf.append("?");
            
            String key = null, value = null;
            
            // just start with the first one
            key = (String) httpParamEnum.nextElement();
            value = httpreq.getParameter(key);
            
            sbuf.append(escapeAttr(key));
            sbuf.append("=");
            sbuf.append(escapeAttr(value));
            
            // do the rest
            while (httpParamEnum.hasMoreElements())
            {
                sbuf.append("&");
                
                key = (String) httpParamEnum.nextElement();
                value = httpreq.getParameter(key);
                
                sbuf.append(escapeAttr(key));
                sbuf.append("=");
                sbuf.append(escapeAttr(value));
            }
        }
        
        sbuf.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        sbuf.append(ctx.getPageTitle(subMenu));
        sbuf.append("</td></a>");

        String linkHTMLContext = sbuf.toString();

out.write("\n");
out.write("   page_bookmark_mylinks_submenu_id = '");
 out.print(ctx.getPageId(subMenu)); 
out.write("';\n");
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
 out.print(StringUtils.escapeForJS(linkHTMLContext)); 
out.write("');\n");
out.write("           }\n");
out.write("        }\n");
out.write("    }\n");
 } 
out.write("\n");
out.write("\n");
out.write("if (window.parent)\n");
out.write("{\n");
out.write("    if (window.parent.document.getElementById(\"path_of_active_page\"))\n");
out.write("    {\n");
// The breadcrumb HTML replaces the contents of the parent document's path_of_active_page element,
// when that element exists.
out.write("        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
 out.print(mainPagePathBuffer.toString()); 
out.write("\";\n");
out.write("    }\n");
out.write("}\n");
out.write("\n");
out.write("</script>\n");
out.write("\n");

// The numeric page id and its string form are emitted as hidden inputs for client-side scripts.
out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
out.println("<input type=hidden name=pageStr value='"+ctx.getPageId(subMenu)+"'>");

ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));
ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
// When the security checks above marked the context invalid, the page shows only a no-privilege
// warning. It then sets the context valid again, so the flag does not carry into the next request
// of this session.
if (!ctx.isValid())
{
    out.println(ctx.getGUIContext().getLook().startParagraph(subMenu, ctx.getMessage(ResourceList.ADMIN_INFO_WARNING).toString(), -1));
    out.println(ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS).toString() + "<br>");
    out.println(ctx.getGUIContext().getLook().endParagraph());
    ctx.setValid(true);
}
else
{

out.write("\n\n");
out.write("<script>\n");
// Client-side holder for localized messages, escaped for JavaScript string literals so quotes in
// translations cannot break the script.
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
 out.print(
    LocaleUtils.isBidiRegion(
        ctx.getLocaleContext().getLocale()) ?
    "true" : "false"); 
out.write(";\n");
out.write("\n");
out.write("//fix WPC0003147 we need to ignore client-side length check for Japan company as its input method needs to\n");
out.write("//input more chars and then convert them to the final string.\n");
// The client length check is turned off when the server's default locale is ja_JP, because input
// methods there type more characters before converting them to the final string.
out.write("var ignoreLengthCheck = ");
 out.print(
    Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false");
out.write(";\n");
out.write("\n");
out.write("</script>\n");
out.write("\r\n");
out.write("\r\n\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n");
out.write("\r\n\r\n");
out.write("<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\r\n");
out.write("<script src=\"/js/includefiles/js/selectSearch_js_include.jsp\"></script>\r\n\r\n");
out.write("<script src=\"/js/perSelectListPlay.js\">\r\n");
out.write("</script>\r\n");
out.write("<script src=\"/js/selectSearch.js\"></script>\r\n\r\n");
out.write("<script>\r\n\r\n");
out.write("// goes through the selected list of attribues and flatten the list into a string to be submitted\r\n");
// Before the tab form posts, the values of the selected list are joined into selected_attribs with
// commas (Array.toString). For example, values 12 and 15 become "12,15", which the save step
// splits on commas. Each option's text ending in "(T)" produces a true tabular flag. An empty tab
// name cancels the submit.
out.write("function prepareForSubmit()\r\n");
out.write("{\r\n");
out.write("    var formObj = document.submit_tab_form;\r\n");
out.write("    var attribs_array = new Array(formObj['selectedList'].length);\r\n");
out.write("    var tabular_flags_array = new Array(formObj['selectedList'].length);\r\n\r\n");
out.write("    // go through the selected list of attributes\r\n");
out.write("    for (i=0; i < formObj['selectedList'].length; i++)\r\n");
out.write("    {\r\n");
out.write("        var selected_text = formObj['selectedList'].options[i].text;\r\n\r\n");
out.write("        attribs_array[i] = formObj['selectedList'].options[i].value;\r\n\r\n");
out.write("        // check if the last three characters is (T) which signifies tabular flag\r\n");
out.write("        tabular_flags_array[i] = ('(T)' == selected_text.substring(selected_text.length-3, selected_text.length));\r\n");
out.write("    }\r\n\r\n");
out.write("    formObj['selected_attribs'].value = attribs_array.toString();\r\n");
out.write("    formObj['selected_tabular_flags'].value = tabular_flags_array.toString();\r\n\r\n");
out.write("    if (\"\" == formObj.tab_name.value)\r\n");
out.write("    {\r\n");
out.write("        showError('");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_ERROR_TAB_NAME_CANNOT_BE_EMPTY)));
out.write("');\r\n");
out.write("        return false;\r\n");
out.write("    }\r\n\r\n");
out.write("    return true;\r\n");
out.write("    //return true;\r\n");
out.write("}\r\n\r\n");
// submitNew, submitEdit, submitDelete and submitUpDown all write an action code into the hidden
// doit field of tab_panes_form and post it back to this page. Edit, delete and reorder first
// require a selected tab radio, and delete also asks for confirmation.
out.write("function submitNew()\r\n");
out.write("{\r\n");
out.write("    var formObj = document.tab_panes_form;\r\n");
out.write("    formObj.doit.value = '");
 out.print(_NEW); 
out.write("';\r\n");
out.write("    formObj.submit();\r\n\r\n");
out.write("    return true;\r\n");
out.write("}\r\n\r\n");
out.write("function submitEdit()\r\n");
out.write("{\r\n");
out.write("    var formObj = document.tab_panes_form;\r\n");
out.write("    var selected_radio = get_selected_radio(formObj.tab_pane_id);\r\n\r\n");
out.write("    if (null == selected_radio)\r\n");
out.write("    {\r\n");
out.write("        showError('");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_ERROR_SELECT_TAB_TO_MODIFY))); 
out.write("');\r\n");
out.write("        return false;\r\n");
out.write("    }\r\n\r\n");
out.write("    return submitEdit2(selected_radio.value);\r\n");
out.write("}\r\n\r\n");
// Also called directly by the tab-name links in the list, passing the row's tab id without a radio
// selection.
out.write("function submitEdit2(tab_pane_id)\r\n");
out.write("{\r\n");
out.write("    var formObj = document.tab_panes_form;\r\n");
out.write("    formObj.doit.value = '");
 out.print(_EDIT); 
out.write("';\r\n");
out.write("    formObj.tab_id.value = tab_pane_id;\r\n");
out.write("    formObj.submit();\r\n\r\n");
out.write("    return true;\r\n");
out.write("}\r\n\r\n");
out.write("function submitDelete()\r\n");
out.write("{\r\n");
out.write("    var formObj = document.tab_panes_form;\r\n");
out.write("    formObj.doit.value = '");
 out.print(_DELETE); 
out.write("';\r\n\r\n");
out.write("    var selected_radio = get_selected_radio(formObj.tab_pane_id);\r\n\r\n");
out.write("    if (null == selected_radio)\r\n");
out.write("    {\r\n");
out.write("        showError('");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.CATALOG_ERROR_SELECT_TAB_TO_DELETE))); 
out.write("');\r\n");
out.write("        return false;\r\n");
out.write("    }\r\n\r\n");
out.write("    formObj.tab_id.value = selected_radio.value;\r\n\r\n");
out.write("    if (!confirm('");
 out.print(StringUtils.escapeForJS(ctx.getMessage(ResourceList.GENERAL_INFO_SURE_WANNA_DEL_TAB))); 
out.write("'))\r\n");
out.write("        return false;\r\n\r\n");
out.write("    formObj.submit();\r\n");
out.write("    return true;\r\n");
out.write("}\r\n\r\n");
// direction is the literal "up" or "down" from the button handlers, which matches the server's _UP
// and _DOWN codes.
out.write("function submitUpDown(direction)\r\n");
out.write("{\r\n");
out.write("    var formObj = document.tab_panes_form;\r\n");
out.write("    formObj.doit.value = direction;\r\n");
out.write("    var selected_radio = get_selected_radio(formObj.tab_pane_id);\r\n\r\n");
out.write("    if (null == selected_radio)\r\n");
out.write("    {\r\n");
out.write("        showError('");
 out.print(StringUtils.escapeForJS( ctx.getMessage(ResourceList.CATALOG_ERROR_SELECT_TAB_TO_REORDER))); 
out.write("');\r\n");
out.write("        return false;\r\n");
out.write("    }\r\n\r\n");
out.write("    formObj.tab_id.value = selected_radio.value;\r\n\r\n");
out.write("    formObj.submit();\r\n");
out.write("    return true;\r\n");
out.write("}\r\n\r\n");
out.write("</script>\r\n\r\n");

    // Request parameters that locate the view. The container type defaults to catalog, the sub
    // view to single item edit, and the sub-view value to 0. The location and workflow values are
    // echoed back in hidden fields so the context survives each post.
    String container_type = StringUtils.checkString(httpreq.getParameter("container_type"), ContainerTypeEnum.CATALOG_ENUM.db);
    int container_id =
        StringUtils.checkInt(
            httpreq.getParameter("container_id"),
            Checks.CATALOG_ID_DEFAULT_VALUE);
    String doit = StringUtils.checkString(httpreq.getParameter("doit"), _NOOP);
    int ctg_view_id = StringUtils.checkInt(
			httpreq.getParameter("ctg_view_id"),
			Checks.CTG_VIEW_ID_DEFAULT_VALUE);
    int ctg_sub_view_id = StringUtils.checkInt(
            httpreq.getParameter("ctg_sub_view_id"),
            CatalogViewEnum.ITEM_EDIT_ENUM.num);
    int subViewIdValue = StringUtils.checkInt(
        httpreq.getParameter("ctg_sub_view_id_value"), 0);
        
    int wflId = StringUtils.checkInt(httpreq.getParameter("wfl_id"), -1);
    String wflName = StringUtils.checkString(httpreq.getParameter("wfl_name"), "");
    String wflStepName = StringUtils.checkString(httpreq.getParameter("wfl_step_name"), "");
    String locationIds = StringUtils.checkString(httpreq.getParameter("location_ids"), "-1");
    String locationNames = StringUtils.checkString(httpreq.getParameter("location_names"), "-1");
    
    IWorkflow workflow = null;
    IWorkflowStep step = null;
    HashMap stepViews = new HashMap();
    // A workflow step view is used only when a step name is given. The workflow cached in the
    // session under "workflow" is reused unless it is absent or wfl_id names a different workflow.
    // In either of those cases it is loaded by id and cached again. Its id and name then replace
    // the request values.
    if (!wflStepName.equals("")) {
        workflow = (IWorkflow)ctx.getSessionContext().getFromSession("workflow");
        if(null == workflow || (wflId != -1 && workflow.getId() != wflId)) {
        	 workflow = ctx.getWorkflowMgr().getWorkflowById(wflId);
        	 ctx.getSessionContext().saveIntoSession("workflow", workflow);
        }
                    
        wflId = workflow.getId();
        wflName = workflow.getName();
        if (wflStepName.length() > 0) {
        	// If the step cannot be found, the error is logged. step stays null and stepViews
        	// stays empty, so the view lookup below falls back to the view manager.
        	try {
                step = workflow.getStep(wflStepName);
                stepViews = step.getViews();
        	} catch (Exception ex) {
        		logger.error("Could not get workflow step", ex);
        	}
        }
    }
    


    // Buttons collected during the request are rendered together at the bottom by the look's
    // scroller and the ButtonList itself.
    ButtonList bl = new ButtonList();
    BackLink backBtnCtrl = new BackLink(httpreq);
    bl.addButton(ctx, backBtnCtrl);

    ContainerTypeEnum currentCTE = ContainerTypeEnum.getEnumFromDbName(container_type);
    IContainer catalog = null;
    int companyIdInView = ctx.getCompanyId();
    
    // A lookup failure leaves catalog null; that case is reported by the checks below unless a
    // workflow supplies the view.
    try
    {
        catalog =  ctx.getCatalogMgr().getContainerByIdType(container_id, currentCTE);
    } catch(AustinException exc) {
    	// catalog stays null and is reported below
    }

    // Only one branch runs: an invalid view id without a workflow, a missing container without a
    // workflow, or the main body. With a workflow, both checks are skipped even when catalog is
    // null.
    if (!Checks.isCtgViewIdValid(ctg_view_id) && (null == workflow))
    {
        out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_INVALID_VIEW_SPECIFIED)));
    }
    else if ((catalog == null) && (null == workflow))
    {
        out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_INVALID_CONTAINER_SPECIFIED)));
    }
    else {
		
		CatalogViewEnum cve = CatalogViewEnum.getEnumFromIntValue(ctg_sub_view_id);
						
		ICtgView ctgView = null;
		// Outside a workflow the view comes from the catalog's view manager. Otherwise, or when
		// that returns null, the step's views are searched under the key "<sub-view db
		// name>:<value>". For example, a location sub view with ctg_sub_view_id_value 7 looks up
		// its db name followed by ":7", and all other sub views use ":0". The last resort asks the
		// view manager for the step view by id.
		if (null == workflow) {
			ctgView = ctx.getCtgViewMgr().getById(catalog, ctg_view_id, new CtgSubView(cve, 0), false);
		}
		if (null == ctgView)  {
			if (cve.db.startsWith("ITEM_LOCATION")) {
				ctgView = (ICtgView) stepViews.get(cve.db + ":" + subViewIdValue);
			} else {
				ctgView = (ICtgView) stepViews.get(cve.db + ":" + 0);
			}
			
			if (null == ctgView) 
				   ctgView = ctx.getCtgViewMgr().getWorkflowStepViewById(ctg_view_id, null, new CtgSubView(cve, subViewIdValue), step, false);
		}

    	    
        // Handles both a new tab (save) and an edited one (editsave); both arrive from the
        // selection form rendered further down.
        if (doit.equals(_SAVE) || doit.equals(_EDIT + _SAVE)) {

            String selected_attribs = httpreq.getParameter("selected_attribs");
            int tab_id =
                StringUtils.checkInt(
                    httpreq.getParameter("tab_id"),
                    Checks.TAB_VIEW_ID_DEFAULT_VALUE);
            String tab_name = StringUtils.checkString(httpreq.getParameter("tab_name"));
            TabAttrOrderEnum tabAttrOrderEnum = TabAttrOrderEnum.getEnumFromDbName(
                StringUtils.checkString(
                    httpreq.getParameter("tab_attr_order"), TabAttrOrderEnum.ATTR_GROUP_ORDER_ENUM.db));

			// Names must be unique within the view. A new tab clashes with any existing tab of
			// that name. An edited tab clashes only with a different tab, so editing tab 5 under
			// tab 8's name fails, but keeping tab 5's own name is allowed. On a clash doit becomes
			// _NEW so the form is shown again.
			CtgTab sameNameTab = ctgView.getTabByName(tab_name);

            if ((null != sameNameTab) &&
                (doit.equals(_SAVE) || (doit.equals(_EDIT + _SAVE) && (sameNameTab.getTabId() != tab_id))))
            {
                out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_TAB_ALREADY_EXISTS_BY_THIS_NAME)));
                doit = _NEW;
            }
            else
            {
                // Each change runs in one transaction: commit on success, rollback on
                // AustinException, and cleanUp in every case.
                ctx.getDBContext().useTransaction();

				CtgTab tab = null;
				try {
					try {
							// A tab id that matches no tab, as with the default id sent for a new
							// tab, makes the code create and add a new CtgTab. Any lookup
							// exception is logged and rethrown as AustinException, so it reaches
							// the rollback below.
							tab = ctgView.getTabById(tab_id);
					} catch (Exception ex) {
						logger.error(ex);
						throw new AustinException(ex.getMessage(), ex);
					}

					if (null != tab){
						// tab is being edited
						tab.setTabName(tab_name);
						
					}

					else {
						tab = new CtgTab(ctx, tab_name, ctgView);
						ctgView.addCtgTab(tab);
					}

					tab.setTabAttrOrder(tabAttrOrderEnum);
					// The comma-separated group ids from prepareForSubmit become the tab's ordered
					// group list. An empty string gives an empty list.
					StringTokenizer st = new StringTokenizer(selected_attribs, ",");
					ArrayList attrGroupIdList = new ArrayList(st.countTokens());
					while (st.hasMoreTokens()) {
							attrGroupIdList.add(st.nextToken());
					}
					tab.setOrderedAttrGroupList(attrGroupIdList);
					
					// tabsToDB writes the view's tabs and must run before the commit, or nothing
					// reaches the database.
					ctgView.tabsToDB();
							
					ctx.getDBContext().commit();

					// The cached sub view is cleared only when there is a catalog, so a workflow
					// view without a container skips this step.
					if (null != catalog) {
							ctx.getCtgViewMgr().cleanCacheForSubView(catalog.getTypeEnum(), container_id, ctg_view_id, cve.num);
							
					}
					out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_TAB_SAVE_SUCCESS)));

				}
				catch (AustinException exc)
				{
					out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.GENERAL_INFO_ERROR_SAVING_TAB)));
					ctx.getDBContext().rollback();
				}
				finally
				{
					ctx.getDBContext().cleanUp();
				}
			}
	} else if (doit.equals(_DELETE)) {
		// Deletes the selected tab and saves the view's remaining tabs in one transaction. An
		// unknown id only shows a not-found message, and nothing is committed.
		int tab_id = StringUtils.checkInt(
			httpreq.getParameter("tab_id"),
			Checks.TAB_VIEW_ID_DEFAULT_VALUE);

		ctx.getDBContext().useTransaction();

		try {
			CtgTab tab = ctgView.getTabById(tab_id);
			if (null != tab)
			{
				tab.deleteTab();
				ctgView.tabsToDB();

				ctx.getDBContext().commit();

				out.println(UtilBean.showResult(ctx,
				ctx.getMessage(ResourceList.GENERAL_INFO_TAB_DEL_SUCCESS)));
			}
			else
			{
				out.println(UtilBean.showResult(
					ctx,
					ctx.getMessage(ResourceList.GENERAL_INFO_ERROR_DEL_TAB_NOT_FOUND)));
			}

		}
		catch (AustinException exc)
		{
			logger.error(exc);
			out.println(UtilBean.showResult(
				ctx,
				ctx.getMessage(ResourceList.GENERAL_INFO_ERROR_WHILE_DEL_TAB)));
			ctx.getDBContext().rollback();
		}
		finally
		{
			ctx.getDBContext().cleanUp();
		}

	}
	else if (doit.equals(_UP) || doit.equals(_DOWN)) {
		// Moves the selected tab one place down or up, then saves the view's tabs. An unknown id
		// shows a message, and the transaction is cleaned up without a commit.
		int tab_id = StringUtils.checkInt(
			httpreq.getParameter("tab_id"),
			Checks.TAB_VIEW_ID_DEFAULT_VALUE);

		ctx.getDBContext().useTransaction();

		try {
			CtgTab tab = ctgView.getTabById(tab_id);
			if (null != tab)
			{
				if (doit.equals(_DOWN)) {
					tab.moveTabDown();
				} else {
					tab.moveTabUp();
				}
				ctgView.tabsToDB();

				ctx.getDBContext().commit();

				out.println(UtilBean.showResult(ctx,
				ctx.getMessage(ResourceList.GENERAL_INFO_TAB_REORDER_SUCCESS)));
			}
			else
			{
				out.println(UtilBean.showResult(
					ctx,
					ctx.getMessage(ResourceList.GENERAL_INFO_TAB_ERROR_TAB_NOT_FOUND)));
			}

		}
		catch (AustinException exc)
		{
			logger.error(exc);
			out.println(UtilBean.showResult(
				ctx,
				ctx.getMessage(ResourceList.GENERAL_INFO_TAB_ERROR_REORDER)));
			ctx.getDBContext().rollback();
		}
		finally
		{
			ctx.getDBContext().cleanUp();
		}
	}
		
		HashMap hm = ctgView.getHmHolderToValue();
		ArrayList viewHolderList = new ArrayList(hm.keySet());
		ArrayList allNodes = new ArrayList(viewHolderList.size());
		for (int i = 0; i < viewHolderList.size(); i++) {
			ViewNodeHolder vnh = (ViewNodeHolder) viewHolderList.get(i);
			INode node = vnh.getNode(ctx);
			if (null != node) {
				allNodes.add(node);
			}
		}
		ArrayList<INode> allSplittedNodes = CtgViewUtils.splitNodes(allNodes);
		HashSet<String> allSplittedNodeIds = new HashSet<String>();
		for (int i = 0; i < allSplittedNodes.size(); i++) {
			INode node = allSplittedNodes.get(i);
			allSplittedNodeIds.add(node.getId() + "");
		}

		ArrayList feCollection = new ArrayList();
		if (null != catalog) {
			feCollection.addAll(catalog.getOrderedPrimaryAttributeAndGroupingNodes());
			feCollection.addAll(catalog.getOrderedSecondaryAttributeAndGroupingNodes());
		}

//********************************************************************************************************
// ATTRIBUTE SELECTION PANE FOR TABS
		if ((doit.equals(_NEW)) || (doit.equals(_EDIT)))
		{
			int tab_id =
				StringUtils.checkInt(
					httpreq.getParameter("tab_id"),
					Checks.TAB_VIEW_ID_DEFAULT_VALUE);

	out.write("\r\n");
	out.write("            <p><p>\r\n\r\n");
	out.write("            <form method='post' name='submit_tab_form' action='");
	out.print(Tools.getURL(ctx, subMenu));
	out.write("' onsubmit='return prepareForSubmit();'>\r\n");
	out.write("            ");
 if (doit.equals(_NEW)) { 
	out.write("\r\n");
	out.write("                <input type=hidden name=doit value='");
	 out.print(_SAVE); 
	out.write("'>\r\n");
	out.write("             ");
 } else if (doit.equals(_EDIT)) { 
	out.write("\r\n");
	out.write("                <input type=hidden name=doit value='");
	 out.print(_EDIT + _SAVE); 
	out.write("'>\r\n");
	out.write("            ");
 } 
	out.write("\r\n");
	out.write("            <input type=hidden name='selected_attribs' value=''>\r\n");
	out.write("            <input type=hidden name='selected_tabular_flags' value=''>\r\n");
	// The hidden fields repeat the tab, container, view, location and workflow context, so the
	// save lands on the same view.
	out.write("            <input type=hidden name='tab_id' value='");
	 out.print(tab_id); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name='container_id' value='");
	 out.print(container_id); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name='container_type' value='");
	 out.print(escapeAttr(container_type)); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name='ctg_view_id' value='");
	 out.print(ctg_view_id); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name='ctg_sub_view_id' value='");
	 out.print(ctg_sub_view_id); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name='ctg_sub_view_id_value' value='");
	 out.print(subViewIdValue); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name=location_ids value='");
	 out.print(escapeAttr(locationIds)); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name=location_names value='");
	 out.print(escapeAttr(locationNames)); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name=wfl_id value='");
	 out.print(wflId); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name=wfl_name value='");
	 out.print(escapeAttr(wflName)); 
	out.write("'>\r\n");
	out.write("            <input type=hidden name=wfl_step_name value='");
	 out.print(escapeAttr(wflStepName)); 
	out.write("'>\r\n");
	out.write("            ");
	 out.print(backBtnCtrl.getIntoForm()); 
	out.write("\r\n");
	out.write("            ");

	// A failed lookup prints a notice and leaves tab null, so the form opens empty. The
	// spec-ordering checkbox then starts checked, because tabAttrOrder defaults to
	// SPEC_ORDER_ENUM.
	CtgTab tab = null;
	TabAttrOrderEnum tabAttrOrder = TabAttrOrderEnum.SPEC_ORDER_ENUM;

	try {
		tab = ctgView.getTabById(tab_id);
	} catch (Exception ex) {
		out.println("Could not get ctg tab.");
		logger.error(ex);
    }
	
	String tabNameToEdit = "";
	List selectedGroups = null;
	if (tab != null) {
		tabNameToEdit = tab.getTabName();
		tabAttrOrder = tab.getTabAttrOrder();
		selectedGroups = tab.getSelectedAttrGroupsSet();
	}

	// create the attribute pane selection pane
	TableBean tab_detail_box =
		new TableBean(
				httpreq,
				ctx,
				subMenu,
				ctx.getMessage(ResourceList.GENERAL_INFO_TAB_DETAIL),
				2, null, null, "");

	// tab_name
	TextInputCtrl tab_name_box = new TextInputCtrl(ctx, "tab_name", tabNameToEdit, 15);
	String[] data = new String[]
	{ ctx.getMessage(ResourceList.CATALOG_LEXICON_TAB_NAME), tab_name_box.toString()};
	tab_detail_box.addRow(data);

	// specification ordering
	CheckboxInputCtrl tab_attr_order_box =
		new CheckboxInputCtrl(
			ctx,
			"tab_attr_order",
			TabAttrOrderEnum.SPEC_ORDER_ENUM.db,
			(tabAttrOrder == TabAttrOrderEnum.SPEC_ORDER_ENUM));
	tab_detail_box.addRow(new String[]
	{
		ctx.getMessage(ResourceList.CATALOG_LEXICON_USE_SPEC_ORDERING),
		tab_attr_order_box.toString()});

	// select attribute groups ctrl
	int[] attrGroupIds = ctgView.getListofAttrGroupIds();
	
	ArrayList attrGroupsInCtgView = (new AttrGroupDataGatherer(ctx)).getNamesByIds(attrGroupIds);

	String attr_box =
		AttrGroupCtrl.getEntrySelectionCtrl(
					ctx,
					new HashSet(attrGroupsInCtgView),
					selectedGroups,
					"submit_tab_form",
					"availableList",
					"selectedList",
					true,
					false);
	data[0] = attr_box;
	// The dual-list selector spans both columns of the detail table.
	tab_detail_box.addRow(new String[]{attr_box}, new String[] {"colspan=2 align=center"});
	out.println(tab_detail_box.displayTable() + "<p>");

	out.write("\r\n");
	out.write("\r\n");
	out.write("            ");
	 out.print(backBtnCtrl.getIntoForm()); 
	out.write("\r\n");
	out.write("            </form>\r\n\r\n");
	out.write("            ");
	// The commit button submits submit_tab_form, whose onsubmit runs prepareForSubmit. It is added
	// only when the form is shown.
	bl.addButton(UtilBean.getSubmitButton(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), "submit_tab_form", true, null));
		}
		
			// ATTRIBUTE SELECTION PANE FOR TABS PART DONE

out.write("\r\n\r\n");
// The tab list form is written on every valid request. Its empty doit and tab_id inputs are filled
// in by the client functions before submit.
out.write("            <form method='post' name='tab_panes_form' action='");
out.print(Tools.getURL(ctx, subMenu));
out.write("'>\r\n");
out.write("            <input type=hidden name='doit'>\r\n");
out.write("            <input type=hidden name='tab_id'>\r\n");
out.write("            <input type=hidden name='container_id' value='");
out.print(container_id);
out.write("'>\r\n");
out.write("            <input type=hidden name='container_type' value='");
out.print(escapeAttr(container_type));
out.write("'>\r\n");
out.write("            <input type=hidden name='ctg_view_id' value='");
out.print(ctg_view_id);
out.write("'>\r\n");
out.write("            <input type=hidden name='ctg_sub_view_id' value='");
out.print(ctg_sub_view_id);
out.write("'>\r\n");
out.write("            <input type=hidden name='ctg_sub_view_id_value' value='");
out.print(subViewIdValue);
out.write("'>\r\n");
out.write("            <input type=hidden name=location_ids value='");
out.print(escapeAttr(locationIds));
out.write("'>\r\n");
out.write("            <input type=hidden name=location_names value='");
out.print(escapeAttr(locationNames));
out.write("'>\r\n");
out.write("            <input type=hidden name=wfl_id value='");
out.print(wflId);
out.write("'>\r\n");
out.write("            <input type=hidden name=wfl_name value='");
out.print(escapeAttr(wflName));
out.write("'>\r\n");
out.write("            <input type=hidden name=wfl_step_name value='");
out.print(escapeAttr(wflStepName));
out.write("'>\r\n");
out.write("            ");
out.print(backBtnCtrl.getIntoForm());
out.write("\r\n\r\n        ");

		String catalogName = "";
		if (null != catalog)
				catalogName = catalog.getName();

		// The table heading depends on container type and sub view: catalog bulk edit, location
		// edit or single edit, or hierarchy bulk edit or single edit. Any other combination leaves
		// the heading empty. The container name is HTML-escaped before it goes into the message.
		String cb_message = "";
		String[] args = new String[]{StringUtils.escapeForHTML(catalogName)};
		if (null != currentCTE && ContainerTypeEnum.CATALOG_ENUM.num == currentCTE.num)
		{
				if (ctg_sub_view_id == CatalogViewEnum.BULK_EDIT_ENUM.num) {
						cb_message = ctx.getMessage(ResourceList.CATALOG_LEXICON_TABS_FOR_CATALOG_MULTIPLE_EDIT, args);
				} else if (ctg_sub_view_id == CatalogViewEnum.ITEM_LOCATION_ENUM.num) {
						cb_message = ctx.getMessage(ResourceList.CATALOG_LEXICON_TABS_FOR_CATALOG_LOCATION_EDIT, args);
				} else if (ctg_sub_view_id == CatalogViewEnum.ITEM_EDIT_ENUM.num) {
						cb_message = ctx.getMessage(ResourceList.CATALOG_LEXICON_TABS_FOR_CATALOG_SINGLE_EDIT, args);
				}
		}
		else if (null != currentCTE && ContainerTypeEnum.CATEGORY_TREE_ENUM.num == currentCTE.num)
		{
			   if (ctg_sub_view_id == CatalogViewEnum.CATEGORY_BULK_EDIT_ENUM.num) {
					cb_message =
						ctx.getMessage(ResourceList.CATALOG_LEXICON_TABS_FOR_HIERARCHY_MULTIPLE_EDIT, args);
			   } else if (ctg_sub_view_id == CatalogViewEnum.CATEGORY_EDIT_ENUM.num) {
					cb_message =
						ctx.getMessage(ResourceList.CATALOG_LEXICON_TABS_FOR_HIERARCHY_SINGLE_EDIT, args);
			   }
		}
		String[] col_info = new String[]
		{	"" ,
			ctx.getMessage(ResourceList.GENERAL_INFO_TAB_NAME),
			ctx.getMessage(ResourceList.GENERAL_INFO_ATTR_COLLECTIONS)
		};
		String[] row = new String[col_info.length];

		// area showing that allows user to select previous panes
		TableBean ctg_tab_box =
			new TableBean(
				httpreq, ctx,
				subMenu, cb_message,
				col_info.length,
				col_info, null, null);
		ctg_tab_box.setMsgIfEmpty(ctx.getMessage(ResourceList.CATALOG_INFO_NO_TABS_DEFINED));
		GenCtgEtpEntryTabbedPane[] aTabs;
		// With the default view id there is no view to query, so the list stays empty and shows
		// the no-tabs message.
		if (Checks.CTG_VIEW_ID_DEFAULT_VALUE == ctg_view_id) {
				aTabs = GenCtgEtpEntryTabbedPane.EMPTY_ARRAY;
		} else {
				aTabs = GenCtgEtpEntryTabbedPaneTable.getByViewIdContainerTypeId(ctx, companyIdInView, ctg_view_id, ctg_sub_view_id, container_type, container_id);
		}

		// Each row holds a radio carrying the tab id, the escaped tab name as a link to
		// submitEdit2, and a nested table naming the tab's attribute groups. A tab with no groups
		// shows the no-attributes message.
		for (int i=0; i < aTabs.length; i++) {
				int j = 0;

				GenCtgEtpEntryTabbedPane row_ctg_view_tab = aTabs[i];
				int row_tab_id = row_ctg_view_tab.getTabId();

				RadioInputCtrl tab_radio = new RadioInputCtrl(ctx, "tab_pane_id", row_tab_id + "", false);

				// j runs through 0, 1 and 2, and the row array is reused for every row, so each
				// row must fill all three columns.
				row[j++] = tab_radio.toString();
				row[j++] = "<a href=# onclick='submitEdit2(" + row_tab_id + "); return false'>" +
						StringUtils.escapeForHTML(row_ctg_view_tab.getTabName()) + "</a>";

				GenCtgTpaTabbedPaneAttr[] tabAttrs = GenCtgTpaTabbedPaneAttrTable.getByTabId(ctx, companyIdInView, row_tab_id);

				TableBean tmpTB = new TableBean(
						httpreq,
						ctx,
						subMenu,
						"",
						0,
						null,
						null);
				// nested table
				tmpTB.setType(TableBean.TYPE_NESTED);
				tmpTB.setMsgIfEmpty(ctx.getMessage(ResourceList.CATALOG_INFO_NO_ATTRIBUTES_SELECTED));
				String[] columnData = new String[1];

				for (int k=0; k < tabAttrs.length; k++) {
						GenCtgTpaTabbedPaneAttr ctgTabPaneSelAttr = tabAttrs[k];
						AttrGroupDataGatherer attrGroupMetaData = new AttrGroupDataGatherer(ctx);
						columnData[0] = StringUtils.escapeForHTML(attrGroupMetaData.getNameById(ctgTabPaneSelAttr.getAttrGroupId()));
						tmpTB.addRow(columnData);
				}
				row[j++] = tmpTB.displayTable();
				ctg_tab_box.addRow(row);
		}

		out.println(ctg_tab_box.displayTable());
		out.println("</form>");
		// New is always offered. Edit and Delete appear when at least one tab exists, and Up and
		// Down only when there are at least two, since reordering a single tab changes nothing.
		bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_NEW_BUTTON), "onclick='submitNew(); return false'", true, null));
		if (0 < aTabs.length) {
				bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON), "onclick='submitEdit(); return false'", true, null));
				bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON), "onclick='submitDelete(); return false'", true, null));
		}

		if (1 < aTabs.length) {
				bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_UP_BUTTON), "onclick='submitUpDown(\"up\"); return false'", true, null));
				bl.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DOWN_BUTTON), "onclick='submitUpDown(\"down\"); return false'", true, null));
		}
    }
	out.println(ctx.getGUIContext().getLook().getScroller(subMenu, bl));
	out.println(bl.toString());
	out.write("\r\n\r\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");
	out.write("\n\n\n<!-- start footer -->\n\n");
}
// Closes the body timing section whether the content or the no-privilege warning was shown.
ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
out.write("\n\n");
out.write("<script>\n");
out.write("if (null != initialTime)\n");
out.write("{\n");
out.write("  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n");
out.write("}\n");
// Any failure while reporting server time is only printed, so the footer is still written.
try
{
    timer.stop();
    out.println("sPerformance += \"[Server (ms): " + timer.getDiff() + "]\";");
    AustinPerformance.update(subMenu, timer.getDiff());
}
catch (Throwable sse)
{
    sse.printStackTrace();
}
out.write("\n");
out.write("// alert(sPerformance);\n");
out.write("</script>\n\n");
out.println(ctx.getGUIContext().getLook().displayBottomRow(subMenu));
out.write("\n\n");
out.write("</body>\n");
out.write("</html>\n");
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
out.write("\n\n");
out.write("\n");  
            }// try         
 catch(Throwable sse) {
	// fall back to the static error page
    String locale = ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE");
    // Error path for anything thrown after login: by default a script sends the top window to the
    // static error page, keeping the user's locale setting (empty if none).
    locale = StringUtils.checkString(locale, "");

    String errorOutput =  "<script language=\"JavaScript\">\n"+
                            "top.document.location.href = \""+ Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+locale+"\"\n" +
                            "</script>\n";

    try {

        Logger logger = Logger.getLogger("jsp.footer");
        // AustinException is not logged here; every other throwable is logged under jsp.footer.
        if (!(sse instanceof AustinException)) {
                logger.error("Not an AustinException", sse);
        }
        // Only Austin users, and only with exception_visible set to "true", see the stack trace in
        // place of the redirect.
        if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin())
        {

            CharArrayWriter cw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(cw);

            sse.printStackTrace(pw);

            errorOutput = UtilBean.showError(ctx, cw.toString());
            pw.close();
        }
    }
    catch (Throwable e) { }
    finally
    {
        // The error output is written in finally, so even a failure while logging still produces
        // the redirect or trace.
        out.println(errorOutput);
    }
}
finally
{
        try
        {
            // Cleanup runs after the page body whether it succeeded or not. A fresh transaction
            // then holds the performance dump, which is committed, and any failure rolls it back.
            ctx.getDBContext().cleanUp();
            ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

            ctx.getDBContext().useTransaction();
            // output debugging information
            int iProfileId = ctx.getPerfLog().dump();
            try
            {
                    // When PERF_POPUP is set in the session, a button is written that opens the
                    // profile analysis page for the dumped profile id.
                    if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && logPopup)
                    {
                            String popupURL = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + iProfileId;
                            String buttonHTML = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + popupURL + "'); return false;\"", false, null);
                            out.println(UtilBean.showResult(ctx, "Profile info for " + iProfileId + " ready at " + buttonHTML));
                    }
            }
            catch(Throwable e) { Logger.getLogger("jsp.footer").error("Could not display popup", e); }
            ctx.getDBContext().commit();
        }

        catch (Throwable sfe){
            ctx.getDBContext().rollback();
            sfe.printStackTrace();
            Logger.getLogger("jsp.footer").error("Performance: rollback", sfe);

        }
        finally
        {
            ctx.getDBContext().cleanUp();
        }

        // Pairs with FuzaoThread.registerJSP at the start of the page.
        FuzaoThread.unregisterThread();
}

                // Handles a forward requested through the GUI context. The stored parameters
                // become a query string, "?k=v" for the first entry and "&k=v" for the rest, in
                // the map's iteration order. The forward URL is cleared so a later request does
                // not repeat it, the buffer is discarded, and the request is forwarded.
                if (ctx != null && ctx.getGUIContext() != null && ctx.getGUIContext().isJSPForwardSet())
                {
                    StringBuffer queryString = new StringBuffer("");
                    HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
                    if (null != jspForwardParams && jspForwardParams.size() > 0)
                    {
                        Set entrySet = jspForwardParams.entrySet();

                        Iterator entryIter = entrySet.iterator();
                        int count = 0;
                        while (entryIter.hasNext())
                        {
                            Map.Entry e = (Map.Entry) entryIter.next();
                            String k, v;
                            k = (String)e.getKey();
                            v = (String)e.getValue();

                            if (count == 0)
                            {
                                queryString.append("?" + k + "=" + v);
                            }
                            else
                            {
                                queryString.append("&" + k + "=" + v);
                            }

                            ++count;
                        }
                    }

                    // The query string's UTF-8 bytes are read back as ISO8859-1 characters, so a
                    // character such as é, two bytes in UTF-8, becomes two characters of the
                    // forwarded URL.
                    String jspForwardURL = ctx.getGUIContext().getJSPForwardURL() +
                        new String( queryString.toString().getBytes( "UTF-8" ), "ISO8859-1" );

                    ctx.getGUIContext().setJSPForwardURL(null);
                    out.clear();
                    pageContext.forward(jspForwardURL);
                    return;
                }

out.write("\n");
out.write("\n");
out.write("\r\n");
} 
catch (Throwable e) {
// Buffered output is discarded before the container's page error handling runs, so a half-written
// page does not reach the client.
if (out != null && out.getBufferSize() != 0)
out.clearBuffer();
if (pageContext != null) pageContext.handlePageException(e);
	} finally {
		// Runs on every exit path: any tags on the stack are released and the page context goes
		// back to the factory.
		while (!tagStack.empty()) {
			((Tag) tagStack.pop()).release();
		}
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
}
