/*
 * Base ListView adapter over an ArrayList. getView takes the holder from a recycled row's tag, or
 * asks the subclass for a new one when there is no row to reuse. It then binds the item at that
 * position and returns the holder's view.
 */
package com.example.administrator.baikangxing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.administrator.baikangxing.holder.BaseHolder;

import java.util.ArrayList;

/**
 * ListView的通用适配器：每个条目由子类给出的Holder负责布局和绑定数据
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
    protected ArrayList<T> mLists;

    public BasicAdapter(ArrayList<T> mLists) {
        this.mLists = mLists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing on size().
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public T getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getHolder(position);
        } else {
            // A recycled row must carry its holder as its tag for this cast to work.
            holder = (BaseHolder<T>) convertView.getTag();
        }
        holder.bindData(mLists.get(position));
        return holder.holderView;
    }

    /**
     * 返回该位置条目的Holder
     */
    protected abstract BaseHolder<T> getHolder(int position);
}
