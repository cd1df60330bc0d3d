/*
 * Binds rows of a multi-type login-device list. Each LoginDeviceInfo's item type picks one of two
 * layouts, and convert sends the row to the matching binder. Both binders fill the same three text
 * views. The last-active text falls back to loginDate when latestActiveDate is null, and to an
 * empty string when both are null. Only other-device rows have a check indicator. It is shown
 * while isLocalEdit is true and is selected from each item's isLocalChecked flag.
 */
package com.fenralia.app.appfactory.activity

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.LoginDeviceInfo

/**
 * 已登录设备
 * */
class LoginDeviceManagerAdapter(data: MutableList<LoginDeviceInfo>) :
        BaseMultiItemQuickAdapter<LoginDeviceInfo, BaseViewHolder>(data) {
    init {
        addItemType(LoginDeviceInfo.TYPE_CURRENT_DEVICE, R.layout.item_login_device_manager_current_device)
        addItemType(LoginDeviceInfo.TYPE_OTHER_DEVICE, R.layout.item_login_device_manager_other_device)
    }

    override fun convert(helper: BaseViewHolder, item: LoginDeviceInfo?) {

        // A row whose type matches neither constant is left unbound.
        if (helper.itemViewType == LoginDeviceInfo.TYPE_CURRENT_DEVICE) {
            setCurrentDeviceHolder(helper, item)
        } else if (helper.itemViewType == LoginDeviceInfo.TYPE_OTHER_DEVICE) {
            setOtherDeviceHolder(helper, item)
        }
    }


    /**
     * Read only during binding, so rows already on screen keep their old indicator visibility
     * until they are bound again.
     */
    var isLocalEdit = false

    fun setCurrentDeviceHolder(helper: BaseViewHolder, item: LoginDeviceInfo?) {
        helper.setText(R.id.tv_device_type_name, (item?.deviceName ?: "").toString())
        helper.setText(R.id.tv_city, "登录地点：${item?.loginAddress ?: ""}")
        // Example: latestActiveDate null and loginDate "D" gives the last-active line with "D"
        // appended.
        helper.setText(R.id.tv_last_time, "最近活跃：${(item?.latestActiveDate ?: item?.loginDate) ?: ""}")
    }

    fun setOtherDeviceHolder(helper: BaseViewHolder, item: LoginDeviceInfo?) {

        val ivChecked = helper.getView<ImageView>(R.id.iv_checked);
        if (isLocalEdit) {
                ivChecked?.visibility = View.VISIBLE
        } else {
                ivChecked?.visibility = View.GONE
        }
        // A null item or a null flag leaves the indicator unselected.
        ivChecked?.isSelected = item?.isLocalChecked == true

        helper.setText(R.id.tv_device_type_name, (item?.deviceName ?: "").toString())
        helper.setText(R.id.tv_city, "登录地点：${item?.loginAddress ?: ""}")
        helper.setText(R.id.tv_last_time, "最近活跃：${(item?.latestActiveDate ?: item?.loginDate) ?: ""}")
    }
}
