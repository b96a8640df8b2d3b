/*
 * Shows one product's details in two stacked fragment areas inside a VerticalSlide layout, each
 * area getting the product id from the "good_id" extra. initData places both fragments in one
 * transaction, and tapping buy opens the order confirmation screen with the same id.
 */
package com.example.administrator.baikangxing.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.BaseActivity;
import com.example.administrator.baikangxing.goods.goodsfragment.Fragment_ScrollView;
import com.example.administrator.baikangxing.goods.goodsfragment.Fragment_ViewPager;
import com.example.administrator.baikangxing.view.goodinfo.VerticalSlide;

public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {


    private Fragment_ScrollView topFragment;
    private Fragment_ViewPager bottomFragment;
    private String good_id;
    private VerticalSlide verticalSlide;
    private TextView goods_buy, goods_shopping;
    private Dialog dialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_goods_info;
    }

    @Override
    public void initView() {
        // The VerticalSlide holds the R.id.first and R.id.second containers that initData fills.
        verticalSlide = (VerticalSlide) findView(R.id.dragLayout);

        setTitles("商品详情");
        base_ib_menu.setVisibility(View.INVISIBLE);
        goods_buy = (TextView) findView(R.id.goods_buy);
        goods_shopping = (TextView) findView(R.id.goods_shopping);
        goods_buy.setOnClickListener(this);
        goods_shopping.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        good_id = getIntent().getStringExtra("good_id");
        FragmentManager fm = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        //替换
        topFragment = new Fragment_ScrollView();
        // Each fragment gets its own Bundle, so neither fragment shares an arguments object with
        // the other.
        Bundle bundle = new Bundle();
        bundle.putString("good_id", good_id);
        topFragment.setArguments(bundle);
        transaction.replace(R.id.first, topFragment);

        bottomFragment = new Fragment_ViewPager();
        Bundle bundle2 = new Bundle();
        bundle2.putString("good_id", good_id);
        bottomFragment.setArguments(bundle2);
        transaction.replace(R.id.second, bottomFragment);
        // Both replacements are committed in one transaction, so the two fragments are added
        // together.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_buy:
                Intent intent = new Intent(GoodsInfoActivity.this, SureOrderActivity.class);
                // The same "good_id" this screen received is passed on to SureOrderActivity.
                intent.putExtra("good_id", good_id);
                startActivity(intent);
                break;
        }
    }
}
