/*
 * Shows and edits the details of the watch bound to a contact, and opens dial, voice and video
 * actions for it. initData reads the ContactUser passed in the intent, fills the views and sets
 * hasGuardianRight, and onClick uses that flag to gate the avatar, name and phone edits. A new
 * avatar is picked from the gallery or the camera, cropped, saved and uploaded, with the result
 * coming back through the handler. Name and phone edits go through edit, then changeData, which
 * posts to UpdateWatchInfo and updates the view only when errorCode is "0".
 */
package com.example.administrator.baikangxing.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.ContactUser;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HeadImageUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;


import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细资料页面
 */

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout message_ll_phone, message_ll_name;
    private TextView message_number, message_name, send_text, send_video, send_voice, message_tv_dev_number;
    private AvatarImageView message_head;
    private ContactUser user;
    /**
     * Watch id of the bound device, set in initData; every upload and update request sends it as
     * "devid".
     */
    private String devid;
    private boolean hasGuardianRight; //判断当前用户是否有监护人权限,true:是，false:否
    /**
     * Last bitmap returned under request code 3; it is both saved for upload and shown in the
     * header.
     */
    private Bitmap head;
    /**
     * Held as a field so the button listeners created in edit can dismiss the dialog that edit
     * builds after them; showTypeDialog uses its own local dialog instead.
     */
    private AlertDialog dialog;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        setTitles("详细资料");
        // The menu button inherited from BaseActivity has no use on this screen, so it is hidden
        // but keeps its layout space.
        base_ib_menu.setVisibility(View.INVISIBLE);
        message_number = (TextView) findView(R.id.message_tv_phone_number);
        message_name = (TextView) findView(R.id.message_tv_name);
        message_head = (AvatarImageView) findView(R.id.message_iv_head);
        send_text = (TextView) findView(R.id.message_tv_send_text);
        send_video = (TextView) findView(R.id.message_tv_send_video);
        send_voice = (TextView) findView(R.id.message_tv_send_voice);
        message_ll_name = (LinearLayout) findView(R.id.message_ll_name);
        message_ll_phone = (LinearLayout) findView(R.id.message_ll_phone);
        message_tv_dev_number = (TextView) findView(R.id.message_tv_dev_number);
        message_ll_phone.setOnClickListener(this);
        message_ll_name.setOnClickListener(this);
        send_text.setOnClickListener(this);
        send_video.setOnClickListener(this);
        send_voice.setOnClickListener(this);
        message_head.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Precondition: the caller must pass a ContactUser with a bound device under
        // Constants.USER_INFO; if the extra is missing, getSerializableExtra returns null and the
        // next line throws.
        user = (ContactUser) intent.getSerializableExtra(Constants.USER_INFO);
        String user_name = user.getBindDevice().getNickname();
        devid = user.getBindDevice().getDevid();
        message_tv_dev_number.setText(devid);
        // Both a null URL and an empty string fall back to the bundled default avatar, so the
        // header never shows an empty image.
        if (user.getBindDevice().getImgurl() != null && !"".equals(user.getBindDevice().getImgurl())) {
            Glide.with(this).load(user.getBindDevice().getImgurl()).into(message_head);
        } else {
            Glide.with(this).load(R.drawable.ease_default_avatar).into(message_head);
        }
        message_number.setText(user.getBindDevice().getPhone());
        message_name.setText(user_name);
        String guardian = user.getBindDevice().getGuardian();
        // The user may edit when no guardian is set, meaning a null value or the literal text
        // "null", or when the guardian matches the user name saved at login; any other guardian
        // blocks editing.
        if (guardian == null || "null".equals(guardian) || guardian.equals(OperateData.getStringData(this, Constants.USER_NAME))) {
            hasGuardianRight = true;
        } else {
            hasGuardianRight = false;
        }
    }


    @Override
    public void onClick(View v) {
        // Avatar, name and phone actions check hasGuardianRight first, while dial, voice and video
        // are open to every viewer.
        switch (v.getId()) {
//              点击头像修改头像
            case R.id.message_iv_head:
                if (hasGuardianRight) {
                    showTypeDialog();
                } else {
                    ToastUtil.showToast("无监护人权限");
                }
                break;
//            点击名字可以更改
            case R.id.message_ll_name:
                if (hasGuardianRight) {
                    // The hint text also tells changeData which field to update, so it must match
                    // the strings compared there exactly.
                    edit("请输入设备名称");
                } else {
                    ToastUtil.showToast("无监护人权限");
                }
                break;
//            点击电话号码可以更改
            case R.id.message_ll_phone:
                if (hasGuardianRight) {
                    edit("请输入手机号码");
                } else {
                    ToastUtil.showToast("无监护人权限");
                }
                break;
//            拨打电话
            case R.id.message_tv_send_text:
                // This view opens the dialer with the device number shown, which a change of
                // number updates. ACTION_DIAL does not place the call itself, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + message_number.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
//            打开语音聊天
            case R.id.message_tv_send_voice:
                // The voice screen gets the device nickname as "name" and the device id as
                // "number".
                startActivity(new Intent(this, ChatVoiceActivity.class).putExtra("name", user.getBindDevice().getNickname()).putExtra("number", user.getBindDevice().getDevid()));
                break;
            case R.id.message_tv_send_video:
                Intent intentVideoView = new Intent(this, VideoActivity.class);
                // With mIncomingCall true the video screen places the call to serial, the watch.
                intentVideoView.putExtra("mIncomingCall", true);
                intentVideoView.putExtra("serial", devid);
                startActivity(intentVideoView);
                break;
            default:
                break;
        }
    }

    //    修改头像的弹窗
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This local dialog shadows the field, so the two listeners below dismiss this photo
        // chooser and not the edit dialog.
        final AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = (TextView) view.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = (TextView) view.findViewById(R.id.tv_select_camera);
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the gallery pick; onActivityResult crops the returned URI.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  //相机
                // The camera writes its full-size photo to head.jpg in the external storage root,
                // and request code 2 reads the image back from that same path, so the two paths
                // must stay the same.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are started in showTypeDialog. Code 3 is not started in this class and is
        // read as a result carrying the cropped bitmap in its "data" extra.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // data.getData() is the content URI of the picked image; the result is only
                    // used when the pick returned RESULT_OK.
                    HeadImageUtil.cropPhoto(this, data.getData());//裁剪图片
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    HeadImageUtil.cropPhoto(this, Uri.fromFile(temp));//裁剪图片
                }
                break;
            case 3:
                // This case does not check resultCode; a cancelled result is caught only by
                // missing data or extras, and the latter is logged.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        head = extras.getParcelable("data");
                        if (head != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            head.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            // The bitmap is saved under new_watch_head.jpg before postHttp runs,
                            // because the upload reads that same file name.
                            HeadImageUtil.setPicToView(head, "new_watch_head.jpg");//保存在SD卡中上传用的图片
                            postHttp();
                        }
                        message_head.setImageBitmap(head);//用ImageView显示出来
                    } else {
                        LogUtil.e("您中断了操作");
                    }
                }
                break;
        }
    }

    private void postHttp() {
        // The upload sends three form fields: the literal "ext", the watch id, and the app token
        // stored under APP_TOKEN plus the current chat user name. The server reply reaches the
        // handler below.
        HeadImageUtil.postImage(Url.UploadWatchImage, "new_watch_head.jpg", new String[]{"ext", "devid", "token"},
                new String[]{"ext", devid, OperateData.getStringData(MessageActivity.this, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName())}, handler);
    }

    /**
     * The handler is created when the activity is constructed, so its callback runs on the main
     * thread, where the toasts can be shown.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages with what == 1 are handled; they carry the raw server reply as the
            // "info" string.
            if (msg.what == 1) {
                String info = msg.getData().getString("info");
                LogUtil.e("上传图片的返回值：" + info);
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    String errorCode = jsonObject.getString("errorCode");
                    // Reply codes: "0" means success and "101" means an expired login; any other
                    // code is shown as a network failure. A reply that is not valid JSON is only
                    // printed, and no toast appears.
                    if (errorCode.equals("0")) {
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

            // Returning false marks the message as not consumed, so the Handler's own
            // handleMessage also runs.
            return false;
        }
    });



    /**
     * Opens a prompt with a text field, using the hint as its message. On confirm the trimmed
     * input goes to changeData along with the same hint.
     */
    private void edit(final String hint) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.rail_dialog_layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        title.setText("提示");
        message.setText(hint);
        Button rail_dialog_bt_cancel = (Button) view.findViewById(R.id.rail_dialog_bt_cancel);
        Button rail_dialog_bt_sure = (Button) view.findViewById(R.id.rail_dialog_bt_sure);
        final EditText rail_dialog_et = (EditText) view.findViewById(R.id.rail_dialog_et);
        rail_dialog_bt_sure.setOnClickListener(new View.OnClickListener() {   //确定按钮监听
            @Override
            public void onClick(View view) {
                // Blank input, or input that is only whitespace, closes the dialog without sending
                // any request.
                if ("".equals(rail_dialog_et.getText().toString().trim()) || rail_dialog_et.getText().toString().trim() == null) {
                    dialog.dismiss();
                } else {
                    changeData(hint, rail_dialog_et.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });
        rail_dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        alertDialog.setView(view);
        // The field is assigned here, after the listeners are set, but before any click can
        // happen; the listeners read the field at click time and so dismiss this dialog.
        dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Chooses the field from the hint: "name" or "phone" goes in "desc". Any other hint sends
     * nothing. The on-screen text changes only after the server confirms.
     */
    private void changeData(String hint, final String newValue) {
        if (hint.equals("请输入设备名称")) {
            // The values line up by position with the keys devid, desc, value, ext; the fourth
            // value is the literal "ext".
            String[] values = new String[]{devid, "name", newValue, "ext"};
            HttpUtil.getInstance().postString(Url.UpdateWatchInfo, new String[]{"devid", "desc", "value", "ext"}, values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(org.json.JSONObject successString) {
                    try {
                        // Only errorCode "0" counts as success; other codes keep the old name and
                        // log the code.
                        if (successString.getString("errorCode").equals("0")) {
                            message_name.setText(newValue);
                            ToastUtil.showToast("修改成功");
                        } else {
                            ToastUtil.showToast("修改失败，请稍后重试");
                            LogUtil.e("修改失败" + successString.getString("errorCode"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(org.json.JSONObject failString) {
                    ToastUtil.showToast("修改失败，请稍后重试");
                }

                @Override
                public void onProgress(long CurrentBytes, long totalBytes) {

                }
            });
        } else if (hint.equals("请输入手机号码")) {
            // Same request as the name branch, but with desc set to "phone".
            String[] values = new String[]{devid, "phone", newValue, "ext"};
            LogUtil.e("更改的内容是：" + newValue);
            HttpUtil.getInstance().postString(Url.UpdateWatchInfo, new String[]{"devid", "desc", "value", "ext"}, values, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(org.json.JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")) {
                            // Updating this view also changes the number that the dial action
                            // reads on its next tap.
                            message_number.setText(newValue);
                            ToastUtil.showToast("修改成功");
                        } else {
                            ToastUtil.showToast("修改失败，请稍后重试");
                            LogUtil.e("修改失败" + successString.getString("errorCode"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(org.json.JSONObject failString) {
                    ToastUtil.showToast("修改失败，请稍后重试");
                }

                @Override
                public void onProgress(long CurrentBytes, long totalBytes) {

                }
            });
        }
    }


}
