// Stand-in for the Baidu map SDK: a walking route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine { }
