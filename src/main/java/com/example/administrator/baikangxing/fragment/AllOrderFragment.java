/*
 * Lists the user's orders fetched with ext "2" and opens the order detail screen for a tapped row.
 * initData posts a JSON body with the stored token and ext to the order list endpoint. On success
 * the parsed orders feed a new adapter, and either the list or the empty-state layout is shown.
 * The click listener set in initListener reads from the same orderListBeen, which is filled only
 * by a successful response.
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
 * 全部订单等的Fragment
 */

public class AllOrderFragment extends BaseFragment {
    private ListView all_order_lv;
    /**
     * Null until a request succeeds; a new list is assigned on each successful load and is shared
     * with the click listener.
     */
    private ArrayList<OrderListBean> orderListBeen;
    private LinearLayout all_order_ll_empty;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {
        all_order_lv = (ListView) findView(R.id.all_order_lv);
        all_order_ll_empty = (LinearLayout) findView(R.id.all_order_ll_empty);

    }

    @Override
    public void initListener() {
        all_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("点击了条目：" + position);
                // The position indexes orderListBeen directly because this list has no header
                // view; the detail screen receives the whole order, its id and order_state 2.
                startActivity(new Intent(getActivity(), AllOrderActivity.class)
                        .putExtra("order", orderListBeen.get(position))
                        .putExtra("order_state",2)
                        .putExtra("order_id",orderListBeen.get(position).getOrderid()));
            }
        });
    }

    @Override
    public void initData() {
        JSONObject json = new JSONObject();
        try {
            // The token is read from stored data keyed by APP_TOKEN plus the current user's name.
            json.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
            json.put("ext", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().postJsonString(Url.GetAllOrders, json, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONArray jsonArray = successString.getJSONArray("message");
                        orderListBeen = CommomUtil.parserJsonArrayToList(jsonArray, OrderListBean.class);
                        // An empty result hides the list and shows the empty layout instead; each
                        // success builds a new adapter rather than updating an existing one.
                        if (orderListBeen.size()>0) {
                            all_order_lv.setVisibility(View.VISIBLE);
                            all_order_ll_empty.setVisibility(View.GONE);
                            OrderListAdapter orderListAdapter = new OrderListAdapter(orderListBeen);
                            all_order_lv.setAdapter(orderListAdapter);
                        }else {
                            all_order_lv.setVisibility(View.GONE);
                            all_order_ll_empty.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Any non-zero errorCode shows a toast and leaves both views as they were.
                        ToastUtil.showToast("请求失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored without any message to the user.
            @Override
            public void onFail(JSONObject failString) {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
}
