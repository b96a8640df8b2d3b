/*
 * Renders one order in an order list. getHolderView inflates order_list_item_layout and keeps its
 * six text views and one image view, and bindData fills them from an OrderListBean. Goods fields
 * come from the first goods entry only, while the order id and total price come from the order
 * itself.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.OrderListBean;

public class OrderListHolder extends BaseHolder<OrderListBean> {

    private TextView order_list_item_amount;
    private TextView order_list_item_title;
    private TextView order_list_item_number;
    private TextView order_list_item_introduce;
    private TextView order_list_item_price;
    private TextView order_list_item_totle_price;
    private ImageView order_list_item_img;

    @Override
    protected View getHolderView() {
        View inflate = View.inflate(MyApplication.context, R.layout.order_list_item_layout, null);
        order_list_item_amount = (TextView) inflate.findViewById(R.id.order_list_item_amount);
        order_list_item_title = (TextView) inflate.findViewById(R.id.order_list_item_title);
        order_list_item_number = (TextView) inflate.findViewById(R.id.order_list_item_number);
        order_list_item_introduce = (TextView) inflate.findViewById(R.id.order_list_item_introduce);
        order_list_item_price = (TextView) inflate.findViewById(R.id.order_list_item_price);
        order_list_item_totle_price = (TextView) inflate.findViewById(R.id.order_list_item_totle_price);
        order_list_item_img = (ImageView) inflate.findViewById(R.id.order_list_item_img);
        return inflate;
    }

    /**
     * Every goods field is read from getGoodsinfo().get(0), so the list must hold at least one
     * entry. An empty list makes get(0) throw IndexOutOfBoundsException, and any further goods in
     * the order are not shown.
     */
    @Override
    public void bindData(OrderListBean orderListBean) {
        //设置标题
        order_list_item_title.setText(orderListBean.getGoodsinfo().get(0).getGoodsname());
        //设置介绍
        order_list_item_introduce.setText(orderListBean.getGoodsinfo().get(0).getGoodsdesc());
        //设置数量
        order_list_item_amount.setText(orderListBean.getGoodsinfo().get(0).getGoodscount());
        //设置货单号
        order_list_item_number.setText(orderListBean.getOrderid());
        //商品单价
        order_list_item_price.setText(orderListBean.getGoodsinfo().get(0).getShopprice());
        //设置总价
        order_list_item_totle_price.setText(orderListBean.getTotalprice());

        // Glide loads the first goods thumbnail asynchronously into the row image, using the
        // application context rather than an activity.
        Glide.with(MyApplication.context).load(orderListBean.getGoodsinfo().get(0).getGoodsthumb()).into(order_list_item_img);

    }
}
