/*
 * Shows the album introduction passed by VideoAlbumDetailActivity under "Intro" in a single
 * TextView, filled once when the view is initialised.
 */
package com.fenralia.app.newsmodule.activity.video

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.fenralia.app.newsmodule.R
import com.fenralia.appcloud.project.gxapp.view.base.BaseFragment

class VideoAlbumIntroduceFragment : BaseFragment() {


    override fun initView(view: View) {
        // A missing argument gives null, so the TextView shows nothing.
        val intro = arguments?.getString("Intro")

        view.findViewById<TextView>(R.id.tvIntro).text=intro
    }

    override fun initData() {

    }


    override fun getLayout(): Int {
        return R.layout.fragment_videoalbum_introduce
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
