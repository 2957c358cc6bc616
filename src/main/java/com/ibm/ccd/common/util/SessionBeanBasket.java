package com.ibm.ccd.common.util;

import com.ibm.ccd.common.austinBeans.CatalogBean;
import com.ibm.ccd.common.context.AustinContext;

/** The beans the session keeps for the pages: the current catalog. */
public class SessionBeanBasket {

    private static final String CTG = "SessionBeanBasket.ctg";

    /** The session's current catalog bean (never null). */
    public static synchronized CatalogBean getCtg(AustinContext ctx) {
        CatalogBean bean = (CatalogBean) ctx.getSessionContext().getFromSession(CTG);
        if (bean == null) {
            bean = new CatalogBean();
            ctx.getSessionContext().saveIntoSession(CTG, bean);
        }
        return bean;
    }
}
