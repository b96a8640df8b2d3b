/*
 * Share panel that sends an app promotion to one of four social platforms through ShareUtil, built
 * on ShareSDK. Each icon click builds a ShareUtil.Builder for this activity and attaches a
 * listener that toasts success, failure or cancellation. It then calls the platform-specific share
 * method with the shared title, text, link and image, while the cancel text closes the screen. The
 * two string fields are the link target and the image the shares use.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.utils.ShareUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;

import java.util.HashMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener {



    private ImageView share_iv_sina;
    private ImageView share_iv_wechat;
    private ImageView share_iv_wechatmoment;
    private ImageView share_iv_qq;
    private TextView share_tv_cancel;

    /**
     * Link passed to the QQ and both WeChat shares; the Sina share does not receive it.
     */
    private String titleurl="https://mp.weixin.qq.com/s/lw8MBruGoxEh9Cufec3m2w";
    /**
     * Image address passed to all four share calls.
     */
    private String image_url="http://www.vendor.example/upload/201611/26/201611261309227070.jpg";

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initView() {
        setTitles("分享客户端");
        base_ib_menu.setVisibility(View.INVISIBLE);
        share_iv_sina = (ImageView) findView(R.id.share_iv_sina);
        share_iv_wechat = (ImageView) findView(R.id.share_iv_wechat);
        share_iv_wechatmoment = (ImageView) findView(R.id.share_iv_wechatmoment);
        share_iv_qq = (ImageView) findView(R.id.share_iv_qq);
        share_tv_cancel = (TextView) findView(R.id.share_tv_cancel);

        // All five views use this activity as their click listener, and onClick dispatches on view
        // id.
        share_iv_sina.setOnClickListener(this);
        share_tv_cancel.setOnClickListener(this);
        share_iv_qq.setOnClickListener(this);
        share_iv_wechat.setOnClickListener(this);
        share_iv_wechatmoment.setOnClickListener(this);
    }

    @Override
    public void initListener() {


    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_iv_sina://新浪微博

                // The listener is attached before the share call so this share's outcome reaches
                // it; the Sina call gets only a title and the image URL.
                ShareUtil.Builder.getInstanse(this).setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");

                    }
                }).shareToSina("安心宝",image_url);

                break;
            case R.id.share_iv_qq://QQ
                // QQ takes its arguments as title, link, text, image, an order different from the
                // WeChat calls below.
                ShareUtil.Builder.getInstanse(this).setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");

                    }
                }).shareToQQ("安心宝",titleurl,"欢迎使用安心宝健康手表",image_url);


                break;
            case R.id.share_iv_wechat://微信好友

                // WeChat takes title, text, image, link; swapping the image and link arguments
                // would send the wrong values.
                ShareUtil.Builder.getInstanse(this).setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");

                    }
                }).shareToWechat("安心宝","欢迎使用安心宝健康手表",image_url,titleurl);

                break;
            case R.id.share_iv_wechatmoment://微信朋友圈
                // Same arguments in the same order as the friend share; only the method called,
                // shareToWechatMoments, differs.
                ShareUtil.Builder.getInstanse(this).setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");

                    }
                }).shareToWechatMoments("安心宝","欢迎使用安心宝健康手表",image_url,titleurl);


                break;
            // Cancel closes the panel without sharing anything.
            case R.id.share_tv_cancel:
                finish();
                break;
        }

    }



}
