/*
 * Shows the detail of one live entry: the text passed in the launching intent under "content" goes
 * into the summary view, and the comma-separated "images" extra becomes one row per entry in a
 * vertical list that HeBeiLiveItemDetailAdapter renders. The status bar and title bar are white,
 * and "#333333" is returned as the top text colour.
 */
package com.gardavia

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gardavia.adapter.HeBeiLiveItemDetailAdapter
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

class HeBeiLiveDetailActivity:BaseBackActivity(){
    override fun getLayoutResID(): Int {
        return R.layout.hebei_layout_livedetail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "报道详情"
        initData()
    }

    private fun initData() {
        var contentStr = intent.getStringExtra("content")
        var imagesStr = intent.getStringExtra("images")
        var tvSummary: TextView = findViewById(R.id.tvSummary)
        tvSummary.text = contentStr
        var rvImages: RecyclerView = findViewById(R.id.rvImages)
        rvImages.layoutManager = LinearLayoutManager(this)
        var adapter = HeBeiLiveItemDetailAdapter(R.layout.hebei_livedetail_item)
        rvImages.adapter = adapter
        // A missing or empty extra skips the split, so the list stays empty instead of showing one
        // blank entry; for example "a.jpg,b.jpg" gives two rows.
        if(imagesStr != null && imagesStr.isNotEmpty()){
            var imagesList: List<String> = imagesStr.split(",")
            adapter.setNewData(imagesList)
        }
    }


    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Besides returning the text colour, this paints the title bar white as a side effect.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }
}
