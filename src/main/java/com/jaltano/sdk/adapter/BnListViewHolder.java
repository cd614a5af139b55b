/*
 * The constructor inflates the row layout without attaching it to parent and then calls initView,
 * so initView runs before a subclass's own field initializers and must not rely on them.
 */
package com.jaltano.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行：加载布局后调用initView，setData绑定一行的数据
 */
public abstract class BnListViewHolder {
    public View itemView;
    public Context context;
    public int position;

    public BnListViewHolder(Context context, int layoutResId, ViewGroup parent) {
        this.context = context;
        this.itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        initView();
    }

    public abstract void initView();

    public abstract void setData(Object data);
}
