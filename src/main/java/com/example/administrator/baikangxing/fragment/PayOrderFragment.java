/*
 * Loads the current user's orders once, in initData, by posting a JSON body holding the stored
 * token to GetAllOrders. A successful non-empty result gets a new adapter and a visible list; an
 * empty result shows the empty layout instead. Tapping an order opens AllOrderActivity with that
 * order, its id and an order_state of 0.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.OrderListAdapter;
import com.example.administrator.baikangxing.bean.OrderListBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.goods.AllOrderActivity;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment - 待支付
 */
public class PayOrderFragment extends BaseFragment {
    private ListView pay_order_lv;
    private LinearLayout pay_order_ll_empty;

    /**
     * Null until the first successful response, and replaced with a new list on each response; the
     * click handler indexes it by raw position.
     */
    private ArrayList<OrderListBean> orderListBeen;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_pay_order;
    }

    @Override
    public void initView() {
        pay_order_lv = (ListView) findView(R.id.pay_order_lv);
        pay_order_ll_empty = (LinearLayout) findView(R.id.pay_order_ll_empty);
    }

    @Override
    public void initListener() {
        pay_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("点击了条目：" + position);
                // There is no header view, so position indexes orderListBeen directly.
                startActivity(new Intent(getActivity(), AllOrderActivity.class).putExtra("order_state", 0).putExtra("order", orderListBeen.get(position)).putExtra("order_id",orderListBeen.get(position).getOrderid()));
            }
        });
    }

    @Override
    public void initData() {
        JSONObject object = new JSONObject();
        try {
            // The token is read from stored data under APP_TOKEN followed by the current user
            // name. If a put fails, the exception is only printed and the request is still sent
            // with whatever keys were set.
            object.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
            // The same 0 is also passed as order_state when an order is opened.
            object.put("ext", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().postJsonString(Url.GetAllOrders, object, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if(successString.getString("errorCode").equals("0")){
                        JSONArray array = successString.getJSONArray("message");

                        //开始解析
                        orderListBeen = CommomUtil.parserJsonArrayToList(array, OrderListBean.class);
                        // The list and the empty layout are toggled so that only one of them is
                        // visible at a time, and a fresh adapter is created for each response.
                        if(orderListBeen.size()>0){
                            pay_order_lv.setVisibility(View.VISIBLE);
                            pay_order_ll_empty.setVisibility(View.GONE);

                            OrderListAdapter adapter = new OrderListAdapter(orderListBeen);
                            pay_order_lv.setAdapter(adapter);
                        }else {
                            pay_order_lv.setVisibility(View.GONE);
                            pay_order_ll_empty.setVisibility(View.VISIBLE);
                        }

                    }else {
                        // A non-zero code only shows a toast and leaves both views as they were;
                        // onFail does nothing, so a failed request also leaves the layout's
                        // initial visibility in place.
                        ToastUtil.showToast("请求失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }
}
