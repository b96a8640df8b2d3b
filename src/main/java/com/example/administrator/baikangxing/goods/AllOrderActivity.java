/*
 * Shows the details of one order. The order's own fields come from the "order" extra, and payment,
 * timing, courier and receiver data come from a POST to GetOrderNews. initData sets the confirm
 * button's visibility from order_state and sends the order id with the user's token. The response
 * fills the views and stores the courier name, courier code and parsed tracking entries. goExpress
 * later reads those stored values to open the tracking screen, or shows a toast if no entries were
 * parsed. The header row opens the first product's detail screen.
 */
package com.example.administrator.baikangxing.goods;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.BaseActivity;
import com.example.administrator.baikangxing.activity.ExpressActivity;
import com.example.administrator.baikangxing.bean.ExpressBean;
import com.example.administrator.baikangxing.bean.OrderListBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*订单详情页面*/
public class AllOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView allorder_tv_order_id, allorder_express_tv_address, allorder_express_tv_time;
    private TextView allorder_tv_pay_way, allorder_tv_order_time, allorder_tv_pay_time, allorder_tv_express_way, allorder_tv_receiver_name, allorder_tv_receiver_phone, allorder_tv_receiver_address;
    private TextView allorder_tv_good_price, allorder_tv_good_count, allorder_tv_good_name, allorder_tv_good_totleprice, allorder_tv_good_introduce;
    private LinearLayout allorder_ll_order, allorder_ll_express, allorder_express_ll_express;
    private TextView allorder_tv_sure_order, allorder_express_tv_express, allorder_tv_express;
    private ImageView allorder_iv_good_image;
    /**
     * Read from the Serializable "order" extra; the address, price, count, total, name,
     * description and image all come from it and not from the network response, and only the first
     * goodsinfo entry is used.
     */
    private OrderListBean order;
    /**
     * Stays null until a successful response carries expressinfo that is not the text "null";
     * goExpress decides what to do from this null check.
     */
    private ArrayList<ExpressBean> expressBeen;
    /**
     * Set from the response and passed on to ExpressActivity together with expresscode.
     */
    private String expressname;
    private String expresscode;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_all_order;
    }

    @Override
    public void initView() {
        setTitles("订单详情");
        base_ib_menu.setVisibility(View.INVISIBLE);
        allorder_express_tv_address = (TextView) findView(R.id.allorder_express_tv_address);//物流隐藏时的物流地址
        allorder_express_tv_time = (TextView) findView(R.id.allorder_express_tv_time);//物流隐藏时的物流时间
        allorder_tv_express_way = (TextView) findView(R.id.allorder_tv_express_way);//物流方式
        allorder_tv_order_id = (TextView) findView(R.id.allorder_tv_order_id);//订单Id
        allorder_tv_good_price = (TextView) findView(R.id.allorder_tv_good_price);//商品单价
        allorder_tv_sure_order = (TextView) findView(R.id.allorder_tv_sure_order);//确认订单按钮
        allorder_tv_receiver_name = (TextView) findView(R.id.allorder_tv_receiver_name);//收货人
        allorder_tv_receiver_phone = (TextView) findView(R.id.allorder_tv_receiver_phone);//收货人电话
        allorder_tv_receiver_address = (TextView) findView(R.id.allorder_tv_receiver_address);//收货地址
        allorder_tv_good_name = (TextView) findView(R.id.allorder_tv_good_name);//商品名称
        allorder_iv_good_image = (ImageView) findView(R.id.allorder_iv_good_image);//商品图片
        allorder_tv_good_count = (TextView) findView(R.id.allorder_tv_good_count);//商品数量
        allorder_tv_order_time = (TextView) findView(R.id.allorder_tv_order_time);//下单时间
        allorder_ll_order = (LinearLayout) findView(R.id.allorder_ll_order);//订单上部跳到商品详情页面
        allorder_tv_good_introduce = (TextView) findView(R.id.allorder_tv_good_introduce);//商品介绍
        allorder_tv_good_totleprice = (TextView) findView(R.id.allorder_tv_good_totleprice);//订单总价格
        allorder_tv_pay_time = (TextView) findView(R.id.allorder_tv_pay_time);//付款时间
        allorder_tv_pay_way = (TextView) findView(R.id.allorder_tv_pay_way);//支付方式
        allorder_express_tv_express = (TextView) findView(R.id.allorder_express_tv_express);//显示无物流信息
        allorder_ll_express = (LinearLayout) findView(R.id.allorder_ll_express);//物流信息父控件
        allorder_express_ll_express = (LinearLayout) findView(R.id.allorder_express_ll_express);//物流信息有隐藏
        allorder_tv_express = (TextView) findView(R.id.allorder_tv_express);//物流信息无显示

        // Three views get this listener; the two express views both lead to goExpress and the
        // confirm button leads to sureOrder.
        allorder_ll_express.setOnClickListener(this);
        allorder_tv_sure_order.setOnClickListener(this);
        allorder_tv_express.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        //点击订单头部跳转对应的商品详情
        allorder_ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllOrderActivity.this, GoodsInfoActivity.class);
                // The first goods item's id is sent as "good_id", the key GoodsInfoActivity reads.
                intent.putExtra("good_id", order.getGoodsinfo().get(0).getGoodsid());
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // If the extra is missing, the state defaults to 0, which shows the confirm button.
        int order_state = intent.getIntExtra("order_state", 0);
        // States other than 0, 1 and 2 leave the button's visibility as the layout defines it.
        switch (order_state) {
            case 0://待付款显示确认订单
                allorder_tv_sure_order.setVisibility(View.VISIBLE);
                break;
            case 1://已付款要显示确认订单
                allorder_tv_sure_order.setVisibility(View.VISIBLE);
                break;
            case 2://已完成订单要隐藏确认订单
                allorder_tv_sure_order.setVisibility(View.GONE);
                break;
        }
        String order_id = intent.getStringExtra("order_id");//订单Id
        order = (OrderListBean) intent.getSerializableExtra("order");//对应的订单
        JSONObject jsonObject = new JSONObject();
        try {
            // The order id goes to the server under the "ext" key.
            jsonObject.put("ext", order_id);
            // The token is stored per user under APP_TOKEN joined with the current username.
            jsonObject.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().postJsonString(Url.GetOrderNews, jsonObject, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // On any errorCode other than "0", the views keep their layout defaults and no
                    // message is shown.
                    if (successString.getString("errorCode").equals("0")) {
                        JSONObject message = successString.getJSONObject("message");
                        allorder_tv_order_id.setText(message.getString("orderid"));
                        //支付宝和微信支付对应的显示
                        if (message.getString("payway").equals("ALPay")) {
                            allorder_tv_pay_way.setText("支付宝");
                        } else {
                            allorder_tv_pay_way.setText("微信支付");
                        }
                        allorder_tv_order_time.setText(message.getString("createtime"));
                        allorder_tv_pay_time.setText(message.getString("paytime"));
                        // Kept in fields because goExpress forwards them when the user later taps
                        // an express view.
                        expressname = message.getString("expressname");
                        expresscode = message.getString("expresscode");
                        allorder_tv_express_way.setText(expressname);
                        allorder_tv_receiver_name.setText(message.getString("receivername"));
                        allorder_tv_receiver_phone.setText(message.getString("receiverphone"));
                        allorder_tv_receiver_address.setText(order.getAddress());
                        allorder_tv_good_price.setText(order.getGoodsinfo().get(0).getShopprice());//商品单价
                        allorder_tv_good_count.setText(order.getGoodsinfo().get(0).getGoodscount());//商品数量
                        allorder_tv_good_totleprice.setText(order.getTotalprice());//总的订单价格
                        allorder_tv_good_name.setText(order.getGoodsinfo().get(0).getGoodsname());//商品名称
                        allorder_tv_good_introduce.setText(order.getGoodsinfo().get(0).getGoodsdesc());//商品快捷方式介绍
                        Glide.with(AllOrderActivity.this)//设置商品图片
                                .load(order.getGoodsinfo().get(0).getGoodsthumb())
                                .placeholder(R.drawable.ease_default_avatar)
                                .into(allorder_iv_good_image);
                        //物流
                        if (!"null".equals(message.getString("expressinfo"))) {
                            JSONArray expressinfo = message.getJSONArray("expressinfo");
                            //首先对json数据库进行转String转list<bean>
                            expressBeen = CommomUtil.parserJsonArrayToList(expressinfo, ExpressBean.class);
                            //是否显示物流无无
                            if (expressBeen != null && expressBeen.size() > 0) {//物流已产生
                                allorder_express_tv_express.setVisibility(View.GONE);
                                allorder_express_ll_express.setVisibility(View.VISIBLE);
                                // The last element of the list is used for the summary; for
                                // example, with three entries, index 2 supplies both the station
                                // and the time.
                                allorder_express_tv_address.setText(expressBeen.get(expressBeen.size()-1).getAcceptStation());
                                allorder_express_tv_time.setText(expressBeen.get(expressBeen.size()-1).getAcceptTime());
                            } else {
                                allorder_express_tv_express.setVisibility(View.VISIBLE);
                                allorder_express_ll_express.setVisibility(View.GONE);
                            }
                        } else {//物流未产生
                            allorder_express_tv_express.setVisibility(View.VISIBLE);
                            allorder_express_ll_express.setVisibility(View.GONE);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allorder_tv_express://物流无信息
                goExpress();
                break;
            case R.id.allorder_tv_sure_order://确认订单
                sureOrder();
                break;
            case R.id.allorder_ll_express://物流信息有信息
                goExpress();
                break;

        }
    }

    private void sureOrder() {

    }

    //跳转到物流信息页面
    private void goExpress() {
        //进行物流信息跳转的对应页面
        if (expressBeen != null) {
            // The tracking screen receives the courier code, the entry list as a Serializable
            // ArrayList, and the courier name.
            startActivity(new Intent(this, ExpressActivity.class)
                    .putExtra("expresscode", expresscode)
                    .putExtra("express", expressBeen)
                    .putExtra("expressname", expressname));
        } else {
            ToastUtil.showToast("暂无物流信息");
        }

    }
}
