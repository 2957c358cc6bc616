package com.ibm.ccd.common.util;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;
import javax.servlet.http.HttpServletRequest;
import com.ibm.ccd.content.common.DynamicSelection;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.common.error.AustinException;

/** The beans the session keeps for the pages: the current catalog. */
public class SessionBeanBasket {

    private static final String CTG = "SessionBeanBasket.ctg";

    /** The session's current catalog bean (never null). */
    public static synchronized CatalogBean getCtg(AustinContext ctx) {
        // synchronized so that two requests of one session do not each create and store a bean.
        // The lock is on the class, so it also holds up requests of other sessions.
        CatalogBean bean = (CatalogBean) ctx.getSessionContext().getFromSession(CTG);
        if (bean == null) {
            bean = new CatalogBean();
            ctx.getSessionContext().saveIntoSession(CTG, bean);
        }
        return bean;
    }

    /**
     * The session's current catalog bean; when the request opens a selection to edit (doit=edit, selection_id),
     * the selection's catalog becomes the current one first.
     */
    public static CatalogBean getCtg(AustinContext ctx, HttpServletRequest request) throws AustinException {
        CatalogBean bean = getCtg(ctx);
        // Any other doit leaves the current catalog unchanged.
        if ("edit".equals(request.getParameter("doit"))) {
            DynamicSelection selection = ctx.getCatalogMgr().getSelectionById(Checks.checkSelectionId(request.getParameter("selection_id")));
            // An unknown selection, or one without a container, leaves the current catalog
            // unchanged. The container is taken to be a catalog.
            if (selection != null && selection.getContainer() != null) {
                bean.setBean((ICatalog) selection.getContainer());
            }
        }
        return bean;
    }
}
