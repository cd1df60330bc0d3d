/*
 * Binds each ListData to an item_appointment row and shows its formatted start time and title. It
 * then styles one action text as cancel or book, based on what AppointmentManager reports for the
 * item's content_id.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.appfactory.R
import com.fenralia.app.appointment.AppointmentManager

class MyAppointAdapterX :
        BaseQuickAdapter<ListData, BaseViewHolder>(R.layout.item_appointment) {

    override fun convert(helper: BaseViewHolder, item: ListData?) {
        val startTime = helper.getView<TextView>(R.id.text_start_time)
        val title = helper.getView<TextView>(R.id.tv_title)
        val text = helper.getView<TextView>(R.id.text_cancel_appointment)
        item?.let {
            // The state comes from AppointmentManager, queried with content_id converted to a
            // string and "0", not from the item's isAppointment field.
            val flag = AppointmentManager.isAppointment(it.content_id.toString(), "0")
            startTime.text = it.start_time_format
            title.text = it.title
            // True gives the grey cancel label on the cancel shape, and false gives the white
            // booking label on the submit shape.
            if (flag) {
                //取消预约
                text.text = "取消预约"
                text.setTextColor(Color.parseColor("#666666"))
                text.background = mContext.getDrawable(R.drawable.appoinment_cancel_shape)
            } else {
                text.text = "预约"
                text.setTextColor(Color.parseColor("#ffffff"))
                text.background = mContext.getDrawable(R.drawable.appoinment_sub_shape)
            }
        }
        // This runs outside the null check, so taps on the action text reach the adapter's
        // child-click listener even for a null item.
        helper.addOnClickListener(R.id.text_cancel_appointment)
    }
}
