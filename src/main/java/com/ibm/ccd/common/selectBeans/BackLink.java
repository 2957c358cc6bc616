package com.ibm.ccd.common.selectBeans;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The chain of screens the user came through, carried from form to form in the hidden fields
 * back_link_url, back_link_title and back_link_params (one of each per screen, oldest first).
 */
public class BackLink {

    /** What the hidden inputs of a screen are: hidden inputs of a plain name and a quoted or plain value, holding no markup. */
    private static final String HIDDEN_INPUTS = "(<input type=hidden name=\\w+ value=(\"[^\"<>]*\"|[^\\s\"'<>]*)>)*";

    /**
     * Each entry is {url, title, hidden inputs HTML}, oldest first.
     */
    private final List<String[]> links = new ArrayList<>();

    public BackLink(HttpServletRequest request) {
        String[] urls = request.getParameterValues("back_link_url");
        String[] titles = request.getParameterValues("back_link_title");
        String[] params = request.getParameterValues("back_link_params");
        // The three lists are paired by position, so every screen must post one of each, in the
        // same order.
        for (int i = 0; urls != null && i < urls.length; i++) {
            links.add(new String[] {urls[i], titles[i], params[i]});
        }
    }

    private BackLink(List<String[]> links) {
        this.links.addAll(links);
    }

    /** A new chain: this one with the screen at the url (its title, its hidden inputs as HTML) pushed on it. */
    public BackLink addNewLink(String url, String title, String hiddenInputsHtml) {
        // Works on a copy, so the chain this one came from stays as it was.
        BackLink chain = new BackLink(links);
        chain.links.add(new String[] {url, title, hiddenInputsHtml});
        return chain;
    }

    /** The hidden inputs that carry the chain in a form. */
    public String getIntoForm() {
        return inputs(links.size());
    }

    private String inputs(int count) {
        StringBuilder sb = new StringBuilder();
        // count lets the Back button carry every screen but the last one.
        for (String[] link : links.subList(0, count)) {
            sb.append("<input type=hidden name=back_link_url value=\"").append(StringUtils.escapeForHTMLNoPreserve(link[0])).append("\">")
              .append("<input type=hidden name=back_link_title value=\"").append(StringUtils.escapeForHTMLNoPreserve(link[1])).append("\">")
              .append("<input type=hidden name=back_link_params value=\"").append(StringUtils.escapeForHTMLNoPreserve(link[2])).append("\">");
        }
        return sb.toString();
    }

    /**
     * The Back button: posts the last screen of the chain its hidden inputs and the rest of the chain; "" for an empty chain.
     * Hidden inputs holding other markup (a posted chain may hold anything) are shown as text.
     */
    public String displayBackButton(AustinContext ctx) {
        if (links.isEmpty()) {
            return "";
        }
        // The screen pushed last is the one Back returns to.
        String[] last = links.get(links.size() - 1);
        // Only the first size - 1 screens are posted, so going back takes one screen off the
        // chain.
        return "<form name=\"back_link_form\" method=\"post\" style=\"display:inline\" action=\"" + StringUtils.escapeForHTMLNoPreserve(last[0])
                + "\">" + (last[2].matches(HIDDEN_INPUTS) ? last[2] : StringUtils.escapeForHTML(last[2])) + inputs(links.size() - 1)
                + "</form><a href=\"#\" class=\"button\" title=\""
                + StringUtils.escapeForHTMLNoPreserve(last[1]) + "\" onclick=\"document.back_link_form.submit(); return false;\">Back</a>";
    }
}
