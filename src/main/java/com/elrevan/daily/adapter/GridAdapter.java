/*
 * Supplies a grid of page cells labelled from 01 upward and highlights the cell whose zero-based
 * position equals the current page. Colours are picked on every bind from the MMKV "BLACK_MODE"
 * flag, so a theme change appears once the grid redraws. The count, context and current page are
 * set by a constructor, by setGridAdapterData or by the setters, and none of these refresh the
 * grid themselves.
 */
package com.elrevan.daily.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.elrevan.daily.R;
import com.tencent.mmkv.MMKV;

/**
 * Simple GridView adapter. Displays page numbers from 1 to count.
 */
public class GridAdapter extends BaseAdapter {
    /**
     * Number of cells; the default 0 gives an empty grid.
     */
    private int _count = 0;
    private Context _context = null;
    /**
     * Zero-based index of the highlighted cell; the default -1 matches no position, so nothing is
     * highlighted.
     */
    private int _currentPage = -1;

    public GridAdapter() {
    }

    public GridAdapter(Context context) {
        this._context = context;
    }

    public GridAdapter(Context context, int count) {
        this._context = context;
        this._count = count;
    }

    public GridAdapter(Context context, int count, int currentPage) {
        this._context = context;
        this._count = count;
        this._currentPage = currentPage;
    }

    @Override
    public int getCount() {
        return _count;
    }

    @Override
    public Object getItem(int position) {
        // Items are one-based page numbers, e.g. position 0 gives 1.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The label is one-based and padded, e.g. position 4 gives "05" and position 11 gives
        // "12".
        final String text = pad(position + 1) + "";
        View view;

        // A recycled cell already carries its ViewHolder as a tag, so it is inflated only when
        // nothing can be reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(this._context, R.layout.select_layout_item, null);
            holder.text = (TextView) view.findViewById(R.id.page_text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Format TextView value
        boolean isNight = MMKV.defaultMMKV().getBoolean("BLACK_MODE", false);
        // This base background is set first and is then overridden by the highlight and plain
        // branches below.
        if (MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)) {
            holder.text.setBackgroundColor(view.getContext().getColor(R.color.navigation_dark_mode));
        } else {
            holder.text.setBackgroundColor(Color.WHITE);
        }
        holder.text.setText(text);

        if (position == _currentPage) {
            if (isNight) {
                holder.text.setTextColor(Color.parseColor("#888888"));
                holder.text.setBackgroundColor(Color.parseColor("#9E1616"));
            } else {
                holder.text.setTextColor(Color.WHITE);
                holder.text.setBackgroundColor(ContextCompat.getColor(_context, R.color.cctv7_red_light));
            }
        } else {
            if (isNight){
                // Blends the normal text colour with the dark-mode mask colour in equal parts to
                // get the night text colour.
                int i = StatusBarUtil.mixColor(view.getContext().getColor(R.color.color_333333), view.getContext().getColor(com.fenralia.app.reslib.R.color.mask_dark_mode), 0.5F);
                holder.text.setTextColor(i);
                holder.text.setBackgroundColor(view.getContext().getColor(R.color.navigation_dark_mode));
            }else {
                holder.text.setTextColor(_context.getResources().getColor(R.color.color_333333));
                holder.text.setBackgroundColor(Color.WHITE);
            }

        }
        return view;
    }

    /**
     * Method for Formatting TextView Value
     * @param input    Input Value
     * @return Formatted string
     */
    private static String pad(int input) {
        // Two digits are the minimum width: 7 gives "07", while 123 stays "123".
        if (input >= 10)
            return String.valueOf(input);
        return "0" + String.valueOf(input);
    }

    private static class ViewHolder {
        TextView text;
    }

    /**
     * Only the stored index changes; the caller must call notifyDataSetChanged for the new
     * highlight to show.
     */
    public void setSelectPage(int pagePosition) {
        _currentPage = pagePosition;
    }

    /**
     * Replaces all three inputs at once; it has the same refresh requirement as setSelectPage.
     */
    public void setGridAdapterData(Context context, int count, int currentPage) {
        this._context = context;
        this._count = count;
        this._currentPage = currentPage;
    }

    public int get_currentPage() {
        return _currentPage;
    }

    public void set_currentPage(int _currentPage) {
        this._currentPage = _currentPage;
    }
}
