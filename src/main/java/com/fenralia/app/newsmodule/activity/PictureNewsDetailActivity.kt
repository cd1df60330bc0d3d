/*
 * Shows a picture news detail screen; it only gives StyleSetActivity its layout and adds nothing
 * of its own in onCreate.
 */
package com.fenralia.app.newsmodule.activity

import android.os.Bundle
import com.fenralia.app.newsmodule.R

class PictureNewsDetailActivity : StyleSetActivity(){

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun getLayoutResID(): Int {
		return R.layout.activity_picture_news_detail
	}
}
