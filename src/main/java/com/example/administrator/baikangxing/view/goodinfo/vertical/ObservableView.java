package com.example.administrator.baikangxing.view.goodinfo.vertical;

/**
 * 滚动接口
 * 在滚动控件中实现
 * 使用中调用判断子控件（WebView / ListView ...）滚动到头或底</br>
 * 来判断上级控件（ViewPager）是否进行滚动控件的滚动处理
 */
public interface ObservableView {
    /** 滚动至顶端 */
    void goTop();

    /**
     * True only when no further upward scroll is possible.
     */
    boolean isTop();

    boolean isBottom();
}
