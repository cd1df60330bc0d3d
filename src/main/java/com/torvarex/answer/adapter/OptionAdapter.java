package com.torvarex.answer.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvarex.answer.entity.QuestionOption;
import com.google.android.answer.R;

/** The filters of the member's question-and-answer list as chips; the chosen one stands out. */
public class OptionAdapter extends BaseQuickAdapter<QuestionOption, BaseViewHolder> {
    public OptionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionOption item) {
        TextView textOption = helper.getView(R.id.text_option);
        textOption.setText(item.getOption());
        textOption.setSelected(item.isSelected());
        textOption.setTextColor(item.isSelected() ? Color.parseColor("#1196DB") : Color.parseColor("#333333"));
        // a tap on the chip is a child click, which the list turns into the chosen filter
        helper.addOnClickListener(R.id.text_option);
    }
}
