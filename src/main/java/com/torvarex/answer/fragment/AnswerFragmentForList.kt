/*
 * Shows a paged, searchable list of questions with a category filter popup, follow, answer and
 * hide actions, and a tap-to-toggle scroll between the top and the last reading position. initView
 * reads the arguments and calls addListener, and initOther builds the adapter and starts the first
 * load. Every load goes through getdata, which calls AnswerDataInvoker.getQuestionList with the
 * shared page, keyword and innerType and this fragment as callback. onSuccess tags each item with
 * a row type, drops blocked ids, and then replaces the list on page 1 or appends to it on later
 * pages. onError rolls the page back. The search, pull-to-refresh, filter and activity-result
 * paths all reset page to 1 before fetching.
 */
package com.torvarex.answer.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.answer.activity.AnswerDetailActivity
import com.torvarex.answer.activity.AnswerListActivity
import com.torvarex.answer.activity.QuestionSearchActivity
import com.torvarex.answer.activity.RichEditorActivity
import com.torvarex.answer.adapter.AnswerAdapter
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.api.FuelTestHelper
import com.torvarex.answer.entity.AnswerEntity
import com.torvarex.answer.entity.AnswerEntityResult
import com.torvarex.answer.utils.BlockUtils
import com.google.android.answer.R
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.adaptor.dialog.CheckableLayout
import com.fenralia.app.newsmodule.adaptor.dialog.ScreeningAdapter
import com.fenralia.app.newsmodule.adaptor.dialog.TagSelectBean
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.scroller.IScrollerRangeChangeListener
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.utils.DeviceUtils
import com.utils.RxUtils
import com.utils.ToastUtil

/**
 * Acts as the callback for both the question-list request (onSuccess/onError) and the follow
 * request (onConcernSucess/onConcernFailed), and as the scroller listener that reports
 * scroll-range flags.
 */
