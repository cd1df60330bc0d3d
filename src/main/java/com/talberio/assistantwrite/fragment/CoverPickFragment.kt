/*
 * Lets the user pick a single cover image and publishes it to the activity-scoped CoverViewModel,
 * which CoverFragment also uses. Both the add label and, once an image exists, the image itself
 * open SinglePickerActivity through pickImage. The picker's result becomes a Uri, built either
 * from a local file path or from the picked network item's logo, and is passed to setUri. The uri
 * observer then shows the image, hides the add label and makes the image tappable so another image
 * can be picked.
 */
package com.talberio.assistantwrite.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.config.AppConfigManager
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta

import java.io.File

class CoverPickFragment : Fragment() {

    private lateinit var viewModel: CoverViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProviders.of(requireActivity()).get(CoverViewModel::class.java)
        // Only non-null values are handled; until one arrives, the add label stays visible and the
        // image has no click listener.
        viewModel.uri.observe(this, Observer {
            if (it != null) {
                Glide.with(requireActivity()).load(it.first).into(requireView().findViewById<ImageView>(R.id.imageView))
                requireView().findViewById<TextView>(R.id.addImage).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
                    pickImage()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cover_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppConfigManager.getInstance().get()
        val  add =  ContextCompat.getDrawable(requireContext(), R.drawable.ic_add_circle)
        // getDrawable can return null, hence the safe call; the tinted icon is then placed to the
        // left of the label text.
        add?.setTint(Color.parseColor("#3699FF"))
        requireView().findViewById<TextView>(R.id.addImage)
            .setCompoundDrawablesWithIntrinsicBounds(add, null, null, null)
        requireView().findViewById<TextView>(R.id.addImage).setOnClickListener {
            pickImage()
        }
    }

    internal fun pickImage() {
        val intent = Intent(context, SinglePickerActivity::class.java)
        // The extras ask for at most one item of type Media.IMAGE, with the netMaterial option
        // enabled.
        val bundle = Bundle().apply {
            putBoolean("netMaterial", true)
            putInt("media_type", Media.IMAGE)
            putInt("max", 1)
        }
        intent.putExtras(bundle)
        // The result comes back to onActivityResult under PICK_COVER_IMAGE.
        startActivityForResult(intent, PICK_COVER_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PICK_COVER_IMAGE -> {
                // Only the first picked media is used; a null or empty result leaves the model
                // unchanged.
                val resource = MediaSelector.obtainResult(data)
                if (resource != null && resource.isNotEmpty()) {
                    val media = resource[0]
                    // 12110: the picked image is a local file
                    if (resultCode == 12110) {
                        val path = media.path
                        val uri = Uri.fromFile(File(path))
                        viewModel.setUri(uri)
                    } else {
                        // Any result code other than 12110 takes this branch, using the item's
                        // logo string as the cover Uri.
                        val netMedia: NetMediaMeta = media.netMedia
                        val uri = Uri.parse(netMedia.logo)
                        viewModel.setUri(uri)
                    }
                }
            }
            else -> {
                // Request codes other than the picker's go to the default handling.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    companion object {

        /**
         * Request code that onActivityResult matches to recognise the picker's result.
         */
        private const val PICK_COVER_IMAGE = 996

    }
}
