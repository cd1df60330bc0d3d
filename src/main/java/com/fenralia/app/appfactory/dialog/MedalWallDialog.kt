/*
 * Shows a full-screen dialog for browsing one group of medals, with a strip of small icons above a
 * paged view of large icons that stay in sync. initData builds both from medalGroups and opens on
 * the last awarded medal. Each page change calls bindViewData, which sets the title, detail and
 * button visibility from that medal, previewType and the medal at canWearPosition. Share and wear
 * taps are passed to the constructor callbacks. setData swaps the group and rebuilds everything,
 * and notifyData only re-binds the current page.
 */
package com.fenralia.app.appfactory.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.appfactory.model.MemberMedalWall
import com.fenralia.appcloud.project.gxapp.model.utils.ViewPagerFixed
import com.utils.DeviceUtils
import com.utils.RxUtils

class MedalWallDialog(
    var mContext: Activity,
    private var medalGroups: MemberMedalWall.DataBean.MedalGroupsBean?,
    var shareCallBack: () -> Unit,
    var wearCallBack: (Int) -> Unit,
    var previewType: Int
) :
    Dialog(mContext, R.style.dialogFragmentTheme) {

    /**
     * Zero-saturation colour filter that greys out medals the member has not been awarded. The
     * icon strip and the pager pages share it.
     */
    var filter: ColorMatrixColorFilter?

    var canWearPosition: Int = 0

    /**
     * The dialog can be closed with the back key but not by tapping outside it. canWearPosition
     * starts at -1, meaning no awarded medal.
     */
    init {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        filter = ColorMatrixColorFilter(matrix)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(false)
        canWearPosition = -1
    }

    /**
     * Window settings are applied on every start, after the window exists, so they persist each
     * time the dialog is shown again.
     */
    override fun onStart() {
        super.onStart()
        setAttributes()
    }


    /**
     * Index of the page currently shown. initData sets it and onPageSelected updates it, and
     * notifyData re-binds from it.
     */
    var item: Int = 0

    fun setAttributes() {
        var window = window
        // Layout flags let the content extend under the status bar, and the status and navigation
        // bars are made transparent so the dialog covers the whole screen.
        window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
        var attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.navigationBarColor = Color.TRANSPARENT
        window?.setType(1000)
        // Cutout mode exists only from API 28. On older versions the content is kept out of the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The changed attributes only take effect once they are assigned back to the window.
        window?.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wearmedal)
        initData()
        initEvent()
    }

    fun initData() {
        // A missing or empty group closes the dialog at once, so every later step can assume at
        // least one medal.
        if (medalGroups == null || medalGroups?.medals == null || medalGroups?.medals?.size == 0) {
            dismiss()
            return;
        }
        findViewById<ImageView>(R.id.img_cover)?.visibility = View.INVISIBLE //HIDE
        findViewById<RelativeLayout>(R.id.rl_viewPager)?.visibility = View.VISIBLE //SHOW
        findViewById<LinearLayout>(R.id.ll_views)?.visibility = View.VISIBLE //SHOW
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)?.visibility = View.VISIBLE //SHOW

        // The strip is cleared first because setData calls this method again on the same views.
        findViewById<LinearLayout>(R.id.ll_views).removeAllViews()

        item = 0  //选中最后一个已获得的勋章
        canWearPosition = -1
        // Builds the strip in order, with one icon per medal and a short connector line before
        // every icon except the first. For example, awarded flags "1","1","0" give five children
        // (icon, line, icon, line, icon) and leave item and canWearPosition at 1, because each
        // awarded medal overwrites the previous one.
        for (i in 0..medalGroups?.medals!!.size - 1) {
            var imageView = ImageView(mContext)
            // Tapping a strip icon scrolls the pager to the same index with animation, which then
            // fires onPageSelected.
            RxUtils.rxClick(imageView) {
                findViewById<ViewPagerFixed>(R.id.viewpager_covers).setCurrentItem(i, true)
            }
            if ("1" == medalGroups?.medals!![i]?.memberAwarded) {
                item = i
                canWearPosition = i
                imageView.clearColorFilter()
            } else {
                imageView.setColorFilter(filter)
            }
            Glide.with(this.getContext()).load(medalGroups?.medals!![i]?.medalIcon).into(imageView)
            if (i != 0) {
                var view = View(mContext);
                view.layoutParams = LinearLayout.LayoutParams(
                    mContext.resources.getDimension(R.dimen.dp_20).toInt(),
                    mContext.resources.getDimension(R.dimen.dp_1).toInt()
                ).apply {
                    marginStart =
                        mContext.resources.getDimension(R.dimen.dp_7).toInt()
                    marginEnd = marginStart
                }
                view.setBackgroundResource(R.drawable.shape_medal_line)
                findViewById<LinearLayout>(R.id.ll_views).addView(view)
            }
            imageView.layoutParams = ViewGroup.LayoutParams(
                mContext.resources.getDimension(R.dimen.dp_39).toInt(),
                mContext.resources.getDimension(R.dimen.dp_36).toInt()
            )
            findViewById<LinearLayout>(R.id.ll_views).addView(imageView)
        }
        findViewById<HorizontalScrollView>(R.id.hs_views)?.scrollX = 0
        // Touches anywhere in the pager's container are forwarded to the pager, so swipes outside
        // the pager's own bounds still turn pages.
        findViewById<RelativeLayout>(R.id.rl_viewPager)?.setOnTouchListener { v, event ->
            findViewById<ViewPagerFixed>(R.id.viewpager_covers)?.dispatchTouchEvent(event)
                ?: false
        }
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)
            ?.pageMargin = mContext.resources.getDimensionPixelSize(R.dimen.dp_62)
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)?.overScrollMode =
            View.OVER_SCROLL_NEVER
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)?.offscreenPageLimit = 3
        // Old listeners are removed first, so repeated setData calls do not stack duplicate page
        // listeners.
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)?.clearOnPageChangeListeners()
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) { //替换 封面分享  与 佩戴或者取下
                    item = position
                    bindViewData(position)
                }
            })
        // A new adapter is built on every call. Each page is a single ImageView, greyed the same
        // way as its strip icon.
        findViewById<ViewPagerFixed>(R.id.viewpager_covers)?.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return medalGroups?.medals!!.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                var ig = ImageView(mContext)
                if ("1" == medalGroups?.medals!![position]?.memberAwarded) {
                    ig.clearColorFilter()
                } else {
                    ig.setColorFilter(filter)
                }

                ig.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                Glide.with(getContext())
                    .load(medalGroups?.medals?.get(position)?.medalIcon).into(ig)
                container.addView(ig)
                return ig
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            // After notifyDataSetChanged, the next count calls return POSITION_NONE, which makes
            // the pager drop and recreate those pages instead of keeping stale views. Later calls
            // use the default behaviour.
            override fun getItemPosition(`object`: Any): Int {
                if (mChildCount > 0) {
                    mChildCount--
                    return PagerAdapter.POSITION_NONE
                }
                return super.getItemPosition(`object`)
            }

            private var mChildCount = 0
            override fun notifyDataSetChanged() {
                mChildCount = count
                super.notifyDataSetChanged()
            }
        }
        // Jumps to the chosen page without animation and then binds it directly, because
        // setCurrentItem may not fire onPageSelected for the page that is already current.
        findViewById<ViewPagerFixed>(R.id.viewpager_covers).setCurrentItem(item, false)
        bindViewData(item)

    }

    private fun bindViewData(p: Int) {
        // Out-of-range or missing data leaves the views unchanged.
        if (medalGroups == null || medalGroups?.medals == null || medalGroups?.medals!!.size <= p) {
            return
        }
        var item = medalGroups?.medals!![p]
        // The wear button's state comes from the medal at canWearPosition, not from the page being
        // shown.
        var canWearItem =
            if (canWearPosition >= 0 && medalGroups?.medals != null && medalGroups?.medals!!.size > canWearPosition) {
                medalGroups?.medals!![canWearPosition]
            } else {
                null
            }
        findViewById<TextView>(R.id.tv_title)?.setText(item?.medalName)
        findViewById<TextView>(R.id.tv_detail)?.setText(item?.medalDetail)
        // previewType 1 hides both share and wear and shows img_content. In every other mode,
        // sharing is shown only when DeviceUtils.isCus returns true.
        if (previewType == 1) {
            findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE //HIDE
            findViewById<TextView>(R.id.tv_wear)?.visibility = View.GONE //HiDE
            findViewById<ImageView>(R.id.img_content)?.visibility = View.VISIBLE //SHOW
        } else {
            // For an awarded medal, the wear button is labelled by whether the medal at
            // canWearPosition has wearing "1". Non-awarded medals get no wear button.
            if ("1" == item?.memberAwarded) {
                findViewById<ImageView>(R.id.img_content)?.visibility = View.GONE //HIDE
                if ("1" == canWearItem?.wearing) { //取下(正在使用的)
                    findViewById<TextView>(R.id.tv_wear)?.visibility = View.VISIBLE //SHOW
                    findViewById<TextView>(R.id.tv_wear)?.text = "取下"
                    if (DeviceUtils.isCus(context)) {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.VISIBLE //SHOW
                    } else {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE //HIDE
                    }
                } else {//佩戴
                    findViewById<TextView>(R.id.tv_wear)?.text = "佩戴"
                    findViewById<TextView>(R.id.tv_wear)?.visibility = View.VISIBLE //SHOW
                    findViewById<ImageView>(R.id.img_content)?.visibility = View.GONE //HIDE
                    if (DeviceUtils.isCus(context)) {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.VISIBLE //SHOW
                    } else {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE //HIDE
                    }
                }
            } else {
                findViewById<TextView>(R.id.tv_wear)?.visibility = View.GONE //HiDE
                findViewById<ImageView>(R.id.img_content)?.visibility = View.GONE //HIDE
                if (DeviceUtils.isCus(context)) {
                    findViewById<ImageView>(R.id.img_share)?.visibility = View.VISIBLE //SHOW
                } else {
                    findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE //HIDE
                }
            }
        }
        // This runs after the branches above, so previewType 2 hides the wear button in every
        // case.
        if (previewType == 2) {
            findViewById<TextView>(R.id.tv_wear)?.visibility = View.GONE //HiDE
        }
    }

    fun initEvent() {
        //关闭
        findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
            dismiss()
        }
        //分享
        findViewById<ImageView>(R.id.img_share)?.setOnClickListener {
            shareCallBack()
        }
        //佩戴
        findViewById<TextView>(R.id.tv_wear)?.setOnClickListener {
            if (canWearPosition >= 0 && medalGroups?.medals != null && medalGroups?.medals!!.size > canWearPosition) {
                wearCallBack(canWearPosition)
            }
        }
    }


    /**
     * previewType defaults to the current value. Calling initData rebuilds the strip and pager,
     * and an empty group dismisses the dialog.
     */
    fun setData(
        medalGroups: MemberMedalWall.DataBean.MedalGroupsBean?,
        previewType: Int = this.previewType
    ) {
        this.medalGroups = medalGroups
        this.previewType = previewType
        initData()
    }

    /**
     * The medalBean argument is not read. This re-binds the current page from medalGroups, so
     * changes the caller made to that data, such as wearing flags, show up in the button label.
     */
    fun notifyData(medalBean: MedalBean?) {
        if (medalGroups == null || medalGroups?.medals == null || medalGroups?.medals!!.size == 0) {
            return
        }
        bindViewData(this.item)
    }
}
