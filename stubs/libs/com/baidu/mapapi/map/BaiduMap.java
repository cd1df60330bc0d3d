// Stand-in for the Baidu map SDK: the map controller. No map is drawn; it keeps the camera and
// reports camera changes (animateMapStatus) to the status listener: start (reason
// REASON_DEVELOPER_ANIMATION), then finish.
package com.baidu.mapapi.map;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1, REASON_API_ANIMATION = 2, REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChangeStart(MapStatus status, int reason);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener statusListener;
    private InfoWindow infoWindow;

    public MapStatus getMapStatus() { return status; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) return;
        status = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void showInfoWindow(InfoWindow w) { infoWindow = w; }

    public void hideInfoWindow() { infoWindow = null; }
}
