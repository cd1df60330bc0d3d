// Stand-in for the Baidu map SDK: a mass transit route.
package com.baidu.mapapi.search.route;

public class MassTransitRouteLine extends RouteLine { }
