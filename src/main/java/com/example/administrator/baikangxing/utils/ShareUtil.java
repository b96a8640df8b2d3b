/*
 * Shares content through ShareSDK from one shared Builder instance. getInstanse must be called
 * first: it initialises the SDK and stores the context that the Toasts and the window-alpha
 * animation use. Each shareTo method checks its own required fields in a fixed order and shows a
 * Toast for the first empty one. When all fields pass, it copies them into the builder and calls
 * share, which packs them into Platform.ShareParams for the named platform. Because the instance
 * is shared, values set by one caller remain for every later caller.
 */
package com.example.administrator.baikangxing.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;

import java.io.ObjectStreamException;

public class ShareUtil {
    public static class Builder{
        /**
         * Static, and replaced on each getInstanse call. setWindowBgAlpht casts it to Activity, so
         * that path needs an Activity context.
         */
        private static Context context;
        private PlatformActionListener platformActionListener;
        private String text="欢迎使用百康星健康手表";
        private String imageUrl="http://share.example/avatar.jpg";
        //分享类型,图文，直接分享的就是链接
        private int shareType=4;
        private String url="http://share.example/";
        private String title="百康星";
        private String titleUrl="http://share.example/";

        /**
         * Private, so BuildHolder.builder is the only instance.
         */
        private Builder(){}

        /**
         * Every call initialises the SDK again and replaces the stored context, but it always
         * returns the same builder.
         */
        public static Builder getInstanse(Context mContext){
            ShareSDK.initSDK(mContext);
            context=mContext;
            return BuildHolder.builder;
        }

        /**
         * The setters return this for chaining. Their values stay on the shared instance until
         * they are overwritten.
         */
        public Builder setPlatformActionListener(PlatformActionListener platformActionListener) {
            this.platformActionListener = platformActionListener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
            return this;
        }

        /**
         * Dismisses the popup, then fades the window alpha from 0.7 back to fully opaque.
         */
        private void dissmiss(PopupWindow popupWindow){
            popupWindow.dismiss();
            backgroundAlpha(0.7f,1);
        }

        /**
         * Runs a linear animation over the system long-animation duration. Every frame writes the
         * current value to the window alpha.
         */
        private void backgroundAlpha(float bgFromAlpha,float bgToAlpha){
            ValueAnimator valueAnimator=ValueAnimator.ofFloat(bgFromAlpha,bgToAlpha);
            valueAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setWindowBgAlpht((Float) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }

        private void setWindowBgAlpht(float alpht){

            // Alpha is set through the Activity window's layout params, which must be written back
            // with setAttributes to take effect.
            WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();
            lp.alpha=alpht;
            ((Activity)context).getWindow().setAttributes(lp);
        }

        /**
         * Checks the text first, then the image link, so only the first missing one is reported.
         * The fields are overwritten only when both are present.
         */
        public void shareToSina(String textMessage,String imgUrl){
            if(textMessage!=null&&!textMessage.equals("")){
                if(imgUrl!=null&&!imgUrl.equals("")){
                    text=textMessage;
                    imageUrl=imgUrl;
                    share(SinaWeibo.NAME);
                }else{
                    Toast.makeText(context, "分享图片链接地址不能为空", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "分享文本不能为空", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * On success this replaces title, text, imageUrl and url, but leaves titleUrl as it was.
         */
        public void shareToWechat(String titleMessage,String textMessage, String imageUrl, String url) {
            if(!cannotShareToWechat(titleMessage,textMessage,imageUrl,url)){
                title=titleMessage;
                text=textMessage;
                this.imageUrl=imageUrl;
                this.url=url;
                share(Wechat.NAME);
            }
        }

        public void shareToWechatMoments(String titleMessage,String textMessage, String imageUrl, String url) {
            if(!cannotShareToWechat(titleMessage,textMessage,imageUrl,url)){
                title=titleMessage;
                text=textMessage;
                this.imageUrl=imageUrl;
                this.url=url;
                share(WechatMoments.NAME);
            }
        }

        /**
         * Checks text, then image link, then title, then link, and returns true with one Toast at
         * the first empty or null value. For example, text "a" with imageUrl "" shows the
         * image-link Toast and returns true.
         */
        private boolean cannotShareToWechat(String titleMessage, String textMessage, String imageUrl, String url) {
            boolean cannotShare=false;
            if(textMessage!=null&&!textMessage.equals("")){
                if(imageUrl!=null&&!imageUrl.equals("")){
                    if(titleMessage!=null&&!titleMessage.equals("")){
                        if(url==null||url.equals("")){
                            cannotShare=true;
                            Toast.makeText(context,"分享链接地址不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        cannotShare=true;
                        Toast.makeText(context,"分享标题不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    cannotShare=true;
                    Toast.makeText(context,"分享图片链接地址不能为空",Toast.LENGTH_SHORT).show();
                }
            }else{
                cannotShare=true;
                Toast.makeText(context,"分享文本不能为空",Toast.LENGTH_SHORT).show();
            }
            return cannotShare;
        }

        /**
         * QQ requires a title link, titleUrl, where the two Wechat methods require url. Only the
         * first missing field of text, image link, title and title link is reported.
         */
        public void shareToQQ(String titleMessage,String titleUrlMessage,String textMessage,String imgUrl){
            if(textMessage!=null&&!textMessage.equals("")){
                if(imgUrl!=null&&!imgUrl.equals("")){
                    if(titleMessage!=null&&!titleMessage.equals("")){
                        if(titleUrlMessage!=null&&!titleUrlMessage.equals("")){
                            title=titleMessage;
                            titleUrl=titleUrlMessage;
                            text=textMessage;
                            imageUrl=imgUrl;
                            share(QQ.NAME);
                        }else{
                            Toast.makeText(context,"分享标题链接地址不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context,"分享标题不能为空",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context,"分享图片链接地址不能为空",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "分享文本不能为空", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Text is checked again because the shared builder may hold an empty value from an earlier
         * setText. platformName must not be null.
         */
        public void share(String platformName){
           if(text!=null&&!text.equals("")){
               Platform.ShareParams sp=new Platform.ShareParams();
               if(platformName.equals(Wechat.NAME)||platformName.equals(WechatMoments.NAME)){
                   sp.setShareType(shareType);
               }
               sp.setText(text);
               // The image sent is always the launcher icon, decoded from the resources of
               // MyApplication.context.
               sp.setImageData(BitmapFactory.decodeResource(MyApplication.context.getResources(), R.mipmap.ic_launcher));
               sp.setUrl(url);
               sp.setTitle(title);
               sp.setTitleUrl(titleUrl);  //标题的超链接

               // Results go to whatever listener was last set on the shared builder.
               Platform platform= ShareSDK.getPlatform(platformName);
               platform.setPlatformActionListener(platformActionListener);
               platform.share(sp);
           }else{
               Toast.makeText(context, "分享文本不能为空", Toast.LENGTH_SHORT).show();
           }
        }

        //使用静态内部类来初始化
        private static class BuildHolder {
            /**
             * The holder class is first initialised when getInstanse reads this field, so the
             * single Builder is created lazily, once per class loader, by JVM class
             * initialisation.
             */
            public static final Builder builder = new Builder();
        }

        //readResolve()方法的目的是避免序列化和反序列化时候破坏单例模式
        private Object readResolve()throws ObjectStreamException {
            return BuildHolder.builder;
        }
    }
}
