/*
 * Base list adapter that holds a shared data list and the host context. It answers the row count,
 * item and id from that list, and gives subclasses helpers to show a toast or start another
 * screen. Subclasses supply only getView and read their rows from dataList. It also implements the
 * click and text-watcher interfaces with empty bodies, so a subclass can register itself as a
 * listener and override only the methods it needs.
 */
package com.fenralia.appcloud.project.gxapp.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;

import com.utils.ToastUtil;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter implements View.OnClickListener, TextWatcher {
    private int count;
    private Activity activity;
    /**
     * 数据列表
     */
    public List<T> dataList;
    /**
     * 上下文
     */
    private Context context;

    public void setCount(int i) {
        this.count = i;
    }

    public MyBaseAdapter() {

    }

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only this constructor fills activity, and it casts the context, so the context passed here
     * must be an Activity or a ClassCastException is thrown; with the other constructors
     * getActivity returns null.
     */
    public MyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.dataList = list;
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView to bind a row.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int i) {
        // null is returned only when there is no list; a position outside a non-null list still
        // throws from List.get.
        return dataList == null ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 提示信息
     */
    public void showInfo(String message) {
        ToastUtil.showToastCenter(context, message);
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     */
    public void openActivity(Class<?> tClass) {
        getContext().startActivity(new Intent(getContext(), tClass));
    }

    /**
     * 开启页面
     *
     * @param tClass 页面类
     * @param data   String值
     */
    public void openActivity(Class<?> tClass, String data) {
        Intent intent = new Intent(getContext(), tClass);
        // The string travels under the key "data" (and "type" in the next overload), the same keys
        // the activity and fragment helpers use, so a receiving screen reads it the same way
        // whoever started it.
        intent.putExtra("data", data);
        getContext().startActivity(intent);
    }

    /**
     * 打开对应的页面，并传回数据
     *
     * @param tClass 页面
     * @param data   传回数据
     * @param type   标识
     */
    public void openActivity(Class<?> tClass, String data, String type) {
        Intent intent = new Intent(getContext(), tClass);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        getContext().startActivity(intent);
    }

    protected void openActivity(Class<?> tClass, Bundle bundle) {
        Intent intent = new Intent(getContext(), tClass);
        // A null bundle starts the screen with no extras.
        if (bundle != null)
            intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

}
