// Stand-in for the Baidu map SDK: route planning is not rebuilt. Every search is answered, on
// the main thread, with error RESULT_NOT_FOUND and no routes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) { listener = l; }

    private boolean answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) r.run(); });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption o) { return answer(() -> listener.onGetDrivingRouteResult(new DrivingRouteResult())); }

    public boolean masstransitSearch(MassTransitRoutePlanOption o) { return answer(() -> listener.onGetMassTransitRouteResult(new MassTransitRouteResult())); }

    public boolean bikingSearch(BikingRoutePlanOption o) { return answer(() -> listener.onGetBikingRouteResult(new BikingRouteResult())); }

    public boolean walkingSearch(WalkingRoutePlanOption o) { return answer(() -> listener.onGetWalkingRouteResult(new WalkingRouteResult())); }

    public void destroy() { listener = null; }
}
