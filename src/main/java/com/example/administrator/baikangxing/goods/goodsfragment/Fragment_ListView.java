/*
 * Spec tab of a product page. It reads the product id from its arguments under "good_id", posts it
 * as "ext" to the goods detail address, and on errorCode "0" fills the list with five
 * label-and-value lines. A failed request, or any other code, leaves the list without an adapter.
 */
package com.example.administrator.baikangxing.goods.goodsfragment;

import android.widget.ArrayAdapter;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.fragment.BaseFragment;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.view.goodinfo.vertical.VerticalListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格参数：商品详情（LoadGoodsDetail）的编号、名称、价格、库存和介绍，一行一项
 */
public class Fragment_ListView extends BaseFragment {

    private VerticalListView goods_spec_lv;
    private String good_id;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_listview;
    }

    @Override
    public void initView() {
        goods_spec_lv = findView(R.id.goods_spec_lv);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The fragment must be created with arguments that carry "good_id", because getArguments
        // returns null otherwise.
        good_id = getArguments().getString("good_id");
        HttpUtil.getInstance().postString(Url.LoadGoodsDetail, new String[]{"ext"}, new String[]{good_id}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // isAdded skips the update when the reply arrives after the fragment has left
                    // its activity, since getContext could then be null.
                    if (successString.getString("errorCode").equals("0") && isAdded()) {
                        JSONObject message = successString.getJSONObject("message");
                        ArrayList<String> specs = new ArrayList<>();
                        specs.add("商品编号：" + message.getString("goodsid"));
                        specs.add("商品名称：" + message.getString("goodsname"));
                        specs.add("价格：" + message.getString("shopprice"));
                        specs.add("库存：" + message.getString("goodsnumber"));
                        // Each line joins a label with the server's string, so a shopprice of "99"
                        // shows as 价格：99.
                        specs.add("介绍：" + message.getString("goodsdesc"));
                        // simple_list_item_1 shows each string as a single text row.
                        goods_spec_lv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, specs));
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
}
