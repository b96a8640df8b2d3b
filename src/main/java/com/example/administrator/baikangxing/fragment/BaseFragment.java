/*
 * Base fragment that inflates the subclass's layout without attaching it to the container. It then
 * calls initView, initData and initListener in that order, so data setup can use the views found
 * in initView.
 */
package com.example.administrator.baikangxing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.baikangxing.interfaces.UiOpration;

/**
 * 所有Fragment的基类：加载布局后依次初始化控件、数据和监听
 */
public abstract class BaseFragment extends Fragment implements UiOpration {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentViewLayoutId(), container, false);
        initView();
        initData();
        initListener();
        return rootView;
    }

    /**
     * 得到布局文件中的控件
     */
    public <T> T findView(int id) {
        // Unchecked cast: the type the caller assigns to decides T, and a wrong type fails only at
        // that assignment. rootView must already be set, so call this only from onCreateView
        // onward.
        return (T) rootView.findViewById(id);
    }
}
