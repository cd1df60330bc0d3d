/*
 * Shows the DLNA renderers found by a bound DLNAPlayService and lets the user pick one for the URL
 * passed in the "playUrl" extra. onCreate styles the title from the "THEME_COLOR" extra, builds
 * the list and binds the service; when the service connects, a listener keeps the list in step
 * with found devices and a search starts. Tapping a device selects it in the manager, passes the
 * URL to the player controller, and finishes with RESULT_OK and "selectDevice" set to true.
 * onDestroy clears the listener and unbinds.
 */
package com.zalsatia.media.player.utils.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.fenralia.dlna.controller.play.IDLNAPlayerController;
import com.fenralia.dlna.manager.IDLNAManager;
import com.fenralia.dlna.service.DLNAPlayService;
import com.zalsatia.media.player.R;

import org.fourthline.cling.model.meta.Device;

public class DlnaDeviceSelectActivity extends AppCompatActivity {

    private IDLNAManager mDlnaManager;
    private IDLNAPlayerController mPlayerController;

    private ListView mDeviceListView;
    private NestedScrollView nested_scroll_view;
    private ArrayAdapter<Device> mDevicesAdapter;

    /**
     * The binder returned by DLNAPlayService is cast straight to IDLNAManager.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mDlnaManager = (IDLNAManager) service;
            mDlnaManager.setDeviceChangeListener((devices, changeDevice)
                    -> runOnUiThread(() -> {
                mDevicesAdapter.clear();
                mDevicesAdapter.addAll(devices);
                mDevicesAdapter.notifyDataSetChanged();
                // Makes the scroll view measure again after the list's size changes.
                if(nested_scroll_view != null) nested_scroll_view.requestLayout();
            }));

            mDlnaManager.searchDevices();
            mPlayerController = mDlnaManager.getDLNAPlayerController();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // nothing to do
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x_player_dlna_device_list);
        String theme_color = getIntent().getStringExtra("THEME_COLOR");
        try {
            // A missing or unparsable THEME_COLOR throws; the catch leaves the layout's default
            // colors.
            int color = Color.parseColor(theme_color);
            getWindow().setStatusBarColor(color);
            findViewById(R.id.titleLayout).setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        playUrl = getIntent().getStringExtra("playUrl");

        initView();

        initListener();

        // BIND_AUTO_CREATE starts the service if it is not running; unbindService in onDestroy
        // pairs with this call.
        bindService(new Intent(this, DLNAPlayService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

    }

    private void initView() {
        mDeviceListView = (ListView) findViewById(R.id.lv_devices);
        nested_scroll_view = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mDevicesAdapter = new DevicesAdapter(this);
        mDeviceListView.setAdapter(mDevicesAdapter);
    }

    private void initListener() {
        mDeviceListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Needs both the manager and the controller from onServiceConnected.
            Device<?, ?, ?> device = mDevicesAdapter.getItem(i);
            mDlnaManager.setSelectDevice(device);
            mPlayerController.setPlayUrl(playUrl);

            Intent intent = new Intent();
            intent.putExtra("selectDevice", true);
            setResult(RESULT_OK, intent);
            finish();
        });
    }


    /**
     * Holds the "playUrl" extra; null when the extra is absent.
     */
    private String playUrl;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerController != null) {
            mPlayerController = null;
        }
        if (mDlnaManager != null) {
            // Removes the listener, so device updates no longer reach this finished activity.
            mDlnaManager.setDeviceChangeListener(null);
        }
        unbindService(serviceConnection);
    }

}
