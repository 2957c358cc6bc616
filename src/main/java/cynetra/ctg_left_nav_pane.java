/*
 * Renders the left navigation pane as an HTML page for the user in the current session. It takes
 * the session's AustinContext, creating it if absent, sends users without a valid security context
 * to the login page, and checks view access for this page. It then writes the head with localized
 * script includes, a banner with the user and company, a module selector, and a script call that
 * rebuilds the user's saved module windows from the database. Hidden right-frame forms and their
 * JS actions follow. Cleanup, commit and any forward queued on the GUI context run after the body
 * has been written.
 */
package cynetra;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.LeftPaneModuleTypeEnum;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.gendb.GenPerLftLeftnav;
import com.ibm.ccd.common.gendb.GenPerLftLeftnavTable;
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
import com.ibm.ccd.common.web.webactions.gen.CatItemListWA;
import com.ibm.ccd.common.web.webactions.gen.CategoryDataEntryWA;
import com.ibm.ccd.common.web.webactions.gen.EditCategoryInDataEntryScreenWA;
import com.ibm.ccd.common.web.webactions.gen.EditCategoryWA;
import com.ibm.ccd.common.web.webactions.gen.ModifyItemInDataEntryScreenWA;
import com.ibm.ccd.common.web.webactions.gen.ModifyItemWA;
import com.ibm.ccd.common.web.webactions.gen.ModifyUserInDataEntryScreenWA;
import com.ibm.ccd.common.web.webobjects.controls.SelectInputCtrl;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.modules.common.LeftPane;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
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

/**
 * Servlet for one page; all per-request state lives in locals of _jspService, and only the two
 * static fields are shared across requests.
 */
