// Stand-in for the Baidu map SDK: a driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine { }
