package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.CircleImageView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页面: the head picture, nickname, sex and phone that login saved. Each row opens the screen that
 * edits it; a new head picture is picked from the gallery, cropped and uploaded.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView person_civ_head;
    private TextView person_tv_nickname, person_tv_sex, person_tv_phone;
    /**
     * Folder on external storage that holds the uploaded head image, head.jpg.
     */
    private static String path = Environment.getExternalStorageDirectory() + File.separator + "myHead" + File.separator;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void initView() {
        setTitles("个人资料");
        base_ib_menu.setVisibility(View.INVISIBLE);
        person_civ_head = (CircleImageView) findView(R.id.person_civ_head);
        person_tv_nickname = (TextView) findView(R.id.person_tv_nickname);
        person_tv_sex = (TextView) findView(R.id.person_tv_sex);
        person_tv_phone = (TextView) findView(R.id.person_tv_phone);
        ((LinearLayout) findView(R.id.person_ll_head)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.person_ll_nickname)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.person_ll_sex)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.person_ll_phone)).setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, so the edits made on the screens this one opens show here.
        String user = DemoHelper.getInstance().getCurrentUsernName();
        person_tv_nickname.setText(OperateData.getStringData(MyApplication.context, Constants.USER_NICKNAME + user));
        person_tv_sex.setText(OperateData.getStringData(MyApplication.context, Constants.USER_SEX + user));
        person_tv_phone.setText(OperateData.getStringData(MyApplication.context, Constants.USER_PHONE));
        showHead(OperateData.getStringData(MyApplication.context, Constants.USER_IMAGE + user));
    }

    private void showHead(String head) {
        if (head != null && !"null".equals(head) && !head.equals("0")) {
            Glide.with(this).load(head).error(R.drawable.head).into(person_civ_head);
        } else {
            person_civ_head.setImageResource(R.drawable.head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_ll_head://从相册选择头像
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.person_ll_nickname:
                startActivity(new Intent(this, NickNameActivity.class));
                break;
            case R.id.person_ll_sex:
                startActivity(new Intent(this, SexActivity.class));
                break;
            case R.id.person_ll_phone:
                startActivity(new Intent(this, ChangePhoneNumberActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the gallery pick, 3 is the crop result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cropPhoto(data.getData());
        } else if (requestCode == 3 && data != null && data.getExtras() != null) {
            Bitmap head = data.getExtras().getParcelable("data");
            if (head != null) {
                setPicToView(head);
                postHttp();
                person_civ_head.setImageBitmap(head);
            }
        }
    }

    /**
     * A square crop of 200x200 pixels, returned in the intent's "data" extra as request code 3.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * If external storage is not mounted, nothing is written.
     */
    private void setPicToView(Bitmap mBitmap) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        new File(path).mkdirs();
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(path + "head.jpg");
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (b != null) {
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the file that setPicToView wrote, off the main thread; the answer comes back through handler.
     */
    private void postHttp() {
        final String file_path = path + "head.jpg";
        final CloseableHttpClient httpClient = HttpClients.createDefault();
        final HttpPost post = new HttpPost(Url.UploadImage);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.addBinaryBody("image", new File(file_path), ContentType.DEFAULT_BINARY, file_path);
                builder.addTextBody("ext", "ext", ContentType.DEFAULT_BINARY);
                builder.addTextBody("token", OperateData.getStringData(PersonInfoActivity.this, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()), ContentType.DEFAULT_BINARY);
                post.setEntity(builder.build());
                try {
                    HttpResponse response = httpClient.execute(post);
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("info", EntityUtils.toString(httpEntity, "UTF-8"));
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On errorCode "0" the answer's picture addresses are saved as login saves them; "101" means the login has expired.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String info = msg.getData().getString("info");
                LogUtil.e("上传头像的返回值：" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")) {
                        JSONObject message = jsonObject.getJSONObject("message");
                        String user = DemoHelper.getInstance().getCurrentUsernName();
                        OperateData.saveStringData(MyApplication.context, Constants.USER_IMAGE + user, message.getString("userimgurl"));
                        OperateData.saveStringData(MyApplication.context, Constants.USER_THUMBNAILURL + user, message.getString("userthumbnailurl"));
                        ToastUtil.showToast("更改头像成功");
                    } else if (errorCode.equals("101")) {
                        ToastUtil.showToast("登录失效，请重新登录");
                    } else {
                        ToastUtil.showToast("网络访问失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });
}
