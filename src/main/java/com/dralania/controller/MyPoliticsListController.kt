/*
 * Reuses PoliticsListController's disposables and teardown but requests the user's own list,
 * sending authorId, state, page, PAGE_SIZE, order and the numeric type.
 */
package com.dralania.controller

import org.json.JSONObject
import android.os.Parcel
import android.os.Parcelable
import com.dralania.model.list.PoliticListListResult
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

/** The user's own politics items ("我的问政"): authorId carries the user's id; title is not filtered. */
class MyPoliticsListController : PoliticsListController() {
    override fun getPoliticList(authorId: String?, pageIndex: Int, orderField: String?, operationStatus: String?,
                                listener: PoliticsListListener, type: String?, title: String?) {
        // The subscription goes into the inherited container, so destory cancels it; an error with
        // no message reaches the listener as an empty string.
        add(DataInvokeUtil.getLanmeLorApi().getMyPoliticsList(authorId, operationStatus, pageIndex, PoliticsListController.PAGE_SIZE, orderField, PoliticsListController.typeOf(type))
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .compose(TransUtils.fastJSonTransform(PoliticListListResult::class.java))
            .subscribe({ listener.getPoliticListResult(it) }, { listener.getPoliticListError(it.message ?: "") }))
    }

    /**
     * Its own CREATOR makes unparceling rebuild this subclass rather than the parent; nothing is
     * read because writeToParcel writes nothing.
     */
    companion object CREATOR : Parcelable.Creator<MyPoliticsListController> {
        override fun createFromParcel(source: Parcel) = MyPoliticsListController()
        override fun newArray(size: Int) = arrayOfNulls<MyPoliticsListController>(size)
    }
}
