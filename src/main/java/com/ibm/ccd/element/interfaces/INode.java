package com.ibm.ccd.element.interfaces;

import java.util.List;

/** A node of a container's specification: an attribute, or a grouping node holding other nodes. */
public interface INode {

    /**
     * The node's id in CTG_NOD_NODE, as Node loads it.
     */
    int getId();

    /** The nodes a grouping node holds, in order; empty for an attribute. */
    List<INode> getChildren();
}
