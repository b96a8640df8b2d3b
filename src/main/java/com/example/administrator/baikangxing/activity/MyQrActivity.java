/*
 * Shows the logged-in user's name encoded as a QR code with the app launcher icon in it. The image
 * view is first sized to a square based on the screen width, then filled with the generated
 * bitmap.
 */
package com.example.administrator.baikangxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.google.zxing.WriterException;
import com.yztc.zxinglibrary.encode.CodeCreator;

/**
 * 我的二维码的界面
 */

public class MyQrActivity extends BaseActivity {
    private ImageView my_qr_iv;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_my_qr;
    }

    @Override
    public void initView() {
        setTitles("我的二维码");
        base_ib_menu.setVisibility(View.INVISIBLE);
        my_qr_iv = (ImageView) findView(R.id.my_qr_iv);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        ViewGroup.LayoutParams params = my_qr_iv.getLayoutParams();
        // The square side is the screen width divided by 1.1 and truncated, so a 1080-pixel-wide
        // screen gives 981 by 981.
        params.width = (int) (getScreenWidth() / 1.1);
        params.height = (int) (getScreenWidth() / 1.1);
        my_qr_iv.setLayoutParams(params);

        // The text encoded is the user name saved at login, read through the application context.
        String user_name = OperateData.getStringData(MyApplication.context, Constants.USER_NAME);
        try {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // If encoding throws WriterException, the error is only printed and the image view
            // stays empty.
            Bitmap qrCode = CodeCreator.createQRCodeWithIcon(user_name, icon);
            my_qr_iv.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns the default display width in pixels, read through getSize into a Point.
     */
    public int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }
}
