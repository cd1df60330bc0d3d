// Stand-in for the Baidu map SDK: a biking route.
package com.baidu.mapapi.search.route;

public class BikingRouteLine extends RouteLine { }
