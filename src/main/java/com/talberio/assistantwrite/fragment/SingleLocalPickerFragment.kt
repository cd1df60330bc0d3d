/*
 * Lists device pictures or videos for the picker and keeps the ticked ones. onViewCreated reads
 * the arguments, builds a GridAdapter seeded with any preselected medias, then runs scan through
 * load. The then block flattens the folder map into one grid sorted by file time and, when the
 * host is a SinglePickerActivity, hands it the whole map. notifyDirData later swaps the grid's
 * contents, but the adapter's selected list survives every swap and is what onSelectedMedias and
 * onSelectedNumb report. GridAdapter is also used by SingleNetPickerFragment.
 */
package com.talberio.assistantwrite.fragment

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R
import com.talberio.common.load
import com.talberio.common.then
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.interfaces.SelectListener
import com.zalsatia.photo.manager.interfaces.SelectedFragment
import java.io.File

/**
 * The picker's local album: the pictures (or videos) of the device's camera, pictures and movies
 * folders, newest first, in a grid to tick up to max of them; the folders go to the picker's
 * folder list, which narrows the grid to one of them.
 */
class SingleLocalPickerFragment : Fragment(), SelectedFragment {
    private var mediaType = Media.IMAGE
    private var max = 1
    /**
     * Set in onViewCreated; notifyDirData, onSelectedMedias and onSelectedNumb throw if called
     * before that.
     */
    private lateinit var adapter: GridAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = GridLayoutManager(inflater.context, 3) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaType = arguments?.getInt("media_type", Media.IMAGE) ?: Media.IMAGE
        max = arguments?.getInt("max", 1) ?: 1
        adapter = GridAdapter(this, max)
        // Preselected medias match grid items by key (path, else library id), not by identity, so
        // they show ticked as soon as their cells bind.
        arguments?.getParcelableArrayList<Media>("selectedMediaList")?.let { adapter.selected.addAll(it) }
        (view as RecyclerView).adapter = adapter
        // Every media that scan makes has a path, so the path!! in the sort holds; the newest
        // modification time comes first.
        load { scan() } then { dirs ->
            adapter.setMedias(dirs.values.flatten().sortedByDescending { File(it.path!!).lastModified() })
            (activity as? SinglePickerActivity)?.setDirListData(dirs)
        }
    }

    private fun scan(): MutableMap<String, MutableList<Media>> {
        // Videos are sought in DCIM and Movies, pictures in DCIM and Pictures. The extension test
        // ignores case, so "IMG_1.JPG" matches but "clip.mp4.tmp" does not.
        val roots = if (mediaType == Media.VIDEO) listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES)
        else listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES)
        val pattern = if (mediaType == Media.VIDEO) Regex("(?i).*\\.(mp4|3gp|mkv|webm|mov)$")
        else Regex("(?i).*\\.(jpe?g|png|webp|gif|bmp)$")
        // Keeps folders in the order the walk first meets them.
        val dirs = LinkedHashMap<String, MutableList<Media>>()
        for (root in roots) {
            // walkTopDown descends into subfolders, and each file is filed under its own parent's
            // absolute path, so DCIM/Camera and DCIM/Screenshots become two keys.
            Environment.getExternalStoragePublicDirectory(root).walkTopDown()
                .filter { it.isFile && it.name.matches(pattern) }
                .forEach { file ->
                    dirs.getOrPut(file.parentFile!!.absolutePath) { ArrayList() }.add(Media().apply {
                        path = file.absolutePath
                        displayName = file.name
                        type = mediaType
                    })
                }
        }
        return dirs
    }

    /** Shows only the medias of one folder. */
    fun notifyDirData(mediaList: List<Media>) {
        adapter.setMedias(mediaList)
    }

    /**
     * A copy, so the caller cannot change the ticks.
     */
    override fun onSelectedMedias(): ArrayList<Media> = ArrayList(adapter.selected)

    override fun onSelectedNumb(): Int = adapter.selected.size

    /** A grid of medias to tick, at most max, in the order ticked; the picker hears the count. */
    class GridAdapter(private val fragment: Fragment, private val max: Int) : RecyclerView.Adapter<GridAdapter.Holder>() {
        private val medias = ArrayList<Media>()
        /**
         * Ticked medias in tick order; setMedias leaves this list alone, so ticks survive
         * narrowing to a folder.
         */
        val selected = ArrayList<Media>()

        fun setMedias(list: List<Media>) {
            medias.clear()
            medias.addAll(list)
            notifyDataSetChanged()
        }

        private fun key(media: Media) = media.path ?: media.netMedia?.id

        override fun getItemCount() = medias.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_picker_media, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val media = medias[position]
            Glide.with(holder.image).load(media.path ?: media.netMedia?.logo).into(holder.image)
            holder.name.text = media.displayName ?: media.netMedia?.title
            // The name shows for videos and for library items (no path); local pictures show only
            // the thumbnail.
            holder.name.visibility = if (media.type == Media.VIDEO || media.path == null) View.VISIBLE else View.GONE
            holder.check.isChecked = selected.any { key(it) == key(media) }
            holder.itemView.setOnClickListener {
                // A tap on a ticked cell unticks it. On an unticked cell it appends, unless max is
                // reached, in which case the toast shows and nothing changes. With max 1 and one
                // cell ticked, tapping another cell only shows the toast.
                val picked = selected.firstOrNull { key(it) == key(media) }
                if (picked != null) {
                    selected.remove(picked)
                } else if (selected.size >= max) {
                    Toast.makeText(fragment.requireContext(), "最多只能选择${max}个", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                } else {
                    selected.add(media)
                }
                // The position is read at click time, since the holder may now show another row;
                // only this cell redraws, as no other cell's tick can change.
                notifyItemChanged(holder.adapterPosition)
                (fragment.activity as? SelectListener)?.onSelectNumber(selected.size)
            }
        }

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image: ImageView = itemView.findViewById(R.id.pickerImage)
            val name: TextView = itemView.findViewById(R.id.pickerName)
            val check: CheckBox = itemView.findViewById(R.id.pickerCheck)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(mediaType: Int, max: Int, selectedMediaList: ArrayList<Media>?) = SingleLocalPickerFragment().apply {
            arguments = Bundle().apply {
                putInt("media_type", mediaType)
                putInt("max", max)
                // A null list is stored as null, so onViewCreated reads null and nothing is
                // preselected.
                putParcelableArrayList("selectedMediaList", selectedMediaList)
            }
        }
    }
}
