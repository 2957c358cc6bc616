/*
 * Serves an HTML page that plugs an existing stand-alone widget into the response, inside a
 * session-scoped context that handles login, page access, profiling and the end of database work.
 * _jspService gets or creates that context in the session and sends users without a valid security
 * context to the login page. It then checks page access and writes the head and body around the
 * widget's output. A finally block ends profiling, commits or rolls back the context's database
 * work and unregisters the thread. After that block, a forward URL queued on the GUI context
 * redirects the request with its parameters appended, and errors inside the body become a script
 * that moves the top window to a static error page.
 */
package dalvania;

import com.ibm.ccd.common.appsvr.current.context.FuzaoRequest;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class iframe_renderer
  extends HttpJspBase
  
{
  
  /**
   * Page id used for every context lookup below: page URL, page id, access flags, widget lookup
   * and performance statistics.
   */
  static	int subMenu = ResourceList.PAGE_OBJ_RENDERER;
  
  Logger logger = Logger.getLogger("jsp.renderer");
  private static boolean _jspx_inited = false;

  
  public final void _jspx_init()
    throws JspException
  {
  }


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
         throws java.io.IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;

    Stack stack = new Stack();

    Logger footerLogger = Logger.getLogger("jsp.footer");
    
    try {
      // Double-checked flag so _jspx_init runs once for the class even when the first requests
      // arrive together.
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
      // Page context with session support, an 8192-byte output buffer and auto-flush; the buffer
      // lets the later out.clear() calls discard markup before a forward.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                "", true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
 
	  out.write("<!-- {COPYRIGHT-TOP} -\n");
	  out.write("- Licensed Materials - Property of IBM\n");
	  out.write("- 5724-I68\n");
	  out.write("-\n");
	  out.write("- (C) Copyright IBM Corp. 2000, 2006\n");
	  out.write("-\n");
	  out.write("- US Government Users Restricted Rights - Use, duplication, or\n");
	  out.write("- disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n");
	  out.write("- {COPYRIGHT-END} -->\n");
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

	// disable caching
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
 
	AustinContext ctx = null;
	
	// Locking the session means concurrent requests of one session see or create a single context,
	// not one each.
	synchronized(session) {
		ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);

		if (null == ctx) {
		

	try {
	ctx = (com.ibm.ccd.common.context.AustinContext)java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
	}
	catch (ClassNotFoundException exc) {
		throw new InstantiationException(exc.getMessage());
	}
	catch (Exception exc) {
		throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
	}

			// keep the austin context in the session
			pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
		}
	}
  out.write("\n<html ");
	// handle bidirectional language support
	if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
	  out.write(" dir=\"RTL\" ");
	}	
  out.write(">\n");
  
	// wrap the request object
	HttpServletRequest fuzaoRequest = new FuzaoRequest(request);

	// set trigo entry parameters
	String trigoLogin = StringUtils.checkString(fuzaoRequest.getParameter("trigo_login"), null);
	// Only a request carrying trigo_login reinitialises the context from its parameters.
	if (null != trigoLogin) {
	  ctx.initializeContextFromRequest(fuzaoRequest);
	}

	// Without a valid security context, the page is not rendered at all and control goes to the
	// login page.
	if (!ctx.getSecurityContext().isValid()) {

		String url = null;
		
		// The current URI and query are kept as the return address only for the secure-invoker
		// page or a trigo_login entry; otherwise the forward URL is set to null.
		if ((subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER) || (null != trigoLogin)) {
			url = fuzaoRequest.getRequestURI() + "?" + fuzaoRequest.getQueryString(); 
		}

  String registerURL = "";
  
    ctx.getGUIContext().setJSPForwardURL(url);
    out.write("\n");
    // Discards markup already buffered so the forward starts from an empty response.
    out.clear();

	 pageContext.forward(com.ibm.ccd.common.menu.Tools.getURL(ctx, com.ibm.ccd.common.locale.ResourceList.PAGE_OBJ_ENTER_LOGIN)+registerURL);
    	return;
  
	}

	// code that should complete automatically in case of exception is enclosed in a 'try-finally'
  try {

	// register the running page with the thread
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
	
	// Performance & Profiling
	
	ctx.getPerfLog().reset(); //empty previous calls
	// Begin is paired with the end call in the finally block, which uses the same "Page::" label
	// so the timing closes even on failure.
	ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));

	// page level security check

	int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");	// add 'view' object action to pageId
	// The access check uses the page id plus "__view", so a page id X is checked as the object
	// action X__view.
	boolean hasAccess = ctx.getSecurityContext().hasAccess(objectActionId);				// see if has access to that object action
	// these pages are always accessible
	if(ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") 
		|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") || ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view")){
		// These names bypass the access result: the enterprise page and any action ending in
		// PANE__view or SERVER__view.
		hasAccess = true;
	}

	boolean midTierRestricted = ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin();
	
	// While subMenu holds its initial PAGE_OBJ_RENDERER value the long conjunction is false, so
	// only midTierRestricted can invalidate the context here.
	if ((subMenu != ResourceList.PAGE_OBJ_NO_PRIVILEGE) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) && (!hasAccess) && (subMenu != ResourceList.PAGE_OBJ_ADM_EFF_COMPANY) && (subMenu != ResourceList.PAGE_OBJ_RENDERER) && (subMenu != ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP) && (subMenu != ResourceList.PAGE_OBJ_SIGN_OUT) 
			 || (midTierRestricted)) { 
		// See if there's no privilege
		// Access denied; if not help page ..
		if (ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
			ctx.setValid(false);
		}
	}
		// Set the current sub menu / page
	ctx.getGUIContext().setCurrentSubMenu(subMenu);