class AnswerFragmentForList : HqyNavFragment(), View.OnClickListener,
    AnswerDataInvoker.QuestionCallBack, AnswerDataInvoker.ConcernCallBack,
    IScrollerRangeChangeListener {
    /**
     * Created in initView and used by getdata for list requests and by the follow button for
     * addConcern.
     */
    private lateinit var invoker: AnswerDataInvoker
    /**
     * One-based page number sent with each request. New searches, refreshes, filter changes and
     * activity results set it to 1, load-more adds one, and onError takes one back when it is
     * above 1.
     */
    private var page = 1
    private val perPage = 10
    /**
     * Last submitted search text, reused by refreshes, load-more and filter changes so that they
     * keep the same search.
     */
    private var keyword: String = ""
    /**
     * Row index recorded on every child-view click, so that onConcernSucess can find the row whose
     * follow state changed. It is -1 until the first such click.
     */
    private var clickPostion = -1
    private var showCancel = false
    private var showTab = false
    /**
     * Optional icon for the ask button, read from the arguments under the
     * Intent.ACTION_ATTACH_DATA key.
     */
    private var answerIcon: String? = ""
    private lateinit var answerAdapter: AnswerAdapter
    private var screeningAdapter: ScreeningAdapter? = null
    private var mPopWindow: PopupWindow? = null
    /**
     * Name and id of the tag tapped last in the popup. An id of "0" means no filter for that
     * dimension. selectTypeId becomes innerType when the category popup is confirmed.
     */
    private var selectName = ""
    private var selectTypeId = "0"
    private var selectStateId = "0"
    /**
     * Backing list of the popup grid. initData refills it from ListTypeData when the category
     * popup opens.
     */
    private val mListData = ArrayList<TagSelectBean>()
    private val ListStateData = ArrayList<TagSelectBean>()
    private val ListTypeData = ArrayList<TagSelectBean>()
    var mRecyclerView: RecyclerView? = null
    /**
     * First visible row and its top offset, saved by setScrollParams before jumping to the top, so
     * that dispatchScroller can return to the same spot.
     */
    private var lastSelectedPosition = 0
    protected var lastSelectedPositionOffset = 0
    /**
     * True while the matching arrow icon is rotated to 180 degrees. Each call to imgRateType or
     * imgRateState flips it.
     */
    private var typeFlag = false
    private var stateFlag = false
    /**
     * When false, the popup allows a single selection: tapping a tag that is not selected clears
     * the others first.
     */
    private var selectMode = false

    /**
     * Category id sent to getQuestionList. It is 0 when no category is chosen.
     */
    var innerType=0
    /**
     * Which filter popup is active: 1 for category and 2 for state. The reset, confirm and dismiss
     * handlers branch on it.
     */
    var type = 1

    /**
     * Points at the selection set of the active filter. The category tab assigns positionSetType
     * to it, so selections made in the popup persist in that set between openings and are shared
     * with ScreeningAdapter.
     */
    var positionSet: HashSet<Int> = hashSetOf()
    private val positionSetType = hashSetOf<Int>()
    private val positionSetState = hashSetOf<Int>()

    override fun onScrollRangeChange(scrollFlag: Int) {
        setScrollerFlag(scrollFlag)
    }


    /**
     * Toggles between the top of the list and the saved reading position, and returns true in
     * every case. For example, after scrolling deep into the list the flag is 2, so a call saves
     * the first visible row (say 25, at offset -40), sets the flag to 1 and scrolls to row 0. The
     * next call sees flag 1, sets it back to 2 and scrolls to row 25 at offset -40.
     */
    override fun dispatchScroller(): Boolean {
        if (hasScrollerFlag(1)) {
            setScrollerFlag(2)
            (requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager)?.let {
                it.scrollToPositionWithOffset(lastSelectedPosition, lastSelectedPositionOffset)
            }
            return true
        }


        // Checked after the first branch, which returns. A call therefore runs at most one of the
        // two moves.
        if (hasScrollerFlag(2)) {
            setScrollerFlag(1)
            setScrollParams()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
        return true
    }

    /**
     * Saves the position only for a LinearLayoutManager. If the first visible view cannot be
     * found, the offset saved earlier is kept.
     */
    private fun setScrollParams() {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        if (layoutManager is LinearLayoutManager) {
            lastSelectedPosition = layoutManager.findFirstVisibleItemPosition()
            val v = layoutManager.findViewByPosition(lastSelectedPosition)
            if (null != v) lastSelectedPositionOffset = v.top
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_answer_list_item
    }

    /**
     * Reads the fragment arguments, sets up the header for the two modes (showCancel or not), and
     * registers listeners through addListener. The views must exist before this runs, because
     * every step uses requireView.
     */
    override fun initView() {
        FuelTestHelper.initFuel("")
        invoker = AnswerDataInvoker()
        // Missing arguments fall back to false for both flags.
        showCancel = arguments?.getBoolean("showCancel", false) ?: false
        showTab = arguments?.getBoolean("showTab", false) ?: false
        answerIcon = arguments?.getString(Intent.ACTION_ATTACH_DATA, "")
        // Loads the remote icon into the ask button only when a value was supplied and the
        // fragment is attached, with the default drawable as the fallback image.
        if(!TextUtils.isEmpty(answerIcon)&&context!=null){
            requireView().findViewById<ImageButton>(R.id.btn_ask_question).loadX(answerIcon,0,false,resources.getDrawable(R.drawable.icon_ask_normal))
        }

        // In showCancel mode a finish button replaces the ask button and the search field stays
        // editable. Otherwise TYPE_NULL stops the field from taking typed input, and a tap opens
        // QuestionSearchActivity through onClick.
        if (showCancel) {
            requireView().findViewById<TextView>(R.id.text_finish).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btn_ask_question).visibility = View.GONE
        } else {
            requireView().findViewById<EditText>(R.id.searchText).setOnClickListener(this)
            requireView().findViewById<EditText>(R.id.searchText).inputType = InputType.TYPE_NULL
        }
        if (DeviceUtils.isCus(mActivity) && showTab) {
            requireView().findViewById<LinearLayout>(R.id.ll_tab)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_tab)?.visibility = View.VISIBLE
        }


        addListener()
    }

    private fun addListener() {
        // Runs a search on the keyboard search action or the Enter key. It stores the keyword,
        // tells the adapter to highlight it, restarts at page 1, fetches, hides the keyboard, and
        // returns true to consume the event. It relies on answerAdapter, which initOther sets.
        requireView().findViewById<EditText>(R.id.searchText).setOnEditorActionListener { v, actionId, event ->//点击键盘上的回车键
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                val searchText = requireView().findViewById<EditText>(R.id.searchText)
                keyword = if(!TextUtils.isEmpty(searchText.text))searchText.text.toString() else ""
                answerAdapter.keyWord=keyword
                page = 1
                getdata(keyword)
                val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                return@setOnEditorActionListener true
            }
            false
        }


        // Updates the scroller flag only when scrolling stops, using the scroll offset against the
        // list height. With a height of 1000: an offset of 1500 gives flag 2, 400 gives flag 1,
        // and 0 gives flag 1. An offset of exactly 1000 leaves the flag unchanged.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    val offset = recyclerView.computeVerticalScrollOffset();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        if (offset > recyclerView.measuredHeight && !hasScrollerFlag(2)) {
                            setScrollerFlag(2)
                        } else if (offset < recyclerView.measuredHeight && offset > 0 && !hasScrollerFlag(1)) {
                            setScrollerFlag(1)
                        } else if (offset == 0) {
                            setScrollerFlag(1)
                        }
                    }
                }
            })


        // The category tab hides the keyboard, rotates its arrow up, selects filter type 1, points
        // positionSet at the category selections, and then opens the popup.
        RxUtils.rxClick(requireView().findViewById<LinearLayout>(R.id.ll_nav_type)) {
            hideKeyBroad()
            val imgRate= requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type)
            imgRateType(imgRate)
            type = 1
            positionSet = positionSetType;
            showPopWindow();
        }
    }

    /**
     * Builds a new popup below the tab bar on each call, with a three-column grid of tags.
     * initData must run before the adapter is created so that the adapter sees the refilled list.
     * The adapter is given positionSet, so earlier selections show as checked.
     */
    private fun showPopWindow() {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_nav_screen_layout, null)
        mRecyclerView = view.findViewById(R.id.rv_dialog_nav_select)
        val tvReset = view.findViewById<TextView>(R.id.tv_dialog_nav_reset)
        val tvYes = view.findViewById<TextView>(R.id.tv_dialog_nav_yes)
        val ll_bg = view.findViewById<View>(R.id.ll_dialog_outside)
        mPopWindow = PopupWindow(view)
        //设置宽度和高度
        mPopWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置焦点
        mPopWindow!!.isFocusable = true
        mPopWindow!!.isOutsideTouchable = false
        mPopWindow!!.isTouchable = true
        mPopWindow!!.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_tab))
        //设置布局管理器
        val gridLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(activity, 3)
        mRecyclerView?.layoutManager = gridLayoutManager
        //初始化适配器
        initData()
        screeningAdapter = ScreeningAdapter(mListData, positionSet)
        mRecyclerView?.adapter = screeningAdapter
        //ScreeningAdapter的点击事件的监听
        initListener()
        //设置点击隐藏布局
        ll_bg.setOnClickListener { v -> mPopWindow?.dismiss() }
        // Reset clears the active selection, restores the header label and color, and returns the
        // id to "0" (and innerType to 0 for the category filter). It then reloads from page 1 and
        // closes the popup.
        tvReset.setOnClickListener {
            positionSet.clear();
            if (type == 1) {
                requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(resources.getColor(R.color.color_222))
                requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageDrawable(resources.getDrawable(R.drawable.icon_triangle_down))
                requireView().findViewById<TextView>(R.id.tv_nav_type).setText("问题分类");
                selectTypeId = "0";
                innerType = 0
            } else if (type == 2) {
                requireView().findViewById<TextView>(R.id.tv_nav_state).setTextColor(resources.getColor(R.color.color_222))
                requireView().findViewById<ImageView>(R.id.iv_nav_triangle_state).setImageDrawable(resources.getDrawable(R.drawable.icon_triangle_down))
                requireView().findViewById<TextView>(R.id.tv_nav_state).setText("问题状态");
                selectStateId = "0";
            }
            refreshdata()
            mPopWindow?.dismiss();
        }
        //点击事件
        tvYes.setOnClickListener {
            if (positionSet.size != 0) {
                if (type == 1) {
                    requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(resources.getColor(R.color.color_e41d1d))
                    requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageDrawable(resources.getDrawable(R.drawable.icon_triangle_down_red))
                    requireView().findViewById<TextView>(R.id.tv_nav_type).setText(selectName)
                    innerType = selectTypeId.toInt()

                } else if (type == 2) {
                    requireView().findViewById<TextView>(R.id.tv_nav_state).setTextColor(resources.getColor(R.color.color_e41d1d))
                    requireView().findViewById<ImageView>(R.id.iv_nav_triangle_state).setImageDrawable(resources.getDrawable(R.drawable.icon_triangle_down_red))
                    requireView().findViewById<TextView>(R.id.tv_nav_state).setText(selectName)
                }
            } else {
                if (type == 1) {
                    requireView().findViewById<TextView>(R.id.tv_nav_type).setTextColor(resources.getColor(R.color.color_222))
                    requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type).setImageDrawable(resources.getDrawable(R.drawable.icon_triangle_down))
                    requireView().findViewById<TextView>(R.id.tv_nav_type).setText("问题分类");
                    selectTypeId = "0";
                    innerType = 0;
                } else if (type == 2) {
                    requireView().findViewById<TextView>(R.id.tv_nav_state).setTextColor(resources.getColor(R.color.color_222))
                    requireView().findViewById<ImageView>(R.id.iv_nav_triangle_state).setImageDrawable(resources.getDrawable(R.drawable.icon_triangle_down))
                    requireView().findViewById<TextView>(R.id.tv_nav_state).setText("问题状态");
                    selectStateId = "0";
                }
            }
            refreshdata()
            mPopWindow?.dismiss();
        }
        // Every close path ends in dismiss, so this listener rotates the arrow back and keeps
        // typeFlag or stateFlag paired with the arrow's actual angle.
        mPopWindow?.setOnDismissListener {
            if (type == 1) {
                val imgRate= requireView().findViewById<ImageView>(R.id.iv_nav_triangle_type)
                imgRateType(imgRate);
            } else if (type == 2) {
                val imgRate= requireView().findViewById<ImageView>(R.id.iv_nav_triangle_state)
                imgRateState(imgRate);
            }
        }
    }

    /**
     * Restarts paging at 1, shows the refresh indicator and fetches with the current keyword and
     * filter.
     */
    private fun refreshdata() {
        page = 1;
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        getdata(keyword);
    }

    /**
     * Rebuilds the category tags on every opening, so the list never collects duplicates. For any
     * other type, mListData keeps its previous contents.
     */
    private fun initData() {
        if (type == 1) {
            mListData.clear();
            ListTypeData.clear();
            ListTypeData.add(TagSelectBean("1", "大国重器"));
            ListTypeData.add(TagSelectBean("2", "前沿武器"));
            ListTypeData.add(TagSelectBean("3", "军事装备"));
            mListData.addAll(ListTypeData)
        }
    }

    /**
     * Each tap marks the tapped cell as checked, clears other selections in single mode, and
     * toggles the tapped position. It records the name and id even when the tap removes the
     * selection. For example, with {0} selected, tapping 1 gives {1}, and tapping 1 again gives
     * {}, which confirm treats as a reset.
     */
    private fun initListener() {
        screeningAdapter!!.setOnItemClickListener { adapter, view, position ->
            view.findViewById<CheckableLayout>(R.id.root_layout).setChecked(true)
            if (!selectMode && !positionSet.contains(position)) {
                positionSet.clear()
            }
            addOrRemove(position)
            selectName = mListData.get(position).name
            if (type == 1) {
                selectTypeId = mListData.get(position).id
            } else {
                selectStateId = mListData.get(position).id
            }
        }
    }

    /**
     * Redraws the whole grid so that each cell's checked state is read again from positionSet.
     */
    private fun addOrRemove(position: Int) {
        if (positionSet.contains(position)) {
            positionSet.remove(position)
        } else {
            positionSet.add(position)
        }
        screeningAdapter!!.notifyDataSetChanged()
    }


    /**
     * 状态菜单点击效果
     */
    private fun imgRateState(imgRate: ImageView) {
        val objectAnimator: ObjectAnimator
        // Alternates between 0 to 180 degrees and 180 to 0 degrees over 300 ms, with the direction
        // chosen by stateFlag.
        if (stateFlag) {
            objectAnimator = ObjectAnimator.ofFloat(imgRate,
                "rotation", 180f, 0f).setDuration(300)
            objectAnimator.start()
            stateFlag = false
        } else {
            objectAnimator = ObjectAnimator.ofFloat(imgRate,
                "rotation", 0f, 180f).setDuration(300)
            objectAnimator.start()
            stateFlag = true
        }
    }

    /**
     * 分类菜单点击效果
     */
    private fun imgRateType(imgRate: ImageView) {
        val objectAnimator: ObjectAnimator
        // Same alternation as imgRateState, but driven by typeFlag for the category arrow.
        if (typeFlag) {
            objectAnimator = ObjectAnimator.ofFloat(imgRate,
                "rotation", 180f, 0f).setDuration(300)
            objectAnimator.start()
            typeFlag = false
        } else {
            objectAnimator = ObjectAnimator.ofFloat(imgRate,
                "rotation", 0f, 180f).setDuration(300)
            objectAnimator.start()
            typeFlag = true
        }
    }

    /**
     * Hides the keyboard using the decor view's window token. It does nothing when there is no
     * decor view yet or the decor view is not attached to a window.
     */
    protected fun hideKeyBroad() {
        val view = activity!!.window.peekDecorView()
        if (null != view && view.windowToken != null) {
            val inputmanger = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Creates the list adapter, binds it with an empty view, wires the row, child, refresh and
     * load-more listeners, and starts the first load. The adapter is stored in the field so that
     * search, the callbacks and the dialogs all work on the same instance.
     */
    override fun initOther() {

        val list = mutableListOf<AnswerEntity>()
        requireView().findViewById<ImageButton>(R.id.btn_ask_question).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_finish).setOnClickListener(this)
        val answerAdapter = AnswerAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        answerAdapter.showKeyWord=true
        answerAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        answerAdapter.setEmptyView(R.layout.empty_new, requireView().findViewById(R.id.recyclerView))

        this.answerAdapter = answerAdapter

        // Only rows that have a hot reply open the detail screen. The interaction id is sent as a
        // Long together with the reply id and the title. Request code 0 lets a result code of
        // 10011 trigger a reload.
        answerAdapter.setOnItemClickListener { adapter, view, position ->
            val answer = adapter.data[position] as AnswerEntity
            if(answer.hotInteractionreply!=null){
                val mInteractionId=answer.id
                val aId=answer.hotInteractionreply.id
                val intent= Intent(requireContext(),AnswerDetailActivity::class.java)
                intent.putExtra("INTERACTION_ID",mInteractionId.toLong())
                intent.putExtra("ANSWER_ID",aId)
                intent.putExtra("INTERACTION_TITLE",answer.title)
                startActivityForResult(intent, 0)
            }



        }
        answerAdapter.setOnItemChildClickListener { adapter, view, position ->
            var entity = adapter.getItem(position) as AnswerEntity

            // Set before any branch runs, so that a later onConcernSucess updates this row.
            clickPostion = position
            when (view.id) {
                R.id.text_title, R.id.image_option -> {
                    if (view.id == R.id.image_option) {
                        showSheetDialog(entity)
                    } else {
                        val intent = Intent(activity, AnswerListActivity::class.java)
                        intent.putExtra("interaction_id", entity.id)
                        startActivityForResult(intent, 0)
                    }
                }
                // A signed-out user is sent to the login screen, with request code 123. Otherwise
                // addConcern is called for this question with the user id and the value 2, and the
                // result comes back through onConcernSucess or onConcernFailed.
                R.id.btn_focus_option -> {
                    val userInfo = UserInfo.getUserInfo(activity)
                    if (!userInfo.isLogin) {
                        ToastUtil.showToastCenter(activity, "请先登录", Toast.LENGTH_SHORT)
                        val i = Intent()
                        i.setClassName(activity!!.applicationContext, ModuleReferenceConfig.LoginActivity)
                        startActivityForResult(i, 123)
                    } else {

                        invoker.addConcern(entity.id, userInfo.userid, 2, this@AnswerFragmentForList)
                    }
                }
                // Answering also requires login. Otherwise the editor opens with the question id
                // and title, and no result is requested.
                R.id.btn_answer_question -> {
                    if (!UserInfo.getUserInfo(requireContext()).isLogin) {
                        Toast.makeText(requireActivity(), "请先登录", Toast.LENGTH_SHORT).show()
                        val i = Intent()
                        i.setClassName(requireContext(), ModuleReferenceConfig.LoginActivity)
                        startActivityForResult(i, 123)
                    } else {
                        var intent = Intent(activity, RichEditorActivity::class.java)
                        intent.putExtra("interaction_id", entity.id)
                        intent.putExtra("questionTitle", entity.title)
                        startActivity(intent)
                    }
                }
            }
        }
        // Pull-to-refresh restarts at page 1, and load-more asks for the next page. Both keep the
        // current keyword and category.
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshLayout ->
                page = 1
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                getdata(keyword)
            }
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener { refreshLayout ->
                page = page + 1
                getdata(keyword);
            }



        // Loads at once, with a loading state, unless the fragment is in showCancel mode. In that
        // mode the empty view stays hidden until a search returns, because onSuccess makes it
        // visible again.
        if (!showCancel) {
            showStateView(TYPE_LOADING, false)
            getdata(keyword)
        } else {
            answerAdapter.emptyView.visibility = View.GONE
        }
    }

    /**
     * Shows a bottom sheet for one row. Index 0 stores the question id in the block list and
     * removes the row locally, and onSuccess then filters that id out of later pages. Index 1
     * opens the report screen by class name, with an ArticleItem carrying the id and title.
     */
    private fun showSheetDialog(entity: AnswerEntity) {
        val list = arrayOf("不想看此条")

        SimpleBottomSheetDialog(
            activity!!,
            object : SimpleBottomSheetDialog.ItemClickListener {
                override fun itemClicked(index: Int, tagData: Any?) {
                    when (index) {
                        0 -> {
                            BlockUtils.addUserBlockItem(context,entity.id.toString())
                            answerAdapter.data.remove(entity)
                            answerAdapter.notifyDataSetChanged()

                        }

                        1 -> {
                            val intent = Intent()
                            intent.setClassName(activity!!, ModuleReferenceConfig.reportReasonActivity)
                            val item = ArticleItem()
                            item.setId(entity.id)
                            item.setTitle(entity.title)
                            item.setShareType(0)
                            intent.putExtra("ArticleItem", item)
                            startActivity(intent)
                        }

                    }
                }
            }).show(list)


    }

    /**
     * Flips the stored follow flag locally instead of reading it from the server, then picks the
     * toast from the new value. It depends on clickPostion still pointing at the same row.
     */
    override fun onConcernSucess() {
        (answerAdapter.data[clickPostion] as AnswerEntity).isConcern = !(answerAdapter.data[clickPostion] as AnswerEntity).isConcern
        answerAdapter.notifyDataSetChanged()
        if ((answerAdapter.data[clickPostion] as AnswerEntity).isConcern) {
            ToastUtil.showToastCenter(activity, "关注成功", Toast.LENGTH_SHORT)
        } else {
            ToastUtil.showToastCenter(activity, "取消关注", Toast.LENGTH_SHORT)
        }
    }

    override fun onConcernFailed() {

    }

    /**
     * Tells the clicks apart by comparing view identity with the ask button, the finish text and
     * the search field.
     */
    override fun onClick(v: View) {
        if (v == requireView().findViewById<ImageButton>(R.id.btn_ask_question)) {
            if (!UserInfo.getUserInfo(activity).isLogin) {
                ToastUtil.showToastCenter(activity, "请先登录", Toast.LENGTH_SHORT)
                val i = Intent()
                i.setClassName(activity!!, ModuleReferenceConfig.LoginActivity)
                startActivityForResult(i, 123)
            } else {
                startActivity(Intent(activity, RichEditorActivity::class.java))
            }
        } else if (v == requireView().findViewById<TextView>(R.id.text_finish)) {
            activity?.finish()
        } else if (v == requireView().findViewById<EditText>(R.id.searchText)) {
            startActivity(Intent(activity, QuestionSearchActivity::class.java))

        }
    }

    /**
     * Sends the logged-in user's id when available and an empty id otherwise. The page, page size,
     * category and keyword come from the shared fields.
     */
    private fun getdata(keyword: String) {
        var userInfo=UserInfo.getUserInfo(context);
        if(userInfo!=null&&userInfo.isLogin){
            invoker.getQuestionList(innerType, keyword, userInfo.userid, page, perPage, this)
        }else{
            invoker.getQuestionList(innerType, keyword, "", page, perPage, this)
        }
    }

    /**
     * Returns early if the view is already gone. Otherwise it stops the loading state and both the
     * refresh and load-more indicators before handling the data, so a null result still ends the
     * spinners.
     */
    override fun onSuccess(data: AnswerEntityResult?) {
        if (view == null) return
        answerAdapter.emptyView.visibility = View.VISIBLE
        closeStateView()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
        if (data != null && null != data.data) {
            val meta = data.data.meta
            // Row type: 1 when there is no hot reply. With a hot reply, it is 3 for "img", 4 for
            // "video" and 2 for anything else, including null.
            for (item: AnswerEntity in meta) {
                if (item.hotInteractionreply != null) {
                    item.type = when (item.hotInteractionreply.firstMaterial) {
                        "img" -> 3
                        "video" -> 4
                        else -> 2
                    }
                } else {
                    item.type = 1
                }
            }
            // Blocked ids are compared as strings. For example, page 2 returning 10 items with one
            // blocked id appends 9 rows.
            val blockList = BlockUtils.getUserBlockedList(activity)
            var newList = mutableListOf<AnswerEntity>()
            for (item: AnswerEntity in meta) {
                if (!blockList.contains(item.id.toString())) {
                    newList.add(item)
                }
            }

            if (page == 1) {
                answerAdapter.setNewData(newList)
            } else {
                answerAdapter.addData(newList)
            }
        }
    }

    /**
     * Takes the page back before the view check, so the counter stays correct even after the view
     * is gone. For example, if page 3 fails the counter returns to 2, and the next load-more asks
     * for page 3 again.
     */
    override fun onError() {
        if (page > 1) page = page - 1
        if (view == null) return
        answerAdapter.emptyView.visibility = View.VISIBLE
        closeStateView()
        showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code. Any screen returning 10011
        // reloads page 1 with the current keyword.
        if (resultCode == 10011) {
            page = 1
            getdata(keyword)
        }
    }

    fun showCancel() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
