/*
 * Serves JavaScript that defines CatNode, a TreeNode subtype standing for either a category or an
 * item in a catalog explorer tree. Each request finds or creates a session-scoped AustinContext
 * bean and may set a Cache-Control header. It then writes the script with two localized strings
 * taken from that bean. The script's nodes build their own HTML in toString and hand clicks, menus
 * and loading to this.tree.ctgExplorer. Nodes register in a global CatNode table so that inline
 * event handlers can reach them by their jsRef string.
 */
package js;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ws.webcontainer.jsp.runtime.HttpJspBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;

import org.apache.jasper.runtime.JspException;

public class catalogExplorerNode extends HttpJspBase {

    /**
     * Guards the one-time call to the empty _jspx_init, using the same double-checked lock as in
     * _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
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
            // UTF-8 output lets the localized messages printed below pass through unchanged.
            response.setContentType("text/html;charset=UTF-8");
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            // The page context was requested with a session, so session is non-null here, as the
            // synchronized block below requires.
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\n\n");

// Ends up holding the session's bean, which supplies the localized text printed into the script.
AustinContext ctx = null;

// session-scoped context bean, created on first use
synchronized (session) {
    // The lookup and the store happen under one lock on the session. Without it, two concurrent
    // requests from one session could each create a bean and overwrite the other's.
    if (( ctx = (AustinContext) pageContext.getAttribute("ctx",javax.servlet.jsp.PageContext.SESSION_SCOPE)) == null) {
        try { 
                // java.beans.Beans.instantiate loads the class through this page's class loader
                // and returns a new instance.
                ctx = (AustinContext) java.beans.Beans.instantiate((((java.lang.Object)this).getClass()).getClassLoader(), "com.ibm.ccd.common.context.AustinContext");
            } 
            catch (ClassNotFoundException exc) {
                // Both failure paths leave the outer try, where the catch clears the buffer and
                // passes the exception to handlePageException.
                throw new InstantiationException(exc.getMessage());
            } 
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class " + "com.ibm.ccd.common.context.AustinContext", exc);
            }   
            // Stored only when newly created, so later requests in the same session find it at the
            // lookup above.
            pageContext.setAttribute("ctx", ctx, javax.servlet.jsp.PageContext.SESSION_SCOPE);
    }
}

            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");


            // Same rule as in the shortcut script: "0" sends no header, and any other value
            // becomes max-age with must-revalidate. It still works after the newlines were written
            // because the output is buffered.
            if (!Configuration.getValue("max_js_timeout", "0").equals("0")) {
                response.setHeader("Cache-Control", "max-age=" + Configuration.getValue("max_js_timeout", "0") + ", must-revalidate");
            }


            // init first runs baseInit, which sets type to "category" or "item". It then replaces
            // the item case with itemType, the prototype value written next.
            out.write("\n\nfunction CatNode(obj) {\n}\n\nCatNode.prototype = new TreeNode();\n\nCatNode.prototype.init =\n    function(obj) {\n    this.baseInit(obj);\n\n    if(this.isCategory)\n    {\n         this.type = \"category\";\n    }\n    else\n    {\n        this.type = this.itemType;\n    }\n }\n\nCatNode.prototype.itemType = '");
            // The localized lowercase item word lands between the single quotes written on either
            // side of it, so it becomes CatNode.prototype.itemType.
            out.print(ctx.getMessage(ResourceList.CATALOG_LEXICON_ITEM_LOWERCASE).toString());
            // In baseInit, obj.type "cat" marks a category. For example, id 12 gives the element
            // id "cn_12_cat", and an item with id 12 gives "12_itm". Each node takes the next
            // CatNode.id, starting at 0, stores itself at CatNode[n] and keeps "CatNode['n']" as
            // jsRef for handler strings. In toString, a category whose parent has no parent and
            // whose obj.id is -3 sets isUnassigned. It always renders as a plain span. Any other
            // such top-level category is a link only if allowRootSelection is set.
            // getMultipleCatsLink pluralizes, so 3 gives "view&nbsp;3 categories".
            out.write("';\n\nCatNode.prototype.getSecurity = function () {\n        return this.obj.security;\n};\n\nCatNode.prototype.getSecurity = function () {\n        return this.obj.security;\n};\n\nCatNode.prototype.baseInit =\n    function(obj) {\n    this.obj = obj;\n    this.isCategory = (obj.type == \"cat\");\n\n    if(this.isCategory)\n    {\n        this.id = \"cn_\" + obj.id + \"_cat\";\n        this.type = \"category\";\n    }\n    else\n    {\n        this.id = obj.id + \"_itm\";\n        this.type = \"item\";\n    }\n\n// FIX ME -- REMOVE this junk\n// KM 10/28/03 -- Already removed most references, but there may be some left\n// So leaving this in to avoid causing any regressions\n// Let's remove this right after the release\n    this.dbId = obj.id;\n    this.name = obj.name;\n    this.pk = obj.pk;\n    this.path = obj.path;\n// end of FIX ME\n\n    this.isExpanded = false;\n    this.children = [];\n\n    var tmpId = CatNode.id++;\n    CatNode[tmpId] = this;\n    this.jsRef = \"CatNode['\" + tmpId  + \"']\";\n\n    //alert(\"CatNode.baseInit obj = \" + obj + \", this CatNode  = id = \" + this.id + \", this.obj.id = \" + this.obj.id + \", this.name = \" + this.name + \", this.obj.path = \" + this.obj.path);\n}\n\nCatNode.id = 0;\n\nCatNode.prototype.isActionAllowed = function (action) {\n     return this.tree.ctgExplorer.isActionAllowed(this, action);\n};\n\n\nCatNode.prototype.toString =\n    function() {\n    var s = \"\";\n\n    //alert(\"CatNode.toString this.parent.dbId = \" + this.parent.dbId + \", this.parent.name = \" + this.parent.name);\n    if (this.isCategory)\n    {\n        var isRoot = false;\n        var isUnassigned = false;\n        if (this.parent.parent == null)\n        {\n            isRoot = this.obj.id != -3;\n            isUnassigned = this.obj.id == -3;\n        }\n\n        if( (!isRoot && !isUnassigned) || (isRoot && this.tree.ctgExplorer.allowRootSelection)) // if we're unassigned category, or not the root node // before it was this.obj.id != -3 &&\n        {\n            var action = CatalogExplorer.ACTION_SELECT_CATEGORY.name;\n\n            var title = CatalogExplorer.newCategoryNodeProp(this.obj.pk, this.obj.path);\n\n            var attrs = \"id='\"+this.eltId+\"'\" + title + \" class='nodelevel' \";\n            attrs += \" oncontextmenu=\\\"\" + this.jsRef +\".showCategoryContextMenu();\\\"\";\n\t   \t      \t\t\n            if (this.isActionAllowed(action))\n            {\n                s += \"<a \"+attrs+\" href='' ondeactivate=\\\"\"+this.jsRef+\".onDeactivate();\\\" onactivate=\\\"\"+this.jsRef+\".onActivate();\\\"  onclick=\\\"\"+this.jsRef+\".\"+action+\"(); return false;\\\">\"+ escapeForHtml (this.getDisplay()) + \"</a>\";\n            }\n            else\n            {\n                s += \"<span \"+attrs+\">\" + escapeForHtml (this.getDisplay()) + \"</span>\";\n            }\n        }\n        else\n        {\n            s += \"<span  id='\"+this.eltId+\"' oncontextmenu=\\\"\" + this.jsRef + \".showCategoryContextMenu();\\\">\"\n                + escapeForHtml (this.getDisplay()) + \"</span>\";\n        }\n    }\n    else\n    {\n        var action = CatalogExplorer.ACTION_SELECT_ITEM.name;\n\n\n        var title = CatalogExplorer.newItemNodeProp (this.obj.pk);\n\n        var attrs = \"id='\"+this.eltId+\"'\" + title + (\" class='itemlevel' \")\n        + \" oncontextmenu=\\\"\"+ this.jsRef+\".showItemContextMenu()\\\"\";\n\n        if (this.isActionAllowed(action))\n        {\n            s += \"<a href='' ondeactivate=\\\"\"+this.jsRef+\".onDeactivate();\\\" onactivate=\\\"\"+this.jsRef+\".onActivate();\\\" onclick=\\\"\"+this.jsRef+\".\"+action+\"(); return false;\\\"\" +attrs+\">\"\n                + escapeForHtml (this.getDisplay())\n                + \"</a>\";\n        }\n        else\n        {\n            s += \"<span \"+attrs+\">\" + escapeForHtml (this.getDisplay()) + \"</span>\";\n        }\n    }\n\n    if(this.isCategory)\n    {\n        var itmCount = this.obj.getItemCount();\n        if (itmCount != 0)\n        {\n            // XXX 6/25/03, Alex - JS Exception now thrown in the onclick by changes for Contoso C647 (leave page unsaved work warning popup).\n            //                       For now just catch and continue; fix needed.\n            s += this.getMultipleItemsLink(itmCount);\n        }\n\t\t//WPC00021539\n\t\t//to add category link\n\t\tif(this.obj.hasChildren)\n\t\t{\n\t\t\tvar catCount = this.obj.getCategoryCount();\n\t\t\tif(catCount != 0)\n\t\t\t{\n\t\t\t\ts += this.getMultipleCatsLink(catCount);\n\t\t\t}\n\t\t}\n    }\n\n    return s;\n    };\n\nCatNode.prototype.getMultipleCatsLink =\nfunction(catCount) {\n\tvar action = CatalogExplorer.ACTION_SELECT_CATEGORY_CATS.name;\n\tif (this.tree.ctgExplorer.getHandler(action))\n    {\n\t\treturn \"&nbsp[<a id='\"+this.eltId+\"_a' href='' \"\n                + \"onclick=\\\"\"+this.jsRef+\".listCats();return false;\\\">\"\n                + \"view&nbsp;\" + catCount + \" \" + (catCount <= 1 ? \"category\" : \"categories\") + \"</a>]\";\n\t}\n\telse\n\t{\n\t\treturn \"\";\n\t}\n    };\n\nCatNode.prototype.getMultipleItemsLink =\n   function (itmCount) {\n       var action = CatalogExplorer.ACTION_SELECT_CATEGORY_ITEMS.name;\n       var res = \"&nbsp;[\";\n");
            out.write("\n");
            // The item count becomes args[0] for formatMessage, which fills it into the localized
            // pattern printed next.
            out.write("\n       var args=new Array();\n       args[0]= itmCount;\n       var label =formatMessage(\"");
            // The localized "view items" pattern lands inside the double quotes written around it,
            // so it becomes the first argument to formatMessage.
            out.print(ctx.getMessage(ResourceList.CATALOG_LEXICON_VIEW_ITEM).toString());
            out.write("\",args);\n");
            // The count becomes a link only when the explorer has a handler for
            // ACTION_SELECT_CATEGORY_ITEMS. Otherwise the label is plain text. Either way it is
            // wrapped as "&nbsp;[" … "]".
            out.write("\n\n       if (this.tree.ctgExplorer.getHandler(action))\n       {\n           res += \"<a id='\"+this.eltId+\"_itmCount' href='' \"\n               + \"oncontextmenu=\\\"\" + this.jsRef + \".showItemCountContextMenu()\\\"\"\n");
            out.write("\n");
            // Returning false from onclick stops the empty href='' from navigating the page.
            out.write("\n               + \"onclick=\\\"\"+this.jsRef+\".listItems();return false;\\\">\"\n");
            out.write("\n               + label + \"</a>\";\n       }\n       else\n       {\n           res += label;\n       }\n       res += \"]\";\n       return res;\n   };\n\nCatNode.prototype.listItems =\n    function () {\n        var catId = this.obj.id;\n        var ctgId = this.tree.ctgId;\n        var ctrId = this.tree.ctrId;\n        var selId = this.tree.selId;\n        var verId = this.tree.verId;\n\n        this.tree.ctgExplorer.listItems(catId, ctgId, selId, ctrId, verId);\n    };\n\nCatNode.prototype.listCats =\n    function () {\n\tvar catId = this.obj.id;\n        var ctgId = this.tree.ctgId;\n        var ctrId = this.tree.ctrId;\n        var selId = this.tree.selId;\n        var verId = this.tree.verId;\n\n        this.tree.ctgExplorer.listCats(catId, ctgId, selId, ctrId, verId);      \n    };\n\n\nCatNode.prototype.editItem =\n    function () {\n        var ele = window.event.srcElement;\n        this.tree.ctgExplorer.editItem(this.tree.ctgId, this.obj.id, this.tree.ctrId, this.tree.verId, this.parent.dbId, this.obj.pk);\n    };\n\nCatNode.prototype.getCategoryInfo = function () {\n    var parentInfo = null;\n    if (!this.isRoot())\n    {\n\tparentInfo = this.parent.getCategoryInfo();\n    }\n\n    var catInfo = new CategoryInfo(this.tree.ctrId, \n\t\t\t\t   this.obj.id, \n\t\t\t\t   this.obj.pk, \n\t\t\t\t   this.getDisplay(),\n\t\t\t\t   this.obj.path,\n\t\t\t\t   parentInfo,\n\t\t\t\t   this.isRoot(),\n\t\t                   this.isLeafCategory());\n    return catInfo;\n};\n\nCatNode.prototype.editCategory =  function () {\n    var ele = window.event.srcElement;      \n    var catInfo = this.getCategoryInfo();\n    this.tree.ctgExplorer.editCategory(this.tree.ctrId, this.obj.id, this.tree.verId, this.getDisplayPath(), this.obj.pk, catInfo);\n};\n\nCatNode.prototype.debug =\n    function () {\n        var debugStr = \"[node: \"+ this.eltId + \";<br> parent:\"+ this.parent.dbId+\"]\" + this.obj.toString();\n        return debugStr;\n    };\n\nCatNode.prototype.onCut =\n    function () {\n        var elt = document.getElementById(this.eltId);\n        elt.oldClass = elt.className;\n        elt.className = 'nodecut';\n    };\n\nCatNode.prototype.onUnCut =\n    function () {\n        var elt = document.getElementById(this.eltId);\n        elt.className = elt.oldClass;\n    };\n\nCatNode.prototype.isLeafCategory = function () {\n    if (this.isCategory)\n    {\n        return  this.obj.isLeafCategory();\n    }\n    else\n    {\n        return false;\n    }\n};\n\nCatNode.prototype.clearIfSelected = function () {\n    if (this.tree.selectedEle == this)\n    {\n        this.tree.selectedEle = null;\n    }\n};\n\nCatNode.prototype.getParent = function () {\n    return this.parent;\n};\n\nCatNode.prototype.isLeaf =\n    function () {\n        return  (this.tree.ctgExplorer.showItems ? this.obj.isLeaf() : this.obj.isLeafCategory());\n    };\n\nCatNode.prototype.getIcon =\n    function () {\n    var result = this.obj.getIcon(this.isExpanded);\n    return result;\n    };\n\nCatNode.prototype.getPath =\n function() {\n        var n = this;\n        var path = \"\";\n        while(n.parent)\n        {\n            path = n.obj.path + (path != \"\" ? '\\uF8FF' + path : path);\n            n = n.parent;\n        }\n        return path;\n    };\n\nCatNode.prototype.getDisplayPath =\n    function() {\n        var n = this;\n        var path = \"\";\n        while(n.parent)\n        {\n            path = n.getDisplay() + (path != \"\" ? '\\uF8FF' + path : path);\n            n = n.parent;\n        }\n        return path;\n    };\n\nCatNode.prototype.populate =\n    function () {\n              this.obj.isPopulated = true;\n              this.tree.ctgExplorer.subtreeServerSubmit(this.tree.ctrId, this.obj.id, this.eltId);\n    };\n\n\nCatNode.prototype.isPopulated =\n    function() {\n        return this.obj.isPopulated;\n    };\n\nCatNode.prototype.showItemCountContextMenu = function () {\n    this.tree.ctgExplorer.showItemCountCtxMenu(this);\n};\n\nCatNode.prototype.showItemContextMenu = function () {\n    this.tree.ctgExplorer.showItemCtxMenu(this);\n};\n\nCatNode.prototype.showCategoryContextMenu = function () {\n    this.tree.ctgExplorer.showCategoryCtxMenu(this);\n};\n\nCatNode.prototype.isRoot = function () {\n     var rootCatId = this.tree.ctgExplorer.treeModel.rootNode.categories[0].id;\n     return this.isCategory && this.obj.id == rootCatId;\n};\n\nCatNode.prototype.getObjId = function () {\n    return this.obj.id;\n};\n\nCatNode.prototype.getObjPk = function () {\n    return this.obj.pk;\n};\n\nCatNode.prototype.getExplorer = function (){\n    return this.tree.ctgExplorer;\n};\n\nCatNode.prototype.refresh = function () {\n    this.tree.ctgExplorer.browseToCategoryPath(this.getPath(), -1, this.isExpanded);\n};\n");
        } catch (Throwable t) {
            // Drops any partial script so that handlePageException reports the error without
            // leftover output.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Runs in finally, so the page context is released on both success and failure.
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
}
