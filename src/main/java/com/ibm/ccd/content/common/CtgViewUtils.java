package com.ibm.ccd.content.common;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.element.interfaces.INode;

/** Helpers for the nodes of catalog views. */
public class CtgViewUtils {

    /** The nodes with each grouping node replaced by the nodes it holds, down to the attributes. */
    public static ArrayList<INode> splitNodes(ArrayList nodes) {
        ArrayList<INode> split = new ArrayList<>();
        add(split, nodes);
        return split;
    }

    private static void add(ArrayList<INode> split, List<?> nodes) {
        for (Object o : nodes) {
            // Every element must be an INode, or the cast throws ClassCastException.
            INode node = (INode) o;
            // A node without children is kept, and a grouping node is replaced by its children,
            // recursively. E.g. [G(a, H(b)), c] becomes [a, b, c].
            if (node.getChildren().isEmpty()) {
                split.add(node);
            } else {
                add(split, node.getChildren());
            }
        }
    }
}
