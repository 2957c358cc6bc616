package com.ibm.ccd.content.common;

import java.io.Serializable;

import com.ibm.ccd.common.enums.gen.ContainerTypeEnum;
import com.ibm.ccd.content.interfaces.ICatalog;

/** A catalog (CTG_CAT_CATALOG) or a hierarchy (CTG_CTR_CATEGORY_TREE) as loaded by the CatalogMgr. */
public class Container implements ICatalog, Serializable {

    private final ContainerTypeEnum type;
    private final int id;
    private final String name;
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
}
