package com.fenralia.app.xnav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.fenralia.app.assembly.widget.EmbedGridView;

/**
 * Grid of the user's channels, at its full height inside the editor's scroll view. In edit mode a
 * long press picks a channel up; moving the finger over another cell moves it there through
 * DragAdapterX.exchange, and lifting it drops it. The first fixSecondNavNum channels neither move
 * nor take a moved one.
 */
public class DragGridX extends EmbedGridView implements AdapterView.OnItemLongClickListener {
    public boolean isEdit = false;
    private int fixSecondNavNum = 5;
    private int dragPosition = INVALID_POSITION;
    private OnGridLongClickListener onGridLongClickListener;

    public DragGridX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setFixSecondNavNum(int fixSecondNavNum) {
        this.fixSecondNavNum = fixSecondNavNum;
    }

    public void setOnGridLongClickListener(OnGridLongClickListener onGridLongClickListener) {
        this.onGridLongClickListener = onGridLongClickListener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (onGridLongClickListener != null) {
            onGridLongClickListener.onLong();
        }
        if (!isEdit || position < fixSecondNavNum || !(getAdapter() instanceof DragAdapterX)) {
            return false;
        }
        dragPosition = position;
        ((DragAdapterX) getAdapter()).setShowDropItem(true);
        // The scroll view must not take the drag gesture as a scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        DragAdapterX adapter = (DragAdapterX) getAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (dropPosition != INVALID_POSITION && dropPosition >= fixSecondNavNum && dropPosition != dragPosition) {
                    adapter.exchange(dragPosition, dropPosition);
                    dragPosition = dropPosition;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                adapter.setShowDropItem(false);
                adapter.notifyDataSetChanged();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnGridLongClickListener {
        void onLong();
    }
}