ctx.getCompanyId();
  out.write("\n\n");
  out.write("\n");
  out.write("\n");
  out.write("\n\n\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n\n");
  out.write("\n");
  out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n<script src=\"/js/tools.js\"></script>\n\n");

	final String charset = Const.CHARSET_VALUE;

AustinTimer renderTimer = new AustinTimer();

  out.write("\n\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
  out.print(charset);
  out.write("\">\n</head>\n\n");
 // Check to see if we have a header-popup javascript request attribute
  String onloadJS = "doInitialStuff();";
  // Script placed in the request attribute runs after doInitialStuff() in the body onload handler.
  String headerPopupOnloadJS = (String) fuzaoRequest.getAttribute("header-popup-onload-js");
  if (headerPopupOnloadJS != null) {
    onloadJS += headerPopupOnloadJS;
  }
 
  out.write("  \n<body onload='");
  out.print( onloadJS );
  out.write("'>\n\n\n\n");
  out.write("\n\n");

	  final String type = fuzaoRequest.getParameter("type");
	  final String name = StringUtils.concatPath("/", StringUtils.checkString(fuzaoRequest.getParameter("name"), ""));
	  boolean freeTopWidget = StringUtils.checkBoolean(fuzaoRequest.getParameter("freetopwidget"), false);
	  // Only an already existing widget is used; it is looked up by the type and name parameters
	  // and this page id, and nothing is rendered when none is found.
	  IStandAloneWidget standAloneWidget = ctx.getRenderingMgr().getExistingStandAloneWidget(type, name, subMenu);
	  if (standAloneWidget != null) {
		// With freetopwidget=true the widget is released instead of rendered, so the body stays
		// empty.
		if (freeTopWidget) {
		  ctx.getRenderingMgr().freeStandAloneWidget(standAloneWidget);
		  standAloneWidget = null; 
		  logger.debug("Freeing widget: " + name);
		} else {
		  // handle OutOfMemoryErrors and free the top widget if one occurs
		  try{
		    // The widget writes its markup straight into the page writer.
		    standAloneWidget.plug(fuzaoRequest, out);
		  } catch( OutOfMemoryError oome ) {
		      // On OutOfMemoryError the widget is released and the page still completes; the error
		      // is not rethrown.
		      ctx.getRenderingMgr().freeStandAloneWidget(standAloneWidget);
		      standAloneWidget = null;
		      System.err.println("out of memory error occurred for widget [" + name + "]. Freeing widget." );
		  }
		}
	  }

  out.write("\n\n\n\n\n\n");
  out.write("\n");
  out.write("\n");
  out.write("\n");
  out.write("\n\n");
  out.write("\n\n\n");
// If no error occured, update renderer count and time
	try {
	  // Timing is recorded only when rendering reached this point; a failure here is printed and
	  // does not affect the page.
	  renderTimer.stop();
	  AustinPerformance.update(subMenu, renderTimer.getDiff());
	} catch(Throwable e) {
      e.printStackTrace();
    } 

  out.write("\n\n\n  </body>\n\n\n\n");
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
 
	} catch (Throwable e) {

  // Locale for the error page comes from the user's LOCALE setting, passed as the locale query
  // parameter.
  String errorLocale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
  String errorOutput = 
  "<script language=\"JavaScript\">\n" +
  "top.document.location.href = \"" +
  com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR) + "?locale=" +
  errorLocale + "\"\n" +
  "</script>\n" ;		

  try {
        // Only exceptions that are not AustinException are logged here.
        if (!(e instanceof AustinException)) {
            footerLogger.error("Not an AustinException", e);
        }
        String showerror = Configuration.getValue("exception_visible", "");
        // The stack trace replaces the redirect script only when exception_visible is "true" and
        // ctx.isAustin() holds.
        if ("true".equals(showerror) && ctx.isAustin()) {
          CharArrayWriter caw = new CharArrayWriter(1000);
          PrintWriter pw = new PrintWriter(caw);
          e.printStackTrace(pw);
          errorOutput = UtilBean.showError(ctx, caw.toString());
          pw.close();
        }
  } catch (Throwable t) {} finally {
      // Printed in finally so some error output is written even when building the detailed trace
      // fails.
      out.println(errorOutput);
  }
	} finally {
		try {
			// End Profiling and trigger commit of db stuff and dump performance records.
			ctx.getDBContext().cleanUp();
			ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));
			ctx.getDBContext().useTransaction();
			// The returned profile id links the popup below to the stored performance records.
			int newProfileId = ctx.getPerfLog().dump();
      
			try { 
			  // This is not at all crucial to the creation of the page so don't blow up if this throws an exp
			  // open a perf-info popup if set in the sessionContext
			  boolean bContextPerf = ctx.getSessionContext().getFromSession("PERF_POPUP") != null;
			  // The popup appears only when a PERF_POPUP entry exists in the session, and its
			  // failure is logged without touching the commit.
			  if (bContextPerf) {
				  // Just translate this information into something for the user
					String urlStr = com.ibm.ccd.common.menu.Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS);
					urlStr += "?profile_id=" + newProfileId;

					
              String str = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('" + urlStr + "'); return false;\"", false, null);				

              out.println(UtilBean.showResult(ctx, "Profile info for " + newProfileId + " ready at " + str ));

			  }
			} catch(Throwable exc) {
				footerLogger.error("Could not display popup", exc);
			}
			
			ctx.getDBContext().commit();
			
		} catch (Throwable t) {
			// Any failure while ending profiling or committing rolls the database work back.
			ctx.getDBContext().rollback();
			t.printStackTrace();
			footerLogger.error("Performance: rollback", t);
		} finally {		
			// A second cleanup runs whether commit or rollback happened.
			ctx.getDBContext().cleanUp(); //just in case
		}
			// Now make sure to unhook the thread
		FuzaoThread.unregisterThread();			
	}

