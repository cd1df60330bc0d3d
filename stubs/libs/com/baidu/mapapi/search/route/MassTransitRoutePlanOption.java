// Stand-in for the Baidu map SDK: a masstransit route request.
package com.baidu.mapapi.search.route;

public class MassTransitRoutePlanOption extends PlanOption<MassTransitRoutePlanOption> { }
