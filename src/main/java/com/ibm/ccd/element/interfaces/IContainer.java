package com.ibm.ccd.element.interfaces;

import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;

/** A catalog or a hierarchy. */
public interface IContainer {

    int getId();

    String getName();

    ContainerTypeEnum getTypeEnum();

    /** The object group the container belongs to, for the rights on it. */
    int getObjectGroupId();
}
