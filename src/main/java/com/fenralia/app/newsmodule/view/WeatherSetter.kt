/*
 * Fills a weather widget inside a given view, using the global location and a weather request made
 * on construction. Without a latitude it shows a no-location state and makes the whole view ask
 * for location permission when clicked, fetching the weather once permission is granted; with a
 * latitude it fetches at once. A successful response fills in the city, description, temperature
 * and icon, and rebinds the click to open the detail page. A failed or unsuccessful response falls
 * back to the no-data state with the known location.
 */
package com.fenralia.app.newsmodule.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.common.BaseIJsonParseable
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import org.json.JSONObject

class WeatherSetter(val view: View){

    var city: TextView = view.findViewById(R.id.city)
    var weatherTx: TextView = view.findViewById(R.id.weather)
    var temperature: TextView = view.findViewById(R.id.temperature)
    var weatherIcon: ImageView = view.findViewById(R.id.weather_icon)
    var noData: View = view.findViewById(R.id.noData)

    init {
        initView()
    }

    private fun initView() {
        city.visibility = View.INVISIBLE
        if (TextUtils.isEmpty(AppFactoryGlobalConfig.latitude)){
            setNoData(true)
            // Granting permission only triggers a fetch. This listener stays in place until a
            // successful response replaces it in optData, so after a failed fetch a click asks for
            // permission again.
            view.setOnClickListener { PermissionUtil.invokeLocationPermission(view.context as FragmentActivity,object : IPermissionsAgree{
                override fun invoke(permis: Boolean) {
                    if (permis) {
                        getWeather()
                    }
                }

            } )

            }
        } else{
            getWeather()
        }
    }

    fun getWeather() {
        DataInvokeUtil.getWeather(AppFactoryGlobalConfig.latitude,AppFactoryGlobalConfig.longitude,"0","xinzhi",object : LoadNetworkBack<BaseIJsonParseable>{
            override fun otherData(result: String){
            }
            override fun Success(result: BaseIJsonParseable) {
                if (result.state){
                    // 解析数据
                    optData(result.orginData.optJSONObject("data"))
                } else{
                    setNoData(false)
                }
            }

            override fun Failure(obj: Any) {
                setNoData(false)
            }
        },BaseIJsonParseable())

    }

    /**
     * A null object is handled: every lookup becomes null, so the city and description go blank
     * unless a location city is known. The temperature then reads "null°", because the string
     * template prints null.
     */
    private fun optData(jsonObject: JSONObject?) {
        noData.visibility = View.GONE
        city.visibility = View.VISIBLE
        weatherTx.visibility = View.VISIBLE

        val weatherUrl :String? = jsonObject?.optString("xz_weather","")
        val weather: JSONObject? = jsonObject?.optJSONObject("today")

        // The path from the response is only a fallback; a known location city replaces it with
        // the city and district.
        city.text = weather?.optString("path")
        var address = AppFactoryGlobalConfig.location
        if (address != null && !TextUtils.isEmpty(address.city)) {
            // 顯示城市
            city.text = address.city+" "+address.district
        }
        city.visibility = View.VISIBLE
        weatherTx.text = weather?.optString("weather")
        temperature.text = "${weather?.optString("temperature")}°"

        loadX(weatherIcon, weather?.optString("weather_icon"), 1, 0, false, null)
        // Replaces any permission-request listener set in initView, and captures weatherUrl for
        // the WEATHER_URL extra of the detail page.
        view.setOnClickListener {
            val intent: Intent = Intent(view.context, WeatherDetailH5Activity::class.java).apply {
                putExtra("WEATHER_URL",weatherUrl)
            }
            view.context.startActivity(intent)
        }
        // Any exception from the report call is caught and ignored, so the data already shown
        // stays in place.
        try {
            TXReportManager.getInstance().view_weather(city.text.toString())
        }catch (e :Exception){

        }


    }


    /**
     * With noLocation true, only the city text, the icon and the city's visibility change, and the
     * no-data view and description keep whatever visibility they had. With false, the location
     * city and district are shown when a location exists, the description is hidden and the
     * no-data view is shown.
     */
    private fun setNoData(noLocation: Boolean) {
        if (noLocation) {
            city.text = "未获取位置"
        } else {
            var address = AppFactoryGlobalConfig.location
            if (address != null) {
                // 顯示城市
                city.visibility = View.VISIBLE
                city.text = address.city + " "+ address.district
            }
            weatherTx.visibility = View.GONE
            noData.visibility = View.VISIBLE
        }
        weatherIcon.setImageResource(R.drawable.weather_no_data)
        city.visibility = View.VISIBLE
    }

}
