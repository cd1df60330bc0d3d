/*
 * Shows a list of styles fetched from the server and returns the one the user picks to the calling
 * screen. onCreate colours the bars from the app config and reads the "default" and "original"
 * codes from the intent extras. It then builds the adapter and starts fetchData with the embedded
 * progress view. A successful fetch appends the styles to the adapter, whose change notification
 * reaches the data observer, which switches between the list and an empty-state ErrorView. The
 * confirm button puts the selected LogoStyle under "style" and finishes with RESULT_OK.
 */
package com.talberio.assistantwrite.ui.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.LogoStyle
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.tools.UserManager
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager
import com.talberio.repository.DataRepository
import com.talberio.repository.model.Error
import com.talberio.repository.model.Meta
import com.talberio.repository.util.ApiUrl
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.TreeMap

/**
 * 列表样式选项
 */
class LogoStyleActivity : AppConvergentActivity() {
    private lateinit var mAdapter: LogoStyleAdapter
    /**
     * onChanged fires on every notifyDataSetChanged from the adapter, both after addAll and after
     * each selection tap, so the empty-state check reruns each time.
     */
    private val mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            checkNoData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_article_type)

        val config = AppConfigManager.getInstance().get()
        val color = config?.theme?.color
        val colorPrimary = Color.parseColor(color)
        window.statusBarColor = colorPrimary

        // The top bar colour is used for the title, the back icon and the confirm text, while the
        // theme colour tints the status bar, the top bar, the progress bar and the error view.
        val topColor = Color.parseColor(config!!.theme.topbarColor)

        findViewById<TextView>(R.id.titleTextView).text = "列表样式"

        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(colorPrimary)
        findViewById<TextView>(R.id.makeSure).setTextColor(
            Utils.getEnabledColorStateList(topColor)
        )
        findViewById<TextView>(R.id.titleTextView).setTextColor(topColor)
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topColor)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        findViewById<ErrorView>(R.id.errorView).setErrorImageTint(
            Utils.getColorStateList(colorPrimary)
        )

        findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
            Utils.getColorStateList(colorPrimary)

        findViewById<ErrorView>(R.id.errorView).setErrorImageTint(
            Utils.getColorStateList(colorPrimary)
        )
        findViewById<ErrorView>(R.id.errorView).setRetryEnabled(true)
        findViewById<ErrorView>(R.id.errorView).setRetryButtonTint(
            Utils.getColorStateList(colorPrimary)
        )
        // Retry reloads with the embedded progress view, so the list and the error view stay
        // hidden until the response arrives.
        findViewById<ErrorView>(R.id.errorView).setOnRetryListener {
            fetchData(true)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager

        // Missing keys read as 0. "default" seeds the initial selection, and "original" decides
        // whether the three-image style (code 2) may be chosen.
        val defaultCode = intent.extras!!.getInt("default", 0)
        val originalCode = intent.extras!!.getInt("original", 0)
        mAdapter = LogoStyleAdapter(originalCode, defaultCode)
        // The observer is registered before any data arrives, so the first addAll already triggers
        // checkNoData.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        fetchData(true)

        findViewById<TextView>(R.id.makeSure).setOnClickListener {
            // getChecked falls back to data[0], which needs at least one item, so confirm does
            // nothing while the list is empty.
            if (mAdapter.isEmpty()) return@setOnClickListener
            val checked = mAdapter.getChecked()
            val intent = Intent()
                .putExtra("style", checked)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    /**
     * An empty adapter shows the "暂无数据" message with retry turned off, otherwise only the list is
     * shown.
     */
    private fun checkNoData() {
        if (mAdapter.isEmpty()) {
            findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<ErrorView>(R.id.errorView).setRetryEnabled(false)
            findViewById<ErrorView>(R.id.errorView).setMessage("暂无数据")
        } else {
            findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
    }

    /**
     * With showEmbeddedProgressView true, the progress bar replaces the list and a failure is
     * shown in the error view. With false, a failure is only toasted, and the list keeps its
     * current visibility.
     */
    private fun fetchData(showEmbeddedProgressView: Boolean = false) {
        if (showEmbeddedProgressView) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }

        // The load block builds the request, and the then block receives a result carrying state,
        // data and error.
        load {
            val user = UserManager(this).user
            DataRepository.get<List<LogoStyle>>(
                ApiUrl.SERVER + ApiUrl.ARTICLE_CUSTOM_STYLE,
                object :
                    TypeToken<List<LogoStyle>>() {}.type,
                TreeMap<String, String>().apply {
                    // The access token is sent under the "user" key.
                    put("user", user.accessToken)
                }
            )
        } then {
            if (it.state) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                // A null data still leaves the list visible. The observer then finds the adapter
                // empty and swaps in the empty-state view.
                it.data?.let { meta ->
                    mAdapter.addAll(meta.meta)
                }
            } else {
                if (showEmbeddedProgressView) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                    // A failure shows the error's toString text, unlike toastError, which uses its
                    // description.
                    findViewById<ErrorView>(R.id.errorView).setMessage(it.error.toString())
                } else {
                    toastError(it.error)
                }
            }
        }
    }

    /**
     * Shows the server's description when an error object exists and falls back to the generic
     * network message ("网络异常") when it is null.
     */
    private fun toastError(error: Error?) {
        if (error != null) {
            Toast.makeText(this, error.description, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private class ItemViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)

        /**
         * originalCode is the style the content had before, and default is the code checked first.
         * Selection is single and is matched by code, not by position.
         */
        private class LogoStyleAdapter(
            val originalCode: Int = 0,
            val default: Int = 0
        ) :
            RecyclerView.Adapter<ItemViewHolder>() {
            /**
             * If default matches no loaded code, no row is checked until the user taps one.
             */
            private var selectedCode = default

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ItemViewHolder {
                return ItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_logo_style, parent, false)
                )
            }

            override fun getItemCount(): Int {
                return data.size
            }

            private val data = ArrayList<LogoStyle>()
            private var listener: (LogoStyle, Int) -> Unit = { _, _ -> }

            /**
             * 添加数据
             * @param list 数据集合
             */
            fun addAll(list: List<LogoStyle>) {
                data.addAll(list)
                notifyDataSetChanged()
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                val item = data[position]
                holder.itemView.findViewById<TextView>(R.id.textView).text = item.desc
                // The checkbox comes only from selectedCode, so every rebind moves the check mark
                // to the row whose code matches.
                holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked =
                    selectedCode == item.code

                holder.itemView.setOnClickListener {
                    // Example: with originalCode 2 any tap selects. With originalCode 1, tapping
                    // the code 2 row only shows the message about uploading the covers on the PC,
                    // and the selection stays where it was.
                    if (originalCode == 2) {
                        // 原始的样式是三图时，向其他样式切换，不做限制
                        selectedCode = item.code
                        // The full refresh rebinds every row so the old check clears, and it also
                        // reaches the activity's data observer.
                        notifyDataSetChanged()
                    } else {
                        if (item.code == 2) {
                            // 当前样式是三图时，需要选择电脑端上传封面图
                            Toast.makeText(
                                holder.itemView.context,
                                "三图样式封面图请前往PC端操作上传！",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            selectedCode = item.code
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            /**
             * 设置item点击事件
             * @param e 各item点击事件处理
             */
            fun setOnItemClickListener(e: (LogoStyle, Int) -> Unit) {
                this.listener = e
            }

            fun isEmpty(): Boolean {
                return data.isEmpty()
            }

            /**
             * Returns the first item whose code equals selectedCode. If none matches, for example
             * when default is 5 and the list holds only 1 and 2, it returns the first item
             * instead.
             */
            fun getChecked(): LogoStyle {
                val filter = data.filter { it.code == selectedCode }
                if (filter.isNotEmpty()) {
                    return filter[0]
                }
                return data[0]
            }
        }

    }
}
