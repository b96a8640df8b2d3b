/*
 * A product-list row that shows a goods item's name, description, price and thumbnail image.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.GoodsListBean;

public class GoodsHolder extends BaseHolder<GoodsListBean> {

    private TextView goods_list_item_buy;
    private TextView goods_list_item_title;
    private TextView goods_list_item_introduce;
    private TextView goods_list_item_price;
    private ImageView goods_list_item_image;
    private LinearLayout goods_list_item_content;

    @Override
    protected View getHolderView() {
        View view = View.inflate(MyApplication.context, R.layout.goods_list_item, null);
        goods_list_item_buy = (TextView) view.findViewById(R.id.goods_list_item_buy);
        goods_list_item_title = (TextView) view.findViewById(R.id.goods_list_item_title);
        goods_list_item_introduce = (TextView) view.findViewById(R.id.goods_list_item_introduce);
        goods_list_item_price = (TextView) view.findViewById(R.id.goods_list_item_price);
        goods_list_item_image = (ImageView) view.findViewById(R.id.goods_list_item_image);
        goods_list_item_content = (LinearLayout) view.findViewById(R.id.goods_list_item_content);
        return view;
    }

    @Override
    public void bindData(GoodsListBean goodsListBean) {
        goods_list_item_introduce.setText(goodsListBean.getGoodsdesc());
        // The price is shown as the raw shopprice string, with no formatting or currency sign
        // added here.
        goods_list_item_price.setText(goodsListBean.getShopprice());
        goods_list_item_title.setText(goodsListBean.getGoodsname());
        // Loading into the same ImageView replaces any earlier request for that view, so a
        // recycled row does not keep the previous item's image. ease_default_avatar shows until
        // the new image arrives. The application context means the load is not tied to the
        // screen's lifecycle.
        Glide.with(MyApplication.context)
                .load(goodsListBean.getGoodsthumb())
                .placeholder(R.drawable.ease_default_avatar)
                .into(goods_list_item_image);
    }
}