// Runs after the finally block, so database work is finished before the request moves on.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) { 
StringBuffer forwardParams = new StringBuffer("");
StringBuffer gotoUrl = null; 
HashMap fParams = ctx.getGUIContext().getJSPForwardParams();
if (null != fParams && fParams.size() > 0) {

  // only the first parameter gets the question mark
  int i = 0;
  // The first parameter gets "?" and the rest "&"; a map {a=1, b=2} gives "?a=1&b=2" or
  // "?b=2&a=1", because HashMap order is not fixed.
  for (Iterator itr = fParams.entrySet().iterator(); itr.hasNext();) {
    String key = null;String value=null;
    
    Map.Entry mapEntry = (Map.Entry)itr.next();
    key = (String)mapEntry.getKey();
    value = (String)mapEntry.getValue();
    if (!(i > 0)) {
      forwardParams.append("?" + key + "=" +  value +  "");
    } else {
      forwardParams.append("&" + key + "=" +  value +  "");
    }
    i++;
  }
}

//re-read the UTF-8 bytes of the forwardParams as ISO8859-1
String forwardQuery = new String(forwardParams.toString().getBytes("UTF-8"), "ISO8859-1");

gotoUrl = new StringBuffer().append(ctx.getGUIContext().getJSPForwardURL());
gotoUrl.append(forwardQuery);

// Clearing the stored URL keeps a later request from forwarding again.
ctx.getGUIContext().setJSPForwardURL(null);
 
  out.clear();

	pageContext.forward(gotoUrl.toString());
	return;
	} 

  out.write("\n");
  out.write("\n");
  out.write("\n\n\n");
  } catch (Throwable t) {
    // Buffered output is dropped before the container's page exception handling takes over.
    if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(t);
  } finally {
    while (!(stack.empty())) ((Tag) stack.pop()).release();
    // Returns the page context to the factory on every path, including forwards and early returns.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
  }
}
}
