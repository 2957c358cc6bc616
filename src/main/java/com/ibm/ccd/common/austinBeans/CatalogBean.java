package com.ibm.ccd.common.austinBeans;

import java.io.Serializable;

import com.ibm.ccd.content.interfaces.ICatalog;

/** Holds the catalog the user works on. */
public class CatalogBean implements Serializable {

    private ICatalog catalog;

    /** The catalog; null when none is chosen. */
    public Object getBean() {
        // Returned as Object; callers cast it back to ICatalog.
        return catalog;
    }

    public void setBean(ICatalog catalog) {
        this.catalog = catalog;
    }
}
