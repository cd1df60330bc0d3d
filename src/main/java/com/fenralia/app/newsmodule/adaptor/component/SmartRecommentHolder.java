/*
 * Holds a refresh button whose click posts a new SmartRecommendEvent on the default EventBus,
 * leaving the reload to whatever subscribes to that event.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.view.View;
import android.widget.LinearLayout;

import com.fenralia.app.model.SmartRecommendEvent;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

import org.greenrobot.eventbus.EventBus;

public class SmartRecommentHolder extends BaseViewHolder {
    public LinearLayout btnRefresh;

    public SmartRecommentHolder(View view) {
        super(view);
        btnRefresh = view.findViewById(R.id.btn_refresh);
    }

    public void setViewHolderData(ArticleItem data) {
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click posts a fresh event object, so repeated taps send repeated events.
                EventBus.getDefault().post(new SmartRecommendEvent());
            }
        });
    }
}
