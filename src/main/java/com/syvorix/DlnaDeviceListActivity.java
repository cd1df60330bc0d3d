/*
 * Lists the DLNA devices known to a bound play service, lets the user pick one to cast to, and
 * returns that choice to the caller. onCreate reads the playUrl extra, builds the list, then binds
 * DLNAPlayService. onServiceConnected fills the adapter, registers a change listener that replaces
 * the list on the UI thread, starts a search and fetches the player controller. Tapping a row
 * hands the device and URL to the service objects and finishes with RESULT_OK. onDestroy detaches
 * the listener and unbinds.
 */
package com.syvorix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.dlna.callback.ActionCallback;
import com.fenralia.dlna.controller.play.IDLNAPlayerActionEventListener;
import com.fenralia.dlna.controller.play.IDLNAPlayerController;
import com.fenralia.dlna.manager.IDLNAManager;
import com.fenralia.dlna.manager.IDeviceManager;
import com.zalsatia.media.player.utils.dlna.DevicesAdapter;
import com.fenralia.dlna.service.DLNAPlayService;
import com.utils.ToastUtil;

import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class DlnaDeviceListActivity extends BaseBackActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private ListView mDeviceListView;
    private ArrayAdapter<Device> mDevicesAdapter;

    private IDLNAManager mDlnaManager;
    private IDLNAPlayerController mPlayerController;

    private String playUrl ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_dlna_device_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        playUrl = getIntent().getStringExtra("playUrl");

        // A missing or empty extra becomes an empty string, so setPlayUrl never receives null from
        // this activity.
        if(TextUtils.isEmpty(playUrl)){
            playUrl= "";
        }
        setTitle("投屏");

        initView();
        initListener();

        Intent intent = new Intent(this, DLNAPlayService.class);
        // mDlnaManager and mPlayerController stay null until the connection callback runs.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initView() {
        mDeviceListView = findViewById(R.id.lv_devices);
        mDevicesAdapter = new DevicesAdapter(this);
        mDeviceListView.setAdapter(mDevicesAdapter);


    }

    private void initListener() {
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is only filled after the service connects, so any tapped row implies
                // mDlnaManager and mPlayerController are already set.
                Device device = mDevicesAdapter.getItem(position);
                mDlnaManager.setSelectDevice(device);
                mPlayerController.setPlayUrl(playUrl);
                Intent data = new Intent();
                // selectDevice tells the caller that a device was chosen.
                data.putExtra("selectDevice",true);
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerController != null) {
            mPlayerController = null;
        }
        if (mDlnaManager != null) {
            // Detaching the listener stops device changes from posting list updates to this
            // destroyed activity.
            mDlnaManager.setDeviceChangeListener(null);
        }
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDlnaManager = (IDLNAManager) service;
            // Seeds the list with the devices the service already knows, before the search below
            // runs.
            mDevicesAdapter.addAll(mDlnaManager.getDeviceList());
            mDevicesAdapter.notifyDataSetChanged();
            findViewById(R.id.nested_scroll_view).requestLayout();
            /**
             * 设备上下线通知
             */
            mDlnaManager.setDeviceChangeListener(new IDeviceManager.OnDeviceChangeListener() {
                @Override
                public void onDeviceChange(final List<Device> deviceList,Device device) {
                    // The listener may be called off the main thread, so the adapter is changed on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces rather than merges, because each notice carries the whole
                            // current device list.
                            mDevicesAdapter.clear();
                            mDevicesAdapter.addAll(deviceList);
                            mDevicesAdapter.notifyDataSetChanged();

                            // Asks the scroll view to lay out again so its size follows the new
                            // list length.
                            findViewById(R.id.nested_scroll_view).requestLayout();

                            // Logs the list height 300 ms later, once layout has had time to run.
                            mDeviceListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.w(TAG, "mDeviceListView " +mDeviceListView.getHeight());

                                }
                            }, 300);

                        }
                    });
                }
            });
            mDlnaManager.searchDevices();
            mPlayerController = mDlnaManager.getDLNAPlayerController();
            Log.w(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected");
        }
    };

    @Override
    public void onRefresh() {
        mDeviceListView.setEnabled(false);
        mDevicesAdapter.clear();
        // Without a connected service, the list is only emptied and no search starts.
        if (mDlnaManager != null) {
            mDlnaManager.getDeviceList().clear();
            mDevicesAdapter.addAll(mDlnaManager.getDeviceList());
            mDevicesAdapter.notifyDataSetChanged();
            mDlnaManager.searchDevices();
        }
        mDeviceListView.setEnabled(true);
    }


    /**
     * Handles the results of player actions. Only the set-URL and play results act, and the other
     * callbacks do nothing.
     */
    class DLNAPlayerActionEventListener implements IDLNAPlayerActionEventListener {

        @Override
        public void onSetPlayUrlSuccess(ActionCallback callback) {
            // Chains the two steps: play is requested only after the URL was accepted.
            mPlayerController.play();
        }

        @Override
        public void onSetPlayUrlFailed(ActionCallback callback) {
            Log.d(TAG, "onSetPlayUrlFailed");
            // A failed URL set and a failed play show the same network message.
            ToastUtil.showToastCenter(DlnaDeviceListActivity.this,"网络异常，请检查网络");
        }

        @Override
        public void onPlaySuccess(ActionCallback callback) {
            Log.d(TAG, "onPlaySuccess");
            ToastUtil.showToastCenter(DlnaDeviceListActivity.this,"投屏成功");
        }


        @Override
        public void onPlayFailed(ActionCallback callback) {
            Log.d(TAG, "onPlayFailed");
            ToastUtil.showToastCenter(DlnaDeviceListActivity.this,"网络异常，请检查网络");
        }

        @Override
        public void onPauseSuccess(ActionCallback callback) {

        }

        @Override
        public void onPauseFailed(ActionCallback callback) {

        }

        @Override
        public void onStopSuccess(ActionCallback callback) {

        }

        @Override
        public void onStopFailed(ActionCallback callback) {

        }

        @Override
        public void onSeekSuccess(ActionCallback callback) {

        }

        @Override
        public void onSeekFailed(ActionCallback callback) {

        }

        @Override
        public void onSetVolumeSuccess(ActionCallback callback) {

        }

        @Override
        public void onSetVolumeFailed(ActionCallback callback) {

        }

        @Override
        public void onGetVolumeSuccess(ActionCallback callback) {

        }

        @Override
        public void onGetVolumeFailed(ActionCallback callback) {

        }

        @Override
        public void onGetVolumeReceived(ActionCallback callback) {

        }

        @Override
        public void onSetMuteSuccess(ActionCallback callback) {

        }

        @Override
        public void onSetMuteFailed(ActionCallback callback) {

        }

        @Override
        public void onGetPositionInfoSuccess(ActionCallback callback) {

        }

        @Override
        public void onGetPositionInfoFailed(ActionCallback callback) {

        }

        @Override
        public void onGetPositionInfoReceived(ActionCallback callback) {

        }
    }
}
