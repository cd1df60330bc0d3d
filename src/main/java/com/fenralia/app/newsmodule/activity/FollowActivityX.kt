/*
 * Lists interest tags in a two-column pull-to-refresh grid and lets the user toggle them, with the
 * selection count shown on the confirm button. Pages are requested through GetInterestInvoker,
 * eight items at a time; pulling down resets to page 1 and reaching the last item asks for the
 * next page. The FollowAdapter holds both the rows and the toggled subset, and the activity reads
 * that subset for the button label and on finish. finish records a per-user flag and sends the
 * selected tag names, comma-joined, through InterestInvoker; the confirm button and any other path
 * that ends the activity both go through it.
 */
package com.fenralia.app.newsmodule.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fenralia.app.assembly.util.ConfiguRation
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.FollowDataReceiver
import com.fenralia.app.model.news.FollowItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.GetInterestInvoker
import com.fenralia.app.newsmodule.utils.InterestInvoker
import com.fenralia.app.user.model.UserInfo
import com.sbhandmark.pulltorefresh.library.HeaderGridView
import com.sbhandmark.pulltorefresh.library.PullToRefreshBase
import com.sbhandmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener
import com.sbhandmark.pulltorefresh.library.PullToRefreshGridView

class FollowActivityX : BaseBackActivity4NoDetail() {
    private var mGridView: PullToRefreshGridView? = null
    private var mButton: TextView? = null
    private var mAdapter: FollowAdapter? = null
    /**
     * Each request asks for perPage items; page starts at 1 and is changed only by the refresh and
     * last-item listeners.
     */
    private val perPage = 8
    private var page = 1
    private val haveMore = true
    private var getInterestInvoker: GetInterestInvoker? = null
    private var getCallBack: GetInterestCallBack? = null

    override fun getLayoutResID(): Int
    {
        return R.layout.activity_follow
    }

