package com.ibm.ccd.element.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.DBContext;
import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.element.interfaces.INode;

/** A node of CTG_NOD_NODE, loaded with the nodes it holds. */
public class Node implements INode {

    private final int id;
    private final List<INode> children;

    private Node(int id, List<INode> children) {
        this.id = id;
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public List<INode> getChildren() {
        return children;
    }

    /** The node of that id; null when there is none. */
    public static Node getById(DBContext db, int id) throws SQLException {
        List<INode> nodes = load(db, "NODE_ID = ?", id);
        // Only the first row is used.
        return nodes.isEmpty() ? null : (Node) nodes.get(0);
    }

    /** The container's top nodes of its primary (or secondary) specification, by position. */
    public static List<INode> getContainerNodes(DBContext db, ContainerTypeEnum type, int containerId, boolean primary)
            throws SQLException {
        // PARENT_ID IS NULL keeps only top nodes. type.db is the stored container type, and
        // IS_PRIMARY holds "Y" or "N".
        return load(db, "PARENT_ID IS NULL AND CONTAINER_TYPE = ? AND CONTAINER_ID = ? AND IS_PRIMARY = ?", type.db, containerId,
                primary ? "Y" : "N");
    }

    private static List<INode> load(DBContext db, String where, Object... params) throws SQLException {
        List<INode> nodes = new ArrayList<>();
        // ORDER BY POSITION orders siblings. Each node's children come from a further query,
        // recursively, so one query runs per node in the subtree.
        for (Object[] r : db.query("SELECT NODE_ID FROM CTG_NOD_NODE WHERE " + where + " ORDER BY POSITION", params)) {
            // The cast requires the driver to return NODE_ID as an Integer.
            int nodeId = (Integer) r[0];
            nodes.add(new Node(nodeId, load(db, "PARENT_ID = ?", nodeId)));
        }
        return nodes;
    }
}
