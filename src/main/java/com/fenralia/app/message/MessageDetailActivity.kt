/*
 * Loads and shows one message, found by the id in the launch intent. onCreate sets up the share
 * popup, asks PoliticsListController for the detail and gets an answer back through
 * getPoliticDetailResult or getPoliticDetailError. On success, setUi copies the result into
 * articleItem, adds a history entry, creates the CollectionController and fills the header, body,
 * evidence grid, topics and a two-step progress timeline chosen by operationStatus. The collect
 * button needs collectionController, which stays null until the detail arrives, so a logged-in
 * user's tap before then does nothing. btnStyle keeps isCollect and the button's look in step.
 */
package com.fenralia.app.message

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.message.adapter.MsgDetailMediaAdapter
import com.fenralia.app.message.adapter.MsgReplayDetailAdapter
import com.fenralia.app.model.FacadeBean
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.StyleSetActivity
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.FacadeInvoker
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.share.model.ShareGridItem
import com.fenralia.app.share.utils.ShareGridDataUtil
import com.fenralia.app.share.view.SharePopGridWindow
import com.fenralia.app.user.model.UserInfo
import com.dralania.controller.PoliticsDetailListener
import com.dralania.controller.PoliticsListController
import com.dralania.model.detail.PoliticsDetailResult
import com.qmuiteam.qmui.layout.QMUIButton

