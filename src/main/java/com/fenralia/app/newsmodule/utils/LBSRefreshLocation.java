package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The refresh of a list that follows the user's place (an LBS catalogue): first one fresh GPS fix,
 * kept as the app's location, then the list reloads for it. Without a fix within TIMEOUT_MS, or
 * without the permission or the provider, the list reloads for the place it had.
 */
public class LBSRefreshLocation implements LocationListener {
    private static final long TIMEOUT_MS = 5000;
    private final BaseNewsListFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private boolean done;

    public LBSRefreshLocation(BaseNewsListFragment fragment) {
        this.fragment = fragment;
    }

    public void start(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
            handler.postDelayed(this::refresh, TIMEOUT_MS);
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            refresh();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        AppFactoryGlobalConfig.mBeiDouLocation = location;
        refresh();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        refresh();
    }

    private void refresh() {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (fragment.getActivity() != null) {
            fragment.doRefresh();
        }
    }
}
