/*
 * Serves the role security access page: it shows one role's name, description, object-group
 * access, system-wide access and locale mappings, and it handles the posted actions that add,
 * rename or delete roles or delete a role's locale mapping. Each request runs through _jspService.
 * It loads the session's AustinContext, checks sign-on and page access, and writes the header and
 * session-timeout script. It then acts on the doit parameter and finally renders the tables and
 * the hidden forms. The instance fields carry request state from _jspService to deleteRole, so
 * getInitialParameters must run before any deletion. Messages from deleteRole collect in the
 * showMessage request attribute and are printed once, after the action step.
 */
package administration;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.event.Enqueue;
import com.ibm.ccd.common.gendb.GenSecCmaCapRoleObjectMap;
import com.ibm.ccd.common.gendb.GenSecCmaCapRoleObjectMapTable;
import com.ibm.ccd.common.gendb.GenSecLogUseractivity;
import com.ibm.ccd.common.gendb.GenSecLogUseractivityTable;
import com.ibm.ccd.common.gendb.GenSecOacObjectAction;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.gendb.GenSecOgmObjectGroupMapTable;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributes;
import com.ibm.ccd.common.gendb.GenSecRatRoleAttributesTable;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMap;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.menu.interfaces.IColorScheme;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.security.gui.common.SecurityAccessInfoView;
import com.ibm.ccd.common.security.gui.common.SecurityAccessInfoViewHandler;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.util.ButtonList;
import com.ibm.ccd.common.util.Checks;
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
import java.util.ArrayList;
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

/**
 * Because the class implements SingleThreadModel, the servlet container serves one request at a
 * time per instance. The page keeps per-request state in instance fields, and this relies on that.
 */
public  class role_security_access extends HttpJspBase implements javax.servlet.SingleThreadModel {

/**
 * Page object id used for the menu, titles, access checks, performance keys and the URL the forms
 * post back to.
 */
static int subMenu = ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS;

static final String cvsHeader = "$Header: //depot/dev/release/5_3_2/FP011/public_html/administration/role_security_access.jsp#1 $";
static final String cvsTagName = "$Name:  $";

/**
 * Set only by getInitialParameters. The request parameter and the ctx local in _jspService shadow
 * the request and ctx fields, so deleteRole sees these fields only after that call.
 */
HttpServletRequest request = null;
AustinContext ctx = null;
/**
 * Action selector read from the doit parameter. It defaults to "-1" when absent and is compared
 * throughout _jspService and deleteRole.
 */
String doit = null;
/**
 * Company of the current context, refreshed on each request before any role is updated or deleted.
 */
int companyID;
/**
 * Role name posted back by the forms. It falls back to the stored role name when the parameter is
 * missing or empty.
 */
String  roleNameField = null;

/**
 * Prefix of the checkbox parameter names read by buildAccess.
 */
static final String sPREFIX = "obg_cb";

/**
 * Builds the checkbox parameter name as prefix, target and action name joined by underscores. For
 * example, target "7" and action "view" give "obg_cb_7_view".
 */
static String getCheckBoxName(String handlerName, String handlerTarget) {
    return sPREFIX + "_" + handlerTarget + "_" + handlerName;
}

/**
 * Returns the subset of allOAaccess whose checkbox parameter in the request equals "on", keeping
 * the input order. An action whose box is unchecked or missing is left out, and no match gives an
 * empty array rather than null.
 */
static GenSecOacObjectAction[] buildAccess(GenSecOacObjectAction[] allOAaccess, String handlerTarget,  HttpServletRequest request) {
    ArrayList tmpList = new ArrayList(allOAaccess.length);
    for (int i = 0; i < allOAaccess.length; i++) {
        GenSecOacObjectAction oa = allOAaccess[i];
        String chk = request.getParameter(getCheckBoxName(oa.getName(), handlerTarget));
        // A browser submits "on" for a checked checkbox that has no value attribute. An absent
        // parameter yields null, and the equals call on the literal handles that.
        if ("on".equals(chk)) {
            tmpList.add(oa);
        }
    }
    return (GenSecOacObjectAction[]) tmpList.toArray(new GenSecOacObjectAction[0]);
}


// Method to Get Initial Parameters
private void getInitialParameters(AustinContext ctx, HttpServletRequest request)
throws Exception
{
    this.ctx = ctx;
    this.request = request;
    companyID = this.ctx.getCompanyId();
    this.doit = StringUtils.checkString(this.request.getParameter("doit"), "-1");
    // Missing roleNameField becomes an empty string here, which overwrites any fallback set
    // earlier in _jspService. The caller therefore refills it from the role afterwards.
    this.roleNameField = StringUtils.checkString(this.request.getParameter("roleNameField"), "");
}


/**
 * Deletes one role only when no user is mapped to it and it has no capability-role object maps. In
 * that case it first removes the role's object actions and then the role row, each in its own
 * transaction. Messages are appended to the showMessage request attribute, so repeated calls
 * during a bulk delete build one combined report.
 */
private void deleteRole(int roleId, String roleName) {
    // Starts from the messages left by earlier calls in the same request, so a refused role in a
    // bulk delete keeps its message.
    String showMessage = (String)request.getAttribute("showMessage");
    showMessage = (null != showMessage) ? showMessage : "";

    // look up any associated users.
    GenSecUrmUserRoleMap[] userRoleMaps = new GenSecUrmUserRoleMap[0];
    GenSecCmaCapRoleObjectMap[] roleObjectMaps = new GenSecCmaCapRoleObjectMap[0];
    // Counts only the users the current login may see. It decides whether a link to the user list
    // is offered, but any mapped user at all, visible or not, blocks the delete.
    int listedUserCount = 0;
    try {
        userRoleMaps = GenSecUrmUserRoleMapTable.getByRole(ctx, roleId);
        // count the users of this role that can be listed (not trigo_root, same company or company 1)
        for (int i = 0; i < userRoleMaps.length; i++) {
            int usrid = userRoleMaps[i].getUserId();
            // Company 1 logins see users of every company, and other logins see only users of
            // their own company.
            int loginCompanyId = ctx.getSecurityContext().getCompanyId();
            int usrComp = -1;
            GenSecScuUser usr = new GenSecScuUser();
            try {
                usr = GenSecScuUserTable.getById(ctx,usrid);
            } catch (Exception e) {
                // user lookup failed, keep the empty user
            }
            // Guards against getById returning null for a user id that no longer exists.
            if (null !=usr)  {
                // The trigo_root account is excluded from the visible count, but it still counts
                // as an assigned user and blocks the delete.
                if (usr.getUsername().equals("trigo_root")) {
                    // trigo_root is not counted
                } else {
                    usrComp = usr.getCompanyId();
                    if (usrComp==loginCompanyId || loginCompanyId==1)  {
                        listedUserCount++;
                    }
                }
            }
        }
        // Read inside the same try, so a failure here also aborts the delete before anything is
        // removed.
        roleObjectMaps =  GenSecCmaCapRoleObjectMapTable.getByRole(ctx,roleId);
    } catch (Exception e) {
        // without the role's users and mappings it is not deleted
        request.setAttribute("showMessage", showMessage + ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE, new Object[]{StringUtils.escapeForHTML(roleName)}) + "<br>");
        // Nothing has been changed at this point, so returning leaves the role intact.
        return;
    }

    // A null result and an empty array both count as "none".
    boolean no_users = !(userRoleMaps!=null && userRoleMaps.length>0);
    boolean no_role_object_maps = !(roleObjectMaps!=null && roleObjectMaps.length>0);

    if (no_users && no_role_object_maps) {
        // The object-action removal has its own transaction. If it fails, it is rolled back and
        // reported, and the role delete below is still attempted.
        ctx.getDBContext().useTransaction();
        try {
            ctx.getSecurityContext().removeObjectActionsForRole(companyID, roleId);
            showMessage += ctx.getMessage(ResourceList.ACG_INFO_DELETED_ALL_FOR_ROLE, new Object[]{StringUtils.escapeForHTML(roleName)}) + "<br>";
            ctx.getDBContext().commit();
        } catch (Exception e) {
            ctx.getDBContext().rollback();
            showMessage += ctx.getMessage(ResourceList.SECURITY_ERROR_DELETING_ACG_FOR_ROLE, new Object[]{StringUtils.escapeForHTML(roleName)}) + "<br>";
        } finally {
            ctx.getDBContext().cleanUp();
        }
        // The "all removed" event is queued after the transaction block ends, independent of
        // whether the removal above committed.
        Enqueue.enQueueRoleObgsDeleted(ctx,
                ctx.getMessage(ResourceList.ACG_INFO_DELETED_ALL_FOR_ROLE,
                new Object[]{StringUtils.escapeForHTML(roleName)}),
                roleName);


        // Criteria carry both id and company, so the delete targets the role only within the
        // current company.
        GenSecRolRole criteria = new GenSecRolRole();
        criteria.setRoleId(roleId);
        criteria.setCompanyId(companyID);
        ctx.getDBContext().useTransaction();
        try {
            ctx.getSecurityContext().deleteRole(criteria);
            ctx.getDBContext().commit();
        } catch (Exception e) {
            ctx.getDBContext().rollback();
            showMessage += ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE, new Object[]{StringUtils.escapeForHTML(roleName)}) + "<br>";
            // On failure the accumulated message is saved before returning, so the success text
            // and event below are skipped.
            request.setAttribute("showMessage", showMessage);
            return;
        } finally {
            ctx.getDBContext().cleanUp();
        }

