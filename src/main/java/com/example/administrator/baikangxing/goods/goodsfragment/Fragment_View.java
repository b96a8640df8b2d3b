/*
 * Screen section whose content lies wholly in its layout: it only supplies the layout id, and its
 * view, listener and data setup steps do nothing.
 */
package com.example.administrator.baikangxing.goods.goodsfragment;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.fragment.BaseFragment;

/**
 * 包装售后：包装清单和售后说明（布局中的文字）
 */
public class Fragment_View extends BaseFragment {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
