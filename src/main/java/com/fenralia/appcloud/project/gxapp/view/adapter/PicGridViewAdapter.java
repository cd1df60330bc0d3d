/*
 * Grid adapter for a post's picture URLs. Each cell is a plain ImageView, sized in code and filled
 * by Glide. A tap passes the whole URL list and the tapped index to the large-picture screen.
 */
package com.fenralia.appcloud.project.gxapp.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenralia.app.newsmodule.R;
import com.fenralia.appcloud.project.gxapp.view.activity.live.BigImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/** A live post's pictures in its grid; a tap opens them large at the one tapped. */
public class PicGridViewAdapter extends MyBaseAdapter<String> {

    public PicGridViewAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled cell is reused only if it is an ImageView, otherwise a new one is made, so
        // the adapter needs no layout file.
        ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(getContext());
        // Cell height is half the 145dp dimension, and the width fills the column.
        int side = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_145dp) / 2;
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(dataList.get(position)).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // putStringArrayList needs an ArrayList, so the list is copied; the index lets
                // BigImagePagerActivity open on the tapped picture.
                bundle.putStringArrayList("imgurls", new ArrayList<>(dataList));
                bundle.putInt("position", position);
                openActivity(BigImagePagerActivity.class, bundle);
            }
        });
        return image;
    }
}
