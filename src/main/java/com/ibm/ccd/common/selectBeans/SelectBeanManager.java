package com.ibm.ccd.common.selectBeans;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/** Runs a wizard screen: its step (the request's sequence field) and its heading. */
public class SelectBeanManager {

    private final AustinContext ctx;
    private final String title;
    private int sequence;

    /**
     * subMenu, info, multiple and beans are not kept; render takes its sub menu and info again.
     */
    public SelectBeanManager(AustinContext ctx, HttpServletRequest request, int subMenu, String title, String info, boolean multiple,
            ISelectBean[] beans) {
        this.ctx = ctx;
        this.title = title;
        // A non-numeric sequence field also gives step 0.
        this.sequence = StringUtils.checkInt(request.getParameter("sequence"), 0);
    }

    /** The step the screen is at: the posted sequence field, 0 when there is none. */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** The screen's heading: the wizard's title, the step's heading and what to do there. */
    public String render(int subMenu, String heading, String info) {
        // Heading and info are inserted as they are, so callers pass them as HTML.
        return ctx.getGUIContext().getLook().startParagraph(subMenu, title, -1) + "<b>" + heading + "</b><br>" + info
                + ctx.getGUIContext().getLook().endParagraph();
    }
}
