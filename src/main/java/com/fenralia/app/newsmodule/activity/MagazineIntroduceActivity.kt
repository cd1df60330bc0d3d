/*
 * Shows the introduction passed in the launching intent as a vertical list of its child fields, or
 * an empty-state view when that list is empty.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.MagazineIntroduceAdapter
import com.fenralia.app.newsmodule.model.MagazineProgramBean

import kotlinx.android.synthetic.main.activity_magazine_introduce_layout.*

class MagazineIntroduceActivity : BaseBackActivity() {
    var data: MagazineProgramBean.IntroFieldDtoData? = null
    override fun getLayoutResID(): Int {
        return R.layout.activity_magazine_introduce_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        top.setBackgroundColor(Color.WHITE)

        // Without this extra, data stays null and the block below is skipped, so the list stays
        // empty and no state view appears.
        if (intent.getSerializableExtra("data") != null) {
            data =
                intent.getSerializableExtra("data") as MagazineProgramBean.IntroFieldDtoData
        }
        introduceList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val magazineIntroduceAdapter = MagazineIntroduceAdapter()
        introduceList.adapter = magazineIntroduceAdapter
        data?.apply {
            if (childFields.size > 0) {
                magazineIntroduceAdapter.setNewData(childFields)
            } else {
                showStateView("noContent", false)
            }
        }
    }
}
