/*
 * Draws each option as a padded 14sp TextView; every unchecked option is dark grey.
 */
package com.fenralia.app.appfactory.fragment.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Option list of a DropDownMenu tab: one line per option, the checked one drawn in color_2.
 */
public class ListDropDownAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;
    /**
     * The first option starts checked.
     */
    private int checkItemPosition = 0;
    /** Text colour of the checked option. */
    public int color_2 = 0xFF35C5CE;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        // An out-of-range position leaves no option coloured.
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; every property is set again below,
        // so nothing stale remains.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12dp in pixels; at density 3 that is 36px above and below and 72px at the sides.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText(list.get(position));
        text.setTextColor(position == checkItemPosition ? color_2 : 0xFF333333);
        return text;
    }
}
