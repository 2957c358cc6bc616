/*
 * Holds the fixed id, name, version and object group of one catalog or hierarchy, read once by
 * CatalogMgr and never changed. It reports its type so callers can tell the two kinds apart,
 * though both implement ICatalog. Its primary and secondary node lists are not kept: each call
 * queries the nodes again.
 */
package com.ibm.ccd.content.common;

import java.io.Serializable;

import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.content.interfaces.ICatalog;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import com.ibm.ccd.common.context.DBContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.common.Node;
import com.ibm.ccd.element.interfaces.INode;

/** A catalog (CTG_CAT_CATALOG) or a hierarchy (CTG_CTR_CATEGORY_TREE) as loaded by the CatalogMgr. */
public class Container implements ICatalog, Serializable {

    private final ContainerTypeEnum type;
    private final int id;
    private final String name;
    /**
     * When loaded by CatalogMgr, a hierarchy gets 1 here, the constant its select puts in the
     * version slot.
     */
    private final int versionId;
    private final int objectGroupId;

    Container(ContainerTypeEnum type, int id, String name, int versionId, int objectGroupId) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.versionId = versionId;
        this.objectGroupId = objectGroupId;
    }

    public ContainerTypeEnum getTypeEnum() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersionId() {
        return versionId;
    }

    public int getObjectGroupId() {
        return objectGroupId;
    }

    public Collection<INode> getOrderedPrimaryAttributeAndGroupingNodes() throws AustinException {
        return nodes(true);
    }

    public Collection<INode> getOrderedSecondaryAttributeAndGroupingNodes() throws AustinException {
        return nodes(false);
    }

    /** The container's top nodes (CTG_NOD_NODE), read on the request thread's connection. */
    private List<INode> nodes(boolean primary) throws AustinException {
        try {
            // The primary flag picks which set of top nodes is read; SQL errors surface as
            // AustinException.
            return Node.getContainerNodes(new DBContext(), type, id, primary);
        } catch (SQLException e) {
            throw new AustinException(e.getMessage(), e);
        }
    }
}
