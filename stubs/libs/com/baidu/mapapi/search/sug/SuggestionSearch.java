// Stand-in for the Baidu map SDK: place-name suggestions (service not rebuilt; never queried here).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    public static SuggestionSearch newInstance() { return new SuggestionSearch(); }

    public void destroy() { }
}
