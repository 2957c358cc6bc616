package com.ibm.ccd.common.gendb;

/** A row of CTG_DSO_DATA_SOURCE: a company's data source; protocolId is its DataSourceTypeEnum db code. */
public class GenCtgDsoDataSource {

    private final int id;
    private final int companyId;
    private final String name;
    private final String protocolId;

    /**
     * protocolId is kept as the DataSourceTypeEnum db code string, not as the enum. Callers
     * convert it when they need the enum.
     */
    public GenCtgDsoDataSource(int id, int companyId, String name, String protocolId) {
        this.id = id;
        this.companyId = companyId;
        this.name = name;
        this.protocolId = protocolId;
    }

    public int getId() {
        return id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getProtocolId() {
        return protocolId;
    }
}