        showMessage += ctx.getMessage(ResourceList.ACG_INFO_DELETED_THE_ROLE, new Object[]{StringUtils.escapeForHTML(roleName)}) + "<br>";
        Enqueue.enQueueRoleDeleted(ctx,
                ctx.getMessage(ResourceList.ACG_INFO_DELETED_ROLE_SUCCESSFULLY,
                new Object[]{StringUtils.escapeForHTML(roleName)}),
                roleName);
        // the summary stands for the roles deleted so far; a role refused or failed before keeps its message
        String priorMessage = (String)request.getAttribute("showMessage");
        if (doit.equals("delete_roles") && (null == priorMessage || priorMessage.equals(ctx.getMessage(ResourceList.ACG_INFO_ROLES_DELETED)))) {
            showMessage = ctx.getMessage(ResourceList.ACG_INFO_ROLES_DELETED);
        }
    } else if (!no_users) {
        // With no visible users, the message shows the "no users" text instead of a link, even
        // though the role is still refused.
        String link = ctx.getMessage(ResourceList.SECURITY_INFO_NO_USERS);
        // The anchor opens the page listing the role's users. An ampersand in the role name is
        // replaced by %26 so it does not split the query string.
        if (listedUserCount>=1) {
            link = "<a href='' onClick=\"parent.location='" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_DISPLAY_USERS_FOR_ROLE) +
                    "?doit=display_users_for_role&role_id=" + roleId +
                    "&role_name=" + StringUtils.replaceString(roleName, "&", "%26") + "'; return false;\" >";
        }
        // One user takes the singular message and more than one takes the plural; the anchor is
        // closed only in these branches.
        if (listedUserCount == 1) {
            link += listedUserCount + ctx.getMessage(ResourceList.SECURITY_INFO_ASSIGNED_USER);
            link += "</a>";
        } else if (listedUserCount > 1) {
            link += listedUserCount + ctx.getMessage(ResourceList.SECURITY_INFO_ASSIGNED_USERS);
            link += "</a>";
        }
        showMessage +=  ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE_USERS_ASSOCIATED, new Object[]{StringUtils.escapeForHTML(roleName), link}) + "<br>";
    } else if (roleObjectMaps.length>0) {
        showMessage +=  "Problem deleting the role: " + StringUtils.escapeForHTML(roleName) + ". " +
                "Please delete the Access Priviledge Mappings associated with this role before deleting the role itself.<br>";
    }
    // Saved even when nothing was appended, so the caller's later read finds this call's result.
    request.setAttribute("showMessage", showMessage);
}

/**
 * Static flag for the one-time _jspx_init call. It is checked again inside the synchronized block
 * so concurrent first requests call init only once.
 */
private static boolean _jspx_inited = false;

