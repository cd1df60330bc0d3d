/*
 * Lists the online material library's pictures or videos for the picker, using the same
 * GridAdapter as the local album. onViewCreated builds the adapter and asks HttpUtil for the first
 * page of PER_PAGE items, with the fragment as the OkHttp Callback. onResponse parses the body
 * with Gson, wraps each item as a Media holding only netMedia, and posts the list to the grid.
 * Ticks live in the adapter's selected list, which onSelectedMedias and onSelectedNumb report.
 * Every view or toast change goes through runOnUiThread and is dropped if the fragment is no
 * longer added.
 */
package com.talberio.assistantwrite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.repository.model.Meta
import com.talberio.repository.model.ResponseMessage
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta
import com.zalsatia.photo.manager.interfaces.SelectedFragment
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The picker's material library page: the pictures (or videos) of the online library, in a grid
 * to tick up to max of them; they come back with no path, as library items.
 */
class SingleNetPickerFragment : Fragment(), SelectedFragment, Callback {
    private var mediaType = Media.IMAGE
    private lateinit var adapter: SingleLocalPickerFragment.GridAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = GridLayoutManager(inflater.context, 3) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaType = arguments?.getInt("media_type", Media.IMAGE) ?: Media.IMAGE
        adapter = SingleLocalPickerFragment.GridAdapter(this, arguments?.getInt("max", 1) ?: 1)
        (view as RecyclerView).adapter = adapter
        // Only page 1 is requested, so at most PER_PAGE items are shown.
        if (mediaType == Media.VIDEO) HttpUtil.getMaterialVideoList(context, 1, PER_PAGE, null, this)
        else HttpUtil.getMaterialImageList(context, 1, PER_PAGE, null, this)
    }

    override fun onResponse(call: Call, response: Response) {
        // A body Gson cannot parse shows the toast and leaves the grid as it was; a missing body
        // gives a null message, and the grid is emptied.
        val message: ResponseMessage<Meta<List<NetMediaMeta>>>? = try {
            response.body()?.string()?.let {
                Gson().fromJson(it, object : TypeToken<ResponseMessage<Meta<List<NetMediaMeta>>>>() {}.type)
            }
        } catch (e: Exception) {
            activity?.runOnUiThread { if (isAdded) Toast.makeText(requireContext(), "网络异常", Toast.LENGTH_SHORT).show() }
            return
        }
        // With no path, the adapter keys these by library id and shows their logo and title.
        val medias = message?.data?.meta.orEmpty().map { meta ->
            Media().apply {
                netMedia = meta
                displayName = meta.title
                type = mediaType
            }
        }
        activity?.runOnUiThread { if (isAdded) adapter.setMedias(medias) }
    }

    /**
     * A network failure only shows the toast; nothing is retried.
     */
    override fun onFailure(call: Call, e: IOException) {
        activity?.runOnUiThread { if (isAdded) Toast.makeText(requireContext(), "网络异常", Toast.LENGTH_SHORT).show() }
    }

    override fun onSelectedMedias(): ArrayList<Media> = ArrayList(adapter.selected)

    override fun onSelectedNumb(): Int = adapter.selected.size

    companion object {
        private const val PER_PAGE = 30

        @JvmStatic
        fun newInstance(mediaType: Int, max: Int, selectedMediaList: ArrayList<Media>?) = SingleNetPickerFragment().apply {
            arguments = Bundle().apply {
                putInt("media_type", mediaType)
                putInt("max", max)
                putParcelableArrayList("selectedMediaList", selectedMediaList)
            }
        }
    }
}
