/*
 * Renders an HTML page that hosts a stand-alone widget found by the request's "type" and "name"
 * parameters. It gets or creates the session context bean. If the security context is not valid,
 * it forwards to the login page. Otherwise it registers the thread, starts the perf log, works out
 * page access, writes the head with scripts and styles, applies an optional "language" locale,
 * plugs the existing widget into the output or frees it, and emits a timing script. Any render
 * failure is replaced by a script that sends the top window to an error page. A finally block
 * closes the perf log, commits or rolls back the db context and unregisters the thread. If a
 * forward URL was set during rendering, the buffer is then discarded and the request forwarded
 * with the stored query parameters.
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
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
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

public class lookup_renderer extends HttpJspBase {


    /**
     * Page id used as the key for the page URL, perf log label, access check, title, timing update
     * and widget lookup; with its initial value the renderer term in the access check below is
     * true, so accessDenied is false.
     */
    static int subMenu = ResourceList.PAGE_OBJ_RENDERER;
	Logger logger = Logger.getLogger("jsp.renderer");
  /**
   * Static, so the init hook runs once per class load, not once per instance; checked twice around
   * a lock in _jspService.
   */
  static private boolean _jspx_inited = false;

  /**
   * Init hook, empty here; called at most once through the double-checked flag.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
      // Any tags on this stack are popped and released in the outermost finally block.
      Stack endTags = new Stack();


	  try {
      // Double-checked so only the first request pays for the lock; the inner check stops a second
      // thread that waited on the lock from running init again.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      // The content type is set before the page context is created so the writer it hands out uses
      // ISO-8859-1.
      _jspxFactory = JspFactory.getDefaultFactory();response.setContentType("text/html;charset=ISO-8859-1");      
      // Session is required and output is buffered in 8192 bytes with autoflush; the buffer is
      // what lets the later out.clear() calls drop written markup before a forward, as long as
      // nothing was flushed yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
				"", true, 8192, true);
        application = pageContext.getServletContext();
        config = pageContext.getServletConfig();
        session = pageContext.getSession();
        out = pageContext.getOut();
        _jspx_out = out;

      out.write("<!-- {COPYRIGHT-TOP} -\n- Licensed Materials - Property of Acme\n- 5724-I68\n-\n- (C) Copyright Acme Ltd. 2000, 2006\n-\n- US Government Users Restricted Rights - Use, duplication, or\n- disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n- {COPYRIGHT-END} -->\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");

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
      out.write("\n");
      out.write("\n\n");
HTTPUtils.setHttpServletResponseHeadersForHTML(response);
      out.write("\n\n");
      out.write("\n\n\n");
    AustinContext ctx = null;
    // Locking on the session stops two concurrent requests of one session from each creating and
    // storing a separate context bean.
    synchronized (session) {
      ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
      if (ctx == null){   
        try {
        // Creation failures are rethrown inside the outer try, so they reach handlePageException
        // at the bottom.
        ctx = (AustinContext) Beans.instantiate(getClass().getClassLoader(),  "com.ibm.ccd.common.context.AustinContext");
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
 // Right-to-left direction is added only for a bidi locale of the current context.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {  out.write(" dir=\"RTL\" "); } 
      out.write(">\n");

	// All later parameter and attribute reads go through this wrapper rather than the raw request.
	HttpServletRequest httpServletRequest = new FuzaoRequest(request);
	
	boolean showProfileLink = true;

	// A non-null value here makes the context initialise itself from this request before the
	// validity check.
	String trigoLogin = StringUtils.checkString(httpServletRequest.getParameter("trigo_login"), null);
	if(null != trigoLogin) {
		// Init the context.
		ctx.initializeContextFromRequest(httpServletRequest);
	}
	
  
	// An invalid security context short-circuits the whole page: the forward URL is stored,
	// buffered output is dropped and the request goes to the login page.
	if(!ctx.getSecurityContext().isValid()) {
		
		String f_url = null;
	
		// Remember the requested URL for the secure invoker page or an explicit login
		if(subMenu == ResourceList.PAGE_OBJ_SECURE_INVOKER || null != trigoLogin){
			// For example a request to /p?trigo_login=1 stores "/p?trigo_login=1"; in every other
			// case null is stored, which clears any earlier forward URL.
			f_url = httpServletRequest.getRequestURI() + "?" + httpServletRequest.getQueryString();
		}
		
		ctx.getGUIContext().setJSPForwardURL(f_url);

	      out.write("\n");
	      
		// Cleaning the buffer
		out.clear();

		pageContext.forward(Tools.getURL(ctx, ResourceList.PAGE_OBJ_ENTER_LOGIN));
		// Returning here still runs the outermost finally, which releases the page context.
		return;
	}
	else {
		try{
			// Paired with unregisterThread after the finally block below.
			FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
			ctx.getPerfLog().reset();
			ctx.getPerfLog().begin("Page::" + ctx.getPageURL(subMenu));
	  
            // Access is checked on the object action named "<pageId>__view".
            int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu) + "__view");
	  	  
	  
			//Does this user has acesss to page using the page id objectActionId
			boolean hasAccess =  ctx.getSecurityContext().hasAccess(objectActionId) ;
			// Action names equal to PAGE_OBJ_TRIGO_ENTERPRISE__view or ending in PANE__view or
			// SERVER__view get access whatever the security context says.
			if(ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") 
							|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view") ||  ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view") ) {
				hasAccess = true;
			}
	
			// First, no privilege error pages allow access.
			
			//Does this page allow access
			boolean accessDenied  = !((subMenu == ResourceList.PAGE_OBJ_NO_PRIVILEGE)  
							|| (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) || hasAccess 
							|| (subMenu == ResourceList.PAGE_OBJ_ADM_EFF_COMPANY)
							|| (subMenu == ResourceList.PAGE_OBJ_RENDERER)
							|| (subMenu == ResourceList.PAGE_OBJ_ITEM_WORKFLOW_STEP)
							|| (subMenu == ResourceList.PAGE_OBJ_SIGN_OUT) 
							) ; // is pageId allowed


			// False only when the page is flagged Austin-only and the context is not Austin.
			boolean austinAccessOk = !( ctx.getPageAustinOnlyFlag(subMenu) && !ctx.isAustin() );

			// Help pages are never blocked
			if (  ((accessDenied) || (!austinAccessOk))
					&& ctx.getPageId(subMenu).indexOf("HELP_") != 0) {
				// Block access to invalid pages
				ctx.setValid(false);
			}

			// Recorded so later code such as title and menu rendering knows the current page.
			ctx.getGUIContext().setCurrentSubMenu(subMenu);
	  
			int companyID = ctx.getCompanyId();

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

	String fontStyle="";
	// With the default "off" the style is empty; "on" adds a font-family to the popup cell in the
	// script below.
	if(Configuration.getValue("GB18030_enabled","off").equals("on")) {
		fontStyle = "style=\"font-family:宋体-18030\"";
	}

	
      out.write("\n\n");
      // show(obj) first displays the popup at 0,0 only to measure its scrollWidth, hides it, then
      // shows it at the event offset with that width.
      out.write("\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n<script src=\"/js/ignore_length_check.jsp\"></script>\n\n<script>\nvar initialTime = (new Date()).valueOf();\n\n// i18n_begin by jdoe, 2004-07-12\nvar oPopup = window.createPopup();\n\nfunction show(obj)\n{   \n    var display='<table><tr><td nowrap ");
      out.print(fontStyle );
      out.write("  style=\"BORDER-RIGHT: black 1px solid; PADDING-RIGHT: 0px; BORDER-TOP: black 1px solid; PADDING-LEFT: 0px; FILTER: progid:DXImageTransform.Microsoft.Gradient(GradientType=0, StartColorStr=#F3F3D8, EndColorStr=#FFFFFF); LEFT: 0px; PADDING-BOTTOM: 0px; FONT: 10pt ; BORDER-LEFT: black 1px solid;  PADDING-TOP: 0px; BORDER-BOTTOM: black 1px solid; POSITION: absolute; TOP: 0px; \"/>';     \n    display+=obj.options[obj.selectedIndex].text;\n    display+='</td></tr></table>';\n    oPopup.document.body.innerHTML =display; \n    var popupBody = oPopup.document.body; \n    // The following popup object is used only to detect what height the\n    // displayed popup object should be using the scrollHeight property.\n    // This is important because the size of the popup object varies\n    // depending on the length of the definition text. This first\n    // popup object is not seen by the user.\n    oPopup.show(0, 0, 0, 25); \n    var realWidth= popupBody.scrollWidth;\n    // Hides the dimension detector popup object.\n    oPopup.hide(); \n    \n    var lefter2 = event.offsetY+0;\n    var topper2 = event.offsetX+0; \n    oPopup.show(topper2, lefter2,realWidth, 25, obj);\n}\n\n//i18n_end\n</script>\n");
	
	// Started here and stopped near the end of the body, so the reported server time covers head,
	// locale and widget output but not the access checks above.
	AustinTimer t = new AustinTimer();

	{
		// "fr_CA_X" becomes Locale("fr","CA","X") and "de" becomes Locale("de","",""); tokens
		// after the third are ignored, and the locale stays on the session context for later
		// requests.
		if (null != httpServletRequest.getParameter("language")) {
			String myLocale = httpServletRequest.getParameter("language");
			String countrycode = "";
			String langcode = "";
			String variant = "";
			StringTokenizer st = new StringTokenizer(myLocale, "_");

			if (st.hasMoreTokens()) {
				langcode = st.nextToken();
				if (st.hasMoreTokens()) {
					countrycode = st.nextToken();
					if (st.hasMoreTokens()) {
						variant = st.nextToken();
					}
				}
			}

			ctx.getLocaleContext().setLocale(new Locale(langcode, countrycode, variant));
       	}
	}

      out.write("\n");
      out.write("<!-- WPC00032497 - removed as duplicate of same line in login.jsp.include, which\n");
      out.write("  -- is included prior to every include of this file\n");
      out.write("  --\n");
      // This html tag is written inside an HTML comment, so browsers keep the one written near the
      // top.
      out.write("  -- <html ");
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {  out.write(" dir=\"RTL\" "); } 
      out.write(">\n");
      out.write("  -->\n");
      out.write("<head>\n");
      out.write("<title>");
      out.print(Tools.displayTitle(ctx, subMenu));
      out.write("</title>\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=");
      out.print(Const.CHARSET_VALUE);
      out.write("\">\n");
      out.print(UtilBean.getHeadFont());
      out.write("\n<script src=\"/js/tools.js\"></script>\n");

      out.write("\n");

// Start JS files for Menu4

      out.write("\n<script type=\"text/javascript\" src=\"/menu4/js/poslib.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/scrollbutton.js\"></script>\n<script type=\"text/javascript\" src=\"/menu4/js/menu4.js\"></script>\n<script type=\"text/javascript\" src=\"/js/util/menu4_utils.js\"></script>\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winclassic.css\" />\n<link type=\"text/css\" rel=\"StyleSheet\" href=\"/menu4/skins/winxp.css\" />\n\n<script>\nfunction nyi() { alert('not yet implemented');}\nMenu.prototype.cssFile = \"/menu4/skins/winxp.css\";\n//Menu.prototype.mouseHoverDisabled = true;\nMenu.prototype.showTimeout = 250;\nMenu.prototype.closeTimeout = 250;\n\n\nMenu.prototype.__original_destroy = Menu.prototype.destroy;\n\nMenu.prototype.destroy = function () {\n    try {\n      this.__original_destroy();\n    } catch(e) { // ignore any exception that might bethrown\n    }\n};\n\n\n</script>\n\n\n");
      out.write("\n");
      // Stylesheet of the context's current look, followed by the application font.
      out.print(ctx.getGUIContext().getLook().getStyleSheet());
      out.write("\n");
      out.print(UtilBean.getAppFont(ctx));
      out.write("\n\n\n\n</head>\n<!-- body bgcolor=\"#FFFFFF\" onload='doInitialStuff()' oncontextmenu=\"showCopyPasteContextMenu()\" -->\n<!-- <body bgcolor=\"#FFFFFF\" onload='doInitialStuff()'> -->\n");

   // For popups if any onload related method has been supplied, call it too
   String bodyOnloadJS = "doInitialStuff();";
	// Any script found under this request attribute runs after doInitialStuff() in the body onload
	// handler.
	String onloadJS_FromPopup = (String) httpServletRequest.getAttribute("header-popup-onload-js");
	if( onloadJS_FromPopup != null ){
		bodyOnloadJS = bodyOnloadJS + onloadJS_FromPopup;
	}

      out.write("  \n<body bgcolor=\"#FFFFFF\" onload='");
      out.print(bodyOnloadJS );
      out.write("'>\n");
																														
      out.write("\n\n");
      out.write("\n<script language=\"JavaScript\">\n    setLastPostTime();\n    var pagectx = new Object();\n</script>\n\n\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n<script language=\"JavaScript\" src=\"/js/includefiles/js/textarea_htc_include.jsp\"></script>\n<link rel=stylesheet href=\"/cynetra/data_entry.css\" type=\"text/css\">\n\n<script type=\"text/javascript\" src='/js/util/Runtime.js'></script>\n<script type=\"text/javascript\" src='/js/modules/utils.js'></script>\n<!--<script type=\"text/javascript\" src='/js/tabs.js'></script>-->\n<script type=\"text/javascript\" src='/js/uicomponents/base.jsp'></script>\n\n\n\n\n");
 
		// type, name and freetopwidget select and control the widget; name is joined onto "/"
		// before lookup.
		String widgetType = httpServletRequest.getParameter("type");
		String widgetName = httpServletRequest.getParameter("name");
		widgetName = StringUtils.concatPath("/", StringUtils.checkString(widgetName, ""));
		// Missing or unparsable values default to false.
		boolean freeTopWidget = StringUtils.checkBoolean(httpServletRequest.getParameter("freetopwidget"), false);
		// Only a widget that already exists for this type, name and page is rendered; when none is
		// found the body holds only the scripts.
		IStandAloneWidget existingWidget = ctx.getRenderingMgr().getExistingStandAloneWidget(widgetType, widgetName, subMenu);
		if(existingWidget != null) {
			// freetopwidget releases the widget and writes nothing for it.
			if (freeTopWidget) {
				ctx.getRenderingMgr().freeStandAloneWidget(existingWidget);
				existingWidget = null;
				logger.debug("Freeing widget: " + widgetName);
			} else {
				try {
					// The widget writes its own markup into the same buffered writer.
					existingWidget.plug(httpServletRequest, out);
				} catch(OutOfMemoryError e) {
					ctx.getRenderingMgr().freeStandAloneWidget(existingWidget);
					existingWidget = null;
					System.err.println("out of memory error occurred for widget ["+ widgetName + "]. Freeing widget.");
				}
			}
		}
	

      out.write("\n\n<script src=\"/js/uicomponents/editors.js\"></script>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      // Client time is measured from initialTime set in the head script.
      out.write("\n\n<script>\nif (null != initialTime)\n{\n  sPerformance = \"[Client (ms): \" + ((new Date()).valueOf() - initialTime) + \"]\\n\";\n}\n");
	try {
		// Server milliseconds are appended to the client script and recorded for this page; any
		// failure here is printed and ignored so the closing tags are still written.
		t.stop();
		out.println("sPerformance += \"[Server (ms): " + t.getDiff() + "]\";");
		AustinPerformance.update(subMenu, t.getDiff());
	} catch(Throwable e) {
		e.printStackTrace();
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
 } catch(Throwable eOuter) {
	// The user's locale setting is added to the error page URL so it can be shown in that
	// language.
	String locale = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue( UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "") ;
			String script_string =
					"<script language=\"JavaScript\">\n"
					+ "top.document.location.href = \""
					+ Tools.getURL(ctx, ResourceList.PAGE_OBJ_STATIC_ERROR)
					+ "?locale="
					+ locale
					+ "\"\n"
					+ "</script>\n";
	 try{
			// Only failures that are not AustinException are logged here.
			if(!(eOuter instanceof AustinException)){
				Logger.getLogger("jsp.footer").error("Not an AustinException",eOuter);
			}
			
			// When exception_visible is "true" and the context is Austin, the stack trace is shown
			// through showError instead of the redirect script.
			if ( "true".equals(Configuration.getValue("exception_visible", "")) 
						&& ctx.isAustin()){
				//Dynamic error page
				CharArrayWriter cw = new CharArrayWriter(1000);
				PrintWriter cp = new PrintWriter(cw);
				// The stack trace is captured into a string for showError.
				eOuter.printStackTrace(cp);
				script_string = UtilBean.showError(ctx,cw.toString());
				cp.close();
			} 
		} catch(Throwable e){
			//Do nothing
		}finally{
			// Printed even if building the error output threw, so the client always gets either
			// the redirect script or the shown error.
			out.println(script_string);
		}
	} finally {
      // Runs after success and failure: it ends the perf log begun before rendering, dumps it,
      // commits, and rolls back if any of these steps throws.
      try {
	// cleaning up connection
	ctx.getDBContext().cleanUp();

	ctx.getPerfLog().end("Page::" + ctx.getPageURL(subMenu));

    ctx.getDBContext().useTransaction();
		
	// The dump returns a profile id, used in the link to the profile analysis page.
	int id = ctx.getPerfLog().dump();
   	try{
   	        // The profile link is shown only when the session holds a PERF_POPUP entry.
   	        if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showProfileLink){
   	        	String url = Tools.getURL(ctx, ResourceList.PAGE_OBJ_ADM_PERF_PROFILE_ANALYSIS)
                        + "?profile_id=" + id;
   	        	String profileButton = UtilBean.getSubmitButtonJS(ctx, "<b><u> Page Profile </u></b>", 
   	                        "onClick=\"openTrigoPopupWin('"
   	                        + url + "'); return false;\"",false, null);
   	        	StringBuffer s = new StringBuffer()
   	        		.append("Profile info for ")
   	        		.append(id)
   	        		.append(" ready at ")
   	        		.append(profileButton);
   	        	out.println(UtilBean.showResult(ctx, s.toString()));
   	        }
		}
		catch(Throwable e){
				Logger.getLogger("jsp.footer").error("Could not display popup",e);			
		}
		ctx.getDBContext().commit();
		

      } catch(Throwable e) {			

	// A failure anywhere in the cleanup above rolls back, and the db context is cleaned again in
	// finally.
	ctx.getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error("Performance: rollback" ,e);
      } finally {
	ctx.getDBContext().cleanUp();
      }

    FuzaoThread.unregisterThread();
  }
  }
 
// A forward URL set while rendering, for example by the widget, replaces this page's output with a
// forward.
if (null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {
  	StringBuffer buf = new StringBuffer("");
  
  	HashMap queryParams = ctx.getGUIContext().getJSPForwardParams();
  	if (null != queryParams && queryParams.size() > 0) {
  		int i = 0;
  		
  		Set entriesSet = queryParams.entrySet();
  		Iterator iterator = entriesSet.iterator();
  		while (iterator.hasNext()) {
  			
  			Map.Entry entry = (Map.Entry)iterator.next();
  			
  			String key = (String)entry.getKey();
  			String value = (String)entry.getValue();
  			
  			// The first entry starts the query with "?" and later ones use "&", so {a=1, b=2}
  			// gives "?a=1&b=2" in HashMap iteration order.
  			if (i == 0) {
  				buf.append("?" + key + "=" + value);
  			} else {
  				buf.append("&" + key + "=" + value);
  			}
  			i++;
  		}
  	}
  	
  	 	
	// The query's UTF-8 bytes are read back as ISO8859-1, so each non-ASCII character becomes one
	// character per UTF-8 byte, e.g. two for "é".
	String forwardURL = ctx.getGUIContext().getJSPForwardURL()
			+ new String(buf.toString().getBytes("UTF-8"), "ISO8859-1");
			
	// Cleared before forwarding so the next request on this session does not forward again.
	ctx.getGUIContext().setJSPForwardURL(null);
	
	// Cleaning the buffer
	out.clear();
	// The buffer is cleared first so the target page starts with an empty response.
	pageContext.forward(forwardURL);

	
	return;
}

      out.write("\n");
      out.write("\n");
      out.write("\n\n\n");
      } catch (Throwable t) {
        // Buffered output is dropped before the container's error handling writes its own
        // response.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
	      // Tags are released even when rendering failed.
	      while (!endTags.empty()) {
	        Tag t = (Tag) endTags.pop();
		      t.release();
	      }
        // Runs after normal completion and after the early returns on login and forward.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
  }
}
