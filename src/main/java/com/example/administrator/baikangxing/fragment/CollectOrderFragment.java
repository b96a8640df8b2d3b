/*
 * Lists the user's orders fetched with ext "1" and opens the order detail screen for a tapped row.
 * initData posts the stored token and ext as a JSON body to the same endpoint AllOrderFragment
 * uses. On success the parsed orders get a new adapter, and either the list or the empty layout
 * becomes visible. The click listener reads rows from orderListBeen, which is set only after a
 * successful response.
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
 * 订单列表（ext为1）的Fragment
 */

public class CollectOrderFragment extends BaseFragment {
    private ListView collect_order_lv;
    /**
     * Stays null until a request succeeds; each successful load replaces it with a newly parsed
     * list that the click listener also reads.
     */
    private ArrayList<OrderListBean> orderListBeen;
    private LinearLayout collect_order_ll_empty;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_collect_order;
    }

    @Override
    public void initView() {
        collect_order_lv = (ListView) findView(R.id.collect_order_lv);
        collect_order_ll_empty = (LinearLayout) findView(R.id.collect_order_ll_empty);
    }

    @Override
    public void initListener() {
        collect_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("点击了条目：" + position);
                // Positions map straight onto orderListBeen since no header view is added;
                // order_state 1 is passed together with the full order and its id.
                startActivity(new Intent(getActivity(), AllOrderActivity.class)
                        .putExtra("order_state",1)
                        .putExtra("order", orderListBeen.get(position))
                        .putExtra("order_id",orderListBeen.get(position).getOrderid()));
            }
        });
    }

    @Override
    public void initData() {
        JSONObject json = new JSONObject();
        try {
            // The token comes from stored data keyed by APP_TOKEN followed by the current user's
            // name.
            json.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
            json.put("ext", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().postJsonString(Url.GetAllOrders, json, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")){
                    JSONArray jsonArray = successString.getJSONArray("message");
                    orderListBeen = CommomUtil.parserJsonArrayToList(jsonArray, OrderListBean.class);
                    // With no orders the list is hidden and the empty layout shown; otherwise a
                    // fresh adapter replaces any earlier one.
                    if (orderListBeen.size()>0) {
                        collect_order_lv.setVisibility(View.VISIBLE);
                        collect_order_ll_empty.setVisibility(View.GONE);
                        OrderListAdapter orderListAdapter = new OrderListAdapter(orderListBeen);
                        collect_order_lv.setAdapter(orderListAdapter);
                    }else {
                        collect_order_lv.setVisibility(View.GONE);
                        collect_order_ll_empty.setVisibility(View.VISIBLE);
                    }
                    }else {
                        // Any errorCode other than "0" only shows a toast, so both views keep
                        // their current visibility.
                        ToastUtil.showToast("请求失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is dropped silently, with no message shown.
            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
}
