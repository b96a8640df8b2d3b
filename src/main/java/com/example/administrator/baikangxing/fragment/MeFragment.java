/*
 * Shows the signed-in user's profile page and sends remote power commands to a selected device.
 * initView binds the layout's views and makes this fragment the click listener for all of them.
 * setData draws a QR code, the nickname and the avatar from locally stored values, so it needs the
 * views from initView to be bound first. It runs from initData and again from onResume. Clicks
 * open other activities, except restart and power off: those go through a confirm dialog, then
 * powerManage posts the command with the stored device id and toasts the server's answer.
 */
package com.example.administrator.baikangxing.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.AddressActivity;
import com.example.administrator.baikangxing.activity.MyQrActivity;
import com.example.administrator.baikangxing.activity.PersonInfoActivity;
import com.example.administrator.baikangxing.activity.RailListActivity;
import com.example.administrator.baikangxing.activity.ServiceActivity;
import com.example.administrator.baikangxing.activity.SettingActivity;
import com.example.administrator.baikangxing.activity.ShareActivity;
import com.example.administrator.baikangxing.activity.WalletActivity;
import com.example.administrator.baikangxing.activity.WatchActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.goods.OrderActivity;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.example.administrator.baikangxing.view.CircleImageView;
import com.google.zxing.WriterException;
import com.yztc.zxinglibrary.encode.CodeCreator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     @Description : 个人中心fragment
 * </pre>
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout me_ll_head;
    private LinearLayout me_ll_setting;
    private LinearLayout me_ll_top;
    private CircleImageView me_civ_head;
    private LinearLayout me_ll_watch;
    private LinearLayout me_ll_on_off;
    private ImageView me_iv_qr;
    private Button me_bt_power_off;
    private Button me_bt_restart;
    private LinearLayout me_ll_phone;
    private TextView me_tv_nickname;

    private static String path = Environment.getExternalStorageDirectory() +
            File.separator + "myHead" + File.separator;
    private LinearLayout me_ll_order;
    private LinearLayout me_ll_dev;
    private LinearLayout me_ll_wallet;

    private LinearLayout me_ll_rail;
    private LinearLayout me_ll_share;
    private List<String> device_list_num;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView() {
        me_ll_head = (LinearLayout) findView(R.id.me_ll_head);
        me_ll_setting = (LinearLayout) findView(R.id.me_ll_setting);
        me_ll_top = (LinearLayout) findView(R.id.me_ll_top);
        me_civ_head = (CircleImageView) findView(R.id.me_civ_head);
        me_ll_watch = (LinearLayout) findView(R.id.me_ll_watch);
        me_ll_on_off = (LinearLayout) findView(R.id.me_ll_on_off);
        me_iv_qr = (ImageView) findView(R.id.me_iv_qr);
        me_bt_power_off = (Button) findView(R.id.me_bt_power_off);
        me_bt_restart = (Button) findView(R.id.me_bt_restart);
        me_ll_phone = (LinearLayout) findView(R.id.me_ll_phone);
        me_tv_nickname = (TextView) findView(R.id.me_tv_nickname);
        me_ll_order = (LinearLayout) findView(R.id.me_ll_order);
        me_ll_dev = (LinearLayout) findView(R.id.me_ll_dev);
        me_ll_wallet = (LinearLayout) findView(R.id.me_ll_wallet);
        me_ll_rail = (LinearLayout) findView(R.id.me_ll_rail);
        me_ll_share = (LinearLayout) findView(R.id.me_ll_share);
        me_ll_share.setOnClickListener(this);
        me_ll_dev.setOnClickListener(this);
        me_ll_rail.setOnClickListener(this);
        me_iv_qr.setOnClickListener(this);
        me_ll_wallet.setOnClickListener(this);
        me_ll_phone.setOnClickListener(this);
        me_bt_restart.setOnClickListener(this);
        me_bt_power_off.setOnClickListener(this);
        me_ll_watch.setOnClickListener(this);
        me_ll_on_off.setOnClickListener(this);
        me_ll_setting.setOnClickListener(this);
        me_ll_head.setOnClickListener(this);
        me_ll_order.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        setData();
    }

    /**
     * Reads three values from OperateData. The nickname and avatar keys are a Constants prefix
     * followed by DemoHelper's current user name, so each account on the phone has its own
     * entries. The QR content uses the plain USER_NAME key with no suffix. Running this again on
     * every resume means values saved while another screen was open appear when the user returns
     * here.
     */
    private void setData() {
        //设置二维码的显示
        try {
            // The QR code encodes the stored user name. The launcher icon bitmap is handed to the
            // library along with it. Only WriterException is caught, so if encoding fails the
            // image view keeps whatever it showed before and the nickname and avatar below still
            // get set.
            String content = OperateData.getStringData(MyApplication.context, Constants.USER_NAME);//二维码内容(用户名)
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);//待绘制的图片
            Bitmap codeBitmap = CodeCreator.createQRCodeWithIcon(content, icon);
            me_iv_qr.setImageBitmap(codeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        //设置昵称
        me_tv_nickname.setText(OperateData.getStringData(MyApplication.context,
                Constants.USER_NICKNAME + DemoHelper.getInstance().getCurrentUsernName()));
        String head = OperateData.getStringData(MyApplication.context,
                Constants.USER_IMAGE + DemoHelper.getInstance().getCurrentUsernName());
        LogUtil.e("用户头像：" + head);
        // A stored avatar is loaded only if it is non-null and is neither the text "null" nor "0".
        // Those two strings act as placeholders that go straight to the bundled head drawable. If
        // Glide fails to load a real value, error() falls back to the same drawable, so the avatar
        // is never left empty.
        if (head != null && !"null".equals(head) && !head.equals("0")) {
            Glide.with(getContext()).load(head).error(R.drawable.head).into(me_civ_head);
        } else {
            me_civ_head.setImageResource(R.drawable.head);
        }
    }

    @Override
    public void onClick(View view) {
        // Views that get this listener in initView but have no case here, such as me_ll_on_off, do
        // nothing when clicked.
        switch (view.getId()) {
            case R.id.me_ll_head://资料编辑页面
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.me_iv_qr://二维码页面
                startActivity(new Intent(getActivity(), MyQrActivity.class));
                break;
            case R.id.me_ll_dev://账号中心
                // The extra "data" with value 1 is read by AddressActivity; its meaning is decided
                // there, not here.
                startActivity(new Intent(getActivity(), AddressActivity.class).putExtra("data", 1));
                break;
            case R.id.me_ll_watch: //设备设置
                startActivity(new Intent(getActivity(), WatchActivity.class));
                break;
            case R.id.me_ll_wallet: //我的钱包
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            case R.id.me_ll_order: //订单详情页
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.me_ll_phone: //客户服务
                startActivity(new Intent(getActivity(), ServiceActivity.class));
                break;
            case R.id.me_bt_restart: //重启
                // The two device buttons do not act at once. They pass the literal command,
                // "reboot" or "poweroff", into the confirm dialog, which later sends it unchanged
                // as the ext field.
                showDialog("reboot");
                break;
            case R.id.me_bt_power_off: //关机
                showDialog("poweroff");
                break;
            case R.id.me_ll_share: //组册码分享
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            case R.id.me_ll_rail: //电子围栏
                startActivity(new Intent(getActivity(), RailListActivity.class));
                break;
            case R.id.me_ll_setting: //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * 显示是否让关闭的弹窗
     *
     * @param command
     */
    private void showDialog(final String command) {
        // command is final so the anonymous listener can capture it. Only the positive button
        // calls powerManage; the negative listener is empty, so cancelling just closes the dialog
        // and nothing is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否控制设备？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                powerManage(command);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    /**
     * The device id comes from the per-user NEW_SELECT_DEVICE_NUM key, so it is whichever device
     * was last saved as selected for this account. HttpUtil receives names and values as parallel
     * arrays matched by index. For example, devid pairs with the stored id and ext pairs with
     * "poweroff", so value must keep the same order as the key array.
     */
    private void powerManage(String command) {
        String deviceid = OperateData.getStringData(this.getContext(),
                Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        String value[] = {deviceid, command};
        HttpUtil.getInstance().postString(Url.power_manage, new String[]{"devid", "ext"}, value, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    // errorCode is compared as the string "0" to detect success; any other code
                    // shows the server's errorInfo text instead. If either key is missing,
                    // getString throws JSONException, which is only printed, so the user sees no
                    // toast at all.
                    if (successString.getString("errorCode").equals("0")) {
                        ToastUtil.showToast("远程控制成功");
                    } else {
                        ToastUtil.showToast(successString.getString("errorInfo"));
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

    private int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }


    @Override
    public void onResume() {
        // super.onResume runs first, then setData refreshes the QR code, nickname and avatar each
        // time the fragment comes back to the foreground.
        super.onResume();
        setData();
    }
}
