/*
 * Serves a JavaScript body that defines CategoryPickerExplorer as a subclass of
 * CategoryTreeExplorer and gives explorers their markup and tree setup. Each request sets the
 * content type and gets a page context with a session. It then makes sure a per-session context
 * bean named ctx exists, may add a Cache-Control header from configuration, and writes the script
 * text. On any throwable the output buffer is cleared and the error goes to the page context's
 * handler. The finally block releases stacked tags and returns the page context to the factory.
 */
package js;

import com.ibm.ccd.common.context.AustinContext;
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

public class categoryPickerExplorer extends HttpJspBase {

    /**
     * Shared by every instance of the class and set only after _jspx_init has run, so later
     * requests skip the lock.
     */
    static private boolean _jspx_inited = false;

    /**
     * Runs once before the first request is served and has no work to do.
     */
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
        categoryPickerExplorer pageObject = this;

        // Holds tag handlers still open during rendering so the finally block can release them
        // even when output fails.
        Stack _jspx_tagstack = new Stack();

        try {
            // Checked again inside the lock so two first requests racing here run _jspx_init only
            // once.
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
            // Asks for a session, an 8192-byte output buffer and autoflush; the session request
            // makes the session below non-null.
            pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

    out.write("\n"); 
    out.write("\n"); 
 
    // Session-scoped context bean, created on first use
    AustinContext ctx = null;
      // Locking the session turns lookup and creation into one step, so concurrent requests in one
      // session can't each create and store a separate bean.
      synchronized (session) {
        ctx = (AustinContext) pageContext.getAttribute("ctx", PageContext.SESSION_SCOPE);
        if (ctx == null){   
          try {
            // Loads the bean class through this page's class loader and builds it with its
            // no-argument constructor.
            ctx = (AustinContext) Beans.instantiate(this.getClass().getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
          }
          catch (ClassNotFoundException exc) {
              // Thrown inside the outer try, so it reaches the catch-all and handlePageException
              // rather than the caller.
              throw new InstantiationException(exc.getMessage());
          }
          catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
          }
          // Stored in session scope so every later request of the session reuses this bean instead
          // of building a new one.
          pageContext.setAttribute("ctx", ctx, PageContext.SESSION_SCOPE);
        }
      }
    out.write("\n\n"); 
    out.write("\n"); 
    out.write("\n"); 
 
    // The default "0" means no header; a configured "3600" gives "max-age=3600, must-revalidate".
    String maxJsTimeout = Configuration.getValue("max_js_timeout", "0");
    if (!maxJsTimeout.equals("0")) {
        response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
    }
  
    // toString shows the tree div only in TREE_VIEW and the list div only in LIST_VIEW, and hides
    // the debug div holding the server iframe unless CatalogExplorer.DEBUG is set. setTree is
    // assigned on CatalogExplorer.prototype and roots a HierarchyListView at the first category of
    // treeModel.rootNode. It calls fe only in LIST_VIEW.
    out.write("\n\nfunction CategoryPickerExplorer(name)\n{\n    CategoryPickerExplorer.uber.constructor.call(this, name);\n}\n\nRuntime.subclass(CategoryPickerExplorer, CategoryTreeExplorer);\n\n\nCategoryPickerExplorer.prototype.toString =\n    function () {\n        var catalogExplorerServer = \"<iframe onload=\\\"CatalogExplorer['\"+this.id+\"'].onIFrameLoad();\\\" name=\\\"\"+this.SERVER_NAME+\"\\\" application=yes height=\\\"500\\\" width=\\\"500\\\"></iframe>\\n\";\n\n        var treeStr = \"\" + CATEGORYPICKEREXPLORER.LOADING_JS + \"\";\n\n        var res = this.renderEltLayer() +\n        \"<div id='\"+this.ELT_ID+\"'\" +\n        \" oncontextmenu=\\\"CatalogExplorer['\"+this.id+\"'].showCtxMenu()\\\"\" +\n        \" class=\\\"catalog-explorer\\\">\";\n        res += \"<div id='\"+this.STATUS_ELT_ID+\"'>\" +\n        \"</div>\" +\n        \"<div  id='\"+this.TREE_ELT_ID+\"' style='display:\" + (this.mode == CatalogExplorer.TREE_VIEW ? \"block\" : \"none\") + \";'>\" +\n\n        treeStr +\n        \"</div>\" + \"<div style='display:\" + (this.mode == CatalogExplorer.LIST_VIEW ? \"block\" : \"none\") + \"; padding-bottom: 2px;' id='\"+this.LIST_ELT_ID+\"'>\" +\n        \"</div>\" + \"<div \" +  (CatalogExplorer.DEBUG ? \"\" : \"style='position:absolute;display:none;'\") +\" id='\"+this.DEBUG_ELT_ID+\"'>\" + catalogExplorerServer + \"</div>\" +\n        //\"<div>\"+catalogExplorerServer+\"</div>\" +\n        \"</div>\";\n\n        return res;\n    };\n\nCatalogExplorer.prototype.setTree  =\n    function (tree){\n        this.tree = tree;\n        tree.ctgExplorer = this;\n        tree.container = this;\n        document.getElementById(this.TREE_ELT_ID).innerHTML = tree.display2();\n\n        // create and initialize new HierarchyListView\n        var rootCat = this.treeModel.rootNode.categories[0];\n  var display = rootCat.name;\n  var pk = display;\n  var path = display;\n\n        var dirEnt = new CategoryDirEnt(rootCat.id, pk, display, path, 0);\n        var listView = new HierarchyListView(dirEnt);\n        listView.explorer = this;\n        this.listView = listView;\n\n        document.getElementById(this.LIST_ELT_ID).innerHTML = listView;\n        if (this.mode == CatalogExplorer.LIST_VIEW)\n        {\n            this.listView.fe(dirEnt, 0, true);\n        }\n    };\n"); 
 
 }
 catch (Throwable exc) {
    // Drops buffered script so a half-written body is not sent ahead of the error output.
    if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
    if (pageContext != null) pageContext.handlePageException(exc);
    }
 finally {
    // Release runs in pop order, innermost tag first.
    while ( !_jspx_tagstack.empty() ) {
        t = (Tag) _jspx_tagstack.pop();
        t.release();
        }
    // The factory stays null when the failure came before it was fetched, and then no page context
    // was taken.
    if (factory != null)
        factory.releasePageContext(pageContext);
    }
 }
}
