// Stand-in for the Baidu map SDK: a driving route request.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends PlanOption<DrivingRoutePlanOption> {
    public enum DrivingTrafficPolicy { ROUTE_PATH, ROUTE_PATH_AND_TRAFFIC }

    DrivingTrafficPolicy policy = DrivingTrafficPolicy.ROUTE_PATH;

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy p) { policy = p; return this; }
}