    /**
     * The order matters: initView creates the grid the listeners attach to, and setInvoker must
     * run before getInterestTagList, which uses the invoker with !!.
     */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setInvoker()
        getInterestTagList()
        setListener()
    }

    private fun setInvoker() {
        getCallBack = GetInterestCallBack()
        getInterestInvoker = GetInterestInvoker(getCallBack)
        // The pull invoker is not used until finish, where it sends the selected tags.
        pullCallBack = PullInterestCallBack()
        pullInterestInvoker = InterestInvoker(pullCallBack)
    }

    private fun getInterestTagList() {
        getInterestInvoker!!.getInterestTagList(page, perPage)
    }

    private fun initView() {
        setTitle(R.string.interest)
        mGridView = Utility.findViewById(mRootView, R.id.follow_gridView) as PullToRefreshGridView
        mButton = Utility.findViewById(mRootView, R.id.follow_sure) as TextView
        mAdapter = FollowAdapter(this@FollowActivityX)
        if (mGridView != null) {
            mGridView!!.setAdapter(mAdapter)
        }
        if (mGridView != null) {
            val lv: HeaderGridView = mGridView!!.getRefreshableView()
        }
        if (mGridView != null) {
            // With PULL_FROM_START only pulling down at the top triggers refresh; further pages
            // come from the last-item listener instead.
            mGridView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
        }
    }

    class FollowAdapter(context: Context) : BaseAdapter() {
        private val items: MutableList<FollowItem> = ArrayList()
        private val mContext: Context
        /**
         * The toggled subset, which the activity reads for the button label and in finish; it is
         * matched with contains, so it relies on FollowItem equality.
         */
        val selected: MutableList<FollowItem> = ArrayList()

        /**
         * Replacing the rows also clears the selection, so a refresh starts with nothing selected.
         */
        fun setItems(items: List<FollowItem>?) {
            this.items.clear()
            selected.clear()
            this.items.addAll(items!!)
            notifyDataSetChanged()
        }

        /**
         * Appending a page keeps the current selection.
         */
        fun addItems(items: List<FollowItem>?) {
            this.items.addAll(items!!)
            notifyDataSetChanged()
        }

        /**
         * Toggles membership: a second click on the same item removes it.
         */
        fun setSelected(item: FollowItem) {
            if (selected.contains(item)) {
                selected.remove(item)
            } else {
                selected.add(item)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (items.size > 0) items.size else 0
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val vh: ViewHolder
            val v: View
            // A recycled view carries its ViewHolder tag; without one a row is inflated and tagged.
            if (convertView == null) {
                vh = ViewHolder()
                v = View.inflate(mContext, R.layout.follow_item, null)
                vh.mSelectedView = v.findViewById(R.id.follow_item_selected)
                vh.tagImage = v.findViewById(R.id.follow_item_img)
                vh.tagName = v.findViewById(R.id.follow_item_title)
                v.tag = vh
            } else {
                v = convertView
                vh = convertView.tag as ViewHolder
            }
            val params = vh.tagImage!!.layoutParams as RelativeLayout.LayoutParams
            // Two square cells per row: screen width minus dpToPx(30), halved. The image and the
            // selection overlay get the same params object, so the overlay is sized exactly like
            // the image.
            params.width = (Utility.getScreenWidth(mContext) - Utility.dpToPx(mContext, 15f * 2)) / 2
            // For example, a 1080px-wide screen where dpToPx(30) returns 90 gives (1080 - 90) / 2
            // = 495px square cells.
            params.height = params.width
            vh.tagImage!!.layoutParams = params
            vh.mSelectedView!!.layoutParams = params
            val entry = items[position]
            val option =
                RequestOptions().centerCrop().transform(GlideRoundTransform(mContext, Utility.dpToPx(mContext, 1.6875f).toFloat()))
            Glide.with(mContext).load(entry.tagImage).apply(option).into(vh.tagImage!!)
            vh.tagName!!.text = entry.tagName
            // Visibility is set on every bind because rows are recycled; without the else branch a
            // reused row would keep an earlier row's overlay.
            if (selected.contains(entry)) {
                vh.mSelectedView!!.visibility = View.VISIBLE
            } else {
                vh.mSelectedView!!.visibility = View.GONE
            }
            return v
        }

        init {
            mContext = context
        }

        inner class ViewHolder {
            var mSelectedView: View? = null
            var tagImage: ImageView? = null
            var tagName: TextView? = null
        }
    }

    override fun finish() {
        val user = UserInfo.getUserInfo(this@FollowActivityX)
        // The "FOLLOW_" plus userid flag is set to true on every finish, whether or not anything
        // was selected.
        ConfiguRation(this@FollowActivityX).shardBoolean("FOLLOW_" + user!!.userid, true)
        if (mAdapter!!.selected.size > 0) {
            // Each selected name is followed by a comma, so selecting "A" and "B" builds "A,B,".
            val taguri = StringBuilder()
            for (item in mAdapter!!.selected) {
                taguri.append(item.tagName)
                taguri.append(",")
            }
            // Dropping the last character removes the trailing comma, turning "A,B," into "A,B";
            // this is reached only when the selection is non-empty.
            pullInterestInvoker!!.addInsterestTag(user!!.userid, taguri.substring(0, taguri.length - 1))
        }
        super.finish()
        return
    }

    class GetInterestCallBack : DataInvokeCallBack<FollowDataReceiver> {
        override fun success(data: FollowDataReceiver?) {}
        override fun fault(data: Any) {}
    }

    private var pullCallBack: PullInterestCallBack? = null
    private var pullInterestInvoker: InterestInvoker? = null

    class PullInterestCallBack : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver?) {
            TODO("Not yet implemented")
        }

        override fun fault(data: Any) {}
    }

    private fun setListener() {
        // A refresh resets to the first page and requests it again.
        mGridView!!.setOnRefreshListener(PullToRefreshBase.OnRefreshListener<HeaderGridView> {
            page = 1
            getInterestTagList()
        })
        mGridView!!.setOnLastItemVisibleListener(OnLastItemVisibleListener {
            if (!haveMore) {
                return@OnLastItemVisibleListener
            }
            // Moves to the next page before requesting it.
            page++
            getInterestTagList()
        })
        // Each click toggles the tapped item, and the button is repainted from the new selection
        // size.
        mGridView!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val item = mAdapter!!.getItem(position) as FollowItem
            mAdapter!!.setSelected(item)
            if (mAdapter!!.selected.size > 0) {
                mButton!!.setBackgroundColor(DefaultBgUtil.getTintColor(this))
                // With three items selected the label becomes the sure string followed by "（3）" in
                // full-width parentheses.
                mButton!!.text = resources.getString(R.string.sure) + "（" + mAdapter!!.selected.size + "）"
            } else {
                // With nothing selected the button returns to a fixed background color and the
                // plain label.
                mButton!!.setBackgroundColor(-0x1b1b1c)
                mButton!!.setText(R.string.sure)
            }
        })
        // Confirming goes through finish, which sends the selection before closing.
        mButton!!.setOnClickListener { finish() }
    }
}
