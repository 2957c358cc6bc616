package com.ibm.ccd.element.interfaces;

import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import java.util.Collection;

import com.ibm.ccd.common.error.AustinException;

/** A catalog or a hierarchy. */
public interface IContainer {

    int getId();

    String getName();

    /**
     * Tells a catalog from a hierarchy; a container is looked up by its id together with this
     * type.
     */
    ContainerTypeEnum getTypeEnum();

    /** The object group the container belongs to, for the rights on it. */
    int getObjectGroupId();

    /** The top attribute and grouping nodes (INode) of the container's primary specification, in order. */
    Collection<INode> getOrderedPrimaryAttributeAndGroupingNodes() throws AustinException;

    /** The top attribute and grouping nodes (INode) of the container's secondary specifications, in order. */
    Collection<INode> getOrderedSecondaryAttributeAndGroupingNodes() throws AustinException;
}
