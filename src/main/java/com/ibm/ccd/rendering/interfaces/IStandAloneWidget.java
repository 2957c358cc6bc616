package com.ibm.ccd.rendering.interfaces;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.rendering.common.WidgetRenderer;

/** A screen part kept in the session under a path, run again by each request that names it. */
public interface IStandAloneWidget {

    /** The widget type, e.g. "content/ItemDataEntryScreen". */
    String getType();

    /** The path it is registered under, e.g. "/ITEM0". */
    String getPath();

    /**
     * The renderer through which the widget writes its form fields and form end.
     */
    WidgetRenderer getRenderer();

    /** Applies the request (its ids and posted fields) to the widget and writes its HTML. */
    void plug(HttpServletRequest request, Writer out) throws Exception;
}
