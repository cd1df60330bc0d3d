package com.fenralia.app.newsmodule.fragment.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 圈子栏目（类型 32/33）在没有圈子模块（ICircleProvider）时显示的页：提示圈子暂未开放。
 */
public class CircleFragmentNull extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView tv = new TextView(inflater.getContext());
        tv.setText("圈子暂未开放");
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
