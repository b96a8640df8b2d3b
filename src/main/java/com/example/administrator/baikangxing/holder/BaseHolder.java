/*
 * The base row holder for list adapters. The constructor builds the row through getHolderView and
 * tags the view with the holder, so an adapter can read the holder back with getTag and call
 * bindData on it.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;

/**
 * ListView设置适配器需要一个Holder
 */

public abstract class BaseHolder<T> {
    /**
     * view对象其实就是listview中一个条目代表的视图
     */
    public View holderView;

    /**
     * 构造函数会优先执行，执行getHolderView
     */
    public BaseHolder() {
        // This runs before the subclass field initializers. Subclasses therefore set their view
        // fields inside getHolderView and must not give those fields initial values, or the
        // initial values would overwrite them.
        holderView = getHolderView();
        holderView.setTag(this);
    }


    /**
     * 复写此方法，完成条目的布局
     *
     * @return 条目的视图布局
     */
    protected abstract View getHolderView();

    /**
     * 根据对应的条目数据，设置相应位置的值
     *
     * @param e 每条对应的数据模型
     */
    public abstract void bindData(T e);
}
