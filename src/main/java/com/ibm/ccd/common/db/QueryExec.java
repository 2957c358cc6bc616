package com.ibm.ccd.common.db;

/** The named queries of the pages: each builds a Query, or runs it and returns its rows. */
public class QueryExec {
}
