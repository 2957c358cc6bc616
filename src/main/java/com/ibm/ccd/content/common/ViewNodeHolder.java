package com.ibm.ccd.content.common;

import java.sql.SQLException;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.common.Node;
import com.ibm.ccd.element.interfaces.INode;

/** An attribute node a catalog view shows, held by its id; equal by id. */
public class ViewNodeHolder {

    /**
     * The id is the only state; the node is read again on each getNode() call.
     */
    private final int nodeId;

    public ViewNodeHolder(int nodeId) {
        this.nodeId = nodeId;
    }

    /** The node; null when it is gone. */
    public INode getNode(AustinContext ctx) throws AustinException {
        try {
            return Node.getById(ctx.getDBContext(), nodeId);
        } catch (SQLException e) {
            // The SQLException's message is kept, and the exception itself becomes the cause.
            throw new AustinException(e.getMessage(), e);
        }
    }

    /**
     * Equality and hash rest on the id alone, so separately made holders for one node find the
     * same map entry.
     */
    public boolean equals(Object o) {
        return o instanceof ViewNodeHolder && ((ViewNodeHolder) o).nodeId == nodeId;
    }

    public int hashCode() {
        return nodeId;
    }
}
