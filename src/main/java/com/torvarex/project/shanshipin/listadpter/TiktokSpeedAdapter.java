/*
 * List adapter that shows strings in popup rows and draws the row at timeOffIndex in selectedColor
 * and every other row in defaultColor. A new index from setTimeOffIndex takes effect the next time
 * the rows are drawn.
 */
package com.torvarex.project.shanshipin.listadpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.newsmodule.R;

import java.util.List;

public class TiktokSpeedAdapter extends BaseAdaptor<String> {
    /**
     * Defaults to 0, so the first row is highlighted until an index is set.
     */
    private int timeOffIndex;
    int selectedColor = Color.parseColor("#D43D3D");
    int defaultColor = Color.parseColor("#222222");

    public TiktokSpeedAdapter(Context context) {
        super(context);
    }

    public TiktokSpeedAdapter(Context context, List<String> data) {
        super(context, data);
    }

    public void setTimeOffIndex(int timeOffIndex) {
        this.timeOffIndex = timeOffIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and a new one is inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.aappfactory_bottom_pop_item, null);
        }
        TextView textView = (TextView) Utility.findViewById(convertView, R.id.title);

        textView.setText(getItem(position));

        // Both branches set a colour because a recycled row may still carry the colour from its
        // last use.
        if (position == timeOffIndex) {
            textView.setTextColor(selectedColor);
        }else {
            textView.setTextColor(defaultColor);
        }

        return convertView;
    }
}
