/*
 * A dialog that lists MessageTypeItem entries and reports the chosen one. Tapping a row clears
 * isSelected on every item, marks the tapped one and stores its index in selectPosition. The
 * confirm button passes data[selectPosition] to TypeChooseListener and closes the dialog, while
 * cancel or a tap on the container only closes it. The data list is shared with the adapter and
 * changed in place.
 */
package com.fenralia.app.message.tool

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.message.MessageTypeItem
import com.fenralia.app.message.adapter.MessageTypeAdapter
import com.fenralia.app.newsmodule.R

class MessageTypeDialog(context: Context,
                        var data: ArrayList<MessageTypeItem>,
                        var listener:TypeChooseListener
):Dialog(context,R.style.red_envelope_theme_dialog) {
    val mAdapter by lazy { MessageTypeAdapter() }
    /**
     * Index that the confirm button reports. It is replaced at the end of initView and again on
     * every row tap.
     */
    var selectPosition = 0;
    interface TypeChooseListener{
        fun onChoose(item: MessageTypeItem)
    }
    /**
     * Only works after onCreate has set the content view; before that the lookup finds no view.
     */
    fun setTitle(title:String){
        findViewById<TextView>(R.id.text_title).text=title
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message_type);
        setCancelable(true)
        initView()
    }
    private fun initView(){
        findViewById<ConstraintLayout>(R.id.layout_container).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager=LinearLayoutManager(context)
        mAdapter.bindToRecyclerView(findViewById(R.id.recycler))
        mAdapter.setNewData(data)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            data.forEach { it.isSelected=false }
            data[position].isSelected=true
            selectPosition=position
            mAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.text_sure).setOnClickListener {
            listener.onChoose(data[selectPosition])
            dismiss()
        }
        // The default choice is the middle item: 5 items give index 2, 4 items give 2. Only the
        // index changes here; no item's isSelected flag is set.
        if(data.isNotEmpty())selectPosition=data.size/2
    }

    override fun dismiss() {
        super.dismiss()
    }
    fun setSelected(name:String){

    }
}