public class ctg_left_nav_pane extends HttpJspBase
{
    /**
     * Identifies this page in ResourceList; it drives the page URL, page id, title, access check,
     * perf-log label and the form's post-back action.
     */
    static int subMenu = ResourceList.PAGE_OBJ_CTG_LEFT_NAV_PANE;
    /**
     * Set once the init hook has run; it is checked before and again inside the synchronized
     * block, so only the first request calls _jspx_init.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException
    {
    }
    /**
     * Uses three nested layers. The inner try renders the body and turns failures into an
     * error-page script. The middle try/finally handles perf logging, the transaction and thread
     * registration, then follows any queued forward. The outer catch hands anything left to the
     * page-exception handler.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        AustinContext ctx = null;
        JspWriter out = null;
        // Holds tags to release in the outer finally; nothing in this method pushes onto it.
        Stack _jspx_push = new Stack();
        try
        {
            if (_jspx_inited == false)
            {
                synchronized (this)
                {
                    if (_jspx_inited == false)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Passes no error page, asks for a session, and sets an 8192-byte buffer with
            // autoflush. The buffer is what lets out.clear() drop earlier output before a forward.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n");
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

        // Locking on the session stops two concurrent requests from the same session from each
        // creating and storing a separate AustinContext.
        synchronized (session) {
            ctx = (com.ibm.ccd.common.context.AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
            if (ctx == null){
                try {
                    // If the bean cannot be built, the exception thrown here reaches the outer
                    // catch, which passes it to handlePageException.
                    ctx = (com.ibm.ccd.common.context.AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
                }
                catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                }
                catch (Exception exc) {
                    throw new ServletException(" Cannot create bean of class com.ibm.ccd.common.context.AustinContext", exc);
                }
                pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
            }
}
        out.write('\n');
		out.write("<html ");
		// Bidirectional locales get dir="RTL" on the html element.
		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
			out.write(" dir=\"RTL\" ");
		}
		out.write(">");
		out.write('\n');
// All later parameter, URI and query reads go through this wrapper rather than the raw request.
final HttpServletRequest trigoRequest = new FuzaoRequest(request);
        // Never reassigned, so it stays non-null and the profile popup in the finally depends only
        // on the PERF_POPUP session entry.
        String showProfileLink = "1";
        String trigoLogin = StringUtils.checkString(trigoRequest.getParameter("trigo_login"), null);
        // A trigo_login parameter re-initializes the context from this request before the validity
        // check, so a login carried on the request can make the context valid.
        if(null != trigoLogin)
        {
            ctx.initializeContextFromRequest(trigoRequest);
        }
        // For an invalid context, the return URL is kept only for the secure-invoker page or a
        // request-carried login. For example, /p.jsp?trigo_login=1&a=2 is stored as
        // "/p.jsp?trigo_login=1&a=2"; otherwise null is stored. The buffer is cleared because a
        // forward needs output that has not been sent.
        if (!ctx.getSecurityContext().isValid()) {
            String returnURL = null;
            if (subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin)
            {
                returnURL = trigoRequest.getRequestURI() + (trigoRequest.getQueryString() == null ? "" : "?" + trigoRequest.getQueryString());
            }
            ctx.getGUIContext().setJSPForwardURL(returnURL);
            out.write('\n');
            out.clear();
            pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
            // Returning here skips perf logging, thread registration and the forward handling
            // below; the outer finally still releases the page context.
            return;
        }
        try {
// Paired with unregisterThread at the end of the middle finally, so registration is undone on both
// the success and failure paths.
FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
ctx.getPerfLog().reset();
// The same "Page::" label is passed to end() in the finally, so begin and end stay matched.
ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
// The view action for this page is looked up by its page id plus "__view".
int oaid = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
boolean accessAllowed = ctx.getSecurityContext().hasAccess(oaid);
// Views named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or SERVER__view, count as
// allowed whatever hasAccess returned.
if( (ObjectActionInfo.getObjectActionName(oaid).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")) ||
	 (ObjectActionInfo.getObjectActionName(oaid).endsWith("PANE__view")) ||
	 (ObjectActionInfo.getObjectActionName(oaid).endsWith("SERVER__view")))
	accessAllowed = true;

// Access is denied only when the action is not allowed and the page is not one of the listed
// exempt pages, such as no-privilege, sign-out or the renderer.
boolean noAccess = ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE &&
				subMenu != ResourceList.PAGE_OBJ_SIGN_OUT &&
				!accessAllowed &&
				subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY && subMenu != ResourceList.PAGE_OBJ_RENDERER &&
				subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT));
// True for a page flagged Austin-only when the context is not Austin.
boolean notAustin = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();

// indexOf("HELP_") != 0 means the page id does not start with "HELP_", so help pages never
// invalidate the context. This request keeps rendering after setValid(false).
if ((noAccess || notAustin) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
	ctx.setValid(false);
}
ctx.getGUIContext().setCurrentSubMenu(subMenu);
int companyId = ctx.getCompanyId();
		out.write("\n\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n\n");
		out.write("\n\n");
// From here on, a throwable is caught at the matching catch below, which writes an error response
// into the page instead of failing the whole request.
try {
		// The language value is split on "_" into at most three parts. "fr_CA" gives
		// Locale("fr","CA",""), "de" gives Locale("de","",""), and a fourth token is ignored. The
		// new locale is stored on the context before anything localized is written.
		if(trigoRequest.getParameter("language") != null) {
			String newLocale = trigoRequest.getParameter("language");
			String lang = "";
			String country = "";
			String variant = "";
			StringTokenizer st = new StringTokenizer(newLocale, "_");
			if (st.hasMoreTokens())
			{
				lang = st.nextToken();
				if (st.hasMoreTokens())
				{
					country = st.nextToken();
					if (st.hasMoreTokens())
						variant = st.nextToken();
				}
			}
			ctx.getLocaleContext().setLocale(new Locale(lang, country, variant));
		}
		// The locale is encoded once as UTF-8 URL text and appended to many include URLs below, so
		// each script is fetched in the user's locale.
		String localeParam = URLEncoder.encode(ctx.getLocaleContext().getLocale().toString(), "UTF-8");
		out.write("\n\n<html ");
		if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())){
			out.write(" dir=\"RTL\" ");
		}
		out.write(">\n<head>\n<title>");
		out.print(Tools.displayTitle(ctx, subMenu));
		out.write("</title>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
		out.print(Const.CHARSET_VALUE);
		out.write("\">\n");
		out.print(UtilBean.getHeadFont());
		// The emitted script remembers the parent frameset's columns before collapsing them to
		// "0,*", so toggling back restores the earlier width.
		out.write("\n\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<script src=\"/js/tools.js\"></script>\n\n\n<script>\nvar left_frame_col = parent.document.all.top_frameset.cols;\nvar toggle = false;\n\nfunction toggleContents(bool)\n{\n    if (bool)\n        parent.document.all.top_frameset.cols = left_frame_col; // Display the table of contents\n    else\n    {\n        left_frame_col = parent.document.all.top_frameset.cols;\n        parent.document.all.top_frameset.cols = \"0,*\";\n    }\n    // Hide the table of contents\n    //(\"<td><a href='' onclick='toggleContents(toggle); return false;'><img src='/images/newlook/toggle_left_nav_bar.gif' height=18 width=7 border='0'></a></td>\");\n    toggle = !toggle;\n}\n</script>\n");
		// Wraps Menu.destroy so exceptions from the original destroy are swallowed on the client.
		out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
		out.write("\n\n");
		out.print(ctx.getGUIContext().getLook().getStyleSheet());
		out.write("\n\n");
		out.print(UtilBean.getAppFont(ctx));
		out.write("\n\n</head>\n<body bgcolor=\"#ffffff\" onload='doInitialStuff()' leftmargin=0 rightmargin=0 topmargin=0 bottommargin=0 marginwidth=0 marginheight=0 onresize=\"if(document.all.catnavdiv.style.overflowX !=  'auto')document.all.catnavdiv.style.overflowX = 'auto';\">\n<table border=0 cellspacing=0 cellpadding=0 width='100%' height='100%'>\n<tr>\n<td height=18 width=100%>\n\n<table border=0 cellspacing=0 cellpadding=0 width=100%>\n<td height=18 width=100% bgcolor='c4c4c4' align=right>\n\n");
		
// With LDAP flag "Y", the name comes from LDAP data and falls back to the username if either part
// is null or empty. Otherwise the first and last names come from the security context. Every name
// is HTML-escaped.
String ldapAuth = ctx.getSecurityContext().getLdapFlag();
StringBuffer htmlBuf = new StringBuffer();
htmlBuf.append("<table border='0' cellspacing='0' cellpadding='0' width='100%'>");
htmlBuf.append(" <tr>");
htmlBuf.append("<td nowrap align='left'>&nbsp;&nbsp;<font size='1' color='333333'><b>");
if (ldapAuth != null && ldapAuth.equals("Y")) {
	int userId = ctx.getSecurityContext().getUserId();
	// The LDAP user data is populated once for the first name and again for the last name.
	String firstname = ctx.getLDAPMgr().populateLDAPUserData(userId).getFirstName();
	String lastname  = ctx.getLDAPMgr().populateLDAPUserData(userId).getLastName();
	if ((firstname != null) && !(firstname.equals("")) && (lastname != null) && !(lastname.equals(""))) {
		htmlBuf.append(StringUtils.escapeForHTML(firstname) + " " + StringUtils.escapeForHTML(lastname));
	}
	else {
		htmlBuf.append(StringUtils.escapeForHTML(ctx.getSecurityContext().getUsername()));
	}
}
else {
	htmlBuf.append(StringUtils.escapeForHTML(ctx.getSecurityContext().getFirstName()) + " " + StringUtils.escapeForHTML(ctx.getSecurityContext().getLastName()));
}
htmlBuf.append("&nbsp;@&nbsp;");
// Austin users see the effective company name as a link opening the effective-company page in the
// right frame; others see the plain company name.
if (ctx.isAustin()) {
	htmlBuf.append("<a target=rightframe href=" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) + ">");
	htmlBuf.append(ctx.getSecurityContext().getEffCmpName());
	htmlBuf.append("</a>");
}
else {
	htmlBuf.append(ctx.getSecurityContext().getCompanyName());
}
htmlBuf.append("          </b></font></td>");
htmlBuf.append("</tr></table>");
out.write(htmlBuf.toString() + "\n\n\n");
out.write("\n\n</td></tr></table>\n\n</td>\n</tr><tr>\n<td bgcolor=000000></td>\n</tr>\n\n");


out.write("\n<script language=\"JavaScript\">\n    var pagectx = new Object();\n</script>\n\n<tr bgcolor='#d4d4d4'><td>\n");



out.write("\n\n");

out.write("\n\n<script>\nvar GB18030_enabled='");
// Defaults to "off" when the setting is absent; the value becomes a JS string read by the
// attribute picker.
out.print(Configuration.getValue("GB18030_enabled", "off"));
out.write("';\n//to pass this setting to AttributePicker.js\n</script>\n\n<script src=\"/js/includefiles/cynetra/ctg_left_nav_pane_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n\n");


// Used below to log catalogs that cannot be found for saved windows.
Logger logger = Logger.getLogger("jsp." + "ctg_left_nav_pane");
out.write("\n\n<script language=\"JavaScript\" src=\"/js/includefiles/js/rightpane_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/menu_jsp_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/ccdTree_js_include.jsp\" ></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/utils_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/Module_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneModuleWindow_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/bookMarks_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/selectionsModule_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/lastVisitedModule_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/alertsModule_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/customPages_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorer_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/LeftPaneCatalogExplorer_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/catalogExplorerNode_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/organizationExplorer_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/categoryTreeExplorer_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/DataModelSearchForm_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/AttributePicker_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/includefiles/js/HierarchyListView_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<!--i18n_end                            -->\n\n<script language=\"JavaScript\" src=\"/js/rightpane.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/menu.jsp\"></script>\n\n<script language=\"JavaScript\" src=\"/js/util/Runtime.js\"></script>\n<script language=\"JavaScript\" src=\"/js/modules/utils.js\"></script>\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n<script language=\"JavaScript\" src=\"/js/ccdTree.js\"></script>\n\n<script src=\"/js/includefiles/js/XmlHttpExecutor_js_include.jsp\"></script>\n<script language=\"JavaScript\" src=\"/js/util/XmlHttpExecutor.js\"></script>\n<script language=\"JavaScript\" src=\"/js/gen/rpc/default.js\"></script>\n<script language=\"JavaScript\" src=\"/js/gen/leftpane/default.js\"></script>\n<script language=\"JavaScript\" src=\"/js/uicomponents/modules/Module.js\"></script>\n");
out.write("\n");
out.write("\n\n<script language=\"JavaScript\" src=\"/js/DataModelSearchForm.js\"></script>\n<script language=\"JavaScript\" src=\"/js/AttributePicker.js\"></script>\n<script language=\"JavaScript\" src=\"/js/catalogExplorerNode.jsp\"></script>\n\n");

// Spec Explorer javascript includes
        out.write("\n<script src=\"/js/includefiles/js/AttributePicker_js_include.jsp?locale=");
        out.print(localeParam);
        out.write("\"></script>\n");
        out.write("<script src=\"/js/includefiles/js/SpecExplorer_js_include.jsp?locale=");
        out.print(localeParam);
        out.write("\"></script>\n");
        out.write("<script src=\"/js/includefiles/js/SpecBrowser_js_include.jsp?locale=");
        out.print(localeParam);
        out.write("\"></script>\n");
        out.write("<script src=\"/js/includefiles/js/SpecTreeNode_js_include.jsp?locale=");
        out.print(localeParam);
        out.write("\"></script>\n");
        out.write("<script src=\"/js/includefiles/js/ColAreaExplorer_js_include.jsp?locale=");
        out.print(localeParam);
        out.write("\"></script>\n");
out.write("\n\n");

// Each left pane module type adds its own script includes, so new module types need no edit here.
for (LeftPaneModuleTypeEnum moduleEnum: LeftPaneModuleTypeEnum.getEnums()) {
	StringUtils.writeScriptTags(out, LeftPane.getScriptIncludesFor(ctx, moduleEnum));
}
out.write("\n\n\n<script language=\"JavaScript\" src=\"/js/leftpane/LeftPaneCatalogExplorer.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n\n\n<script language=\"JavaScript\" src=\"/js/SpecBrowser.js\"></script>\n<script language=\"JavaScript\" src=\"/js/SpecTreeNode.js\"></script>\n\n<script language=\"JavaScript\" src=\"/js/DataModelSearchFormLeftNav.js\"></script>\n<script language=\"JavaScript\" src=\"/js/util/Utils.js\"></script>\n<script src=\"/js/includefiles/js/framework_js_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script language=\"JavaScript\" src=\"/js/leftpane/framework.js\"></script>\n\n<!--i18n_begin 2004-07-24-->\n<script src=\"/js/includefiles/js/DataModelSearchFormLeftNav_js_include.jsp?locale=");
out.print(localeParam);
out.write("\" ></script>\n<script src=\"/js/includefiles/js/docStoreExplorer_jsp_include.jsp?locale=");
out.print(localeParam);
out.write("\"></script>\n<script src=\"/js/includefiles/js/ResultPager_js_include.jsp?locale=");
out.print(localeParam);
out.write("\" ></script>\n<!--i18n_end-->\n<script>\nCATALOGEXPLORER.LOCALE ='");
out.print(StringUtils.escapeForJS(ctx.getLocaleContext().getLocale().toString()).replace("<", "\\u003c"));
out.write("';\n</script>\n\n\n\n");
// Starts with no options; the option list is filled on the client by the refreshModuleList call
// emitted below the form.
SelectInputCtrl moduleList = new SelectInputCtrl(ctx, "selectModuleCtrl", Const.JAVA_LANG_STRING_EMPTY_ARRAY, "module_list");
moduleList.setSelectStr("" + ctx.getMessage(ResourceList.GENERAL_INFO_SELECT_MODULE, null));
moduleList.setDisplayNoOptionsMessage(false);
// Labels are wrapped in single quotes because they are spliced into renderJSButton calls as JS
// string literals.
String addModuleLabel = "'" + ctx.getMessage(ResourceList.CATEGORY_INFO_ADD_MODULE_LEFT_PANE) + "'";
String refreshModuleLabel = "'" + ctx.getMessage(ResourceList.GENERAL_INFO_REFRESH_MODULE) + "'";
// The add button passes the selector's current value to leftPaneInst.addModule. The refresh button
// reloads the option list.
String addModule = "<script>renderJSButton('<img src=\"/images/menu/leftnav_module_add.gif\" width=\"14\" height=\"14\" border=\"0\">', " + addModuleLabel + ", 'onClick=\"leftPaneInst.addModule(LeftPane.getSelectModuleCtrl().value); return false;\"', 12, 'module_button', 'module_button_over', 'module_button_down');</script>";
String refreshModule = "<script>renderJSButton('<img src=\"/images/menu/leftnav_module_refresh.gif\" width=\"14\" height=\"14\" border=\"0\">'," + refreshModuleLabel + ", 'onClick=\"leftPaneInst.refreshModuleList(); return false;\"', 12, 'module_button', 'module_button_over', 'module_button_down');</script>";
// The form posts back to this same page with doit=select_ctg.
out.write("\n\n</td></tr>\n\n<tr><td style='border-bottom:1px solid #BBCCDD;'>\n   <table border='0' cellspacing='0' cellpadding='1' width='100%' bgcolor='#466480' style='border-bottom:1px solid #000000;'>\n     <tr valign='top'>\n       <form method='post' name='ctg_left_nav_pane_ctg_choose_form' action='");
out.print(Tools.getURL(ctx, subMenu));
out.write("' onsubmit='return true;'>\n       <input type=hidden name=doit value=\"select_ctg\">\n       <td align='left' valign='middle'><div id='moduleList'>");
out.print(moduleList.toString());
out.write("</div></td>\n       <td align='left' valign='middle'>");
out.print(addModule);
out.write("</td>\n       <td align='left' valign='middle' width='100%'>");
out.print(refreshModule);
// The drop confirmation is built from two localized fragments placed around the dragged and target
// category names.
out.write("</td>\n       </form>\n       <script>\n           leftPaneInst.refreshModuleList();\n       </script>\n    </tr>\n  </table>\n</td></tr>\n\n<tr><td valign='top' height='100%'>\n\n<script>\nvar dragObject = null;\n</script>\n\n<div style=\"position:absolute; display:none; filter:progid:DXImageTransform.Microsoft.Alpha(opacity=30)\"  id='dragContent'></div>\n\n<div style=\"border:0px; padding:0px;margin:0px;position:absolute; display:none; filter:progid:DXImageTransform.Microsoft.Alpha(opacity=50); background-color:rgb(168,170,181);z-index:99;\" id='shadow'>\n</div>\n\n<div ondrop=\"var n = this.srcElement; if(confirm('");
out.print(ctx.getMessage(ResourceList.CATEGORY_INFO_WANT_TO_MOVE_CATEGORY).toString());
out.write("'+catToMove.name+'");
out.print(ctx.getMessage(ResourceList.CATEGORY_INFO_INTO).toString());
out.write("'+n.name+'] ?')){n.tree.ctgExplorer.moveCategory(catToMove,catToMove.parent,n);}\" ondragenter=\"this.moved = false; window.event.returnValue=false;window.event.dataTransfer.effectAllowed='move';\" ondragover=\"window.event.returnValue=false;window.event.dataTransfer.effectAllowed='move';\" ondragleave=\"if(!this.moved){this.style.display='none';}\" style=\"border:0px; padding:0px;margin:0px;position:absolute; display:none; filter:progid:DXImageTransform.Microsoft.Alpha(opacity=50); background-color:rgb(168,170,181);z-index:99;\" id='targetShadow'>\n</div>\n\n\n<div class='leftpanediv' id='catnavdiv' style='width:expression(document.body.clientWidth); height:100%; overflow:auto;'>\n</div>\n\n\n\n\n<!-- RENDER LAST SAVED  -->\n");

// Same value as companyId, so the window query receives the company id twice and the user id
// twice.
int organization = ctx.getCompanyId();
int userId = ctx.getSecurityContext().getUserId();
// Fetches the user's saved left-pane windows, which are replayed as ModuleInfo entries in a single
// createModuleWindows call.
GenPerLftLeftnav[] leftnavs = (GenPerLftLeftnav[]) QueryExec.getLeftNavWindowsQ(ctx, companyId, userId, organization, userId).execute(GenPerLftLeftnavTable.inst());
out.write("<script>leftPaneInst.createModuleWindows([\n");
boolean firstModule = true;
for (int i = 0; i < leftnavs.length; i++) {
	String moduleMoniker = leftnavs[i].getModuleMoniker();
	String maximized = "false";
	// Only "Y" maps to a JS true; any other stored value leaves the window unmaximized.
	if (leftnavs[i].getWindowMaximized().equals("Y")) {
		maximized = "true";
	}
	int windowId = leftnavs[i].getWindowId();
	String moduleState = leftnavs[i].getModuleState();

	boolean include = false;

	// Catalog explorer monikers look like "CatalogExplorer::Name", giving catalog "Name". Such a
	// window is kept only if the catalog is found and the user has Catalog__list on its object
	// group. A failed lookup is logged and the window dropped. Monikers of any other form are
	// always kept.
	String catalogExplorerPrefix = "CatalogExplorer::";
	if (moduleMoniker.startsWith(catalogExplorerPrefix)) {
		String catalogName = moduleMoniker.substring(catalogExplorerPrefix.length());

		// look up the catalog; include it in the window list only if
		// the user has access to it
		ICatalog catalog = null;
		try {
			catalog = ctx.getCatalogMgr().getCatalogByName(catalogName);
		} catch (AustinException e) {
			e.printStackTrace();
			logger.error("couldn't find catalog [" + catalogName + "]");
		}

		if ((catalog != null) && (ctx.getSecurityContext().hasAccess(ObjectActionInfo.Catalog__list, catalog.getObjectGroupId()))) {
			include = true;
		}
	} else {
		include = true;
	}

	if (include) {

		// firstModule flips only after a write, so skipped windows leave no stray commas. For
		// windows A (skipped), B and C, the output is "new ModuleInfo(B…), new ModuleInfo(C…)".
		String extraComma = firstModule ? "" : ", ";
		// The moniker and state are JS-escaped inside single quotes; the window id and maximized
		// flag are written bare as a number and a boolean.
		String moduleInfo = extraComma + "new ModuleInfo('" + StringUtils.escapeForJS(moduleMoniker) + "', " + windowId + ", " + maximized + ", '" + StringUtils.escapeForJS(moduleState) + "')";
		out.write(moduleInfo);
		firstModule = false;
	}
}
out.write("]);</script>\n");
out.write("\n\n\n\n</td></tr>\n\n<!--  end module section -->\n\n");
out.write("\n");
out.write("\n");
out.write("\n\n");
		out.write("\n");
		out.write("\n\n");
		// Each web action writes a hidden form targeting rightframe plus the JS function that
		// submits it, which the client-side tree and modules can call.
		out.print(ModifyUserInDataEntryScreenWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(ModifyUserInDataEntryScreenWA.getJSAction());
		out.write("\n\n");
		out.print(ModifyItemWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(ModifyItemWA.getJSAction());
		out.write("\n\n");
		out.print(ModifyItemInDataEntryScreenWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(ModifyItemInDataEntryScreenWA.getJSAction());
		out.write("\n\n\n");
		out.print(EditCategoryWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(EditCategoryWA.getJSAction());
		out.write("\n\n");
		out.print(EditCategoryInDataEntryScreenWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(EditCategoryInDataEntryScreenWA.getJSAction());
		out.write("\n\n");
		out.print(CatItemListWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(CatItemListWA.getJSAction());
		out.write("\n\n");
		out.print(CategoryDataEntryWA.getForm(ctx, null, "rightframe"));
		out.write("\n");
		out.print(CategoryDataEntryWA.getJSAction());
		out.write("\n\n");
		out.write("\n");
		out.write("\n");
		out.write("\n");
		out.write("\n\n");
		out.write("\n\n</td></tr>\n</table>\n</body>\n\n");
}catch (Throwable e2) {
	String msg = "";
	msg = 
"<script language=\"JavaScript\">\n"
+"top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "\"\n"
+"</script>\n";
	try {
		if (!(e2 instanceof AustinException)) {
			Logger.getLogger("jsp." + "footer").error("Not an AustinException", e2);
		}
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
			CharArrayWriter trace = new CharArrayWriter(1000);
			PrintWriter tracepw = new PrintWriter(trace);
			e2.printStackTrace(tracepw);
			msg = UtilBean.showError(ctx, trace.toString());
			tracepw.close();
		}
	} catch (Throwable e3){
	} finally {
	out.println(msg);
	}
}
		out.write("\n\n</html>\n");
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
}catch (Throwable e) {
	// The outer error URL also carries the user's locale setting as a locale parameter, so the
	// error page can be localized.
	String defaultLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String msg = "<script language=\"JavaScript\">\ntop.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale="+ defaultLocale +"\"\n" +"</script>\n";
		try {
			if (!(e instanceof AustinException)) {
				Logger.getLogger("jsp." + "footer").error("Not an AustinException", e);
			}
			if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
				CharArrayWriter trace = new CharArrayWriter(1000);
				PrintWriter tracepw = new PrintWriter(trace);
				e.printStackTrace(tracepw);
				msg = UtilBean.showError(ctx, trace.toString());
				tracepw.close();
			}
		} catch (Throwable ex) {
		} finally {
			out.println(msg);
		}
}finally {
	// Order matters: clean up, end the perf entry, switch the DB context to a transaction, dump
	// the perf log to get a profile id, show the optional popup, then commit. Any throwable rolls
	// back instead, and cleanUp runs again regardless.
	try{
	ctx.getDBContext().cleanUp();
	ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
	ctx.getDBContext().useTransaction();
	int profileId = ctx.getPerfLog().dump();
	try {
		if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showProfileLink != null){
			// For profile 42 the link opens the profile analysis page with "?profile_id=42" in a
			// popup window.
			String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileId;
			String link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + url + "'); return false;\"", false, null);
			String msg = "Profile info for " + profileId + " ready at " + link;
			out.println(UtilBean.showResult(ctx, msg));
		}
	}catch (Throwable e2){
		String tempmsg = "Could not display popup";
		Logger.getLogger("jsp." + "footer").error(tempmsg, e2);
	}
	ctx.getDBContext().commit();
	}catch (Throwable e1){
		ctx.getDBContext().rollback();
		e1.printStackTrace();
		String logmsg = "Performance: rollback";
		Logger.getLogger("jsp." + "footer").error(logmsg, e1);
	}finally {
		ctx.getDBContext().cleanUp();
	}
FuzaoThread.unregisterThread();
}
// A forward queued during rendering runs after the commit. Its parameters are joined as
// "?k=v&k2=v2", each part URL-encoded as UTF-8.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()){
	StringBuffer forwardParams = new StringBuffer("");
	HashMap m = ctx.getGUIContext().getJSPForwardParams();
	// pass back the return parameters to the redirect url
	if(null != m && m.size()>0)
	{
		// Counts entries, so the first parameter is prefixed with "?" and every later one with
		// "&".
		int i = 0;
		for(java.util.Iterator it=m.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry)it.next();
			String key = (String) e.getKey();
			String value = (String) e.getValue();
			if (i == 0)
			{
				forwardParams.append("?" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") + "");
			}
			else
			{
				forwardParams.append("&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8") + "");
			}
			i++;
		}
	}

	String url = ctx.getGUIContext().getJSPForwardURL();
	// URL-encoded text is plain ASCII, so reading its UTF-8 bytes as ISO8859-1 leaves it
	// unchanged. For example, {a:"x y"} appends "?a=x+y".
	url += new String(forwardParams.toString().getBytes("UTF-8"), "ISO8859-1");
	// The stored URL is cleared before forwarding so a later request does not repeat the forward;
	// clear() drops the buffered page output the forward replaces.
	ctx.getGUIContext().setJSPForwardURL(null);
	out.clear();
	pageContext.forward(url);
	return;
}
		out.write("\n");
		out.write("\n");
		out.write("\n\n");
        }
        catch (Throwable t) {
            // Discards buffered output so the exception handler starts from an empty response.
            if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
        }
        finally {
            // Tags are released before the page context is returned to the factory, and the
            // factory is used only if it was obtained.
            while (!_jspx_push.empty()) {
                ((Tag) _jspx_push.pop()).release();
            }
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
