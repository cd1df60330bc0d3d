/*
 * Image tab of the material library. It lists, deletes and edits image entries through HttpUtil,
 * using the paging state and edit window from BaseMaterialLibraryFragment. Tapping an image opens
 * no detail view.
 */
package com.talberio.assistantwrite.fragment

import com.talberio.assistantwrite.utils.HttpUtil
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta

class MaterialLibraryImageFragment: BaseMaterialLibraryFragment() {
    override fun getType() = Media.IMAGE

    override fun getNetData() = HttpUtil.getMaterialImageList(activity, page, perPage, keyword, this)

    override fun delete(meta: NetMediaMeta) =
        HttpUtil.imageDelete(activity, meta.id, DeleteCallBack())

    override fun onMaterialDetail(meta: NetMediaMeta) {
        //NOP
    }

    /**
     * Passes false here, where the video tab passes true, along with the tapped entry.
     */
    override fun onEdit(position: Int) {
        editWin?.showAsDropDown(mRootView, false, adapter.metas[position] as NetMediaMeta)
    }

    /**
     * The description argument is not sent for images; only id, tags and title go to imageUpdate.
     */
    override fun submit(id: String?, title: String, tags: String, description: String) {
        showDialog()
        HttpUtil.imageUpdate(context, id, tags, title, editCallback)
    }

    /**
     * Resets to the first page and fetches again, without showing the dialog that the video tab
     * shows.
     */
    override fun notifyData() {
        page = 1
        getNetData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
