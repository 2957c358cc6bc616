package com.ibm.ccd.common.menu.interfaces;

import com.ibm.ccd.common.context.AustinContext;

/** The colors and images of a menu. */
public interface IColorScheme {

    /** The image between two steps of the breadcrumb path. */
    String getSeparatorImgTag(AustinContext ctx);
}
