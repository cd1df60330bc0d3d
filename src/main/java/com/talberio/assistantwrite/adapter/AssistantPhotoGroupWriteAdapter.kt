/*
 * An editable list of local image items, where each row shows a thumbnail, move-up, move-down and
 * delete buttons, and a description field. onBindViewHolder stores the row's position as a tag on
 * each clickable view and makes the adapter itself their click listener. onClick reads that tag
 * back to find the item, then either reports an image tap to the PhotoAdapterListener or reorders
 * or removes the item in localImageMediaBeans and notifies the RecyclerView. Typing in a row
 * writes the text back into that item's describe field through a per-row TextWatcher.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.PhotoAdapterListener
import com.talberio.common.util.crms.bean.LocalImageMediaBean

import java.util.Collections

class AssistantPhotoGroupWriteAdapter(
    private val context: Context,
    private val replaceListener: PhotoAdapterListener
) : RecyclerView.Adapter<AssistantPhotoGroupWriteAdapter.MyHolder>(), View.OnClickListener {

    /**
     * Backing list for the rows; swaps, removals and description edits all change this same list
     * object in place.
     */
    var localImageMediaBeans: MutableList<LocalImageMediaBean> = ArrayList()
    /**
     * These drawables are loaded once when the adapter is built and reused by every bind, as both
     * placeholder and error image.
     */
    val holderDrawable: Drawable = context.resources.getDrawable(R.mipmap.ic_image_placeholder)
    val uploadDrawable: Drawable = context.resources.getDrawable(R.mipmap.upload_placeholder)
    val errorDrawable: Drawable = context.resources.getDrawable(R.mipmap.upload_error)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.assistant_write_photo_item, parent, false)
        return MyHolder(inflate)
    }

    override fun getItemCount(): Int {
        return localImageMediaBeans.size
    }

    /**
     * A tap on the image reads the keyed tag_image_view tag, while the buttons read the plain view
     * tag; both hold the position from the last bind.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.image) {
            val position = v.getTag(R.id.tag_image_view) as Int
            // A failed item is reported through onReUpload; items in any other status go to
            // onUploadMedia.
            if (localImageMediaBeans[position].status == LocalImageMediaBean.Status.FAIL) {
                replaceListener.onReUpload(localImageMediaBeans[position])

            } else {
                replaceListener.onUploadMedia(localImageMediaBeans[position])
            }
        } else {
            val position = v!!.tag as Int
            when (v.id) {
                //上移
                R.id.moveUpward -> {
                    // The first row cannot move up. For example, tapping up on position 3 swaps
                    // items 3 and 2, moves the row, then rebinds positions 2 and 3 so both get
                    // fresh position tags.
                    if (position > 0) {
                        Collections.swap(localImageMediaBeans, position, position - 1)
                        this.notifyItemMoved(position, position - 1)
                        this.notifyItemRangeChanged(
                            position - 1,
                            2
                        )
                    }
                }
                //下移
                R.id.moveDown -> {
                    // The last row cannot move down; on position 1 of 4 rows, items 1 and 2 swap
                    // and rows 1 and 2 are rebound.
                    if (position < localImageMediaBeans.size - 1) {
                        Collections.swap(localImageMediaBeans, position, position + 1)
                        this.notifyItemMoved(position, position + 1)
                        this.notifyItemRangeChanged(
                            position,
                            2
                        )
                    }
                }
                //删除
                R.id.delete -> {
                    // Example: deleting position 1 of 4 items leaves 3, so the rebind range starts
                    // at 1 with a count of 2.
                    localImageMediaBeans.removeAt(position)
                    this.notifyItemRemoved(position)
                    // rebind every following item so its position tag stays valid
                    this.notifyItemRangeChanged(
                        position,
                        localImageMediaBeans.size - position
                    )
                    // The listener is told only after the list and the RecyclerView have already
                    // been updated.
                    replaceListener.onDelete()
                }
            }
        }

    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // The positions are set on every bind so that onClick can map a tapped view back to its
        // item.
        holder.image.setTag(R.id.tag_image_view, position)
        holder.moveUpward.tag = position
        holder.moveDown.tag = position
        holder.delete.tag = position
        holder.image.setOnClickListener(this)
        holder.moveUpward.setOnClickListener(this)
        holder.moveDown.setOnClickListener(this)
        holder.delete.setOnClickListener(this)
        // The status chooses one drawable for both the loading and the failure state: FAIL uses
        // errorDrawable, UPLOADING uses uploadDrawable, and any other status uses holderDrawable.
        var options = RequestOptions()
        if (localImageMediaBeans[position].status == LocalImageMediaBean.Status.FAIL) {
            options = options.error(errorDrawable).placeholder(errorDrawable)
        } else if (localImageMediaBeans[position].status == LocalImageMediaBean.Status.UPLOADING) {
            options = options.error(uploadDrawable).placeholder(uploadDrawable)
        } else {
            options = options.error(holderDrawable).placeholder(holderDrawable)
        }
        Glide.with(context)
            .load(localImageMediaBeans[position].fileUrl)
            .apply(options)
            .into(holder.image)

        // A recycled holder may still carry the watcher from the item it showed before. Removing
        // it first stops the setText below from writing this item's text into that earlier item.
        if (holder.describe.tag is TextWatcher) {
            holder.describe.removeTextChangedListener(holder.describe.tag as TextWatcher)
        }
        holder.describe.setText(localImageMediaBeans[position].describe)
        // The title view is shown only while the description is empty.
        if (TextUtils.isEmpty(holder.describe.text)) {
            holder.title.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.GONE
        }
        // On each edit, the watcher stores the text into the item at the bound position and
        // toggles the title the same way as above.
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                localImageMediaBeans[position].describe = s.toString()
                if (TextUtils.isEmpty(holder.describe.text)) {
                    holder.title.visibility = View.VISIBLE
                } else {
                    holder.title.visibility = View.GONE
                }
            }
        }
        holder.describe.addTextChangedListener(textWatcher)
        // The watcher is kept in the EditText's tag so that the next bind of this holder can
        // remove it.
        holder.describe.tag = textWatcher
    }

    /**
     * The child views are looked up once when the holder is created and reused on every bind.
     */
    class MyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val image: ImageView
        val moveUpward: View
        val moveDown: View
        val delete: View
        val describe: EditText
        val title: TextView

        init {
            image = itemView.findViewById(R.id.image)
            moveUpward = itemView.findViewById(R.id.moveUpward)
            moveDown = itemView.findViewById(R.id.moveDown)
            delete = itemView.findViewById(R.id.delete)
            describe = itemView.findViewById(R.id.describe)
            title = itemView.findViewById(R.id.title)
        }
    }

}
