// Stand-in for the Baidu map SDK: one planned route (duration in seconds, distance in metres).
package com.baidu.mapapi.search.route;

public class RouteLine {
    private int duration, distance;

    public int getDuration() { return duration; }
    public int getDistance() { return distance; }
}
