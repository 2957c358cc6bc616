package com.ibm.ccd.common.db;

/** A Gen...Table as a Query reads it: the row class, and how a row of columns becomes a row object. */
public abstract class GenTable<T> {

    /**
     * Query uses this to create an array of the row type.
     */
    public abstract Class<T> getRowClass();

    /** The row object of a row of column values, in the order the query selects them. */
    public abstract T fromColumns(Object[] columns);
}
