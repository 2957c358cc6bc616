package com.ibm.ccd.content.interfaces;

import com.ibm.ccd.element.interfaces.IContainer;

/** A catalog of items. */
public interface ICatalog extends IContainer {

    /**
     * The catalog's version id, beside the container id from getId().
     */
    int getVersionId();
}
