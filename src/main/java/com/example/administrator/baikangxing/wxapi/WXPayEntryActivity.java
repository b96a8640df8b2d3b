/*
 * Receives the WeChat Open SDK's pay result and acts on the order number stored under
 * Constants.ORDER_NUMBER. onCreate and onNewIntent hand each incoming intent to the IWXAPI, which
 * calls back onResp. A successful payment schedules sureOrder, while a cancel or any other error
 * calls cancelOrder and finishes at once. sureOrder asks the server to confirm the payment and
 * then calls openOrder, which fetches the user's order list, opens the matching order in
 * AllOrderActivity and finishes. The order number comes from stored data, not from the SDK
 * response.
 */
package com.example.administrator.baikangxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.OrderListBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.config.Url;
import com.example.administrator.baikangxing.goods.AllOrderActivity;
import com.example.administrator.baikangxing.huan.DemoHelper;
import com.example.administrator.baikangxing.utils.CommomUtil;
import com.example.administrator.baikangxing.utils.HttpUtil;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Created in onCreate with MyApplication.wei_app_id and reused by onNewIntent, so onNewIntent
	 * relies on onCreate having run first.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, MyApplication.wei_app_id);
		// handleIntent reads the SDK result from the launching intent and calls back onReq or
		// onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent so that later getIntent calls see this newer
		// result, not the one the activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp){
		// Only pay responses are handled; any other response type leaves the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK){//支付成功
				// Confirmation runs 2000 ms after the success result, on a Handler bound to this
				// thread's looper; the activity stays open until a sureOrder callback finishes it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sureOrder();
					}
				}, 2000);

			}else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){//取消支付
				Toast.makeText(this,"取消支付",Toast.LENGTH_LONG).show();
				// cancelOrder only starts the request; finish runs right away without waiting for
				// its callback.
				cancelOrder();
				finish();
			}else {//支付失败
				Toast.makeText(this,"支付失败",Toast.LENGTH_LONG).show();
				LogUtil.e("失败吗："+resp.errCode+"失败原因："+resp.errStr);
				cancelOrder();
				finish();
			}
		}
	}

	//取消订单
	private void cancelOrder(){
		String order_number = OperateData.getStringData(MyApplication.context, Constants.ORDER_NUMBER);
		// When the stored order number is the text "null", no request is made.
		if (!"null".equals(order_number)) {
			// Posts the order number as field "ext"; the reply only affects the log, with
			// errorCode "0" logged as a successful cancel.
			HttpUtil.getInstance().postString(Url.CancelOrder,
					new String[]{"ext"},
					new String[]{order_number},
					new HttpUtil.CallBackPostString() {
						@Override
						public void onSuccess(JSONObject successString) {
							try {
								if (successString.getString("errorCode").equals("0")) {
									LogUtil.e("取消订单成功");
								} else {
									LogUtil.e("取消订单失败");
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

	//微信支付成功之后确认订单
	private void sureOrder() {
		final String order_number = OperateData.getStringData(MyApplication.context, Constants.ORDER_NUMBER);
		if (!"null".equals(order_number)) {
			HttpUtil.getInstance().postString(Url.WXCheckOrderSuccess,
					new String[]{"ext"},
					new String[]{order_number},
					new HttpUtil.CallBackPostString() {
						@Override
						public void onSuccess(JSONObject successString) {
							LogUtil.e("微信支付返回：" + successString.toString());
							try {
								// Only errorCode "2100" counts as confirmed. Any other code still
								// opens the order's detail below.
								if (successString.getString("errorCode").equals("2100")) {
									ToastUtil.showToast("支付成功");
								} else {
									ToastUtil.showToast("网络访问失败，请查看订单");
								}
								// openOrder makes its own request and finishes the activity, so
								// this branch leaves finishing to it.
								openOrder(order_number);
							} catch (JSONException e) {
								// A reply without an errorCode field ends here and finishes
								// without opening the order.
								e.printStackTrace();
								ToastUtil.showToast("网络访问失败，请查看订单");
								finish();
							}

						}

						@Override
						public void onFail(JSONObject failString) {
							// A failed request also finishes without opening the order.
							finish();
							ToastUtil.showToast("网络访问失败，请查看订单");
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {

						}
			});
		}
	}

	//打开这个订单的详情：详情页面要读的 order 从订单列表中取出，与 order_id 一起传入
	private void openOrder(final String order_number) {
		JSONObject json = new JSONObject();
		try {
			// The token is read under a key formed by appending the current username to
			// Constants.APP_TOKEN, so each user's token is kept under its own key.
			json.put("token", OperateData.getStringData(MyApplication.context, Constants.APP_TOKEN + DemoHelper.getInstance().getCurrentUsernName()));
			json.put("ext", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.getInstance().postJsonString(Url.GetAllOrders, json, new HttpUtil.CallBackPostString() {
			@Override
			public void onSuccess(JSONObject successString) {
				try {
					if (successString.getString("errorCode").equals("0")) {
						// Parses the "message" array into OrderListBean objects and compares each
						// orderid with the order number; each match starts AllOrderActivity with
						// the bean and the number as extras. For example, ids A and B with
						// order_number B start one activity, for B.
						for (OrderListBean order : CommomUtil.parserJsonArrayToList(successString.getJSONArray("message"), OrderListBean.class)) {
							if (order.getOrderid().equals(order_number)) {
								startActivity(new Intent(WXPayEntryActivity.this, AllOrderActivity.class).putExtra("order", order).putExtra("order_id", order_number));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// finish runs after the list check whether or not a match was found and whether or
				// not parsing threw.
				finish();
			}

			@Override
			public void onFail(JSONObject failString) {
				finish();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {

			}
		});
	}

}
