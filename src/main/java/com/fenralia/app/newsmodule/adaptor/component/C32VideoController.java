package com.fenralia.app.newsmodule.adaptor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenralia.app.newsmodule.R;

import xyz.doikki.videoplayer.controller.BaseVideoController;

public class C32VideoController extends BaseVideoController implements View.OnClickListener {
    protected ProgressBar mLoadingProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_lite_av_controller;
    }

    @Override
    public void onClick(View v) {
    }

    public C32VideoController(@NonNull Context context) {
        this(context, null);
    }

    public C32VideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public C32VideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        mLoadingProgress = findViewById(R.id.loading);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 7:
                // isBuffering keeps the spinner up through states -1, 2, 3 and 4 while buffering
                // is under way. Of these states, only state 7 clears the flag.
                if(playState == 7) isBuffering = false;
                if(!isBuffering) mLoadingProgress.setVisibility(GONE);
                break;
            case 0:
                // State 0 hides the spinner and resets isBuffering. State 5 hides it without
                // resetting, so a later state 2 to 4 then stays hidden only if state 7 arrived in between.
                isBuffering = false;
                mLoadingProgress.setVisibility(GONE);
                break;
            case 1:
            case 6:
                mLoadingProgress.setVisibility(VISIBLE);
                if(playState == 6) isBuffering = true;
                break;
            case 5:
                mLoadingProgress.setVisibility(GONE);
                break;
        }
    }

    private boolean isBuffering = false;

}
