package com.fenralia.app.nav2.toolbar

import android.view.View
import com.fenralia.app.reslib.model.TopBarItem

/**
 * 顶部栏上的一个积分项：显示积分的视图与它的配置项（click 说明是哪种积分）。
 */
class IntegralMod(var view: View?, var bar: TopBarItem)
