/*
 * Serves a JavaScript body that defines a catalogexplorerserver function and stores its result in
 * CATALOGEXPLORERSERVER, carrying the back-button-disabled message. The message text comes from a
 * per-session context bean named ctx. The page creates that bean under a session lock when the
 * session does not yet hold one. Before the script it may set a Cache-Control max-age from
 * configuration. Errors clear the buffer and go to the page context's handler, and the finally
 * block releases tags and returns the page context.
 */
package js.includefiles.js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.beans.Beans;
import java.io.IOException;
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;

public class catalogExplorerServer_jsp_include extends HttpJspBase {

    /**
     * Static flag set after the one-time init so later requests take the unlocked path.
     */
    static private boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory factory = null;
        PageContext pageContext = null;
        ServletConfig config = null;
        Tag t = null;
        Tag p = null;
        Tag p2 = null;
        ServletContext application = null;
        HttpSession session = null;
        Object page = this;
        JspWriter out = null;
        catalogExplorerServer_jsp_include pageObject = this;

        Stack _jspx_tagstack = new Stack();

        try {
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=UTF-8");
            // The session request here gives the non-null session used for the lock further down.
            pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

    out.write("\n"); 
    out.write("\n"); 
    out.write("\n\n"); 
    out.write("\n\n"); 
    out.write("\n\n"); 
 
// Key absent means the default "0" and no header; "1800" would give "max-age=1800,
// must-revalidate".
String maxJsTimeout = Configuration.getValue("max_js_timeout", "0");
if (!maxJsTimeout.equals("0")) {
    response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
}
    out.write("\n"); 
 
    // Session-scoped context bean, created on first use
    AustinContext ctx = null;
      // The session lock keeps two concurrent requests of one session from each creating a bean.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){   
          try {
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException exc) {
              // Raised inside the outer try, so the catch-all hands it to handlePageException.
              throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          // Later requests of the session find this bean and skip creation.
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
    // The script opens a double-quoted string that the localized message below fills and the next
    // write closes.
    out.write("\n\nfunction catalogexplorerserver()\n{\n  this.BACK_BUTTON_DISABLED_JS = \""); 
    // ctx is non-null here because the block above either found the bean, created and stored it,
    // or threw.
    out.print(ctx.getJavaScriptMessage(ResourceList.CATALOG_JAVASCRIPT_BACK_BUTTON_DISABLED));
    out.write("\";\n  return this;\n}\n\nvar  CATALOGEXPLORERSERVER = catalogexplorerserver();\n\n"); 
 
 }
 catch (Throwable exc) {
    // Partial script is discarded so it is not sent ahead of the error output.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(exc);
    }
 finally {
    // Tags are released in reverse order of pushing.
    while ( !_jspx_tagstack.empty() ) {
        t = (Tag) _jspx_tagstack.pop();
        t.release();
        }
    // The page context is returned only when the factory was reached.
    if (factory != null)
        factory.releasePageContext(pageContext);
    }
 }
}
