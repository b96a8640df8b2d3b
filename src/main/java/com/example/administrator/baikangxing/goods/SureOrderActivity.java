/*
 * Shows an order confirmation screen for one product. It loads the product's picture, name,
 * description and unit price from the server using the good_id passed in the launching Intent,
 * keeps a quantity and a derived total in step, takes the recipient from an address screen, and
 * submits the order through WeChat Pay or Alipay. The flag field is shared by the two check boxes,
 * the two pay rows and the pay button, and it chooses the payment route. Both routes post the same
 * order body to the confirm-order endpoint. WeChat gets a signed request only after the trade
 * number is saved to shared preferences. Alipay runs the SDK's pay call on a worker thread and
 * reports back through mHandler, which either confirms the trade with the server after a
 * two-second delay or cancels it.
 */
package com.example.administrator.baikangxing.goods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.AddAdressActivity;
import com.example.administrator.baikangxing.activity.BaseActivity;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.PayResult;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SureOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Product id read from the launching Intent in initData; sent as the ext value of the detail
     * request and as goodsid in the order body.
     */
    private String good_id;
    private EditText order_et_number;
    /**
     * Total shown to the user and sent as totalprice; recomputed as unit price times quantity on
     * each quantity change, so it only reflects the last change.
     */
    private TextView order_tv_all_price;
    /**
     * Unit price text exactly as the server returned it; the total computations parse it with
     * BigDecimal, so it must hold a decimal number.
     */
    private TextView order_tv_price;
    private TextView order_tv_introduce;
    private TextView order_tv_title;
    private ImageView order_iv_image;
    private ImageView order_tv_minus;
    private ImageView order_tv_add;
    private LinearLayout order_ll_address;
    private TextView order_tv_name;
    private TextView order_tv_phone;
    private TextView order_tv_address;
    private CheckBox order_cb_weixin;
    private TextView order_tv_pay;
    private CheckBox order_cb_zhifubao;
    private LinearLayout order_ll_weixin;
    private LinearLayout order_ll_zhifubao;
    /**
     * Created and registered with the app id in initView; weiPay's server callback uses it to hand
     * the PayReq to WeChat.
     */
    private IWXAPI api;
    /**
     * true selects WeChat Pay and false selects Alipay; starts true, matching no box change yet,
     * and is rewritten by every box listener and row click.
     */
    private boolean flag = true;
    /**
     * Trade number of the latest Alipay order, set in aliPay's success callback before the SDK
     * runs, so cancelOrder can send it if the payment fails.
     */
    private String ali_out_trade_no;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_sure_order;
    }

    @Override
    public void initView() {
        setTitles("确认订单");
        //初始化IWXAPI这个接口
        api = WXAPIFactory.createWXAPI(this, MyApplication.wei_app_id);
        api.registerApp(MyApplication.wei_app_id);
        // base_ib_menu comes from BaseActivity; the menu button is hidden on this screen.
        base_ib_menu.setVisibility(View.INVISIBLE);

        order_et_number = (EditText) findView(R.id.order_et_number);
        order_tv_all_price = (TextView) findView(R.id.order_tv_all_price);
        order_tv_price = (TextView) findView(R.id.order_tv_price);
        order_tv_introduce = (TextView) findView(R.id.order_tv_introduce);
        order_tv_title = (TextView) findView(R.id.order_tv_title);
        order_iv_image = (ImageView) findView(R.id.order_iv_image);
        order_tv_minus = (ImageView) findView(R.id.order_tv_minus);
        order_tv_add = (ImageView) findView(R.id.order_tv_add);
        order_ll_address = (LinearLayout) findView(R.id.order_ll_address);
        order_tv_name = (TextView) findView(R.id.order_tv_name);
        order_tv_phone = (TextView) findView(R.id.order_tv_phone);
        order_tv_address = (TextView) findView(R.id.order_tv_address);
        order_cb_weixin = (CheckBox) findView(R.id.order_cb_weixin);
        order_tv_pay = (TextView) findView(R.id.order_tv_pay);
        order_cb_zhifubao = (CheckBox) findView(R.id.order_cb_zhifubao);
        order_ll_weixin = (LinearLayout) findView(R.id.order_ll_weixin);
        order_ll_zhifubao = (LinearLayout) findView(R.id.order_ll_zhifubao);
        // The two pay rows and the quantity field send their clicks to onClick below; the other
        // controls get their own listeners in initListener.
        order_ll_weixin.setOnClickListener(this);
        order_ll_zhifubao.setOnClickListener(this);
        order_et_number.setOnClickListener(this);

    }

    @Override
    public void initListener() {
        //文本变化事件
        order_et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is reset to 1. That setText fires this watcher again, so the
                // nested call computes the total first, and then this call goes on with the
                // filled-in text.
                if ("".equals(order_et_number.getText().toString().trim()) || order_et_number.getText().toString().trim() == null) {
                    order_et_number.setText("1");
                }
                String num = order_et_number.getText().toString().trim();
                // Total is unit price times quantity in BigDecimal: price 19.90 and quantity 3
                // gives 59.70, and toPlainString keeps the result out of exponent notation.
                order_tv_all_price.setText(new BigDecimal(order_tv_price.getText().toString().trim()).multiply(new BigDecimal(num)).toPlainString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //add
        order_tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = order_et_number.getText().toString().trim();
                // This setText already fires the text watcher, which updates the total; the next
                // line then writes the same product again, e.g. quantity 2 becomes 3 and the total
                // becomes price times 3.
                order_et_number.setText(String.valueOf(Integer.valueOf(num) + 1));
                order_tv_all_price.setText(new BigDecimal(order_tv_price.getText().toString().trim()).multiply(new BigDecimal(Integer.valueOf(num) + 1)).toPlainString());
            }
        });
        //minus
        order_tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = order_et_number.getText().toString().trim();
                // This button never takes the quantity below 1: at 1 the check 0 >= 1 fails and
                // nothing changes.
                if (Integer.valueOf(num) - 1 >= 1) {
                    order_et_number.setText(String.valueOf(Integer.valueOf(num) - 1));
                    order_tv_all_price.setText(new BigDecimal(order_tv_price.getText().toString().trim()).multiply(new BigDecimal(Integer.valueOf(num) - 1)).toPlainString());
                }
            }
        });
        //提交地址
        order_ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, which fills name, phone and
                // address from the returned Intent.
                startActivityForResult(new Intent(SureOrderActivity.this, AddAdressActivity.class), 1);
            }
        });
        //支付宝和微信选择
        order_cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking one box checks the other, so one payment option stays selected. The
                // other box's listener then runs and sets flag to the same value. Its own
                // setChecked back on this box changes nothing, so the chain stops there.
                if (isChecked) {
                    order_cb_weixin.setChecked(false);
                    flag = false;
                } else {
                    order_cb_weixin.setChecked(true);
                    flag = true;
                }
            }
        });
        order_cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    order_cb_zhifubao.setChecked(false);
                    flag = true;
                } else {
                    order_cb_zhifubao.setChecked(true);
                    flag = false;
                }
            }
        });
        //提交订单支付
        order_tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, phone and address are checked in that order, and only the first empty one
                // is toasted. The name must also differ from the literal text 姓名.
                if (!TextUtils.isEmpty(order_tv_name.getText().toString().trim()) && !"姓名".equals(order_tv_name.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(order_tv_phone.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(order_tv_address.getText().toString().trim())) {
                            //微信支付
                            if (flag) {
                                //判断是否安装了微信
                                if (isWeixinAvilible(SureOrderActivity.this)) {
                                    weiPay();
                                } else {
                                    ToastUtil.showToast("没有安装微信，推荐使用支付宝支付");
                                }
                            } else {
                                // Alipay has no install check here; the SDK's PayTask is started
                                // directly once the server answers.
                                aliPay();
                            }
                        } else {
                            ToastUtil.showToast("请填写收货人地址");
                        }
                    } else {
                        ToastUtil.showToast("请填写收货人联系电话");
                    }
                } else {
                    ToastUtil.showToast("请填写收货人姓名");
                }

            }
        });
    }

    /**
     * 判断是否安装微信
     */

    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for the WeChat package name; returns false when the list
        // is null or has no match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 阿里支付
     */
    private void aliPay() {
        // Builds the order body from what is on screen. Any JSONException is only printed, and the
        // request is still posted with whatever fields were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is read from stored data under APP_TOKEN joined with the current user
            // name, so each logged-in user has a separate key.
            jsonObject.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
            jsonObject.put("payway", "ALPay");
            jsonObject.put("ext", "ext");

            //goodslist里面的数据
            JSONObject jsonObject1 = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // One goods entry at index 0; the quantity goes in as the field's trimmed text, a
            // string rather than a number.
            jsonArray.put(0, new JSONObject().put("goodsid", good_id).put("goodscount", order_et_number.getText().toString().trim()));
            jsonObject1.put("goodsinfo", jsonArray);
            jsonObject1.put("totalprice", order_tv_all_price.getText().toString().trim());
            jsonObject1.put("address", order_tv_address.getText().toString().trim());
            jsonObject1.put("name", order_tv_name.getText().toString().trim());
            jsonObject1.put("mobile", order_tv_phone.getText().toString().trim());
            jsonObject.put("goodslist", jsonObject1);
            LogUtil.e("得到的结果：" + jsonObject1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().postJsonString(Url.confirmOrder, jsonObject, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(final JSONObject successString) {
                LogUtil.e("返回的结果是：" + successString.toString());
                try {
                    // Only errorCode "0" goes on to payment; any other code ends here without a
                    // toast.
                    if (successString.getString("errorCode").equals("0")) {
                        //支付宝步骤
                        ali_out_trade_no = successString.getJSONObject("message").getString("out_trade_no");//订单号
                        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new
                        // thread and passes its result string to mHandler with what = 1. The true
                        // argument asks the SDK to show its loading indicator.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PayTask alipay = new PayTask(SureOrderActivity.this);
                                    String result = alipay.pay(successString.getJSONObject("message").getString("pre_trade_info"), true);//订单的信息
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast("系统错误，请稍后重试");
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("系统错误，请稍后重试");
                }
            }

            @Override
            public void onFail(JSONObject failString) {
                ToastUtil.showToast("系统错误，请稍后重试");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    /**
     * 微信支付
     */
    private void weiPay() {

        // Same order body as aliPay except that payway is WXPay.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
            jsonObject.put("payway", "WXPay");
            jsonObject.put("ext", "ext");

            //goodslist里面的数据
            JSONObject jsonObject1 = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, new JSONObject().put("goodsid", good_id).put("goodscount", order_et_number.getText().toString().trim()));
            jsonObject1.put("goodsinfo", jsonArray);
            jsonObject1.put("totalprice", order_tv_all_price.getText().toString().trim());
            jsonObject1.put("address", order_tv_address.getText().toString().trim());
            jsonObject1.put("name", order_tv_name.getText().toString().trim());
            jsonObject1.put("mobile", order_tv_phone.getText().toString().trim());
            jsonObject.put("goodslist", jsonObject1);
            LogUtil.e("得到的结果：" + jsonObject1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().postJsonString(Url.confirmOrder, jsonObject, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                LogUtil.e("返回的结果是：" + successString.toString());
                try {
                    // As with Alipay, only errorCode "0" leads to a payment request.
                    if (successString.getString("errorCode").equals("0")) {
                        // pre_trade_info carries the signed fields WeChat needs; each is copied
                        // into the PayReq by key, and a missing key throws, so no request is sent.
                        JSONObject message = successString.getJSONObject("message").getJSONObject("pre_trade_info");
                        PayReq request = new PayReq();

                        request.appId = message.getString("appid");
                        request.partnerId = message.getString("partnerid");
                        request.prepayId = message.getString("prepayid");
                        request.packageValue = message.getString("package");
                        request.nonceStr = message.getString("noncestr");
                        request.timeStamp = message.getString("timestamp");
                        request.sign = message.getString("sign");
                        String out_trade_no = message.getString("out_trade_no");

                        // The trade number is stored under ORDER_NUMBER with a synchronous commit
                        // that returns whether the write succeeded. The request goes to WeChat
                        // only when it did, so the number is saved before the WeChat app opens.
                        SharedPreferences preferences = MyApplication.context.getSharedPreferences(Constants.ORDER_NUMBER, Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString(Constants.ORDER_NUMBER, out_trade_no);
                        boolean commit = edit.commit();
                        if (commit) {
                            api.sendReq(request);
                        }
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

    @Override
    public void initData() {
        // good_id has to be set before setBaseData, which sends it as ext.
        good_id = getIntent().getStringExtra("good_id");
        setBaseData();
    }

    /**
     * 设置基本的数据
     */
    private void setBaseData() {

        // Posts ext = good_id to the goods detail endpoint; a reply with errorCode "0" fills the
        // product views, and any other outcome shows the same failure toast.
        HttpUtil.getInstance().postString(Url.LoadGoodsDetail, new String[]{"ext"}, new String[]{good_id}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    if (successString.getString("errorCode").equals("0")) {
                        JSONObject message = successString.getJSONObject("message");
                        // The image loads asynchronously with a default avatar shown until it
                        // arrives or if it fails.
                        Glide.with(SureOrderActivity.this).load(message.getString("goodsthumb")).placeholder(R.drawable.ease_default_avatar).into(order_iv_image);
                        order_tv_title.setText(message.getString("goodsname"));
                        order_tv_introduce.setText(message.getString("goodsdesc"));
                        order_tv_price.setText(message.getString("shopprice"));
                        // The total starts equal to the unit price, which is the total for a
                        // quantity of 1.
                        order_tv_all_price.setText(order_tv_price.getText().toString().trim());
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
                ToastUtil.showToast("获取商品详情失败，请稍后重试");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 is applied; if the address screen is cancelled, the
        // recipient fields stay as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            order_tv_name.setText(data.getStringExtra("name"));
            order_tv_phone.setText(data.getStringExtra("phone"));
            order_tv_address.setText(data.getStringExtra("address"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The rows set both boxes explicitly; the box listeners also fire and leave flag at
            // the same value set here.
            case R.id.order_ll_weixin:
                order_cb_weixin.setChecked(true);
                order_cb_zhifubao.setChecked(false);
                flag = true;
                break;
            case R.id.order_ll_zhifubao:
                order_cb_weixin.setChecked(false);
                order_cb_zhifubao.setChecked(true);
                flag = false;
                break;
            case R.id.order_et_number:
                selectNumDialog();
                break;
        }
    }

    private void selectNumDialog() {

    }


    /**
     * Created during construction on the main thread, so this callback runs on the UI thread even
     * though the message comes from the pay thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String s = (String) msg.obj;
                    LogUtil.e("支付宝返回的结果是：" + s);
                    // Wraps the SDK's raw result string; the status and the result text are both
                    // read from it below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    LogUtil.e("MSG---" + msg.toString() + "--obj--" + msg.obj + "--result--" + payResult.getResult());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    try {
                        LogUtil.e("支付宝返回的结果是：" + resultInfo);
                        String resultStatus = payResult.getResultStatus();
                        // resultStatus 为“9000”代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            if (payResult != null) {
                                // On success the result text is JSON whose
                                // alipay_trade_app_pay_response object holds the out_trade_no used
                                // to confirm the order.
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                JSONObject alipay_trade_app_pay_response = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                                final String out_trade_no = alipay_trade_app_pay_response.getString("out_trade_no");
                                // Confirmation waits 2000 ms; this Handler is created on the main
                                // thread here, so sureOrder also runs there.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SureOrderActivity.this.sureOrder(out_trade_no);
                                    }
                                }, 2000);
                            }

                        } else {
                            // Any status other than 9000 shows a failure toast and cancels the
                            // server order using ali_out_trade_no.
                            ToastUtil.showToast("支付失败");
                            cancelOrder();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // The cancel request is sent unless the stored trade number is the four-letter text null.
        if (!"null".equals(ali_out_trade_no)) {
            // Posts ext = trade number to the cancel endpoint; the outcome is only logged, and
            // failed requests are ignored.
            HttpUtil.getInstance().postString(Url.CancelOrder, new String[]{"ext"}, new String[]{ali_out_trade_no}, new HttpUtil.CallBackPostString() {
                @Override
                public void onSuccess(JSONObject successString) {
                    try {
                        if (successString.getString("errorCode").equals("0")) {
                            LogUtil.e("取消订单成功");
                        } else {
                            LogUtil.e("订单号：" + ali_out_trade_no + "取消订单失败:" + successString.getString("errorCode") + successString.getString("errorInfo"));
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

    /**
     * 当支付宝支付成功后调用该接口
     */
    private void sureOrder(String out_trade_no) {
        // Posts ext = out_trade_no to the WXCheckOrderSuccess endpoint, which is used here for
        // Alipay orders as well.
        HttpUtil.getInstance().postString(Url.WXCheckOrderSuccess, new String[]{"ext"}, new String[]{out_trade_no}, new HttpUtil.CallBackPostString() {
            @Override
            public void onSuccess(JSONObject successString) {
                try {
                    LogUtil.e("支付宝订单返回：" + successString.toString());
                    // Only errorCode "2100" counts as paid: a long toast is shown, OrderActivity
                    // opens and this screen finishes, so it leaves the back stack.
                    if (successString.getString("errorCode").equals("2100")) {
                        Toast.makeText(SureOrderActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SureOrderActivity.this, OrderActivity.class));
                        finish();
                    } else {
                        // Any other code leaves the user on this screen with a toast pointing them
                        // to their orders.
                        ToastUtil.showToast("网络访问失败，请查看相关订单");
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
