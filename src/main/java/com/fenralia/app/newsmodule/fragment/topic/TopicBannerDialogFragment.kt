/*
 * Shows a bottom-anchored dialog holding a ViewPager2 gallery with a dot indicator and a close
 * button. The flow runs from onCreate, which sets the style, through onStart, which sizes the
 * window, to onViewCreated, which looks up the views and calls initData and then initEvent.
 * initData fills the page list, pads the pager so neighbouring pages peek in, and installs the
 * page transformers. It then selects page 1 and builds the indicator with setIndicator, so that
 * both start on the same page.
 */
package com.fenralia.app.newsmodule.fragment.topic

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.project.shanshipin.utils.bindMagicIndicator
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.view.GalleryTransformer
import com.fenralia.app.newsmodule.view.ScaleCircleNavigator
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil

class TopicBannerDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun getInstance(bundle: Bundle?):TopicBannerDialogFragment{
            var topicBannerDialogFragment =
                TopicBannerDialogFragment()
            topicBannerDialogFragment.arguments = bundle
            return topicBannerDialogFragment
        }
    }

    private var banner: ViewPager2? = null
    private var ivClose: ImageView? = null
    private var indicator: MagicIndicator? = null
    private var adapter: BannerAdapter? = null
    /**
     * Backs both the adapter's data and the indicator's circle count.
     */
    private var list: MutableList<String> = mutableListOf()

    /**
     * Window attributes are changed here because the dialog's window exists by onStart. The dialog
     * spans the full width, wraps its height, sits at the bottom and dims what lies behind it by
     * half.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            lp.dimAmount = 0.5f //0~1f 透明度
            window.attributes = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.dialogFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topic_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        banner = view.findViewById<ViewPager2>(R.id.banner)
        ivClose = view.findViewById<ImageView>(R.id.ivClose)
        indicator = view.findViewById<MagicIndicator>(R.id.indicator)
        initData()
        initEvent()
    }

    fun initData(){
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")

        adapter = BannerAdapter()
        banner?.adapter = adapter

        // Side padding is half of what remains after a 210dp page. For example, on a 1080px-wide
        // screen at density 3, 210dp is 630px, which gives (1080 - 630) / 2 = 225px on each side
        // (integer division).
        val count = (ScreenUtil.getScreenWidth(context) - UIUtil.dip2px(context, 210.0)) / 2
        // Index 0 of the ViewPager2 is treated as its inner RecyclerView, and the padding goes on
        // that child rather than on the pager.
        banner?.getChildAt(0)?.setPadding(count, 0, count, 0)
        if (banner?.getChildAt(0) != null) {
            if (banner?.getChildAt(0) is RecyclerView) {
                val recyclerView: RecyclerView =
                    banner?.getChildAt(0) as RecyclerView
                // With clipToPadding off, pages draw into the padding, so the neighbours on each
                // side stay visible.
                recyclerView.clipToPadding = false
            }
        }
        if (banner != null) {
            val compositePageTransformer = CompositePageTransformer()
            compositePageTransformer.addTransformer(GalleryTransformer())
            // The CompositePageTransformer runs GalleryTransformer first and then adds a 20px gap
            // between pages.
            compositePageTransformer.addTransformer(MarginPageTransformer(20))
            banner!!.setPageTransformer(compositePageTransformer)
        }
        adapter?.setNewData(list)

        //用来使画廊效果的ViewPager2多出两边滑出的页面可见
        banner?.offscreenPageLimit = 1
        // Jumping to page 1 without animation leaves a page on the left from the start.
        // setIndicator below marks the same index.
        banner?.setCurrentItem(1, false)
        setIndicator()

    }

    fun initEvent() {
        ivClose?.setOnClickListener {
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Must run after setCurrentItem(1). It sizes the navigator from the list and selects circle 1
     * by hand before binding to the pager.
     */
    private fun setIndicator() {
        indicator?.apply {
            val scaleCircleNavigator = ScaleCircleNavigator(this@TopicBannerDialogFragment.context)
            // One circle is drawn for each list entry.
            scaleCircleNavigator.setCircleCount(list.size)
            scaleCircleNavigator.setNormalCircleColor(Color.parseColor("#80ffffff"))
            scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#D43D3D"))
            scaleCircleNavigator.setCircleSpacing(12)
            scaleCircleNavigator.setMaxRadius(7)
            scaleCircleNavigator.setMinRadius(5)
            this.setNavigator(scaleCircleNavigator)
            // This marks circle 1 so the dots match the page set by setCurrentItem before any
            // scroll happens.
            this.onPageSelected(1)

            banner?.let {
                it.bindMagicIndicator(this)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class BannerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.aappfactory_item_topic_banner) {
        override fun convert(helper: BaseViewHolder, item: String?) {

        }
    }
}
