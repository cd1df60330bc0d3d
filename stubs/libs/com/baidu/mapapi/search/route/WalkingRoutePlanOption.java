// Stand-in for the Baidu map SDK: a walking route request.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption extends PlanOption<WalkingRoutePlanOption> { }
