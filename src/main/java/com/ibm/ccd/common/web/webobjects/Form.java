package com.ibm.ccd.common.web.webobjects;

import com.ibm.ccd.common.context.AustinContext;

/** A form of a page, made by name; the page writes its markup itself. */
public class Form {

    /**
     * Neither the context nor the name is kept. An instance holds no state.
     */
    public Form(AustinContext ctx, String name) {
    }
}
