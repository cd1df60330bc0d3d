/*
 * Estimates the on-screen navigation bar size in pixels for a few phone brands. The Activity
 * overload first checks the brand, then calls checkDeviceHasNavigationBar, which reads the system
 * dimen through the Context overload. Only if both pass does it compare real and usable display
 * metrics, capped by ImmersionBar's own value.
 */
package com.fenralia.app.newsmodule.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.gyf.immersionbar.ImmersionBar
import com.utils.InflateTimeLogTools

open class NavigationBarTools {

    companion object{


        /**
         * 判断当前手机厂商是否在支持的名单内（samsung、google、honor、huawei、redmi）
         */
        fun checkOS():Boolean?{
            var factoryName = Build.BRAND
            if (factoryName.isEmpty() || factoryName.isBlank()) {
                return false
            } else {
                InflateTimeLogTools.fragmentTimeLogTools(
                    "获取厂商名字:" + factoryName, System.currentTimeMillis(), javaClass
                )
                // Brand matching ignores case, so "HUAWEI" and "Huawei" both pass; any other
                // brand, or a blank one, yields false and never null.
                if (factoryName.equals("samsung",true)
                    || factoryName.equals("google",true)
                    || factoryName.equals("honor",true)
                    || factoryName.equals("huawei",true)
                    || factoryName.equals("redmi",true)){
                    return true
                }
            }
            return false
        }

        /**
         * 获取导航条的高度。
         * 若厂商不在支持名单内，或手机本身无虚拟按键，返回值为0
         * @param activity 当前页面
         * @return 导航条的高度
         */
        fun getNavigationBarHeight(activity: Activity): Int{
            // 检查当前手机厂商
            var isOS = checkOS()
            // Only an explicit false exits here, and because checkOS never returns null, this
            // covers every unsupported brand.
            if (isOS == false){
                return 0
            }

            //获取高度
            if (!checkDeviceHasNavigationBar(activity)){
                return 0
            }else{
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                var realDisplayMetrics = DisplayMetrics()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // getRealMetrics counts the bar area while getMetrics below leaves it out, so
                    // their difference is the bar size.
                    display.getRealMetrics(realDisplayMetrics)
                }

                val realHeight = realDisplayMetrics.heightPixels
                val realWidth = realDisplayMetrics.widthPixels

                val displayMetrics = DisplayMetrics()
                display.getMetrics(displayMetrics)
                val displayHeight = displayMetrics.heightPixels
                val displayWidth = displayMetrics.widthPixels
                // 竖屏时导航条在底部，取高度差；横屏时取宽度差
                var navigationBarHeight = if (
                    displayHeight>displayWidth
                ) realHeight - displayHeight
                    else realWidth - displayWidth

                // The difference is capped at ImmersionBar's value: in portrait, 2340 real minus
                // 2200 usable gives 140, and if ImmersionBar reports 126 the result is 126.
                if (navigationBarHeight > ImmersionBar.getNavigationBarHeight(activity)){
                    navigationBarHeight =ImmersionBar.getNavigationBarHeight(activity)
                }

                return navigationBarHeight
            }
        }

        /**
         * 检查当前手机是否有虚拟按键
         */
        fun checkDeviceHasNavigationBar(context: Context):Boolean{
            var hasNavigationBar = false

            var rm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val d = rm.defaultDisplay
            val realSize = Point()
            d.getRealSize(realSize)
            val displayMetrics = DisplayMetrics()
            d.getMetrics(displayMetrics)
            // The argument is typed Context, so this resolves to the resource-lookup overload
            // below, not the Activity overload, which avoids mutual recursion.
            var navigationHeight = getNavigationBarHeight(context)
            //虚拟按键高度+屏幕高度<=手机屏幕的实际高度，则表示手机带有虚拟按键
            hasNavigationBar = (navigationHeight + displayMetrics.heightPixels) <= realSize.y
                    || displayMetrics.widthPixels < realSize.x
            // True when usable height plus the dimen still fits the real height, e.g. 2214 + 126
            // <= 2340, or when usable width is narrower than real width, as with a side bar in
            // landscape.
            return hasNavigationBar
        }

        /**
         * 获取导航按的高度，获取的值为正整数，单位:px
         */
        fun getNavigationBarHeight(context: Context):Int{

            val resource = context.resources
            val resourceId = resource.getIdentifier("navigation_bar_height","dimen","android")

            var navigationBarHeight = 0
            // getIdentifier returns 0 when the platform has no such dimen, so the height then
            // stays 0 instead of failing.
            if (resourceId != 0 ){
                navigationBarHeight = resource.getDimensionPixelSize(resourceId)
            }
            return navigationBarHeight
        }
    }
}
