/*
 * Reacts to a network-change broadcast by asking for network permission and, once it is granted or
 * already held, running one check. That check keeps the AUTO_PLAY flag in MMKV in step with the
 * Wi-Fi-only setting, then reports Utility.netstatusOk to the registered handle.
 */
package com.fenralia.app.assembly.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.tencent.mmkv.MMKV;
import com.utils.SystemServiceManager;

/**
 * 网络状态改变接收器
 * */
public class NetStatusBroadcast extends BroadcastReceiver{
	public final static String NetStatusCheck="NetStatusCheck";
	/**
	 * Optional listener; when null the check still updates AUTO_PLAY but reports nothing.
	 */
	public NetStatusHandle handle;
	public interface NetStatusHandle{
		void netstatusChange(boolean ok);
	}
	public void onReceive(Context context, Intent intent) {
		// The context must be a FragmentActivity or this cast throws ClassCastException; on
		// refusal nothing runs, so the handle gets no call.
		PermissionUtil.INSTANCE.invokeNetWorkPermission((FragmentActivity) context, new IPermissionsAgree() {
			@Override
			public void onAgree() {
				extracted(context);
			}
			@Override
			public void hasPermissions() {
				extracted(context);
			}
			@Override
			public void onRefuse() {

			}
		});
	}

	private void extracted(Context context) {
		ConnectivityManager connectivityManager= SystemServiceManager.getConnectivityManager(context);
		NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
		//判断mobile流量
		if (activeNetworkInfo!=null&& activeNetworkInfo.isAvailable()) {
			// AUTO_PLAY is rewritten only when Wi-Fi-only play is on and a network is available:
			// Wi-Fi gives true, any other type false, otherwise the last value stays.
			if (MMKV.defaultMMKV().getBoolean("ONLY_WIFI_AUTO_PLAY",false)){//单独允许wifi下自动播放
				if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
					MMKV.defaultMMKV().putBoolean("AUTO_PLAY",true);
				}else {
					MMKV.defaultMMKV().putBoolean("AUTO_PLAY",false);
				}
			}
		}
		if (handle!=null){
			handle.netstatusChange(Utility.netstatusOk(context));
		}
	}
}
