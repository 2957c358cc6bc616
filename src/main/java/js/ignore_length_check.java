/*
 * Serves a one-line JavaScript declaration that sets the global ignoreLengthCheck to true when the
 * default locale constant equals ja_JP, and to false otherwise. The request flow matches the other
 * script pages. It sets the content type, gets a page context, may add a Cache-Control max-age
 * from configuration and writes the script. Failures clear the buffer and go to the page context's
 * handler, and the finally block releases tags and the page context.
 */
package js;

import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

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

public class ignore_length_check extends HttpJspBase {

    /**
     * Set once, after _jspx_init, and read without the lock on later requests.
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
        ignore_length_check pageObject = this;

        Stack _jspx_tagstack = new Stack();

        try {
            // The second check inside the lock keeps racing first requests from running
            // initialisation twice.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            factory = JspFactory.getDefaultFactory();
            // This page declares ISO-8859-1 and the others UTF-8; its output is ASCII only.
            response.setContentType("text/html;charset=ISO-8859-1");
            pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

    out.write("\r\n"); 
    out.write("\r\n"); 
    out.write("\r\n"); 
 
    // With the key absent the default "0" sends no header; a value such as "600" yields
    // "max-age=600, must-revalidate".
    String maxJsTimeout = Configuration.getValue("max_js_timeout", "0");
    if (!maxJsTimeout.equals("0")) {
        response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
    }
    out.write("\r\n\r\nvar ignoreLengthCheck = "); 
    // With a default locale of ja_JP the emitted line reads "var ignoreLengthCheck = true;", and
    // any other locale gives false.
    out.print(Const.DEFAULT_LOCALE.equals("ja_JP") ? "true" : "false"); 
    out.write(";\r\n");
 
 }
 catch (Throwable exc) {
    // Clears partial output before the exception is handed over.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(exc);
    }
 finally {
    // Releases any tag handlers still on the stack, last pushed first.
    while ( !_jspx_tagstack.empty() ) {
        t = (Tag) _jspx_tagstack.pop();
        t.release();
        }
    // Returns the page context only if the factory was obtained before the failure.
    if (factory != null)
        factory.releasePageContext(pageContext);
    }
 }
}
