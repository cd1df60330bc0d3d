// Stand-in for the Baidu map SDK: a biking route request (ridingType 0 = bicycle).
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption extends PlanOption<BikingRoutePlanOption> {
    int ridingType;

    public BikingRoutePlanOption ridingType(int type) { ridingType = type; return this; }
}
