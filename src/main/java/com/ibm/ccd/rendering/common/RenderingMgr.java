package com.ibm.ccd.rendering.common;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.rendering.content.CategoryDataEntryScreen;
import com.ibm.ccd.rendering.content.ItemDataEntryScreen;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;

/** The session's stand-alone widgets, by path: created by a page, found again and freed by the renderer pages. */
public class RenderingMgr implements Serializable {

    private final AustinContext ctx;
    private final ConcurrentHashMap<String, IStandAloneWidget> widgets = new ConcurrentHashMap<>();

    public RenderingMgr(AustinContext ctx) {
        this.ctx = ctx;
    }

    /** A new widget of the type at the path, in place of any widget there; null for an unknown type. */
    public IStandAloneWidget getNewStandAloneWidget(String type, String path, int pageId) {
        IStandAloneWidget w;
        if (ItemDataEntryScreen.TYPE.equals(type)) {
            w = new ItemDataEntryScreen(ctx, path, pageId);
        } else if (CategoryDataEntryScreen.TYPE.equals(type)) {
            w = new CategoryDataEntryScreen(ctx, path, pageId);
        } else {
            // An unknown type is not stored and leaves any widget at the path.
            return null;
        }
        // Replaces any widget at the path, so one path holds one widget whatever page or type made
        // it.
        widgets.put(path, w);
        return w;
    }

    /** The widget at the path, whichever page made it, if it is of the type (any type when null); else null. */
    public IStandAloneWidget getExistingStandAloneWidget(String type, String path, int pageId) {
        IStandAloneWidget w = widgets.get(path);
        // pageId is not checked, so any page of the session reaches the widget. A type mismatch
        // gives null, as if absent.
        return w != null && (type == null || type.equals(w.getType())) ? w : null;
    }

    public void freeStandAloneWidget(IStandAloneWidget widget) {
        // Removes only while the path still maps to this widget, so freeing a replaced widget
        // leaves its successor.
        widgets.remove(widget.getPath(), widget);
    }
}
