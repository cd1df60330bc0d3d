// Stand-in for the Baidu map SDK: answer of a mass transit route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import java.util.ArrayList;
import java.util.List;

public class MassTransitRouteResult extends SearchResult {
    private final List<MassTransitRouteLine> routeLines = new ArrayList<>();

    public List<MassTransitRouteLine> getRouteLines() { return routeLines; }
}
