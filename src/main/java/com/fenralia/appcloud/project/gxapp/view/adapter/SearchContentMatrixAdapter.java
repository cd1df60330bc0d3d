/*
 * Adapter for matrix account search results. Each row shows a circle-cropped avatar, the name and
 * intro, and a subscribe button labelled from the bean's attention flag. The button and the row
 * only report the row position to one listener set by the screen. The label changes only after the
 * bean changes and the row is bound again.
 */
package com.fenralia.appcloud.project.gxapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.model.beans.MatrixBean;
import com.fenralia.appcloud.project.gxapp.model.utils.GlideCircleTransform;

import java.util.List;

/** The matrix accounts found: avatar, name, intro and the subscribe button (its state the account's). */
public class SearchContentMatrixAdapter extends MyBaseAdapter<MatrixBean> {

    /**
     * Callbacks by row position: Subscribe fires for the button, and onItemClick fires for a tap
     * anywhere else on the row.
     */
    public interface AdapterClickListener {
        void Subscribe(int position);

        void onItemClick(int position);
    }

    /**
     * May stay null, in which case both clicks are ignored.
     */
    private AdapterClickListener adapterClickListener;

    public SearchContentMatrixAdapter(Context context, List<MatrixBean> list) {
        super(context, list);
    }

    public void setAdapterClickListener(AdapterClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.item_gx_matrix, parent, false);
        MatrixBean bean = dataList.get(position);
        // GlideCircleTransform crops the avatar to a circle before it is shown.
        Glide.with(getContext()).load(bean.getAvatar()).apply(new RequestOptions().transform(new GlideCircleTransform()))
                .into((ImageView) view.findViewById(R.id.iv_head));
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_content)).setText(bean.getIntro());
        TextView subscribe = view.findViewById(R.id.tv_gx_subscribe);
        // The label is read only here at bind time, so a change to the flag shows on the next
        // bind.
        subscribe.setText(bean.isAttention() ? "已订阅" : "订阅");
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound in this call; a recycled row gets a new listener with
                // its new position when it is bound again.
                if (adapterClickListener != null) adapterClickListener.Subscribe(position);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterClickListener != null) adapterClickListener.onItemClick(position);
            }
        });
        return view;
    }
}
