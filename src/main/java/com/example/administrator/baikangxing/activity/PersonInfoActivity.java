/*
 * Shows and edits the current user's profile. onResume reads the nickname, sex, phone and head
 * picture address from OperateData, so changes saved by the nickname, sex and phone screens appear
 * on return. A head change runs in steps: a gallery pick (request 1), a crop through HeadImageUtil
 * (request 3), a local save as head.jpg, then an upload. The upload's answer arrives in handler,
 * which stores the returned picture addresses when errorCode is "0".
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.example.administrator.baikangxing.utils.HeadImageUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.CircleImageView;



import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料页面: the head picture, nickname, sex and phone that login saved. Each row opens the screen that
 * edits it; a new head picture is picked from the gallery, cropped and uploaded.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView person_civ_head;
    private TextView person_tv_nickname, person_tv_sex, person_tv_phone;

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
        // Each key is the constant plus the user name, so every account on the device keeps its
        // own values.
        person_tv_nickname.setText(OperateData.getStringData(MyApplication.context, Constants.USER_NICKNAME + user));
        person_tv_sex.setText(OperateData.getStringData(MyApplication.context, Constants.USER_SEX + user));
        // USER_PHONE is read without the user-name suffix, unlike the other keys.
        person_tv_phone.setText(OperateData.getStringData(MyApplication.context, Constants.USER_PHONE));
        showHead(OperateData.getStringData(MyApplication.context, Constants.USER_IMAGE + user));
    }

    private void showHead(String head) {
        // The stored address counts as missing when it is null, the text "null" or "0". Those
        // cases show the bundled head drawable directly, and Glide also falls back to that
        // drawable when a load fails.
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
                // The pick is limited to image types in the external image store.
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
            // Only a successful pick continues to the crop; a cancelled pick returns another
            // result code and nothing happens.
            HeadImageUtil.cropPhoto(this, data.getData());
        } else if (requestCode == 3 && data != null && data.getExtras() != null) {
            // The cropped image arrives inline as a Bitmap under the "data" extra.
            Bitmap head = data.getExtras().getParcelable("data");
            if (head != null) {
                // The file is written before postHttp because the upload reads the same name,
                // "head.jpg". The new picture is shown at once, before the server answers.
                HeadImageUtil.setPicToView(head, "head.jpg");
                postHttp();
                person_civ_head.setImageBitmap(head);
            }
        }
    }

    /**
     * Uploads the file that setPicToView wrote; the answer comes back through handler.
     */
    private void postHttp() {
        // The fields pair by position: ext takes the literal "ext", and token takes the APP_TOKEN
        // stored for the current user.
        HeadImageUtil.postImage(Url.UploadImage, "head.jpg", new String[]{"ext", "token"},
                new String[]{"ext", OperateData.getStringData(PersonInfoActivity.this, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName())}, handler);
    }

    /**
     * On errorCode "0" the answer's picture addresses are saved as login saves them; "101" means the login has expired.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 1 is handled. Its "info" string holds the raw response text, which is
            // parsed as JSON here on the handler's thread.
            if (msg.what == 1) {
                String info = msg.getData().getString("info");
                LogUtil.e("上传头像的返回值：" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String errorCode = jsonObject.getString("errorCode");
                    if (errorCode.equals("0")) {
                        JSONObject message = jsonObject.getJSONObject("message");
                        String user = DemoHelper.getInstance().getCurrentUsernName();
                        // onResume reads USER_IMAGE, so the new address is used the next time this
                        // screen appears.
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
            // Returning false means the message is not consumed; the Handler's own handleMessage
            // then runs, which does nothing unless it is overridden.
            return false;
        }
    });
}