public final void _jspx_init() throws JspException {
}

  /**
   * Handles every request. It creates the page context, loads the session context and checks
   * access. It then writes the header, performs the posted action and renders the role view, and
   * finally releases the page context and cleans up database and performance state.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
	Stack _jspx_iFilter_stack = new Stack();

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
	response.setContentType("text/html;charset=ISO-8859-1");
	// Page context with a session, an 8192-character output buffer and auto-flush enabled.
	pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
	pageContext.getServletContext();
	pageContext.getServletConfig();
	session = pageContext.getSession();
	out = pageContext.getOut();
      // Leading markup of the page, written to the buffer before any logic runs.
      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of IBM\n- 5724-I68\n-\n- (C) Copyright IBM Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n- {COPYRIGHT-END} -->\n\n");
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
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
      out.write("\n\n");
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
      // Sets the HTML response headers before the page body is produced.
      HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");

  AustinContext ctx;
// Locking on the session makes concurrent requests in one session create and store at most one
// AustinContext.
Object lock = session;

synchronized (lock) {
	ctx = (AustinContext)pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
    		
	if (ctx == null) { 
          try {
            // Created with the servlet's class loader the first time a session reaches this page,
            // then kept in session scope for later requests.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          } catch (ClassNotFoundException exc) {
              throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
              throw new ServletException (" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }		
		pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
	} 	    	
}

 out.write("\n<html ");
// Right-to-left direction is set for users whose locale is in a bidirectional region.
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
out.write(">\n");
 
	// The wrapped request replaces the parameter for the rest of the method, so
	// getInitialParameters and deleteRole receive the wrapper.
	request = new FuzaoRequest(request);
boolean showPerfPopup = true;
String trigo_login_str = null;
// A trigo_login parameter makes the context initialize itself from the request before the validity
// check.
trigo_login_str = StringUtils.checkString(request.getParameter("trigo_login"), null);

if (null != trigo_login_str )
{  
	 ctx.initializeContextFromRequest(request);
}

// An invalid security context sends the user to the sign-on page.
if (!(ctx.getSecurityContext().isValid())) 
{
            // redirect to the signon screen
            String requestURL; 
            // The current URL with its query string is saved for return after sign-on only for the
            // secure invoker page or when login parameters were posted. Otherwise no forward
            // target is kept.
            if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER ||
               null != trigo_login_str ) 
            {
                requestURL = request.getRequestURI() +  "?" + request.getQueryString(); 
            }
            else 
            { 
                requestURL = null;
            }
            ctx.getGUIContext().setJSPForwardURL(requestURL); 
            out.write("\n");
                        // Buffered output is discarded so the forward target renders on a clean
                        // response.
                        out.clear();
			pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
		    // The if (true) wrapper lets the return stand before further statements without the
		    // compiler rejecting them as unreachable.
		    if (true) return;

} // if not valid

try{
		// Registers this page for the current thread; the outer finally unregisters it.
		FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
		ctx.getPerfLog().reset();
		ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

		// get the object action object
		int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
		boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);


		// The enterprise view and any action ending in PANE__view or SERVER__view are granted
		// regardless of the security context.
		if(ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")||
			(ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")||
			(ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")))	)
			{
				 hasAccess = true;
		    }

		// A page outside the listed always-allowed pages without view access is marked invalid. So
		// is an Austin-only page seen from a non-Austin context. Help pages, whose id starts with
		// HELP_, are never marked invalid.
		if (!(subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE ||
				subMenu == ResourceList.PAGE_OBJ_SIGN_OUT ||
		   		 hasAccess ||
			  ( subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) ||
				(subMenu == ResourceList.PAGE_OBJ_RENDERER) ||
				(subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) ||
			   	(subMenu == ResourceList.PAGE_OBJ_SIGN_OUT))||
			ctx.getPageAustinOnlyFlag(subMenu)&& !(ctx.isAustin())
			) {
			if (!ctx.getPageId(subMenu).startsWith("HELP_")) {
				ctx.setValid(false);
			}
		}

		ctx.getGUIContext().setCurrentSubMenu(subMenu); 
		// Company id captured here is used for activity logging and the object-group query.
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
// font style used by the select-list popup when GB18030 support is enabled
String fontStyle = "";
// When the GB18030_enabled setting is "on", the popup text uses a GB18030-capable font; otherwise
// no style is added.
if (Configuration.getValue("GB18030_enabled", "off").equals("on")) {
	fontStyle = "style=\"font-family:\u5b8b\u4f53-18030\"";
}

      out.write("\n\n<script>var initialTime = (new Date()).valueOf();</script>\n\n");
      out.write("\n<script language=\"JavaScript\">\nvar pagectx = new Object();\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    \n    var display='<table><tr><td nowrap ");
      out.print(fontStyle);
      out.write(" style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n\n    var selectedIndex = obj.selectedIndex;\n\n    // If nothing is selected the index will be -1\n    // which we don't want to attempt to retrieve the text for...\n    if (selectedIndex >= 0)\n    {\n        display+=obj.options[obj.selectedIndex].text;\n    }\n\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n</script>\n\n<script>var initialTime = (new Date()).valueOf();</script>\n");
    

        // Starts the server-side timer whose elapsed time is reported in the closing script and
        // recorded with AustinPerformance.
        AustinTimer austintimer = new AustinTimer();
// An explicit locale parameter overrides the session locale for this and later requests.
String locale = request.getParameter("locale");
       if (null != locale && !locale.equals("") && !locale.equals("null")) {
           String country = "";
           String language = "";
           String variant = "";
           // The value is split on underscores into language, country and variant. For example,
           // "en_US" gives "en", "US" and "". The closest supported locale is then chosen, and no
           // match leaves the locale unchanged.
           StringTokenizer tok = new StringTokenizer(locale, "_");
           if(tok.hasMoreTokens()) {
               language = tok.nextToken();
               if(tok.hasMoreTokens()) {
                   country = tok.nextToken();
                   if(tok.hasMoreTokens()) {
                       variant = tok.nextToken();
                   }
               }
           }
           Locale aLocale = LocaleUtils.getClosestMatchingLocaleForUserInterfaceDisplay(language, country, variant);
           if(aLocale != null) {
               ctx.getLocaleContext().setLocale(aLocale);
           }
       }
       // Only the lowest bit of the log flag enables activity logging. For example, a flag of 3
       // logs (3 & 1 = 1) and a flag of 2 does not.
       if ((1 & ctx.getSecurityContext().getLogFlag()) == 1) {
          int userId = ctx.getSecurityContext().getUserId();
          // Austin contexts log the company being worked on; other contexts log the login's own
          // company.
          int logCompanyId = (ctx.isAustin() )? companyId: ctx.getSecurityContext().getCompanyId();
          GenSecLogUseractivityTable.insert(ctx, new GenSecLogUseractivity(userId, logCompanyId, subMenu, new Date()));
       }
       ctx.getLocalContext().setPage(subMenu);
	ctx.getPerfLog().begin("Page::Header::" + ctx.getPageURL(subMenu));
 
        // A display_look parameter rebuilds the GUI look before the stylesheet from it is written
        // below.
        if (null !=  request.getParameter("display_look") ) {
          ctx.getGUIContext().buildLook(request.getParameter("display_look"));
	}		
      out.write("\n\n<html ");
if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {out.write(" dir=\"RTL\" ");}
out.write(">\n<head>\n<title>");
      out.print(Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/help/HelpStyle.css\">\n<link rel=stylesheet type=\"text/css\" href=\"/css/tab_style.css\">\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print( Const.CHARSET_VALUE );
      out.write("\">\n\n");
      out.print( UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n\n");
      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
      out.write("\n\n");
        out.print( ctx.getGUIContext().getLook().getStyleSheet() );
      out.write("\n\n");
      out.print( UtilBean.getAppFont(ctx) );
      out.write("\n\n");

    // The session length comes from max_inactive_interval in seconds, defaulting to 1800. The
    // warning comes one sixth earlier. With 1800, warn_time is 300, the prompt fires after
    // (1800-300)*1000 = 1,500,000 ms, and the message names warn_time/60 = 5 minutes.
    int max_session_time = StringUtils.checkInt(Configuration.getValue("max_inactive_interval"), 1800);
    int warn_time = max_session_time/6;
   
      out.write("\n<script language=\"JavaScript\">\n\n\n    setLastPostTime();\n    \n    if (parent){\n\t        parent.top.lastPostTime = (new Date()).valueOf();\n        }//This will take care of any child and parent frame timer issues.\n    if (opener){\n\t        opener.top.lastPostTime = (new Date()).valueOf();\n        }// This will take care of the scenario where current window is opened as a popup \n    \n    function resetTrigoSessionIE4()\n    {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (max_session_time-warn_time)*1000);
      out.write(")\n        {\n            if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
            new Object[]{warn_time/60 + ""}));
      out.write("\"))\n            {\n                var f = document.reset_session_form;\n                f.submit();\n                window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (max_session_time-warn_time)*1000);
      out.write(");\n            }\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (max_session_time-warn_time)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    function resetTrigoSessionPopup(a) {\n        var timeSinceLastPost = new Date().valueOf() - getLastPostTime();\n        if (timeSinceLastPost >= ");
      out.print( (max_session_time-warn_time)*1000);
      out.write(")\n        {\n            h = 100;\n            w = 100;\n            y = (screen.availHeight) ? (screen.availHeight-h)/2 : 0;\n            x = (screen.availWidth) ? (screen.availWidth-w)/2 : 0;\n            settings = 'height=' + h + ',width=' + w + ',top=' + y + ',left=' + x + ',resizable'\n\n            reset_session_window = openTrigoPopupWin(\"/blank.html\", h, w, y, x);\n            reset_session_window.document.writeln('<html><body>');\n            reset_session_window.document.writeln('<form name=reset_session_form action=\"/blank.jsp\"></form>');\n            reset_session_window.document.writeln('<script language=\"JavaScript\">');\n            reset_session_window.document.writeln('    if (window.confirm(\"");
      out.print( ctx.getMessage(ResourceList.GENERAL_INFO_SESSION_TIME_OUT,
            new Object[]{warn_time/60 + ""}));
      out.write("\"))');\n            reset_session_window.document.writeln('    {');\n            reset_session_window.document.writeln('        document.reset_session_form.submit();');\n            reset_session_window.document.writeln('        opener.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (max_session_time-warn_time)*1000);
      out.write(");');\n            reset_session_window.document.writeln('    }');\n            reset_session_window.document.writeln('<\\/script>');\n            reset_session_window.document.writeln('</body></html>');\n            reset_session_window.close();\n        }\n        else\n        {\n            window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (max_session_time-warn_time)*1000);
      out.write("-timeSinceLastPost);\n        }\n    }\n\n    if (IE4)\n    {\n        document.writeln(\"<iframe src='/blank.html' application=yes height=0 width=0 name=hidden_frame_for_reset_session_form></iframe>\");\n        document.writeln(\"<form name=reset_session_form method=get target=hidden_frame_for_reset_session_form \");\n        document.writeln(\" action='/blank.jsp'></form>\");\n        window.setTimeout(\"resetTrigoSessionIE4()\", ");
      out.print( (max_session_time-warn_time)*1000);
      out.write(");\n    }\n    else\n    {\n        window.setTimeout(\"resetTrigoSessionPopup()\", ");
      out.print( (max_session_time-warn_time)*1000);
      out.write(");\n    }\n</script>\n\n<script type=\"text/javascript\" src=\"/js/coolbuttons.js\"></script>\n\n");
      out.print( UtilBean.getToolbarPos(ctx) );
      out.write("\n\n<script type=\"text/javascript\" src=\"/js/dockbar.js\"></script>\n\n<style type=\"text/css\">\n.coolButton\t{width: 20; height: 20; margin: 1px;}\n</style>\n\n</head>\n\n<body bgcolor=\"#ffffff\" TOPMARGIN=\"0\" LEFTMARGIN=\"0\" RIGHTMARGIN=\"0\" MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\" scroll=\"no\" onload='doInitialStuff();'>\n");

    // The breadcrumb is built from the current menu up to its root. Each parent is prepended, so
    // the final order runs from root to the current page.
    StringBuffer mainPagePathBuffer = new StringBuffer();
    StringBuffer pathBuffer = new StringBuffer();
    TopMenu2 mnu = ctx.getMenu(subMenu);

    // get color scheme for the menu
    IColorScheme  clrscheme = ctx.getGUIContext().getColorScheme(mnu.getColorSchemeName());

    // build menu path
    mainPagePathBuffer.append("<table cellspacing=0 cellpadding=1 border=0> <tr> ");
    pathBuffer.append("<td valign='middle' nowrap style='font-size:7pt' width='100%'>");
    // The current page is shown in bold without a link, as the rightmost entry.
    pathBuffer.append("<b><font color='#111111'>").append(mnu.getMainPageName(ctx)).append("</font></b></td>");

    while (mnu.getParentMenu() != null) {
        mnu = mnu.getParentMenu();
        // The root menu shows its own name, and intermediate menus show their main page name.
        String menuName = (null == mnu.getParentMenu())? mnu.getName():mnu.getMainPageName(ctx);
        StringBuffer prevPathBuffer = pathBuffer;
        pathBuffer = new StringBuffer();
        pathBuffer.append("<td valign='middle' nowrap style='font-size:7pt'>");
        pathBuffer.append("<a target=rightframe href='").append(ctx.getPageURL(mnu.getMainPageId())).append("'><b><font color='#111111'>");
        pathBuffer.append(menuName).append("</font></b></a></td>");
        pathBuffer.append("<td valign='middle'>").append(clrscheme.getSeparatorImgTag(ctx)).append("</td>");
        // The previous path is appended after the new parent cell and separator. For a chain Root
        // > Admin > Roles, this gives Root, separator, Admin, separator, Roles.
        pathBuffer.append(prevPathBuffer);
    }
    mainPagePathBuffer.append(pathBuffer);
    mainPagePathBuffer.append("</tr></table>");
 
      out.write("\n\n<div id='contentDiv' style='width:expression(document.body.clientWidth); height:100%; top:0; left:0; padding-left:5; padding-top:5;'>\n\n<script language='JavaScript'>\n\nvar page_bookmark_mylinks_extra = '';\nvar page_bookmark_mylinks_title = '';\nvar page_bookmark_mylinks_submenu_id = '';\nvar page_bookmark_mylinks_groupid = '';\n");

     // For pages that can be added or bookmarked, a link back to this page with the current
     // request parameters is handed to the left frame's recently visited list.
     if (ctx.getPageAddFlag(subMenu) || ctx.getPageBookmarkableFlag(subMenu) ) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<a class=popupMenu target=rightframe href=\"");
        buffer.append(ctx.getPageURL(subMenu));
        Enumeration paramNames = request.getParameterNames();
        // The first parameter is prefixed with "?" and the rest with "&". Names and values are
        // URL-encoded as UTF-8. For example, doit=edit_role and roleIDField=12 give
        // "?doit=edit_role&roleIDField=12".
        if (paramNames.hasMoreElements()) {
          buffer.append("?");
          String name = (String)paramNames.nextElement();
          buffer.append(URLEncoder.encode(name, "UTF-8"));
          buffer.append("=");
          buffer.append(URLEncoder.encode(request.getParameter(name), "UTF-8"));
          while (paramNames.hasMoreElements()) {
             buffer.append("&");
             name = (String)paramNames.nextElement();
             buffer.append(URLEncoder.encode(name, "UTF-8"));
             buffer.append("=");
             buffer.append(URLEncoder.encode(request.getParameter(name), "UTF-8"));
          }
        }
        buffer.append("\"><td onMouseOver=this.style.backgroundColor=\"e4e4e4\" onMouseOut=this.style.backgroundColor=\"\">");
        buffer.append(ctx.getPageTitle(subMenu));
        buffer.append("</td></a>");
        String str = buffer.toString();
      out.write("\n   page_bookmark_mylinks_submenu_id = '");
      out.print(ctx.getPageId(subMenu));
      // The script walks the frame tree and adds the link only when every frame and
      // LastVisitedModule.instance exist.
      out.write("';\n   var trigoframe = top.frames[0];\n    if (trigoframe != null)\n    {\n        var contentframe = trigoframe.frames[0];\n        if (contentframe != null)\n        {\n           var leftfrm = contentframe.frames[0];\n           if (leftfrm != null\n               && leftfrm.LastVisitedModule != null\n               && leftfrm.LastVisitedModule.instance != null)\n           {\n               leftfrm.LastVisitedModule.instance.addLink('");
      out.print(subMenu);
      out.write("', '");
      out.print(StringUtils.escapeForJS(str));
      out.write("');\n           }\n        }\n    }\n");

     }

      // The breadcrumb is written into the parent document's path_of_active_page element when that
      // element exists.
      out.write("\n\nif (window.parent)\n{\n    if (window.parent.document.getElementById(\"path_of_active_page\"))\n    {\n        window.parent.document.getElementById(\"path_of_active_page\").innerHTML = \"");
      out.print(mainPagePathBuffer.toString());
      out.write("\";\n    }\n}\n\n</script>\n\n");
      out.println("<input type=hidden name=pageId value='" + subMenu + "'>");
      out.println("<input type=hidden name=pageStr value='" + ctx.getPageId(subMenu) + "'>");
	ctx.getPerfLog().end("Page::Header::" + ctx.getPageURL(subMenu));

	ctx.getPerfLog().begin("Page::Body::" + ctx.getPageURL(subMenu));
// An invalid context gets only a privilege warning instead of the page body. It is then marked
// valid again, so the flag affects this request only.
if (!ctx.isValid())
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
      out.print( Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false" );
      out.write(";\n\n</script>\n");
      // Client-side handlers: each copies role id, name and action into the main form before
      // submitting it. The add and save handlers reject role names containing any of the listed
      // special characters.
      out.write("\n\n<script src=\"/js/includefiles/js/perSelectListPlay_js_include.jsp\"></script>\n\n<script language='JavaScript' src=\"/js/perSelectListPlay.js\"></script>\n\n<script language=\"JavaScript\">\n\nfunction edit_object_group()\n{\n    var f = document.chk_role_privileges_form;\n    f.doit.value=\"ok_edit_role\";\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.submit();\n    return true;\n\n}\n\nfunction ok_edit_role_privileges_form(roleIDField, roleNameField, obgId)\n{\n    var f = document.chk_role_privileges_form;\n    var s = \"\";\n    s += checkInvalidString(f.mRoleName, \"");
      out.print( ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_NAME_LOWERCASE) );
      out.write("\", '[]{}:\\\\/\"\\'#@<>,*|', '[]{}:\\\\/\"\\'#@<>,*|')\n\t    + checkText(f.mRoleDesc, \"");
      out.print( ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DESC_LOWERCASE) );
      out.write("\");\n    if (s != \"\")\n    {\n        showFormError(s);\n        return false;\n    }\n    f.doit.value=\"ok_edit_role\";\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.obg_id.value=obgId;\n    f.submit();\n    return true;\n}\n\nfunction new_role_privileges_form()\n{\n    var f = document.chk_role_privileges_form;\n    f.doit.value=\"add_new_role\";\n    var s = \"\";\n    s += checkInvalidString(f.mRoleName, \"");
      out.print( ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_NAME_LOWERCASE) );
      out.write("\",'[]{}:\\\\/\"\\'#@<>,*|', '[]{}:\\\\/\"\\'#@<>,*|')\n        + checkText(f.mRoleDesc, \"");
      out.print( ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DESC_LOWERCASE) );
      out.write("\");\n    f.roleIDField.value=\"-1\";\n    if (s != \"\")\n    {\n        showFormError(s);\n        return false;\n    }\n\n    f.submit();\n    return true;\n}\n\nfunction ok_delete_role_privileges_form(roleIDField, roleNameField)\n{\n    var f = document.chk_role_privileges_form;\n    f.doit.value=\"ok_delete_role\";\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.submit();\n    return true;\n}\n\nfunction edit_screens(doit, role_id, role_name, role_desc, view_all_screens)\n{\n    var f = document.edit_screens_form;\n    var s = \"\";\n    if (s != \"\")\n    {\n        showFormError(s);\n        return false;\n    }\n    f.doit.value = \"edit_role\";\n    f.role_id.value = role_id;\n    f.role_name.value = role_name;\n    f.role_desc.value = role_desc;\n    f.view_all_screens.value = view_all_screens;\n    f.submit();\n}\n\n");
      out.write("\n\nfunction submit_role_locales_mapping_form(type_name,type_displayName, type_id, obj_id, locales, sequence)\n{\n    var f = document.role_locales_mapping_form;\n    f.object_type_bean_name.value = type_name;\n    f.object_type_bean_displayName.value = type_displayName; // add an input field to submit the display name\n    f.object_type_bean_id.value = type_id;\n    f.object_bean_id.value = obj_id;\n    f.role_locales.value = locales;\n    if(sequence != null)\n    {\n        f.sequence.value = sequence;\n    }\n\n    f.submit();\n    return true;\n}\n\n\n");
      out.write("\n\nfunction submit_role_locales_delete_form(roleIDField, roleNameField, type_name, obj_id)\n{\n    var f = document.role_locales_delete_form;\n    f.roleIDField.value=roleIDField;\n    f.roleNameField.value=roleNameField;\n    f.type_name.value=type_name;\n    f.obj_id.value=obj_id;\n    f.submit();\n    return true;\n}\n\n</script>\n\n");
      out.write("\n\n");


    // A missing or malformed roleIDField becomes the role id default, which getRoleInfo then fails
    // to find.
    int roleId = Checks.checkRoleId(request.getParameter("roleIDField"));
    String mRoleName;
    String mRoleDesc;
    boolean doable;
    int obgId = 0;
    boolean doitPresent = true;
    doit = StringUtils.checkString(request.getParameter("doit"), "-1");
    obgId = Checks.checkObjectGroupId(request.getParameter("obg_id"));

    // New roles always start with the default object group, replacing any posted obg_id.
    if (doit.equals("new_role") || doit.equals("add_new_role")) {
        obgId = ctx.getSecurityContext().getDefaultObjectGroupId();
    }

    if ((null == doit) || (doit.equals("-1"))) {
        doitPresent = false;
    }
    GenSecRolRole role = null;
    try {
        // A lookup failure is reported but processing continues with role left null, and the page
        // then shows the "not a valid role" result.
        role = ctx.getSecurityContext().getRoleInfo(roleId);
    } catch (Exception e) {
        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_INVALID_ROLE), e));
    }

    companyID = ctx.getCompanyId();
    // Passed through the form unchanged, so it survives round trips of this page.
    String hasAPrivilege  = StringUtils.checkString(request.getParameter("hasAPrivilege"), "-1");
    roleNameField = StringUtils.checkString(request.getParameter("roleNameField"), "-1");
    // "-1" marks a missing parameter; the stored role's name and description fill in for it.
    if (roleNameField.equals("-1") && null != role) {
        roleNameField = role.getRoleName();
    }
    String roleDescField = StringUtils.checkString(request.getParameter("roleDescField"), "-1");
    if (roleDescField.equals("-1") && null != role) {
        roleDescField = role.getRoleDesc();
    }

    // Refreshes the instance fields used by deleteRole. It must stay before the action step.
    getInitialParameters(ctx, request);
    // getInitialParameters resets roleNameField to "" when the parameter is missing, so the role
    // name is restored here.
    if (roleNameField.equals("") && null != role) roleNameField = role.getRoleName();


    // Back link to this page in edit mode for the current role and group. It is added to the
    // button bar and embedded in the main form.
    BackLink backLink = new BackLink(request);
    backLink.addNewLink(Tools.getURL(ctx, subMenu),
                        ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_SECURITY_ACCESS_MAP),
                        "<input type=hidden name=roleIDField value=" + roleId + ">" +
                        "<input type=hidden name=roleNameField value=" + StringUtils.escapeForHTMLNoPreserve(roleNameField) + ">" +
                        "<input type=hidden name=obg_id value=" + obgId + ">" +
                        "<input type=hidden name=doit value=edit_role>");
    ButtonList buttons = new ButtonList();
    buttons.addButton(ctx, backLink);

    doable = true;
    // Cleared when the access view fails to build, which hides the save and locale buttons.
    boolean hasAValidAccess = true;
    String showMessage = "";
    // Every action that changes data requires the modify-roles permission. Without it, a notice is
    // shown and doable is cleared, so the role view is skipped. "delete_role" only displays the
    // role for confirmation and is not in this list.
    if ((doit.equals("add_new_role") || doit.equals("ok_edit_role") || doit.equals("ok_delete_role") || doit.equals("delete_roles") || doit.equals("delete_role_locale"))
        && !ctx.getSecurityContext().hasAccess(ObjectActionInfo.Security__modify_roles_access)) {
        out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ADMIN_INFO_HAVE_PRIVILEGE_TO_ACCESS)));
        doable = false;
    } else if (doit.equals("add_new_role")) {

        // Missing name or description become empty strings, and an empty name is rejected below.
        mRoleName = StringUtils.checkString(request.getParameter("mRoleName"), "");
        mRoleDesc = StringUtils.checkString(request.getParameter("mRoleDesc"), "");

        if (mRoleName != null && !mRoleName.equals("")) {

            // Names are unique per company: an existing role with a valid id under the same name
            // blocks the insert.
            GenSecRolRole tempRole = GenSecRolRoleTable.getByRoleName(ctx, mRoleName, ctx.getCompanyId());
            if (tempRole != null && Checks.isRoleIdValid(tempRole.getRoleId())) {
                out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.SECURITY_INFO_ROLENAME_EXISTS, new Object[]{StringUtils.escapeForHTML(mRoleName)})));
                doable = false;
            } else {
                try {
                    ctx.getDBContext().useTransaction();
                    // The new id is drawn from the role sequence inside the same transaction as
                    // the insert, the locale setup and the event.
                    int newRoleId = GenSecRolRoleTable.getSequence(ctx);
                    GenSecRolRole roleData = new GenSecRolRole();
                    roleData.setRoleId(newRoleId);
                    roleData.setRoleName(mRoleName);
                    roleData.setRoleDesc(mRoleDesc);
                    roleData.setCompanyId(ctx.getCompanyId());
                    GenSecRolRoleTable.insertAll(ctx, roleData);
                    // The new role starts with all of the company's locales, passed as one
                    // comma-separated string.
                    LocaleUtils.setRoleLocales(ctx, newRoleId,
                                               LocaleUtils.getCSVLocaleStringForLocales(ctx.getSecurityContext().getCompanyLocales()),
                                               null);
                    Enqueue.enQueueRoleAdded(ctx,
                            ctx.getMessage(ResourceList.ACG_INFO_ROLE_ADDED_SUCCESSFULLY,
                            new Object[]{mRoleName}),
                            mRoleName);
                    ctx.getDBContext().commit();
                    out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.ACG_INFO_NEW_ROLE_ADDED, new Object[]{StringUtils.escapeForHTML(mRoleName)})));
                    // Later rendering and the hidden fields use the new role's id, name and
                    // description.
                    roleId = newRoleId;
                    roleNameField = mRoleName;
                    roleDescField = mRoleDesc;
                } catch (Exception e) {
                    // Any failure rolls back the insert and locale setup together, and the error
                    // is both shown and logged.
                    ctx.getDBContext().rollback();
                    out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_INSERTING_ROLE, new Object[]{StringUtils.escapeForHTML(mRoleName)}), e));
                    Logger.getLogger("jsp.role_security_access").warn(e.toString());
                } finally {
                    ctx.getDBContext().cleanUp();
                }
            }
        } else {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_ROLE_NAME_INCORRECT)));
            doable = false;
        }
    } else {
        if (doit.equals("delete_role")) {
            String role_chk = request.getParameter("role_chkbox");
            if (role_chk != null) {
                try {
                    // Checks.checkRoleId(null) gives the default role id, which is kept when the
                    // checkbox value is not in the "id#name" form.
                    int roleTempId = Checks.checkRoleId(null);
                    String roleTempName = "";
                
                    // The checkbox value has the form "id#name". For example, "12#Buyers" gives id
                    // 12 and name "Buyers". A name containing '#' yields more than two tokens and
                    // keeps the defaults.
                    StringTokenizer tokenizer = new StringTokenizer(role_chk, "#");
                    if (tokenizer.countTokens() == 2) {
                        roleTempId = Checks.checkRoleId(tokenizer.nextToken());
                        roleTempName = tokenizer.nextToken();
                    }

                    roleId = roleTempId;
                    roleNameField = roleTempName;
                    try {
                        role = ctx.getSecurityContext().getRoleInfo(roleId);
                    } catch (Exception e) {
                        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_INVALID_ROLE), e));
                    }
                } catch (Exception e) {
                }
            }
        } else if (doit.equals("ok_delete_role")) {
            // Deletion result messages are shown from the showMessage attribute; doable is cleared
            // so the role view is not drawn again.
            deleteRole(roleId, roleNameField);
            doable = false;
        } else if (doit.equals("delete_roles")) {
            String roles = request.getParameter("role_chkbox");
            
            // Selected roles arrive as "id#name" entries joined by "|". For example,
            // "12#Buyers|15#Sellers" calls deleteRole for 12 and then for 15. Entries in another
            // form are skipped.
            String[] roleEntries = StringUtils.getFields(roles, "|");
            if (roleEntries!= null)
            {
                try {
                    int len, roleTempId = Checks.checkRoleId(null);
                    String roleEntry, roleTempName = "";
                
                    len = roleEntries.length;
                    for (int i = 0; i < len; i++) {
                        roleEntry = roleEntries[i];
                        StringTokenizer tokenizer = new StringTokenizer(roleEntry, "#");
                        if (tokenizer.countTokens() == 2) {
                            roleTempId = Checks.checkRoleId(tokenizer.nextToken());
                            roleTempName = tokenizer.nextToken();
                            deleteRole(roleTempId, roleTempName);
                            doable = false;
                        }
                    }
                } catch (Exception e) {
                    out.println(UtilBean.showError(ctx, "", e));
                }
            }
            
        } else {
            if ( doit.equals("delete_role_locale")) {
                String objectBeanName = request.getParameter("type_name");
                String objectBeanId = request.getParameter("obj_id");
                   try {
                     // The attribute name is ROLE_LOCALES_CATALOG_ plus the id when type_name is
                     // "Catalog", and ROLE_LOCALES_CATEGORY_TREE_ plus the id for any other type.
                     LocaleUtils.deleteRoleLocales(ctx, roleId, "ROLE_LOCALES_"+("Catalog".equals(objectBeanName) ? "CATALOG" : "CATEGORY_TREE" )+"_"+objectBeanId);
                     out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.SECURITY_INFO_MAPPING_DELETED)));
                  } catch (Exception e) {
                      out.println(UtilBean.showError(ctx,ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_DELETING_ROLE_TO_LOCALES),  e));
                  }
            }
        }
    }

    // Prints the messages deleteRole collected. The assignment inside the condition reads the
    // attribute once, and add_new_role, which has its own result output, is excluded.
    if ((null != (showMessage = (String)request.getAttribute("showMessage"))) && (!doit.equals("add_new_role"))) out.println(UtilBean.showResult(ctx,showMessage));
    if (doable) {
        // Without a stored role, only the new-role actions may render the form; anything else
        // reports an invalid role.
        if ((role == null) && !doit.equals("new_role") && !doit.equals("add_new_role")) {
            out.println(UtilBean.showResult(ctx, ctx.getMessage(ResourceList.SECURITY_INFO_NOT_VALID_ROLE)));
        } else {
            // Defaults used when no stored role exists, so the new-role form starts with empty
            // name and description.
            int checkRoleId = Checks.ROLE_ID_DEFAULT_VALUE;
            String checkRoleName = "";
            String checkRoleDesc = "";
            if (role != null) {
                checkRoleId = role.getRoleId();
                checkRoleName = role.getRoleName();
                checkRoleDesc = role.getRoleDesc();
                roleDescField = checkRoleDesc;
            }

            // On save or add, the role is updated only when both name and description are
            // non-empty and at least one differs from the stored values.
            if (doit.equals("ok_edit_role") || doit.equals("add_new_role")) {
                // A one-element array collects the update message and the access handler's
                // message, which are shown together below.
                String msg[] = new String[]{""};
                String finalMsg = "";

                mRoleName = StringUtils.checkString(request.getParameter("mRoleName"), "");
                mRoleDesc = StringUtils.checkString(request.getParameter("mRoleDesc"), "");

                if ((!mRoleName.equals("") && !mRoleDesc.equals(""))
                    && !((checkRoleName.equals(mRoleName)) && (checkRoleDesc.equals(mRoleDesc)))) {
                        checkRoleName = mRoleName;
                        checkRoleDesc = mRoleDesc;

                        GenSecRolRole roleData = new GenSecRolRole();
                        roleData.setRoleId(roleId);
                        roleData.setRoleName(mRoleName);
                        roleData.setRoleDesc(mRoleDesc);
                        roleData.setCompanyId(companyID);

                        try {
                            ctx.getDBContext().useTransaction();
                            // The update runs in its own transaction. The modification event is
                            // queued only after the commit succeeds.
                            ctx.getSecurityContext().updateRole(roleData);
                            ctx.getDBContext().commit();
                            finalMsg += ctx.getMessage(ResourceList.SECURITY_INFO_UPDATED_ROLE, new Object[]{StringUtils.escapeForHTML(mRoleName), StringUtils.escapeForHTML(mRoleDesc)}) + "<br>";
                             msg[0] = finalMsg;
                            
                            Enqueue.enQueueRoleModified(ctx,
                                    ctx.getMessage(ResourceList.SECURITY_INFO_UPDATED_ROLE,
                                    new Object[]{mRoleName, mRoleDesc}),
                                    mRoleName);
                        } catch (Exception e) {
                            ctx.getDBContext().rollback();
                            finalMsg += ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_UPDATING_ROLE, new Object[]{StringUtils.escapeForHTML(mRoleName), StringUtils.escapeForHTML(mRoleDesc)}) + "<br>";
                             msg[0] = finalMsg;
                        } finally {
                            ctx.getDBContext().cleanUp();
                        }
                }
                Object[] arguments = null;
                // Only when an action was posted does the access handler get the request, action,
                // role id and group id to apply the submitted access changes.
                if (doitPresent) {
                        arguments = new Object[4];
                        arguments[0] = request;
                        arguments[1] = doit;
                        arguments[2] = new Integer(roleId);
                        arguments[3] = new Integer(obgId);

                    try {
                        msg[0] += SecurityAccessInfoViewHandler.getInstance().handleSecurityAccessInfo(ctx, arguments);
                    } catch (Exception e) {
                        out.println(UtilBean.showError(ctx, ctx.getMessage(ResourceList.SECURITY_ERROR_PROBLEM_UPDATING_ROLE, new Object[]{StringUtils.escapeForHTML(checkRoleName), StringUtils.escapeForHTML(checkRoleDesc)}), e));
                    }
                }
                // The combined message is shown unless the action was add_new_role.
                if (!(msg[0].equals("") ) && !doit.equals("add_new_role")) {
                    out.println(UtilBean.showResult(ctx, msg[0]));
                }
            }

            int colcount = 2;
            String[] cellValues = new String[colcount]; 

            // Each row's first column is an object group id mapped to the role in this company.
            String[][] objectGroupIds = QueryExec.getOrmByRoleId(ctx, roleId, companyId);
            int objectGroupIdsLen = objectGroupIds.length;

            int[] objectGroupIdsVal = new int[objectGroupIdsLen];

            int[] countsCatalog = new int[objectGroupIds.length];
            int[] countsHierarchy = new int[objectGroupIds.length];
            int[] countsSelection = new int[objectGroupIds.length];
            int[] countsImport = new int[objectGroupIds.length];
            int[] countsCollab = new int[objectGroupIds.length];
            int[] countsWorkflow = new int[objectGroupIds.length];
            int[] countsDocStore = new int[objectGroupIds.length];
            // For each mapped group, the role's object actions are counted per object type. Types
            // other than the seven tracked here are ignored.
            for (int i = 0; i < objectGroupIds.length; i++) {
                objectGroupIdsVal[i] = Checks.checkObjectGroupId(objectGroupIds[i][0]);
                GenSecOacObjectAction[] ormByRoleId = ctx.getSecurityContext().getObjectTypeActionsForRole(checkRoleId, objectGroupIdsVal[i]);
                for (int j = 0; j < ormByRoleId.length; j++) {
                    int obtId = ormByRoleId[j].getObjectTypeId();
                    if (obtId == ObjectTypeInfo.Catalog) {
                        countsCatalog[i]++;
                    } else if (obtId == ObjectTypeInfo.Hierarchy) {
                        countsHierarchy[i]++;
                    } else if (obtId == ObjectTypeInfo.Selection) {
                        countsSelection[i]++;
                    } else if (obtId == ObjectTypeInfo.Import) {
                        countsImport[i]++;
                    } else if (obtId == ObjectTypeInfo.CollaborationArea) {
                        countsCollab[i]++;
                    } else if (obtId == ObjectTypeInfo.Workflow) {
                        countsWorkflow[i]++;
                    } else if (obtId == ObjectTypeInfo.DocStore) {
                        countsDocStore[i]++;
                    }
                }
            }
          // The default object group is never cleaned up.
          int dfltObgId = ctx.getSecurityContext().getDefaultObjectGroupId();
          // remove any ogms that have no OA data
          for (int i = 0; i < countsCatalog.length; i++) {
              if (countsCatalog[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx, ObjectTypeInfo.Catalog, objectGroupIdsVal[i]);
              }
          }
           for (int i = 0; i < countsHierarchy.length; i++) {
              if (countsHierarchy[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx,ObjectTypeInfo.Hierarchy, objectGroupIdsVal[i]);
              }
          }
           for (int i = 0; i < countsSelection.length; i++) {
              if (countsSelection[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx, ObjectTypeInfo.Selection, objectGroupIdsVal[i]);
              }
          }
           for (int i = 0; i < countsImport.length; i++) {
              if (countsImport[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx,ObjectTypeInfo.Import, objectGroupIdsVal[i]);
              }
          }
           for (int i = 0; i < countsCollab.length; i++) {
              if (countsCollab[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx,ObjectTypeInfo.CollaborationArea, objectGroupIdsVal[i]);
              }
          }
           for (int i = 0; i < countsWorkflow.length; i++) {
              if (countsWorkflow[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx,ObjectTypeInfo.Workflow, objectGroupIdsVal[i]);
              }
          }
           for (int i = 0; i < countsDocStore.length; i++) {
              if (countsDocStore[i] == 0 && objectGroupIdsVal[i] != dfltObgId) {
                  GenSecOgmObjectGroupMapTable.delByObtIdAndObgId(ctx,ObjectTypeInfo.DocStore, objectGroupIdsVal[i]);
              }
          }

            // Groups of the company that the role has no mapping for. Their presence adds a row to
            // the group table.
            GenSecObgObjectGroup[] ogis = GenSecObgObjectGroupTable.getAll(ctx, ctx.getCompanyId());
            ArrayList listOthers = new ArrayList(ogis.length);
            for (int i = 0; i < ogis.length; i++) {
                GenSecObgObjectGroup tmpogi = ogis[i];
                int currOgiId = tmpogi.getId();
                boolean foundIt = false;
                // use this to check exclusivity
                for (int j = 0; j < objectGroupIdsLen; j++) {
                    int mappedObgId = objectGroupIdsVal[j];
                    if (mappedObgId == currOgiId) foundIt = true;
                }
                if (foundIt) continue;
                listOthers.add(tmpogi);
            }

            boolean hasOther =  (listOthers.size() != 0);
            // One row per mapped group, plus one, plus one more when unmapped groups exist. For
            // example, 3 mapped groups and some unmapped ones give 5 rows.
            int tbRows = objectGroupIdsLen + 1;
            tbRows = hasOther ? tbRows + 1 : tbRows;
            // The role name is HTML-escaped once and used in all four table titles.
            String escapedRoleName = StringUtils.escapeForHTML(checkRoleName);

            String roleInfoTitle = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_INFO_FOR, new Object[]{escapedRoleName});
            String groupAccessTitle = ctx.getMessage(ResourceList.SECURITY_INFO_GROUP_SPECIFIC_ACCESS_FOR, new Object[]{escapedRoleName});
            String systemAccessTitle = ctx.getMessage(ResourceList.SECURITY_INFO_SYSTEM_WIDE_ACCESS_FOR, new Object[]{escapedRoleName});
            String localeAccessTitle = ctx.getMessage(ResourceList.SECURITY_INFO_LOCALE_ACCESS_FOR, new Object[]{escapedRoleName});

            // A new role has no name yet, so generic titles are used instead.
            if (doit.equals("new_role") ) {
                roleInfoTitle  = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_INFO_FOR_NEW);
                groupAccessTitle = ctx.getMessage(ResourceList.SECURITY_INFO_GROUP_SPECIFIC_ACCESS_FOR_NEW);
                systemAccessTitle = ctx.getMessage(ResourceList.SECURITY_INFO_SYSTEM_WIDE_ACCESS_FOR_NEW);
                localeAccessTitle = ctx.getMessage(ResourceList.SECURITY_INFO_LOCALE_ACCESS_FOR_NEW);
            }

            TableBean infoTable = new TableBean(request, ctx, subMenu, roleInfoTitle, 2, null, null, "");

            TableBean groupSpecificAccessTable = new TableBean(request, ctx, subMenu, groupAccessTitle, tbRows, null, null, "");
            TableBean syswideAccessTable = new TableBean(request, ctx, subMenu, systemAccessTitle, 2, null, null, "");

      out.write("\n\n            <form method=\"post\" name=chk_role_privileges_form action=\"");
      out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS));
      // Hidden fields of the main form carry action, group, role id and name back on the next
      // post. Escaping keeps quotes in values from breaking the attributes.
      out.write("\" onsubmit='return true'>\n            <input type=hidden name=doit value='");
      out.print(StringUtils.escapeForHTMLNoPreserve(doit));
      out.write("'>\n            <input type=hidden name=obg_id value='");
      out.print(obgId);
      out.write("'>\n            ");
      out.print(backLink.getIntoForm());
      out.write("\n            <input type=hidden name=roleIDField value='");
      out.print(roleId);
      out.write("'>\n            <input type=hidden name=roleNameField value='");
      out.print(StringUtils.escapeForHTMLNoPreserve(roleNameField));
      out.write("'>\n\n");

            cellValues[0] = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_NAME_LABEL) + "&nbsp;" + ctx.getImageString(ResourceList.COMMON_IMAGE_REQUIRED, ctx.getMessage(ResourceList.GENERAL_INFO_REQUIRED), 16, 16, "absmiddle", 0);
            // Viewing and delete confirmation show plain text. Every other action shows the
            // mRoleName and mRoleDesc inputs that the client-side handlers validate.
            if (doit.equals("view_role") || doit.equals("delete_role")) {
                cellValues[1] = escapedRoleName;
            }
            else {
                cellValues[1] = "<input class=\"form\" type=text name=mRoleName value = \"" + StringUtils.escapeForHTMLNoPreserve(checkRoleName) + "\" size=80>";
            }
            infoTable.addRow(cellValues);
            cellValues[0] = ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_DESC_LABEL) + "&nbsp;" + ctx.getImageString(ResourceList.COMMON_IMAGE_REQUIRED, ctx.getMessage(ResourceList.GENERAL_INFO_REQUIRED), 16, 16, "absmiddle", 0);
            if (doit.equals("view_role") || doit.equals("delete_role")) {
                cellValues[1] = StringUtils.escapeForHTML(checkRoleDesc);
            }
            else {
                cellValues[1] = "<textarea class=\"form\" name=mRoleDesc rows=5 cols=60>" + StringUtils.escapeForHTMLNoPreserve(checkRoleDesc) + "</textarea>";
            }

            infoTable.addRow(cellValues);

            boolean isValidObgId = Checks.isObjectGroupIdValid(obgId);

            // The access view fills the group-specific and system-wide tables. It is skipped after
            // a delete or when the object group id is not valid.
            if (!doit.equals("ok_delete_role") && isValidObgId) {

                Object[] arguments = null;
                arguments = new Object[5];
                arguments[0] = doit;
                arguments[1] = new Integer(roleId);
                arguments[2] = new Integer(obgId);
                arguments[3] = groupSpecificAccessTable;
                arguments[4] = syswideAccessTable;


                try {
                    SecurityAccessInfoView.getInstance().getView(ctx, arguments);
                } catch (Exception e) {
                    // A failure here is logged and hides the save and locale buttons, but the rest
                    // of the page still renders.
                    Logger.getLogger("jsp.role_security_access").warn(e.toString());
                    e.printStackTrace();
                    hasAValidAccess = false;
                }


            }

      out.write("\n            <input type=hidden name=hasAPrivilege value='");
      out.println(StringUtils.escapeForHTMLNoPreserve(hasAPrivilege));
      out.write("'>\n\n");

            // The delete button appears only for the "delete_role" confirmation view, and it posts
            // "ok_delete_role" through the client-side handler.
            if ((doit.equals("delete_role") || doit.equals("ok_delete_role")) && !doit.equals("ok_delete_role") ) buttons.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON), "onclick=' ok_delete_role_privileges_form(\"" + roleId+"\", \"" + StringUtils.escapeForHTMLNoPreserve(roleNameField) + "\") ; return false'", true, null));
	
            boolean showLocaleTable = false;

            // A new role needs only a valid object group; other actions also need a valid role id.
            boolean showInfo = doit.equals("new_role") ? Checks.isObjectGroupIdValid(obgId) :
                Checks.isRoleIdValid(roleId) && Checks.isObjectGroupIdValid(obgId);

            if (doit.equals("edit_role") || doit.equals("ok_edit_role") || doit.equals("add_new_role")||doit.equals("delete_role_locale")) {
                // can add an edit if not part of admin group
                boolean isLevel0 = ctx.getSecurityContext().hasAccessToObjectActionForRole(roleId, ObjectActionInfo.Admin__access);
                boolean showButtons = (ctx.getSecurityContext().hasAccess(ObjectActionInfo.Security__modify_roles_access)&& !isLevel0);

                // The locale table is shown only together with the save and new-locale buttons.
                if (hasAValidAccess && (showButtons) && showInfo) {
                    showLocaleTable = true;
                    buttons.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), ctx.getMessage(ResourceList.ACG_INFO_SAVE_ROLE).toString(), "onclick=' ok_edit_role_privileges_form(\"" + roleId+"\", \"" + StringUtils.escapeForHTMLNoPreserve(roleNameField)+"\", \""+obgId+"\") ; return false'", true, null));
                    buttons.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getMap(ResourceList.SECURITY_MAP_NEW_LOCALE_ACCESS), ctx.getMessage(ResourceList.SECURITY_INFO_CREATE_NEW_LOCALE_ACCESS),
                                                                                "onclick='submit_role_locales_mapping_form() ; return false'", true, null));

                }
            }

            // The new-role form gets a save button that posts "add_new_role".
            if (doit.equals("new_role") && showInfo) {
                buttons.addButton(UtilBean.getSubmitButtonJS(ctx, ctx.getImage(ResourceList.COMMON_IMAGE_COMMIT_BUTTON), ctx.getMessage(ResourceList.ACG_INFO_SAVE_ROLE), "onclick=' new_role_privileges_form() ; return false'", true, null));
            }


      // Handle Locale Mapping
      if(showInfo) {
         // Four columns: object name, mapped locales, edit button and delete button.
         TableBean roleLocalesTable = new TableBean(request, ctx, subMenu, localeAccessTitle, 4, null, null, "");
        // Loads every role attribute whose name starts with ROLE_LOCALES for this company and
        // role.
        GenSecRatRoleAttributes[] roleLocales = (GenSecRatRoleAttributes[]) QueryExec.getAllRoleLocalesQ(ctx, ctx.getCompanyId(), roleId,"ROLE_LOCALES%").execute(GenSecRatRoleAttributesTable.inst());

         if(roleLocales != null && roleLocales.length >0) {
            String [] cellValue = new String[4];
            for(int i=0; i<roleLocales.length; i++) {
               // Defaults describe the role-wide mapping named exactly ROLE_LOCALES, with sequence
               // 3 and type "All".
               String objName =   ctx.getMessage(ResourceList.GENERAL_INFO_DEFAULT_FOR_CATALOG_AND_HIERARCHY);
               int nameLen = roleLocales[i].getName().length();
               int objectBeanId = -1;
               int objectTypeBeanId = -3;
               String objectTypeBeanDisplayName = ctx.getMessage(ResourceList.ITEM_INFO_ALL);
               String objectTypeBeanName = "All";
               int sequence = 3;
               int objNameLength = 0;
               // Longer names are per-object mappings with sequence 4. The first 13 characters
               // ("ROLE_LOCALES_") are skipped, leaving "CATALOG_<id>" or "CATEGORY_TREE_<id>".
               if(nameLen > "ROLE_LOCALES".length()) {
                  sequence = 4;
                  String objectBeanName = roleLocales[i].getName().substring(13, nameLen);
                  // The fourth character separates the two forms: "CATALOG" has 'A' at index 3,
                  // while "CATEGORY_TREE" has 'E'. For "CATALOG_5", dropping the 8-character
                  // "CATALOG_" leaves "5".
                  if(objectBeanName.charAt(3) == 'A') {
                     objectBeanId = StringUtils.checkInt((objectBeanName.substring(8, objectBeanName.length())),-1);
                     objName = ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG)+ " "
                        + ctx.getCatalogMgr().getCatalogNameById(objectBeanId);
                     objectTypeBeanId = ObjectTypeInfo.Catalog;
                     objectTypeBeanDisplayName = ctx.getMessage(ResourceList.GENERAL_INFO_CATALOG);
                     objectTypeBeanName = "Catalog";
                  } else {
                     // For "CATEGORY_TREE_7", dropping the 14-character "CATEGORY_TREE_" leaves
                     // "7". A non-numeric remainder becomes -1.
                     objectBeanId = StringUtils.checkInt((objectBeanName.substring(14, objectBeanName.length())),-1);
                     objName = ctx.getMessage(ResourceList.CATALOG_INFO_HIERARCHY)+ " "
                        + ctx.getCatalogMgr().getCategoryTreeNameById(objectBeanId);
                     objectTypeBeanId = ObjectTypeInfo.Hierarchy;
                     objectTypeBeanDisplayName = ctx.getMessage(ResourceList.CATALOG_INFO_HIERARCHY);
                     objectTypeBeanName = "Hierarchy";
                  }
               }
               cellValue[0] = objName;
               cellValue[1] = roleLocales[i].getAttrValue();
               if(!StringUtils.isEmpty(cellValue[1])) {
                  // Commas in the stored list are replaced by the localized separator. An empty
                  // value is shown as "all available locales".
                  cellValue[1] = StringUtils.replaceString(cellValue[1], ",", ctx.getMessage(ResourceList.CATALOG_INFO_COMMA));
               } else {
                  cellValue[1] = ctx.getMessage(ResourceList.SECURITY_INFO_ALL_AVAILABLE_LOCALES);
               }
               cellValue[2] = UtilBean.getSubmitButtonJS(
                  ctx, ctx.getImage(ResourceList.COMMON_IMAGE_EDIT_BUTTON)
                   , ctx.getMessage(ResourceList.SECURITY_INFO_EDIT_LOCALES_MAPPING).toString(),
                  "onclick='submit_role_locales_mapping_form(\""+objectTypeBeanName + "\",\"" +objectTypeBeanDisplayName
               +"\",\""+objectTypeBeanId+
                  "\",\""+objectBeanId+"\",\""+(roleLocales[i].getAttrValue())+"\",\""+sequence+"\") ; return false'", true, null);
               // Only per-object mappings get a delete button; the role-wide row cannot be deleted
               // here.
               if(nameLen > "ROLE_LOCALES".length()) {
                  cellValue[3] = UtilBean.getSubmitButtonJS(
                     ctx, ctx.getImage(ResourceList.COMMON_IMAGE_DELETE_BUTTON)
                     , ctx.getMessage(ResourceList.SECURITY_INFO_DELETE_LOCALES_MAPPING),
                     "onclick='submit_role_locales_delete_form(\"" + roleId+ "\",\"" + StringUtils.escapeForHTMLNoPreserve(roleNameField) +
                     "\",\"" + objectTypeBeanName + "\",\"" + objectBeanId + "\") ; return false'", true, null);
               } else {
               	 cellValue[3] = "";
               }
               roleLocalesTable.addRow(cellValue);
            }// for loop
         } else {
            // With no locale attributes, the locale table is hidden even if the buttons made it
            // visible.
            showLocaleTable = false;
         }//If atleast one role locale.


         out.println(infoTable.displayTable());
         out.println("<br>");
         out.println(groupSpecificAccessTable.displayTable());
         out.println("<br>");
         out.println(syswideAccessTable.displayTable());
         if(showLocaleTable) {
            out.println("<br>");
            out.println(roleLocalesTable.displayTable());
            out.println("<br>");
         }
      }//if

        } // if role not null

    // Second back link used by the screen-access and locale-mapping forms. The locale delete form
    // below uses the first one.
    BackLink backLinkHere = backLink.addNewLink(Tools.getURL(ctx, subMenu),
                                             ctx.getMessage(ResourceList.SECURITY_INFO_ROLE_SECURITY_ACCESS_MAP),
                                             "<input type=hidden name=roleIDField value=" + roleId + ">" +
                                             "<input type=hidden name=roleNameField value=" + StringUtils.escapeForHTMLNoPreserve(roleNameField) + ">" +
                                             "<input type=hidden name=obg_id value=" + obgId + ">" +
                                             "<input type=hidden name=doit value=edit_role>");

      // Hidden forms submitted by the client-side handlers: screen access, locale mapping, and
      // locale deletion back to this page.
      out.write("\n        </form>\n        <form method=\"post\" name=edit_screens_form action=\"");
      out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_EDIT_SCREEN_ACCESS_POPUP));
      out.write("\" onsubmit='return true'>\n        <input type=hidden name=doit value=''>\n        <input type=hidden name=view_all_screens value=''>\n        ");
      out.print(backLinkHere.getIntoForm());
      out.write("\n        <input type=hidden name=role_id value='");
      out.print(roleId);
      out.write("'>\n        <input type=hidden name=role_name value='");
      out.print(StringUtils.escapeForHTMLNoPreserve(roleNameField));
      out.write("'>\n        <input type=hidden name=role_desc value='");
      out.print(StringUtils.escapeForHTMLNoPreserve(roleDescField));
      out.write("'>\n        </form>\n\n        <form method=\"post\" name=role_locales_mapping_form action=\"");
      out.print(Tools.getURL(ctx, ResourceList.PAGE_OBJ_MAP_CONTAINER_TO_LOCALES));
      out.write("\" onsubmit='return true'>\n        <input type=hidden name=doit value='edit_locales'>\n        ");
      out.print(backLinkHere.getIntoForm());
      out.write("\n        <input type=hidden name=role_bean_id value='");
      out.print(roleId);
      out.write("'>\n        <input type=hidden name=role_bean_name value='");
      out.print(StringUtils.escapeForHTMLNoPreserve(roleNameField));
      // Sequence starts at 2; the handler replaces it with 3 or 4 when editing an existing
      // mapping.
      out.write("'>\n        <input type=hidden name=sequence value='2'>\n        <input type=hidden name=object_type_bean_name>\n        <input type=hidden name=object_type_bean_displayName>\n        <input type=hidden name=object_type_bean_id>\n        <input type=hidden name=object_bean_id>\n        <input type=hidden name=role_locales>\n        </form>\n\n        <form method=\"post\" name=role_locales_delete_form action=\"");
      out.print(Tools.getURL(ctx,ResourceList.PAGE_OBJ_ROLE_SECURITY_ACCESS));
      out.write("\" onsubmit='return true'>\n        <input type=hidden name=doit value='delete_role_locale'>\n        ");
      out.print(backLink.getIntoForm());
      out.write("\n        <input type=hidden name=roleIDField value='");
      out.print(roleId);
      out.write("'>\n        <input type=hidden name=roleNameField value='");
      out.print(StringUtils.escapeForHTMLNoPreserve(roleNameField));
      out.write("'>\n        <input type=hidden name=obg_id value='");
      out.print(obgId);
      out.write("'>\n        <input type=hidden name=type_name>\n        <input type=hidden name=obj_id>\n        </form>\n\n");

    } // doable
// The button bar is collected during processing and is written even when doable is false.
out.println(ctx.getGUIContext().getLook().getScroller(subMenu, buttons));

      out.write("\n\n");
      out.print(buttons);
      out.write("\n");
      out.print(TableBean.displayForm(ctx,request,subMenu));
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n\n<!-- start footer -->\n\n");
}
		// Closes the body timing opened before the validity check, and the client script adds
		// server time to the page-load time.
		ctx.getPerfLog().end("Page::Body::" + ctx.getPageURL(subMenu));
 
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");

        try {
          // A timer or performance-store failure is printed and does not disturb the page.
          austintimer.stop();
          out.println("sPerformance += \"[Server (ms): " + austintimer.getDiff() + "]\";");
          AustinPerformance.update(subMenu, austintimer.getDiff());
        } catch (Throwable t) {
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
     } // try

catch (Throwable t)
{
	// On any failure, the page is replaced by a redirect to the static error page in the user's
	// stored locale.
	String locale_parm = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
	String errorstr = "<script language=\"JavaScript\">\n" +
			"top.document.location.href = \"" +
			Tools.getURL(ctx,ResourceList.PAGE_OBJ_STATIC_ERROR) +
			"?locale="+locale_parm+
			"\"\n" +
			"</script>\n";
	try {
		// AustinException failures are expected and not logged; anything else is logged as an
		// error.
		if (!(t instanceof AustinException)) {
		   Logger.getLogger("jsp.footer").error("Not an " + "AustinException", t);
		}
		// When exception_visible is "true" and the context is Austin, the stack trace is shown
		// instead of redirecting.
		if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()) {
			CharArrayWriter cw = new CharArrayWriter(1000);
			PrintWriter pw = new PrintWriter(cw);
			t.printStackTrace(pw);
			errorstr = UtilBean.showError(ctx, cw.toString());
			pw.close();
		}
	} catch (Throwable e) {
	} finally
	{
		// Printed in finally, so the error output appears even if building the trace fails.
		out.println(errorstr);
	}
} finally {
try {
	// Cleans up any open transaction from the page body before the performance log is written in a
	// fresh transaction.
	ctx.getDBContext().cleanUp();
	ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

	ctx.getDBContext().useTransaction();
	// Writes the collected performance log and returns the profile id used in the popup link.
	int perfProfileId = ctx.getPerfLog().dump();
	try {
		// The profile link appears only when the session holds a PERF_POPUP value. A failure here
		// is logged and does not stop the commit.
		if (null != (ctx.getSessionContext().getFromSession("PERF_POPUP"))) {
		if (showPerfPopup) {
		String popupLink = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + perfProfileId;
		String popupHREF = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + popupLink +"'); return false;\"", false, null);
		out.println(UtilBean.showResult(ctx, "Profile info for " + perfProfileId + " ready at " + popupHREF));
		}
		}
	} catch (Throwable t) {
		Logger.getLogger("jsp.footer").error("Could not display popup", t);
	}
	ctx.getDBContext().commit();
} catch (Throwable t) {
	// A failure anywhere in dumping the profile rolls back that transaction.
	ctx.getDBContext().rollback();
	t.printStackTrace();
	Logger.getLogger("jsp.footer").error("Performance: rollback", t);
} finally {
   ctx.getDBContext().cleanUp();
}



// Unregisters the thread on every path, success or failure.
FuzaoThread.unregisterThread();
} // finally

        // A forward URL set on the GUI context during the request replaces the rendered page.
        if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet())
        {
        StringBuffer paramsBfr = new StringBuffer("");
        String fwdURLWithParams = "";
        HashMap forwardParamsList = ctx.getGUIContext().getJSPForwardParams();  
        if(null != forwardParamsList && forwardParamsList.size() > 0)
        {
	    int map_iter = 0;
            // The query string is built from the forward parameters with "?" before the first pair
            // and "&" before the rest; keys and values are not encoded.
            for (Map.Entry m : (Set<Map.Entry>) forwardParamsList.entrySet())
            {
                String key = (String)m.getKey();
                String value = (String)m.getValue();	
		if(map_iter == 0)
		  paramsBfr.append("?"+key+"="+value);
		else
		  paramsBfr.append("&"+key+"="+value);
		map_iter++;
            }
        }
		 // The parameters are re-read from their UTF-8 bytes as ISO8859-1, so each non-ASCII
		 // character becomes one character per byte. For example, a two-byte 'é' becomes two
		 // characters.
		 fwdURLWithParams = ctx.getGUIContext().getJSPForwardURL() +new String((paramsBfr.toString()).getBytes("UTF-8"),"ISO8859-1");
        // The forward target is cleared so a later request on the same context does not forward
        // again.
        ctx.getGUIContext().setJSPForwardURL(null); 
        out.clear(); 
		pageContext.forward(fwdURLWithParams);
		if (true) return;
        }

      out.write("\n");
      out.write("\n");
      out.write("\n");
} catch (Throwable t) {
	// An uncaught failure discards any buffered output before the page exception handler runs.
	if (out != null && out.getBufferSize() != 0)
		  out.clearBuffer();
		if (pageContext != null) pageContext.handlePageException(t);
	} finally {

	   // Releases any tags left on the filter stack.
	   while (! _jspx_iFilter_stack.empty()) {
			((Tag) _jspx_iFilter_stack.pop()).release();
		}

	// Returns the page context to the factory on every path.
	if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
  }
}
