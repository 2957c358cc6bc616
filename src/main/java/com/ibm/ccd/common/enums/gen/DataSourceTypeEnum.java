package com.ibm.ccd.common.enums.gen;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.Resources;

/** The kinds of data source; db is the protocol code stored in CTG_DSO_DATA_SOURCE.PROTOCOL_ID. */
public class DataSourceTypeEnum {

    public static final DataSourceTypeEnum FTP_ENUM = new DataSourceTypeEnum("FTP");
    public static final DataSourceTypeEnum HTTP_ENUM = new DataSourceTypeEnum("HTTP");
    public static final DataSourceTypeEnum UPLOAD_ENUM = new DataSourceTypeEnum("UPLOAD");
    /** The application's own staging area: listed, but not edited or deleted. */
    public static final DataSourceTypeEnum STAGING_AREA_ENUM = new DataSourceTypeEnum("STAGING_AREA");

    /**
     * Lookups search only this array, so a new type must also be listed here or getEnumFromDbName
     * returns null for it.
     */
    private static final DataSourceTypeEnum[] ALL = {FTP_ENUM, HTTP_ENUM, UPLOAD_ENUM, STAGING_AREA_ENUM};

    public final String db;

    private DataSourceTypeEnum(String db) {
        this.db = db;
    }

    /** The type stored under that code; null for an unknown one. */
    public static DataSourceTypeEnum getEnumFromDbName(String db) {
        for (DataSourceTypeEnum type : ALL) {
            // Matching is case-sensitive; a null code matches nothing and gives null.
            if (type.db.equals(db)) {
                return type;
            }
        }
        return null;
    }

    /** The type's name in the user's language: message DATASOURCE_TYPE_<db>. */
    public String toString(AustinContext ctx) {
        // For example, FTP reads the message "DATASOURCE_TYPE_FTP".
        return Resources.getText("DATASOURCE_TYPE_" + db, ctx.getLocaleContext().getLocale());
    }
}
