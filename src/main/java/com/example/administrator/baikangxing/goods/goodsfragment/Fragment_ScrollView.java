/*
 * Loads one product's basic details and shows them at the top of the product page. initData takes
 * the good_id argument, and getBaseData posts it under the key "ext" to the goods-detail URL. On
 * success the callback writes the goodsname, shopprice, goodsdesc and goodsnumber fields into the
 * text views and passes the goodsimg URLs to the banner. Every failure path shows the same toast
 * and leaves the views as the layout defines them.
 */
package com.example.administrator.baikangxing.goods.goodsfragment;

import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.fragment.BaseFragment;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.goodinfo.vertical.VerticalScrollView;
import com.youth.banner.Banner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取顶部所有的基本信息
 */

public class Fragment_ScrollView extends BaseFragment {
    private Banner goods_banner;
    private TextView goods_name, goods_now_price, goods_old_price, goods_num, goods_introduce;
    private VerticalScrollView scrollView;
    /**
     * Set from the arguments in initData; it is the only value sent with the request.
     */
    private String good_id;
    private String goodsname;
    /**
     * The "message" object from the last successful answer; every field shown is read from it.
     */
    private JSONObject message;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_scrollview;
    }

    @Override
    public void initView() {
        scrollView = findView(R.id.scrollView);
        goods_banner = findView(R.id.goods_banner);
        goods_name = findView(R.id.goods_name);
        goods_now_price = findView(R.id.goods_now_price);
        goods_old_price = findView(R.id.goods_old_price);
        goods_num = findView(R.id.goods_num);
        goods_introduce = findView(R.id.goods_introduce);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The fragment must be created with arguments that hold "good_id", because getArguments()
        // returns null when no Bundle was set and this line would then throw.
        good_id = getArguments().getString("good_id");
        getBaseData();
    }

    private void getBaseData() {
        HttpUtil.getInstance().postString(Url.LoadGoodsDetail, new String[]{"ext"}, new String[]{good_id}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // Only errorCode "0" counts as success. Any other code shows the toast, and so
                    // does a JSONException from a missing key. Text that was already set before
                    // the missing key was reached stays on screen.
                    if (successString.getString("errorCode").equals("0")) {
                        message = successString.getJSONObject("message");
                        goodsname = message.getString("goodsname");
                        goods_name.setText(goodsname);
                        goods_now_price.setText(message.getString("shopprice"));
                        goods_introduce.setText(message.getString("goodsdesc"));
                        goods_num.setText(message.getString("goodsnumber"));
                        JSONArray goodsimg = message.getJSONArray("goodsimg");
                        ArrayList<String> goods_banner_list = new ArrayList<>();
                        // Each goodsimg entry must be an object with an "img" URL, and the URLs
                        // are kept in array order; for example [{"img":"a"},{"img":"b"}] gives the
                        // list [a, b].
                        for (int i = 0; i < goodsimg.length(); i++) {
                            JSONObject jsonObject = goodsimg.getJSONObject(i);
                            goods_banner_list.add(jsonObject.getString("img"));
                        }
                        goods_banner.setImages(goods_banner_list);
                    } else {
                        ToastUtil.showToast("获取商品详情失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("获取商品详情失败，请稍后重试");
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                // A failed request is reported the same way as a non-zero errorCode.
                ToastUtil.showToast("获取商品详情失败，请稍后重试");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }
}
