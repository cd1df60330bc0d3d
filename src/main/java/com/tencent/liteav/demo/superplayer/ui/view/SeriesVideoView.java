/*
 * Shows ChildDto items as a vertical grid whose column count depends on screen orientation, and
 * reports which one the user taps. setSeriesDtoList only stores the list. showSeriesView then sets
 * the grid layout and hands the stored list to the adapter, so it must be called after the list is
 * set. Tap handling marks only the tapped item as selected, notifies the optional callback, then
 * redraws.
 */
package com.tencent.liteav.demo.superplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.liteav.demo.superplayer.R;
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto;

import java.util.List;

public class SeriesVideoView extends RelativeLayout {
    private RecyclerView      recyclerView;
    private VideoSeriesAdapter videoSeriesAdapter;
    private VideoChooseCallback  mCallback;
    private Context mContext;
    /**
     * Holds the list between setSeriesDtoList and showSeriesView. It is null until
     * setSeriesDtoList is called.
     */
    private List<ChildDto> programSimpleBean;

    public SeriesVideoView(Context context) {
        super(context);
        init(context);
    }

    public SeriesVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeriesVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * No layout manager is attached here, so the RecyclerView lays out nothing until
     * showSeriesView runs.
     */
    private void init(Context context){
        this.mContext=context;
        LayoutInflater.from(context).inflate(R.layout.superplayer_choose_popup_view, this);
        recyclerView = findViewById(R.id.recyclerView);
        videoSeriesAdapter = new VideoSeriesAdapter();
        recyclerView.setAdapter(videoSeriesAdapter);
        videoSeriesAdapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only the tapped index ends up selected. For example, with 5 items and
                        // position 0, items 1 to 4 are cleared.
                        for (int i=0;i<videoSeriesAdapter.getData().size();i++){
                            if (i==position){
                                videoSeriesAdapter.getData().get(i).setSelected(true);
                            }else{
                                videoSeriesAdapter.getData().get(i).setSelected(false);
                            }
                        }

                        if (mCallback!=null){
                            mCallback.onVideoChoose(position,videoSeriesAdapter.getData().get(position));
                        }
                        // Redraws every row so the previously selected cell loses its highlight.
                        videoSeriesAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void setCallback(VideoChooseCallback callback){
        this.mCallback=callback;
    }
    /**
     * Each call builds a new GridLayoutManager: 11 columns when not portrait, 6 in portrait. For
     * example, 24 items take 3 rows in landscape (11, 11, 2) or 4 rows in portrait. It then
     * reloads the stored list.
     */
    public void showSeriesView(boolean portrait) {
        if (!portrait){
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 11, RecyclerView.VERTICAL, false));
        }else{
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6, RecyclerView.VERTICAL, false));
        }
        videoSeriesAdapter.setNewData(programSimpleBean);
    }

    /**
     * Only stores the list. Nothing changes on screen until the next showSeriesView call.
     */
    public void setSeriesDtoList(List<ChildDto> programSimpleBean) {
        this.programSimpleBean=programSimpleBean;
    }

    public interface VideoChooseCallback{
        void onVideoChoose(int position, ChildDto dto);
    }
}
