/*
 * Video tab of the material library. It matches the image tab except in three ways: tapping an
 * entry asks MaterialLibraryActivity to play it, edits also send the description, and a refresh
 * shows the dialog.
 */
package com.talberio.assistantwrite.fragment

import com.talberio.assistantwrite.ui.MaterialLibraryActivity
import com.talberio.assistantwrite.utils.HttpUtil
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta

class MaterialLibraryVideoFragment: BaseMaterialLibraryFragment() {
    override fun getType() = Media.VIDEO

    override fun getNetData() = HttpUtil.getMaterialVideoList(activity, page, perPage, keyword, this)

    override fun delete(meta: NetMediaMeta) =
        HttpUtil.videoDelete(activity, meta.id, DeleteCallBack())

    /**
     * Casts the host to MaterialLibraryActivity, so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    override fun onMaterialDetail(meta: NetMediaMeta) {
        (activity as MaterialLibraryActivity).playVideo(meta)
    }

    override fun onEdit(position: Int) {
        editWin?.showAsDropDown(mRootView, true, adapter.metas[position] as NetMediaMeta)
    }

    /**
     * Unlike the image tab, this sends the description along with tags and title.
     */
    override fun submit(id: String?, title: String, tags: String, description: String) {
        showDialog()
        HttpUtil.videoUpdate(context, id, tags, title, description, editCallback)
    }

    /**
     * Goes back to page 1 and shows the dialog before fetching the list again.
     */
    override fun notifyData() {
        page = 1
        showDialog()
        getNetData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
