/*
 * Hosts a MapFragment for choosing a place and returns the choice as an Address parcelable under
 * "address". onCreate colors the top bar, back icon and status bar from AppConfigManager. It then
 * adds the fragment, or shows it if it is already added. onPicked, the OnLocationPickedListener
 * callback, converts the PoiInfo, sets RESULT_OK and finishes.
 */
package com.talberio.assistantwrite.ui.settings

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.baidu.mapapi.search.core.PoiInfo
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.MapFragment
import com.talberio.assistantwrite.fragment.OnLocationPickedListener
import com.talberio.assistantwrite.utils.AddressResolutionUtil
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.repository.model.manuscript.Address

class LocationPickerActivity : AppConvergentActivity(),OnLocationPickedListener {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)
        val config= AppConfigManager.getInstance().get()
        // The !! throws if theme is null, and Color.parseColor throws IllegalArgumentException for
        // a color string it cannot parse.
        var color= Color.parseColor(config.theme!!.color)
        var textColor= Color.parseColor(config.theme!!.topbarColor)
        findViewById<TextView>(R.id.titleTextView).text="新闻发生地设置"
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        // No confirm button here: a result is only sent from onPicked.
        findViewById<TextView>(R.id.makeSure).visibility=View.GONE
        findViewById<TextView>(R.id.titleTextView).setTextColor(textColor)
        val back=findViewById<ImageView>(R.id.back)
        back.imageTintList = Utils.getColorStateList(textColor)
        window.statusBarColor = color
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        val fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        // Looking the fragment up by the same class-name tag used in add avoids a second copy when
        // the manager already holds one, as after recreation.
        val fragment= fragmentManager.findFragmentByTag(MapFragment::class.java.getName()) ?: MapFragment()
        // 如果 fragment 已经被添加
        if (fragment.isAdded){
        // 显示这个 Fragment
            beginTransaction.show(fragment)
        }else{
        // 添加 Fragment
            beginTransaction.add(R.id.fragment_container,fragment, fragment::class.java.getName());
        }
        beginTransaction.commit()
    }

    override fun onPicked(poiInfo: PoiInfo) {
        val intent=Intent()
        val address=Address()
        address.address=poiInfo.address
        address.country="中国"
        address.city=poiInfo.city
        // province and county come from the first entry of addressResolution; when it returns
        // none, both stay unset while address, city and coordinates are still filled.
        val resolution=AddressResolutionUtil.addressResolution(poiInfo.address)
        if(resolution.size>0){
            address.province=resolution[0]["province"]
            address.county=resolution[0]["county"]
        }
        // Coordinates are stored as the decimal strings produced by Double.toString.
        address.latitude=poiInfo.location.latitude.toString()
        address.longitude=poiInfo.location.longitude.toString()
        val bundle=Bundle()
        bundle.putParcelable("address",address)
        intent.putExtras(bundle)
        setResult(RESULT_OK,intent)
        finish()
    }
}
