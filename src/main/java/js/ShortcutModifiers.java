/*
 * Serves a JavaScript function, shortcutTriggered(event), that returns true only when the event's
 * Ctrl, Alt and Shift states match the configured shortcut modifiers. For each key it reads a
 * configuration flag and writes a test that returns false when the key state disagrees with that
 * flag. If max_js_timeout is set, it also sets a Cache-Control header.
 */
package js;

import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspException;

/*
 * Use config parameters too in order to control which modifier is required for
 * shortcut activation
 */
public class ShortcutModifiers extends HttpJspBase {

    /**
     * Static flag that guards the one-time call to _jspx_init. The check is repeated inside the
     * synchronized block so that two first requests arriving together do not both run the init.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;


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
            // No error page, a session, an 8192-byte buffer and autoflush. Because of the buffer,
            // headers can still be set after the first writes.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            // The default "0" means no header is sent; a value of 3600 yields "max-age=3600,
            // must-revalidate".
            if (!Configuration.getValue("max_js_timeout", "0").equals("0")) {
                response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
            }
            out.write("\r\n\r\nfunction shortcutTriggered(event){\r\n");
            out.write("\r\n");
            // Only the exact string "true" means the key is required, and any other value forbids
            // it. So by default Ctrl and Alt must be down and Shift, whose default is "false",
            // must be up.
            if (Configuration.getValue("use_ctrl_in_shortcuts", "true").equals("true")) {
                out.write("\r\n    if(!event.ctrlKey)\r\n");
            } else {
                out.write("\r\n\tif(event.ctrlKey)\r\n");
            }
            out.write("\r\n\t\treturn false;\r\n");
            if (Configuration.getValue("use_alt_in_shortcuts", "true").equals("true")) {
                out.write("\r\n\tif(!event.altKey)\r\n");
            } else {
                out.write("\r\n\tif(event.altKey)\r\n");
            }
            out.write("\r\n\t\treturn false;\r\n");
            out.write("\r\n");
            if (Configuration.getValue("use_shift_in_shortcuts", "false").equals("true")) {
                out.write("\r\n\tif(!event.shiftKey)\r\n");
            } else {
                out.write("\r\n\tif(event.shiftKey)\r\n");
            }
            // The final return is reached only after all three modifier tests have passed.
            out.write("\r\n\t\treturn false;\r\n\treturn true;\r\n}\r\n");

        } catch (Throwable t) {
            // Discards the partly written script so that handlePageException can report the error.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Runs in finally, so the page context goes back to the factory whether the script was
            // written or not.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
