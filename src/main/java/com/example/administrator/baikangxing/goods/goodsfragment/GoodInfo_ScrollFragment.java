/*
 * Shows the product's description images as a vertical stack of image views. initData reads
 * good_id, and getBaseData requests the goods detail. On success the goodsdescimg URLs are
 * collected, and creatImageView appends one ImageView per URL to the goods_info layout.
 */
package com.example.administrator.baikangxing.goods.goodsfragment;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.fragment.BaseFragment;
import com.example.administrator.baikangxing.utils.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */

public class GoodInfo_ScrollFragment extends BaseFragment {

    /**
     * The container the description images are appended to. It is never cleared, so each
     * successful load adds to what is already there.
     */
    private LinearLayout goods_info;
    private String good_id;
    private JSONObject message;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_good_info__scroll;
    }

    @Override
    public void initView() {
        goods_info = findView(R.id.goods_info);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        good_id = getArguments().getString("good_id");
        getBaseData();
    }

    /**
     * Fetches the same goods detail as Fragment_ScrollView but uses only the goodsdescimg list. A
     * non-zero errorCode, a JSON error or a failed request all leave the layout empty and show no
     * message; an answer that comes after the fragment has left its screen is dropped.
     */
    private void getBaseData() {
        HttpUtil.getInstance().postString(Url.LoadGoodsDetail, new String[]{"ext"}, new String[]{good_id}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // isAdded() guards the view building that follows, because getContext()
                    // returns null once the fragment is detached.
                    if (successString.getString("errorCode").equals("0") && isAdded()) {
                        message = successString.getJSONObject("message");
                        JSONArray goodsdescimg = message.getJSONArray("goodsdescimg");
                        ArrayList<String> goods_desc_list = new ArrayList<>();
                        // Each entry must be an object with an "img" key, or a JSONException stops
                        // the method before any view is added; for example, three entries give
                        // three image views in array order.
                        for (int i = 0; i < goodsdescimg.length(); i++) {
                            JSONObject jsonObject = goodsdescimg.getJSONObject(i);
                            goods_desc_list.add(jsonObject.getString("img"));
                        }
                        creatImageView(goods_desc_list);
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

    /**
     * 动态创建控件
     *
     * @param goods_desc_list 商品详情集合
     */
    private void creatImageView(ArrayList<String> goods_desc_list) {
        for (int i = 0; i < goods_desc_list.size(); i++) {
            // An empty list adds no views. Each view fills the layout's width and takes its height
            // from the loaded image, scaled with FIT_CENTER.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);//设置图片间的间隔
            imageView.setLayoutParams(lp);
            // Glide.with(this) ties each load to this fragment's lifecycle, so the loads pause and
            // stop along with the fragment.
            Glide.with(this).load(goods_desc_list.get(i)).into(imageView);
            goods_info.addView(imageView);
        }
    }
}
