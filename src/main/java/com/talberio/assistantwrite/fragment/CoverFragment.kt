/*
 * Shows one cover candidate, chosen by the index argument, and turns a source image into a cover
 * of the given width-to-height ratio. Both observers are registered in onAttach on the
 * activity-scoped CoverViewModel, so every CoverFragment in the same activity shares one model.
 * When the model's uri pair carries a Uri and its auto flag is true, show loads the bitmap,
 * center-crops it to the ratio, writes a JPEG to the cache and stores its Uri under the index.
 * Tapping the image then opens UCrop, and onActivityResult stores that crop under the same index.
 */
package com.talberio.assistantwrite.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.common.load
import com.talberio.common.then
import com.yalantis.ucrop.UCrop

import java.io.File

class CoverFragment : Fragment() {

    companion object {

        private const val ARG_INDEX = "index"
        private const val ARG_RATIO = "ratio"

        /**
         * Index and ratio are kept in the fragment's arguments Bundle, so they survive recreation.
         * The ratio is width divided by height, which is how the crop math in show uses it.
         */
        fun newInstance(index: Int, ratio: Float): Fragment {
            return CoverFragment().apply {
                arguments = Bundle().also {
                    it.putFloat(ARG_RATIO, ratio)
                    it.putInt(ARG_INDEX, index)
                }
            }
        }
    }

    lateinit var viewModel: CoverViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProviders.of(requireActivity()).get(CoverViewModel::class.java)
        // The pair's first value is the source Uri and its second is the auto flag read by show.
        viewModel.uri.observe(this, Observer {
            show(it.first, it.second)
        })

        viewModel.urisLiveData().observe(this, Observer {
            // Each fragment shows only the list entry at its own index, so the list must hold at
            // least index+1 items.
            val uri =  it.get(arguments!!.getInt(ARG_INDEX))
            Glide.with(this@CoverFragment).load(uri).into(requireView().findViewById<ImageView>(R.id.imageView))

        })
    }

    private fun show(uri: Uri?, auto: Boolean) {
        uri ?: return
        // With auto false, nothing is loaded, no click listener is set and nothing is cropped.
        if (!auto) return

        Glide.with(this)
            .asBitmap()
            .load(uri)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(b: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap arrives asynchronously, so these checks drop the work if the
                    // fragment or its activity has gone away since the request.
                    if (activity == null) return
                    if (isDetached) return
                    if (requireActivity().isFinishing) return
                    if (requireActivity().isDestroyed) return

                    val ratio = arguments!!.getFloat(ARG_RATIO)
                    val index = arguments!!.getInt(ARG_INDEX)

                    // The listener captures the original source uri, so a manual crop always
                    // starts from the uncropped image, not from the auto-cropped file.
                    requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
                        // Let the user crop the source image to the cover ratio
                        val destination = Uri.fromFile(
                            File(requireContext().cacheDir, "crop_${System.currentTimeMillis()}.jpg")
                        )
                        UCrop.of(uri, destination)
                            .withAspectRatio(ratio, 1f)
                            .start(requireContext(), this@CoverFragment)
                    }

                    load(this@CoverFragment) {
                        // Center-crop the bitmap to the cover ratio and cache it as a file
                        val width = (b.height * ratio).toInt().coerceAtMost(b.width)
                        // Only one side is reduced. For a 1000x800 bitmap and ratio 0.75, width
                        // becomes 600 and height 1333 is capped to 800, giving a 600x800 region at
                        // x 200, y 0. With ratio 2 the region is 1000x500 at y 150.
                        val height = (b.width / ratio).toInt().coerceAtMost(b.height)
                        val cropped = Bitmap.createBitmap(b, (b.width - width) / 2, (b.height - height) / 2, width, height)
                        // The timestamp gives each cover its own file, so the Uri stored in the
                        // model differs on every crop.
                        val file = File(requireContext().cacheDir, "cover_${System.currentTimeMillis()}.jpg")
                        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                        Uri.fromFile(file)
                    }.then {
                        viewModel.setUri(index, it)
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cover_sheet, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // UCrop was started with this fragment, so its result arrives here; a cancelled or failed
        // crop leaves the stored Uri unchanged.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            val resultUri = UCrop.getOutput(data!!)
            val index = arguments!!.getInt(ARG_INDEX)
            viewModel.setUri(index, resultUri!!)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
