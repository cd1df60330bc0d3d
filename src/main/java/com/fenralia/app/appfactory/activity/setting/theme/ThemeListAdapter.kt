/*
 * Binds theme rows into grid cells, shows the selected tag on the row whose id equals currentId,
 * and on click sends the user to login or opens the theme detail screen for a result. currentId is
 * first read from MMKV "IN_USE_THEME" and is later replaced by ThemeListActivity after the detail
 * screen returns. Both list setters redraw the whole grid.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV

/**
 * The context must be an Activity, because the click handler casts it to start an activity for a
 * result.
 */
class ThemeListAdapter(val context: Context) : RecyclerView.Adapter<ThemeListHolder>() {
    val data = mutableListOf<ThemeMeta>()
    var currentId: String?=null

    init {
        currentId = MMKV.defaultMMKV().decodeParcelable(
            "IN_USE_THEME",
            ThemeMeta::class.java
        )?.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeListHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_theme_style, parent, false)
        return ThemeListHolder(inflate)
    }

    override fun onBindViewHolder(holder: ThemeListHolder, position: Int) {
        val meta = data[position]
        holder.logo.load(meta.logo)
        // The tag shows only on rows whose id equals currentId, so it moves only after currentId
        // is updated and the list is redrawn.
        if (meta.id == currentId) {
            holder.selectedTag.visibility = View.VISIBLE
        } else {
            holder.selectedTag.visibility = View.GONE
        }
        holder.title.text = meta.title
        // The listener is replaced on every bind, so it always captures the meta of the row it is
        // bound to.
        holder.itemView.setOnClickListener {
            // A user who is not logged in is sent to login with request_source set, instead of to
            // the detail screen. 1001 is the request code ThemeListActivity checks in
            // onActivityResult.
            if (!UserInfo.isLogin(context)) {
                LoginUtils.request_source = "主题"
                LoginUtils.invokeLogin(context)
            } else {
                (context as Activity).startActivityForResult(
                    Intent(context, ThemeDetailActivity::class.java).putExtra("THEME", meta),
                    1001
                )
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addList(data: List<ThemeMeta>?) {
        // A null list adds nothing, but the grid is still redrawn.
        if (null != data) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(data: List<ThemeMeta>?) {
        // Clears first and then delegates to addList, so passing null leaves an empty grid.
        this.data.clear()
        addList(data)
    }

    override fun getItemCount(): Int = data.size
}
