package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.element.common.AttrGroupEntry;

/** The attribute group selector: the groups to choose from, and the chosen ones in order. */
public class AttrGroupCtrl {

    /** The buttons' script: moves the chosen options of one list to another, or one place up or down in its list. */
    private static final String SCRIPT = "<script>function agcMove(from, to) { for (var i = 0; i < from.options.length;) {"
            + " if (from.options[i].selected) to.appendChild(from.options[i]); else i++; } }"
            + " function agcShift(list, step) { var i = list.selectedIndex, j = i + step;"
            + " if (i < 0 || j < 0 || j >= list.options.length) return;"
            + " list.insertBefore(list.options[Math.max(i, j)], list.options[Math.min(i, j)]); }</script>";

    /**
     * Two lists of AttrGroupEntry: the available groups not chosen (by name) and the chosen ones (in order), with buttons
     * that move groups between them and order the chosen ones. An option's value is the group id.
     */
    public static String getEntrySelectionCtrl(AustinContext ctx, Collection available, List selected, String formName,
            String availableListName, String selectedListName, boolean sortAvailable, boolean sortSelected) {
        // A null selected list means nothing is chosen. The chosen groups keep the caller's order.
        List<AttrGroupEntry> chosen = selected == null ? new ArrayList<>() : selected;
        // A copy, so the caller's collection is left unchanged; available must not be null.
        List<AttrGroupEntry> rest = new ArrayList<>(available);
        // Removal goes by AttrGroupEntry's equals, so a chosen group appears in one list only.
        rest.removeAll(chosen);
        rest.sort(Comparator.comparing(AttrGroupEntry::getName));
        // The form and list names go into the scripts unescaped and unquoted, so they must be
        // plain script identifiers.
        String from = "document." + formName + "." + availableListName;
        String to = "document." + formName + "." + selectedListName;
        return SCRIPT + "<table border=0><tr><td>" + list(availableListName, rest) + "</td><td>"
                + button("&gt;", "agcMove(" + from + ", " + to + ")") + "<br>" + button("&lt;", "agcMove(" + to + ", " + from + ")")
                + "</td><td>" + list(selectedListName, chosen) + "</td><td>" + button("Up", "agcShift(" + to + ", -1)") + "<br>"
                + button("Down", "agcShift(" + to + ", 1)") + "</td></tr></table>";
    }

    private static String list(String name, List<AttrGroupEntry> groups) {
        StringBuilder sb = new StringBuilder("<select multiple size=8 name='" + name + "'>");
        for (AttrGroupEntry g : groups) {
            // The id goes into the value unescaped; only the name is escaped.
            sb.append("<option value='").append(g.getId()).append("'>").append(StringUtils.escapeForHTML(g.getName())).append("</option>");
        }
        return sb.append("</select>").toString();
    }

    /**
     * The script sits between single quotes, so it must not hold one; the scripts built here hold
     * none.
     */
    private static String button(String label, String script) {
        return "<input type=button value='" + label + "' onclick='" + script + "'>";
    }
}
