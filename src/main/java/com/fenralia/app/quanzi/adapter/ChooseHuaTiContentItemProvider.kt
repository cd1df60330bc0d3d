/*
 * Renders a HuaTiBean as a selectable topic row under view type 2. convert fills the avatar, the
 * name, a photo count and a last-post line from the bean, and each view is reached through
 * null-safe calls.
 */
package com.fenralia.app.quanzi.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.HuaTiBean

/**
 * desc   : 选择话题内容列表
 */
class ChooseHuaTiContentItemProvider : BaseItemProvider<HuaTiBean, BaseViewHolder>() {

    override fun viewType(): Int {
        return 2
    }

    override fun layout(): Int {
        return R.layout.item_choose_huati_content
    }

    override fun convert(helper: BaseViewHolder?, item: HuaTiBean?, position: Int) {
        val civ_head = helper?.getView<ImageView>(R.id.civ_head)
        val tv_title = helper?.getView<TextView>(R.id.tv_title)
        val tv_number = helper?.getView<TextView>(R.id.tv_number)
        val tv_time = helper?.getView<TextView>(R.id.tv_time)
        GlideUtils.loadUrl(item?.img, civ_head)
        // The name, count and time are reassigned on every bind, so a recycled row never keeps an
        // earlier topic's text.
        tv_title?.text=item?.name
        tv_number?.text= "${item?.imageCount}张照片"
        // A null or empty latestDynamicPublishDate shows the no-posts text. Otherwise the date
        // string is shown unchanged after the label, and the elvis only satisfies the nullable
        // type.
        tv_time?.text= if (TextUtils.isEmpty(item?.latestDynamicPublishDate)) "暂无帖子" else "帖子最后发布时间 ${item?.latestDynamicPublishDate?:""}"

    }
}
