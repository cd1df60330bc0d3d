/*
 * Runs politics list and detail requests through getLanmeLorApi, passes each through the
 * scheduling and JSON conversion steps, and reports to the listener. Every subscription is kept in
 * one CompositeDisposable made on first use. destory disposes it and drops it, so a later request
 * starts a fresh container. The controller carries no state in a parcel, so it can travel in a
 * fragment's arguments.
 */
package com.dralania.controller

import org.json.JSONObject
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dralania.model.detail.PoliticsDetailResult
import com.dralania.model.list.PoliticListListResult
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.CompositeDisposable

/** The public politics list (filtered by object, state, type and title) and the detail of one item. */
open class PoliticsListController : IPoliticListController {
    private var disposables: CompositeDisposable? = null

    protected fun add(d: io.reactivex.disposables.Disposable) {
        (disposables ?: CompositeDisposable().also { disposables = it }).add(d)
    }

    override fun getPoliticList(authorId: String?, pageIndex: Int, orderField: String?, operationStatus: String?,
                                listener: PoliticsListListener, type: String?, title: String?) {
        // An empty title is sent as null, so no title filter applies; typeOf turns the type string
        // into a number.
        add(DataInvokeUtil.getLanmeLorApi().getPoliticsList(authorId, operationStatus, pageIndex, PAGE_SIZE, orderField,
                if (TextUtils.isEmpty(title)) null else title, typeOf(type))
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .compose(TransUtils.fastJSonTransform(PoliticListListResult::class.java))
            .subscribe({ listener.getPoliticListResult(it) }, { listener.getPoliticListError(it.message ?: "") }))
    }

    /** A logged-out user (empty userId) and a missing authorId send neither. */
    fun getDetail(id: Long, listener: PoliticsDetailListener, userId: String? = null, authorId: String? = null) {
        add(DataInvokeUtil.getLanmeLorApi().getPoliticsDetail(id, 0, if (TextUtils.isEmpty(userId)) null else userId,
                if (TextUtils.isEmpty(authorId)) null else authorId)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .compose(TransUtils.fastJSonTransform(PoliticsDetailResult::class.java))
            .subscribe({ listener.getPoliticDetailResult(it) }, { listener.getPoliticDetailError(it.message ?: "") }))
    }

    override fun destory() {
        disposables?.dispose()
        // Dropping the container matters: a disposed CompositeDisposable disposes anything added
        // to it afterwards, which would cancel each later request at once.
        disposables = null
    }

    /** Nothing to carry: a controller travels as its class only. */
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PoliticsListController> {
        /**
         * PoliticsListFragment compares a page's size with this to tell that no further page
         * exists.
         */
        const val PAGE_SIZE = 20

        override fun createFromParcel(source: Parcel) = PoliticsListController()
        override fun newArray(size: Int) = arrayOfNulls<PoliticsListController>(size)

        /**
         * Example: "3" gives 3, while null, empty or "abc" give 1.
         */
        fun typeOf(type: String?): Int = type?.toIntOrNull() ?: 1
    }
}
