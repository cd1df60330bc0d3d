package com.fenralia.app.appfactory.activity.setting.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R

/** One theme of the theme grid: its preview, its name and the mark of the theme in use. */
class ThemeListHolder(view: View) : RecyclerView.ViewHolder(view) {
    val logo: ImageView = view.findViewById(R.id.theme_logo)
    val title: TextView = view.findViewById(R.id.theme_title)
    val selectedTag: View = view.findViewById(R.id.theme_selected_tag)
}
