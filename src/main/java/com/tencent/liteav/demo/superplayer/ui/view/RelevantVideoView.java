/*
 * Shows a vertical, scrolling list of ChildDto items and reports which one the user taps. Each
 * constructor runs init, which inflates the layout, attaches a linear layout manager and the
 * adapter, and installs the click handler. setSeriesDtoList replaces the adapter's data at once. A
 * tap marks only the tapped item as selected, passes it to the registered callback if there is
 * one, then redraws the list.
 */
package com.tencent.liteav.demo.superplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.liteav.demo.superplayer.R;
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto;

import java.util.List;

public class RelevantVideoView extends RelativeLayout {
    private RecyclerView      recyclerView;
    private VideoRelevantAdapter videoRelevantAdapter;
    /**
     * Null until setCallback is called; taps still update the selection without it.
     */
    private VideoChooseCallback  mCallback;
    private Context mContext;

    public RelevantVideoView(Context context) {
        super(context);
        init(context);
    }

    public RelevantVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelevantVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflated layout must contain a RecyclerView with id recyclerView, otherwise findViewById
     * returns null and the next line throws a NullPointerException.
     */
    private void init(Context context){
        this.mContext=context;
        LayoutInflater.from(context).inflate(R.layout.superplayer_relevant_video, this);
        recyclerView = findViewById(R.id.recyclerView);
        videoRelevantAdapter = new VideoRelevantAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(videoRelevantAdapter);
        videoRelevantAdapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Walks the whole list so that only one item keeps the selected flag. For
                        // example, with 4 items and position 2, items 0, 1 and 3 become false and
                        // item 2 becomes true.
                        for (int i=0;i<videoRelevantAdapter.getData().size();i++){
                            if (i==position){
                                videoRelevantAdapter.getData().get(i).setSelected(true);
                            }else{
                                videoRelevantAdapter.getData().get(i).setSelected(false);
                            }
                        }
                        // The callback runs after the flags are updated, so the item it receives
                        // already reports itself as selected.
                        if (mCallback!=null){
                            mCallback.onVideoChoose(position,videoRelevantAdapter.getData().get(position));
                        }
                        // A full refresh is used because the row that was selected before can be
                        // anywhere in the list.
                        videoRelevantAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void setCallback(VideoChooseCallback callback){
        this.mCallback=callback;
    }

    public void setSeriesDtoList(List<ChildDto> programSimpleBean) {
        videoRelevantAdapter.setNewData(programSimpleBean);
    }

    public interface VideoChooseCallback{
        void onVideoChoose(int position, ChildDto dto);
    }
}