class MessageDetailActivity : StyleSetActivity(), PoliticsDetailListener,
    SharePopGridWindow.OnGridItemClickListener {
    /**
     * Both lateinit fields are assigned in onCreate, so using them earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var sharePopWindow: SharePopGridWindow
    /**
     * Only btnStyle writes this, so it always matches the label currently on the collect button.
     */
    var isCollect = false
    /**
     * Stays null until setUi runs, which is why the click handler calls it with a safe call.
     */
    protected var collectionController: CollectionController? = null
    protected lateinit var shareGridDataUtil: ShareGridDataUtil

    var controller = PoliticsListController()
    override fun getLayoutResID(): Int {
        return R.layout.activity_msg_detail
    }

    /**
     * Shows the base share grid, which onCreate has already stripped of the poster entry.
     */
    override fun moreClicked() {
        sharePopWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData)
        sharePopWindow.show(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("留言详情")
        linearCollectLayout.visibility = View.GONE
        mTitlebar_MoreContainer.visibility = View.VISIBLE
        sharePopWindow = SharePopGridWindow(this)
        sharePopWindow.setonFuncItemClick(this)
        shareGridDataUtil = SBShareUtils()
        shareGridDataUtil.initBaseShareGridData(this)
        // List removal matches by equals, so this drops only an entry equal to this newly built
        // poster item.
        shareGridDataUtil.BaseShareGridData.remove(
            ShareGridItem(
                SBShareUtils.SharePoster,
                R.drawable.share_poster_image, SBShareUtils.SharePoster
            )
        )

        // A missing extra gives 0. The id goes into articleItem before loading so that getFaceData
        // and getLikeStatus have an id before the detail returns; setUi later overwrites it with
        // data.id.
        val id = intent.getLongExtra("id", 0)
        articleItem = ArticleItem()
        articleItem.id = id

        getList(id)

        // The facade response is only logged; nothing on screen changes with it.
        getFaceData()

        // A logged-out user is sent to login instead of toggling collection.
        findViewById<QMUIButton>(R.id.btnTrackMsg).setOnClickListener {
            if(UserInfo.getUserInfo(this).isLogin){
                collectionController?.collection()
            }else{
                LoginUtils.invokeLogin(this)
            }
        }

    }

    private fun getFaceData() {

        // The item id is passed as a string together with the fixed value 6; success logs
        // supportCount and failure logs a fixed text.
        FacadeInvoker.getFacadeData(this, articleItem.id.toString(), 6, false,
            object : FacadeInvoker.onFacadeResponse {
                override fun getDataSuccess(facadeBean: FacadeBean?) {
                    Log.e("wu", facadeBean?.supportCount.toString())
                }

                override fun failed(msg: String?) {
                    Log.e("wu", "wy")
                }

            }, false)

    }

    /**
     * Any exception from setting up the like badge is printed and swallowed, so the screen keeps
     * running. It uses whatever id articleItem holds at call time.
     */
    override fun getLikeStatus() {

        try {
            SupportKit.initSupportViewState(this, 6, articleItem.id, likeBadgeView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs once per successful detail result and must run before the collect button can work,
     * because it creates collectionController.
     */
    private fun setUi(result: PoliticsDetailResult) {

        val data = result.data

        articleItem.logo = data.logo
        articleItem.summary = data.content
        articleItem.title = data.title

        // Fixed type values for this kind of item, set the same way for every message.
        articleItem.type = 201
        articleItem._type = 6
        articleItem.url = data.url
        articleItem.authorId = data.userId
        articleItem.publishdate_format = data.pushTime_format
        articleItem.author = data.nickName
        articleItem.id = data.id
        articleItem.supportCount = data.praiseCount
        articleItem.commentCount = data.commentNumber

        // This CatalogItem only serves as the key for the history entry and the collection lookup.
        val item = CatalogItem()
        item.catalog_type = "8";

        // Called after articleItem is filled, so the bottom bar sees the current counts.
        refreshBottomStyle(articleItem, 6)

        NewsItemClickUtils.addHistory(this, articleItem, item)

        // Sets the button from the stored collection state before the controller exists;
        // afterwards only onCollectionOk changes it.
        btnStyle(CollectionController.isCollect(this, item, articleItem))

        // Only a successful collection change updates the button; the error and status callbacks
        // leave it as it is.
        collectionController = CollectionController(
            this,
            item,
            articleItem,
            object : CollectionController.CollectStatusListener {
                override fun onCollectionOk(
                    sourceId: String,
                    isCollection: Boolean,
                    entity: String
                ) {
                    btnStyle(isCollection)
                }

                override fun onCollectionErr(msg: String) {

                }

                override fun onCollectionStatus(sourceId: String, isCollection: Boolean) {

                }

            })


        val logo = findViewById<SimpleDraweeView>(R.id.logo)
        logo.loadByFresco(data.avatar)
        findViewById<TextView>(R.id.nameTv).text = data.nickName
        findViewById<TextView>(R.id.publishTime).text = data.createTime

        findViewById<TextView>(R.id.titleTv).text = data.title
        findViewById<TextView>(R.id.detailTv).text = data.content


        // The reply list is always wired up, but it only gets data in the status 4 branch.
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvReplay).layoutManager = layoutManager
        val replayAdapter = MsgReplayDetailAdapter()
        findViewById<RecyclerView>(R.id.rvReplay).adapter = replayAdapter


        // The evidence grid is filled and made visible only when albumUrls has entries; otherwise
        // it keeps the layout's visibility. It uses three columns with 8dp spacing converted to
        // pixels.
        if (data.albumUrls.size > 0) {
            findViewById<RecyclerView>(R.id.rvEvidence).layoutManager =
                GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.rvEvidence).addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    Utility.dpToPx(this, 8f),
                    false
                )
            )
            val mediaAdapter = MsgDetailMediaAdapter()
            findViewById<RecyclerView>(R.id.rvEvidence).adapter = mediaAdapter
            mediaAdapter.setNewData(data.albumUrls)
            findViewById<RecyclerView>(R.id.rvEvidence).visibility = View.VISIBLE
        }


        // Each topic name gets a "#" prefix and two trailing spaces, so names A and B give "#A  #B
        // ". A null list leaves the text as the layout set it.
        val topicDtoList = data.interactionTopicDtoList

        if (topicDtoList != null) {
            val topicStr = StringBuffer()
            for (i in topicDtoList) {
                topicStr.append("#" + i.name + "  ")
            }

            findViewById<TextView>(R.id.topicTv).text = topicStr

        }

        // Medium typeface applied to step labels that are marked selected.
        val font = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val operationStatus = data.operationStatus


        // Status 1 leaves both steps unselected and clears the time line. Status 4 selects both
        // steps and loads replies. Any other value selects step 2 only.
        when (operationStatus) {
            1 -> { //待受理
                findViewById<ImageView>(R.id.iv2).isSelected = false
                findViewById<TextView>(R.id.tv2).isSelected = false
                findViewById<TextView>(R.id.tv2).text = "待受理"

                findViewById<ImageView>(R.id.iv3).isSelected = false
                findViewById<TextView>(R.id.tv3).isSelected = false
                findViewById<TextView>(R.id.tv3).text = "待回复"
                findViewById<TextView>(R.id.tvOrangeAndTime).text = ""
            }

            4 -> {//已回复
                findViewById<ImageView>(R.id.iv2).isSelected = true
                findViewById<TextView>(R.id.tv2).isSelected = true
                findViewById<TextView>(R.id.tv2).text = "已受理"
                findViewById<TextView>(R.id.tv2).typeface = font
                val interactionprocessList = data.interactionprocessList
                if (interactionprocessList != null) {
                    // Every process entry whose status is "3" overwrites the text, so with several
                    // matches the last one wins. A non-empty belonger gives belonger, four spaces,
                    // then the time; an empty one gives the time alone.
                    for (i in interactionprocessList) {
                        if (i.operationStatus == "3") {
                            if (i.belonger.isNotEmpty()) {
                                findViewById<TextView>(R.id.tvOrangeAndTime).text =
                                    i.belonger + "    " + i.createTime
                            } else {
                                findViewById<TextView>(R.id.tvOrangeAndTime).text =
                                    i.createTime
                            }
                        }
                    }
                }

                findViewById<ImageView>(R.id.iv3).isSelected = true
                findViewById<TextView>(R.id.tv3).isSelected = true
                findViewById<TextView>(R.id.tv3).text = "已回复"
                findViewById<TextView>(R.id.tv3).typeface =font

                val reply = data.interactionReplyDtoList

                // A null list leaves the reply view's visibility unchanged, while an empty list
                // hides it.
                if (reply != null) {
                    if (reply.size > 0) {
                        findViewById<RecyclerView>(R.id.rvReplay).visibility = View.VISIBLE
                        replayAdapter.setNewData(reply)
                    } else {
                        findViewById<RecyclerView>(R.id.rvReplay).visibility = View.GONE
                    }
                }

            }

            else -> { //已受理
                findViewById<ImageView>(R.id.iv2).isSelected = true
                findViewById<TextView>(R.id.tv2).isSelected = true
                findViewById<TextView>(R.id.tv2).text = "已受理"

                findViewById<TextView>(R.id.tv2).typeface = font

                val interactionprocessList = data.interactionprocessList
                if (interactionprocessList != null) {
                    // Unlike the status 4 branch, this one has no empty check, so an empty
                    // belonger produces four leading spaces before the time.
                    for (i in interactionprocessList) {
                        if (i.operationStatus == "3") {
                            findViewById<TextView>(R.id.tvOrangeAndTime).text =
                                i.belonger + "    " + i.createTime
                        }
                    }
                }
                findViewById<ImageView>(R.id.iv3).isSelected = false
                findViewById<TextView>(R.id.tv3).isSelected = false
                findViewById<TextView>(R.id.tv3).text = "待回复"
            }
        }


    }

    /**
     * true shows the cancel label in grey on light grey; false shows the collect label in white on
     * teal. isCollect is updated to match either way.
     */
    private fun btnStyle(b: Boolean) {
        if (b) {
            findViewById<QMUIButton>(R.id.btnTrackMsg).text = "取消收藏该留言"
            findViewById<QMUIButton>(R.id.btnTrackMsg).setTextColor(Color.parseColor("#666666"))
            findViewById<QMUIButton>(R.id.btnTrackMsg).setBackgroundColor(Color.parseColor("#F8F8F8"))
            isCollect = true
        } else {
            findViewById<QMUIButton>(R.id.btnTrackMsg).text = "收藏该留言"
            findViewById<QMUIButton>(R.id.btnTrackMsg).setTextColor(Color.WHITE)
            findViewById<QMUIButton>(R.id.btnTrackMsg).setBackgroundColor(Color.parseColor("#35C5CE"))
            isCollect = false
        }

    }

    /**
     * The controller reports back through this activity's PoliticsDetailListener methods.
     */
    fun getList(id: Long) {
        controller.getDetail(id, this)
    }


    override fun getPoliticDetailResult(result: PoliticsDetailResult) {
        // The loading overlay is hidden here on a successful result, and also on an error.
        findViewById<View>(R.id.layoutLoading).visibility = View.GONE
        setUi(result)
    }

    /**
     * On error, setUi is never called, so the page keeps only the id from the intent and no
     * collection controller exists.
     */
    override fun getPoliticDetailError(msg: String) {
        findViewById<View>(R.id.layoutLoading).visibility = View.GONE
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The selected position and the current articleItem go to the shared click handler, with null
     * for the other two arguments.
     */
    override fun setShareOnItemClick(position: Int) {
        ShareGridClickUtil.ShareGridClickHandle(
            shareGridDataUtil,
            position,
            articleItem,
            null,
            this,
            null
        )
    }

    /**
     * Function-row clicks in the share popup are ignored.
     */
    override fun setFuncOnitemClick(position: Int) {
    }
}
