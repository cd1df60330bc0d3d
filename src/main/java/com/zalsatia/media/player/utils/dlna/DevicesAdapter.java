/*
 * An ArrayAdapter of devices using the platform's one-line list item; each row shows the text that
 * the Device's toString() returns.
 */
package com.zalsatia.media.player.utils.dlna;

import android.content.Context;

import android.widget.ArrayAdapter;

import org.fourthline.cling.model.meta.Device;

/**
 * 投屏设备列表：每行显示设备名。
 */
public class DevicesAdapter extends ArrayAdapter<Device> {
    public DevicesAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
