/*
 * Top-bar view, laid out in code as a 24dp icon followed by a text line. initWeather sets the text
 * colour from the item, then asks DataInvokeUtil.getWeather for the stored latitude and longitude.
 * The callback fills the text and icon only when the reply has state true and contains a
 * data.today object. A failed or empty reply leaves the view as it was.
 */
package com.fenralia.app.reslib.view.plugin

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.model.TopBarItem
import com.fenralia.app.reslib.util.DataInvokeUtil

/**
 * Weather item of the top bar: the icon and "temperature° weather" of the current location, in
 * the item's font colour. Without a location or data it shows only the icon slot.
 */
class WeatherView(context: Context) : LinearLayout(context) {

    private val icon = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(icon, LayoutParams(size, size))
        text.textSize = 14f
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun initWeather(item: TopBarItem) {
        // An empty or unparsable font_color falls back to black. "#FF0000" gives red and "red"
        // also parses, but "xyz" makes parseColor throw and yields black.
        text.setTextColor(
            if (TextUtils.isEmpty(item.font_color)) Color.BLACK
            else try { Color.parseColor(item.font_color) } catch (e: Exception) { Color.BLACK }
        )
        // The coordinates are read at call time, and each call to initWeather sends a new request.
        DataInvokeUtil.getWeather(AppFactoryGlobalConfig.latitude, AppFactoryGlobalConfig.longitude, "0", "xinzhi",
            object : LoadNetworkBack<BaseMessageReciver> {
                override fun Success(data: BaseMessageReciver) {
                    // The ?. chain turns a missing orginData, data or today object into null, and
                    // a false state also gives null.
                    val today = if (data.state) data.orginData?.optJSONObject("data")?.optJSONObject("today") else null
                    if (today == null) return
                    // optString returns an empty string for an absent key, so a today object
                    // without these keys shows only "° ".
                    text.text = "${today.optString("temperature")}° ${today.optString("weather")}"
                    icon.loadX(today.optString("weather_icon"), 1, 0, false, null)
                }

                // Nothing is shown on failure, and the view keeps what it displayed before.
                override fun Failure(obj: Any?) {}
            }, BaseMessageReciver())
    }
}
