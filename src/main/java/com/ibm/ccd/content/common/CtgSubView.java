package com.ibm.ccd.content.common;

import com.ibm.ccd.common.enums.gen.CatalogViewEnum;

/** A sub-view of a catalog view: the screen its tabs are for. */
public class CtgSubView {

    private final CatalogViewEnum catalogViewEnum;

    /** The sub-view id value (a location of a location edit) is not kept: the tabs are those of the sub-view. */
    public CtgSubView(CatalogViewEnum catalogViewEnum, int subViewIdValue) {
        // subViewIdValue is dropped, so sub-views that differ only in it give the same tabs.
        this.catalogViewEnum = catalogViewEnum;
    }

    public CatalogViewEnum getCatalogViewEnum() {
        return catalogViewEnum;
    }
}
