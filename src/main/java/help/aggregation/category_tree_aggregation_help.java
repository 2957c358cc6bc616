/*
 * Serves a fixed help page explaining why an item to category map feed asks for a category tree,
 * wrapped in session, security, performance-log and database handling. A request first gets or
 * creates the session-scoped context, initializes it from an SSO token parameter if one is
 * present, and forwards to the login page when the security context is invalid. Otherwise it
 * registers the thread, starts a perf log entry, checks the view right for the page and writes the
 * help HTML. A finally block then ends and dumps the log, commits or rolls back the database
 * context and unregisters the thread. Any forward URL left on the GUI context is followed last,
 * with its parameters appended.
 */
package help.aggregation;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.help.HelpTools;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * Page servlet whose request entry point is _jspService; the static subMenu selects the page that
 * the context's URL, id and permission lookups refer to.
 */
public class category_tree_aggregation_help extends HttpJspBase {
   /**
    * Set to true after the first request has run _jspx_init.
    */
   private static boolean _jspx_inited = false;
   public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
  }
  
  /**
   * Page key passed to getPageURL, getPageId and getPageAustinOnlyFlag and stored as the current
   * submenu; it is also compared with the secure-invoker and exempt page constants below.
   */
  static int subMenu = ResourceList.HELP_SYSTEM_CATEGORY_TREE;
static final String cvsHeader  = "$Header: //depot/dev/release/5_3_2/FP011/public_html/help/aggregation/category_tree_aggregation_help.jsp#1 $";
static final String cvsTagName = "$Name$";

  public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    javax.servlet.jsp.JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.jsp.JspWriter out = null;

    java.util.Stack _jspx_bodyContents_stack = new java.util.Stack();

  try {
      // Double-checked: the outer test avoids locking on every request, and the inner test stops
      // two simultaneous first requests from both initializing.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments give no error page, a session, an 8192-character buffer and autoflush; the
      // buffer is what lets out.clear() discard written output before the forwards below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Example Corp\n- 5724-I68\n-\n- (C) Copyright Example Corp. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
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

  // Headers can still be set here because the markup written so far sits in the page buffer and is
  // not yet committed.
  HTTPUtils.setHttpServletResponseHeadersForHTML(response);

      out.write("\n\n");
out.write("\n\n\n");

// Get context
AustinContext ctx = null;
 
// Locking the session keeps two concurrent requests of one user from each creating a context and
// one overwriting the other's attribute.
synchronized (session) {
  ctx = (AustinContext)pageContext.getAttribute("ctx",PageContext.SESSION_SCOPE);
  if (ctx == null){
    try {
      // A fresh context is built with the page's class loader only when the session holds none; it
      // is then stored under "ctx" so later requests in the session reuse it.
      ctx = (AustinContext) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
    }
    catch (ClassNotFoundException exc) {
        // Like the ServletException below, this reaches the outer catch, which hands it to
        // handlePageException.
        throw new InstantiationException(exc.getMessage());
    }
    catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
    }
    pageContext.setAttribute("ctx",ctx,PageContext.SESSION_SCOPE);
  }
}

// End of context

out.write("\n<html ");
       // Bidi-region locales get dir="RTL" on the html element, so the page lays out right to
       // left.
       if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) out.write(" dir=\"RTL\" "); 
      out.write(">\n");


  // Read in the finally block, where the profile popup is offered only while this is true.
  boolean popupAllowed = true;
 


  // get incantation to initialize the security context in the presence of an sso_token
  HttpServletRequest irequest = new FuzaoRequest(request);
  // With a null default, the context is initialized from the request only when checkString yields
  // a token.
  String sso_token = StringUtils.checkString(irequest.getParameter("trigo_login"), null);
  if (sso_token!=null) {
    ctx.initializeContextFromRequest( irequest );
  }

  if( !ctx.getSecurityContext().isValid() ) {
	/* Save url for post login forwarding. */
	String loginReturnURL = null;
    // The return URL is kept only for the secure-invoker page or an SSO request; otherwise null is
    // stored, replacing any earlier forward URL.
    if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || sso_token!=null) {
        // For example, /help/x.jsp with query a=1 is stored as /help/x.jsp?a=1.
        loginReturnURL = irequest.getRequestURI() + "?" + irequest.getQueryString();
	}
    ctx.getGUIContext().setJSPForwardURL(loginReturnURL);

 

      out.write("\n");
