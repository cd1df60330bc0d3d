// Stand-in for the Baidu map SDK: base of every search answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
