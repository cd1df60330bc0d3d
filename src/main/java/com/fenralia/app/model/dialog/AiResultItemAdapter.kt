/*
 * Shows the title of each HotTopicListData in one TextView per row, inflated from
 * adapter_ai_result_item. Click handling and position tracking come from BaseAdapter through the
 * super call in binding.
 */
package com.fenralia.app.model.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fenralia.app.model.adaptor.BaseAdapter
import com.fenralia.app.reslib.R

class AiResultItemAdapter(context: Context) : BaseAdapter<AiAssistantData.HotTopicListData>(context) {
    class ViewHolder : BaseViewHolder<AiAssistantData.HotTopicListData>  {
        private val mContent: TextView
        constructor(itemView: View) : super(itemView) {
            // The view is looked up once per holder, not on every bind.
            mContent = itemView.findViewById(R.id.content)
        }

        override fun onBindViewHolder(position: Int, data: AiAssistantData.HotTopicListData, adapter: BaseAdapter<AiAssistantData.HotTopicListData>) {
            // This must run first so that the inherited click handler has the current position,
            // data and adapter.
            super.onBindViewHolder(position, data, adapter)
            // A null or empty title clears the text, so a reused holder does not keep what it
            // showed before.
            if (!TextUtils.isEmpty(data.title)) {
                mContent.text = data.title
            } else {
                mContent.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AiAssistantData.HotTopicListData> {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = layoutInflater.inflate(R.layout.adapter_ai_result_item, parent, false)
        return ViewHolder(view)
    }
}