// Clearing the buffer drops the markup written so far so the login page renders alone; the return
// skips the rest, including the forward handling at the end.
out.clear();
pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN) + "");  return;

  }
 else {
 
   try {	// main try/catch block

  // Paired with unregisterThread at the end of the finally block below.
  FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
  // The log is reset before begin so the profile dumped later holds only this page; the label must
  // match the one passed to end.
  ctx.getPerfLog().reset();
  ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

  // The view action is found by page id plus "__view"; a page id HELP_X gives the action
  // HELP_X__view.
  int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
  boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);
  // Actions named PAGE_OBJ_TRIGO_ENTERPRISE__view, or ending in PANE__view or SERVER__view, are
  // granted whatever the security check said.
  if (ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
      || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
      || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")) {
    hasAccess = true;
  }
  // Denied only when the user lacks the view right and the page is none of the listed exempt
  // pages.
  boolean accessDenied = subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE
      && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT && !hasAccess
      && subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY
      && subMenu != ResourceList.PAGE_OBJ_RENDERER
      && subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP
      && subMenu != ResourceList.PAGE_OBJ_SIGN_OUT;
  // A page flagged Austin-only is also denied when the context's isAustin is false.
  boolean austinOnlyDenied = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
  // invalidate the context when the page may not be viewed, except for help pages
  if ((accessDenied || austinOnlyDenied) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
    // Denial only marks the context invalid here; the help content below is still written.
    ctx.setValid(false);
  }
  // save current tab
  ctx.getGUIContext().setCurrentSubMenu( subMenu );

  ctx.getCompanyId();


      out.write("\n\n");
out.write("\n");
out.write("\n");
// The inline script upper-cases the search keyword before submitting and shows an alert when it is
// null or empty.
out.write("\n\n<script>\n// check if string has a space in it!\n// returns true if sText is a valid string\nfunction isStringValid(sText) {\n\tif (sText == null || sText == \"\")\n        return false;\n\n    //    for (var i=0; i<sText.length; i++) {\n    //        var c = sText.charAt(i);\n    //        if (c == '')\n    //            return false;\n    //    }\n    return true;\n}\n\nfunction search_text() {\n    var f = document.search_form;\n    var text = f.input_text.value;\n    if (isStringValid(text)) {\n        f.input_text.value = text.toUpperCase();\n        f.submit();\n    }\n    else {\n        alert(\"Please provide a keyword to perform a search\");;\n    }\n    return false;\n\n}\n</script>\n\n      <table border=0 cellspacing=0 cellpadding=0 width=100% style='border-style:solid; border-width:1px; border-color:646464'>\n        <tr>\n          <td bgcolor='ffffff' width='100%' valign='top' span class='body'>\n            <table width='100%' height='41' border='0' cellspacing='0' cellpadding='0' bgcolor='#CCCCCC'>\n              <tr>\n\t\t\t\t        <td valign='middle'><img src='/help/images/spacer.gif' width='1' height='41'></td>\n                <td valign='middle' span class='title' width='100%' height='41'><b>");
      // The title comes from the context's localized GENERAL_INFO_HELP_INTRO message; the body
      // text that follows is fixed English.
      out.print(ctx.getMessage(ResourceList.GENERAL_INFO_HELP_INTRO).toString());
      out.write("</b><br></td>\n                <td>\n<!--\n                <table height='40' border='0' cellspacing='0' cellpadding='0'>\n                  <tr>\n                    <td nowrap><a href='/help/help_release_notes.jsp'>release notes</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                    <td valign='middle' width='10' nowrap>\n                        <form name='search_form' method=post action='");
      out.print(HelpTools.getURL(ctx, ResourceList.HELP_SYSTEM_HELP_SEARCH));
      out.write("'>\n                        <input class='form' type='text' name='input_text' size='25' maxlength='200'>\n                    </td>\n                    <td width='10' NOWRAP valign='middle'><input type='hidden' name='casecheck' value='true'><img src='/images/newlook/prof_separator_arrow.gif' border='0'></td>\n\t\t\t\t            <td>&nbsp;<a href='#' onclick='search_text(); return false;'>search</a></td>\n                    <td width='10' nowrap>&nbsp;&nbsp;</td>\n                  </tr>\n                </table>\n\n-->\n                </td>\n              </tr>\n            </table>\n<!--            <font color='ffffff' size='3'>-------------------------------------------------------------------------------------------------------------------------------------------</font> -->\n          </td>\n        </tr>\n      </table>\n<br>");
      out.write("\n\n<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n  <tr>\n    <td span class=\"subtitle\">\n      <br><p>Why do I have to choose a category tree during an aggregation?</p><br>\n    </td>\n  </tr>\n  <tr>\n    <td span class=\"body\">\n      <p>\nThis only occurs if you chose to do an \"Item to category map feed\". While this step may seem confusing,\nit is actually quite intuitive. Since multiple category trees can be used for one catalog, it is necessary to\nspecify which of the category trees currently associated to the catalog should be used during this\nspecific import (feed). This means that the feed, when executed, will update all the items in the\ncatalog and make any necessary modification to the categorization of the items using the selected\ncategory tree (and none other).\n<br>\n<br>\nFor example, if an update was to modify the short description of all the items in a catalog that uses\ntwo category trees, the feed would update the short description of all the items, and modify the\ncategorization of the items relative the selected category tree only, leaving the categorization\nusing the other category trees untouched. Since in our example, no category tree has been specified\nfor this catalog, only the default category tree is available for selection.\n      </p>\n    </td>\n  </tr>\n</table>\n\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n");
out.write("\n\n\n\n            <p>&nbsp;</p>\n");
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
 
  } // end of main try protected block 
  catch ( Throwable ex ) {
	// The user's locale setting, or "" when checkString gives none, becomes the locale parameter
	// of the static error page URL.
	String userLocale = com.ibm.ccd.common.util.StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    // By default the error output is a script that sends the top-level window to the static error
    // page.
    String errorContent = "<script language=\"JavaScript\">\n" +
                  "top.document.location.href = \"" + Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" + userLocale + "\"\n" +
                  "</script>\n" ;
    try {
      // Only exceptions that are not an AustinException are logged here.
      if( !( ex instanceof AustinException ) )
        com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error( "Not an AustinException", ex);
      
      // When the exception_visible setting is "true" and the context isAustin, the stack trace,
      // rendered by UtilBean.showError, replaces the redirect script.
      if ("true".equals(Configuration.getValue("exception_visible", "")) && ctx.isAustin()){
        CharArrayWriter caw = new CharArrayWriter(1000);
        PrintWriter pw = new PrintWriter(caw);
        ex.printStackTrace(pw);
        errorContent = UtilBean.showError(ctx, caw.toString());
        pw.close();
      }
    } 
    catch( java.lang.Throwable t ) {
    } 
    finally {
		// In finally, so the error markup is written even if logging or trace formatting fails.
		out.println( errorContent );
    }
  } 
  finally {
    int profileNum;
    try {
      // Cleanup runs before the log is ended and dumped, and again in the inner finally once the
      // commit or rollback is done.
      ctx.getDBContext().cleanUp();
      ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
      // useTransaction comes before dump and the commit below; a failure in any of them leads to
      // the rollback.
      ctx.getDBContext().useTransaction();
      profileNum = ctx.getPerfLog().dump();
      
      /*
       *  Display the profile info - build the link
       */
      try{
        // Shown only when the session holds PERF_POPUP; the number from dump becomes profile_id,
        // so profile 42 gives ?profile_id=42.
        if ((ctx.getSessionContext().getFromSession("PERF_POPUP") != null) && popupAllowed) {
          String profile_url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS) + "?profile_id=" + profileNum;
          String button_link = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>","onClick=\"openTrigoPopupWin('"  + profile_url + "'); return false;\"" , false, null);
          out.println( UtilBean.showResult(ctx, "Profile info for "  + profileNum + " ready at " + button_link));
        }
      }
      catch(java.lang.Throwable t2) {
          // A popup failure is only logged and does not stop the commit below.
          com.ibm.ccd.common.logger.Logger.getLogger("jsp.footer").error("Could not display popup", t2);
      }
      ctx.getDBContext().commit();
      

    }
    
    catch ( java.lang.Throwable t3 ) {
      ctx.getDBContext().rollback();
	  t3.printStackTrace();
      Logger.getLogger("jsp.footer").error("Performance: rollback", t3);
    } 
    finally {
      ctx.getDBContext().cleanUp();
    }

    // Runs after the database cleanup in the finally block above.
    FuzaoThread.unregisterThread();
  }

 }	// end of main else for security context is valid

  // Reached only when the security context was valid, because the login branch returns earlier.
  if( (null != ctx) && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet() ){
      StringBuffer params = new StringBuffer("");
      HashMap jspForwardParams = ctx.getGUIContext().getJSPForwardParams();
      String forwardURL = null;
      // Parameters are joined in the map's iteration order: the first gets "?" and the rest "&",
      // so {a=1, b=2} gives ?a=1&b=2. Keys and values are appended as they are.
      if(null != jspForwardParams && jspForwardParams.size() > 0) {
          Set entries = jspForwardParams.entrySet();
          Iterator keyIterator = entries.iterator();
          int paramCount = 0;
          while(keyIterator.hasNext()){
              Map.Entry keyVal = (Map.Entry)keyIterator.next();
              String key = (String)keyVal.getKey();
              String val = (String)keyVal.getValue();
              if ( paramCount == 0 ) {
                  params.append("?" + key + "=" + val +"");
              }
              else {
                  params.append("&" + key + "=" + val +"");
              }
              paramCount++;
          }
      }

	  /* Retrieve post login forward URL and forward. */
      forwardURL = ctx.getGUIContext().getJSPForwardURL()+(new String(params.toString().getBytes("UTF-8"), "ISO8859-1"));

      // forwardURL re-reads the UTF-8 bytes of params as ISO8859-1, so é, two bytes in UTF-8,
      // becomes two characters. The stored URL is then cleared once read.
      ctx.getGUIContext().setJSPForwardURL(null);

      
      // Drops buffered page output so the forwarded page starts on an empty response.
      out.clear();
      pageContext.forward( forwardURL );
      return;
    }


      out.write("\n");
out.write("\n");
out.write("\n");
    } catch (Throwable t) {
        // Buffered output is dropped before handlePageException so error output is not mixed with
        // part of a page.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Releases any tags left on the stack, then returns the page context to the factory; the
      // null check covers a failure before it was obtained.
      while (!_jspx_bodyContents_stack.empty()) {
        ((Tag)_jspx_bodyContents_stack.pop()).release();
      }
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
