package com.ibm.ccd.common.gendb;

/** A row of CTG_FEE_FEED: a company's feed (an import) reading from a data source. */
public class GenCtgFeeFeed {

    private final int feedId;
    private final int companyId;
    private final int dataSrcId;
    private final String name;

    /**
     * dataSrcId is the ID of a CTG_DSO_DATA_SOURCE row. GenCtgFeeFeedTable.getByDataSrcId finds
     * feeds by it.
     */
    public GenCtgFeeFeed(int feedId, int companyId, int dataSrcId, String name) {
        this.feedId = feedId;
        this.companyId = companyId;
        this.dataSrcId = dataSrcId;
        this.name = name;
    }

    public int getFeedId() {
        return feedId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getDataSrcId() {
        return dataSrcId;
    }

    public String getName() {
        return name;
    }
}
