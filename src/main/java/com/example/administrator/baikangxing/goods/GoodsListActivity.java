/*
 * Shows a refreshable list of goods fetched by posting the goodsids intent extra as the ext
 * parameter, and opens a goods detail screen for a tapped row. initData shows a loading dialog and
 * makes the first request, and onResume and each swipe-refresh repeat it. Every successful reply
 * replaces both the goodsListBeen list and the list adapter together, so the row positions used by
 * the click handler index the same list the adapter was built from. initListener dereferences
 * views that initView assigns, so initView must run first.
 */
package com.example.administrator.baikangxing.goods;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.BaseActivity;
import com.example.administrator.baikangxing.adapter.GoodsAdapter;
import com.example.administrator.baikangxing.bean.GoodsListBean;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.ProgressDialogUtils;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */

public class GoodsListActivity extends BaseActivity {

    private ListView goods_list;
    /**
     * Read once in initData and sent unchanged on every request, so a refresh never changes which
     * goods are asked for.
     */
    private String goodsids;
    private Dialog dialog;
    /**
     * Null until the first reply with errorCode 0; the ListView has no rows before an adapter is
     * set, so the click handler only runs once this list exists.
     */
    private ArrayList<GoodsListBean> goodsListBeen;
    private SwipeRefreshLayout goods_srf;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void initView() {
        setTitles("商品列表");
        base_ib_menu.setVisibility(View.INVISIBLE);
        goods_list= (ListView) findView(R.id.goods_list);
        goods_srf= (SwipeRefreshLayout) findView(R.id.goods_swipe);
        goods_srf.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

    }

    @Override
    public void initListener() {
        goods_srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGoodsList();
                // The spinner is cleared as soon as the request is issued, not when the reply
                // arrives; the reply updates the list later on its own.
                goods_srf.setRefreshing(false);
            }
        });
        goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose id is null, the literal text null, or empty are ignored, so only rows
                // with a usable id open the detail screen.
                if(goodsListBeen.get(position).getGoodsid()!=null&&!"null".equals(goodsListBeen.get(position).getGoodsid())&&!TextUtils.isEmpty(goodsListBeen.get(position).getGoodsid())){
                    Intent intent=new Intent(GoodsListActivity.this,GoodsInfoActivity.class);
                    intent.putExtra("good_id",goodsListBeen.get(position).getGoodsid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        dialog= ProgressDialogUtils.createProgressDialog(this,"加载中");
        dialog.show();
        goodsids=getIntent().getStringExtra("goodsids");
        getGoodsList();
    }
    private void getGoodsList() {
        HttpUtil.getInstance().postString(Url.LoadGoodsListFromBanner, new String[]{"ext"}, new String[]{goodsids}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode 0 counts as success; any other code leaves the current list
                    // and adapter in place and shows the failure toast.
                    if(successString.getString("errorCode").equals("0")){
                        JSONArray message=successString.getJSONArray("message");
                        goodsListBeen = CommomUtil.parserJsonArrayToList(message, GoodsListBean.class);
                        GoodsAdapter adapter=new GoodsAdapter(goodsListBeen);
                        goods_list.setAdapter(adapter);
                    }else{
                        ToastUtil.showToast("获取商品列表失败,请稍后重试");
                    }
                    // The dialog is dismissed on every outcome (success, error code, parse failure
                    // and failed request), so the loading dialog never stays up.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("获取商品列表失败,请稍后重试");
                    dialog.dismiss();
                }
            }
            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast("获取商品列表失败,请稍后重试");
                dialog.dismiss();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the list is
        // fetched again each time.
        getGoodsList();
    }
}
