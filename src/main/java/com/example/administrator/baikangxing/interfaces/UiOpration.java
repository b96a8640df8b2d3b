/*
 * Screen setup contract: a layout id plus view, listener and data steps.
 */
package com.example.administrator.baikangxing.interfaces;

/**
 * 界面的统一操作：布局、控件、监听、数据
 */
public interface UiOpration {
    int getContentViewLayoutId();

    void initView();

    void initListener();

    void initData();
}
