/*
 * Robolectric tests that follow the shop from the Home banner through the goods list, goods
 * detail, order confirmation, address entry and payment to the order lists, order detail and
 * delivery steps. The last test feeds a WeChat payment result back in. setUp starts the test
 * server, closes and re-fetches the database helper, and logs in as the seeded account whose
 * orders the tests read. Screens are built straight from the intents the previous screen started,
 * so each step gets the extras the app itself passed. Conditions the app reaches asynchronously go
 * through waitFor, while server-side effects are read from target/bkserver.log.
 */
package com.example.administrator.baikangxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.activity.AddAdressActivity;
import com.example.administrator.baikangxing.activity.ExpressActivity;
import com.example.administrator.baikangxing.activity.MainActivity;
import com.example.administrator.baikangxing.bean.OrderListBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.db.MySQLiteOpenHelper;
import com.example.administrator.baikangxing.goods.AllOrderActivity;
import com.example.administrator.baikangxing.goods.GoodsInfoActivity;
import com.example.administrator.baikangxing.goods.GoodsListActivity;
import com.example.administrator.baikangxing.goods.OrderActivity;
import com.example.administrator.baikangxing.goods.SureOrderActivity;
import com.example.administrator.baikangxing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static com.example.administrator.baikangxing.AppTestSupport.finishRequests;
import static com.example.administrator.baikangxing.AppTestSupport.login;
import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static com.example.administrator.baikangxing.AppTestSupport.type;
import static com.example.administrator.baikangxing.AppTestSupport.waitFor;
import static com.example.administrator.baikangxing.AppTestSupport.waitForStart;
import static com.example.administrator.baikangxing.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop against the server stand-in's goods and the seeded account's orders. The WeChat SDK's classes carry no
 * stack map frames, which a JVM refuses; instrumented, they get them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class ShopTest {
    /** The seeded account's order that is paid and shipped (stubs/server/data.json). */
    private static final String SHIPPED = "100000000000000001";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        MySQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        login("13800000000", "123456");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so the screen has made its
        // first requests by the time it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Callable<Boolean> shows(final TextView view, final String text) {
        // The text is read again on every call, so waitFor can poll it until an asynchronous load
        // fills the view.
        return () -> text.equals(view.getText().toString());
    }

    /** The position of the order in the list once it has loaded. */
    private static int positionOf(final ListView list, final String orderid) throws Exception {
        // A one-element array lets the lambda write the result; it stays -1 until the order
        // appears.
        final int[] position = {-1};
        waitFor(() -> {
            // The adapter is null until the list has loaded, and the loop stops at once then. If
            // the id occurs twice, the last position wins.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((OrderListBean) list.getAdapter().getItem(i)).getOrderid().equals(orderid)) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        return position[0];
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first TextView
     * with exactly that text, or null when none has it.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannerGoodsListOpensTheDetail() throws Exception {
        // The Home tab's banner opens the goods of its first picture (the stand-in's LoadBanners).
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Child 1 of the banner is its indicator; "1/2" means the first of two pictures is
        // showing, so the click opens that picture's goods.
        final TextView indicator = (TextView) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(1);
        waitFor(shows(indicator, "1/2"));
        main.findViewById(R.id.home_banner).performClick();
        Intent opened = waitForStart(GoodsListActivity.class);
        // The banner passes the goods ids as one comma-separated string, and the list shows one
        // row for each.
        assertEquals("1001,1002", opened.getStringExtra("goodsids"));
        GoodsListActivity list = start(GoodsListActivity.class, opened);
        final ListView goods = list.findViewById(R.id.goods_list);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        // Row 1 is the second id, so the detail opens for 1002.
        goods.performItemClick(null, 1, 1);
        assertEquals("1002", waitForStart(GoodsInfoActivity.class).getStringExtra("good_id"));
    }

    @Test
    public void goodsDetailShowsTheGoodsAndBuys() throws Exception {
        GoodsInfoActivity info = start(GoodsInfoActivity.class, new Intent().putExtra("good_id", "1001"));
        waitFor(shows((TextView) info.findViewById(R.id.goods_name), "健康手表 V01"));
        assertEquals("299.00", ((TextView) info.findViewById(R.id.goods_now_price)).getText().toString());
        assertEquals("120", ((TextView) info.findViewById(R.id.goods_num)).getText().toString());
        final LinearLayout pictures = info.findViewById(R.id.goods_info);
        // The detail pictures arrive as child image views and load separately, so the test waits
        // for the first one's drawable as well as for the count.
        waitFor(() -> pictures.getChildCount() == 2);
        waitFor(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null);
        info.findViewById(R.id.goods_buy).performClick();
        assertEquals("1001", waitForStart(SureOrderActivity.class).getStringExtra("good_id"));
    }

    @Test
    public void orderForTwoWithAnAddressIsUnpaidInMyOrders() throws Exception {
        // WeChat is on the phone; it never answers, so the order stays unpaid.
        PackageInfo weixin = new PackageInfo();
        // Installing a package with this name makes the app see WeChat as installed, which makes
        // WeChat the payment route taken below.
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        SureOrderActivity sure = start(SureOrderActivity.class, new Intent().putExtra("good_id", "1001"));
        TextView total = sure.findViewById(R.id.order_tv_all_price);
        waitFor(shows(total, "299.00"));
        sure.findViewById(R.id.order_tv_add).performClick();
        // Pressing add raises the count from one to two, so the total goes from 299.00 to 598.00.
        assertEquals("598.00", total.getText().toString());
        sure.findViewById(R.id.order_tv_pay).performClick();
        // Paying without a receiver is refused before any order is made.
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        sure.findViewById(R.id.order_ll_address).performClick();
        // The address screen is started for a result; building it from that intent keeps the
        // request the confirm screen later matches.
        Intent toAddress = shadowOf(sure).getNextStartedActivityForResult().intent;
        AddAdressActivity address = start(AddAdressActivity.class, toAddress);
        type(address, R.id.add_address_et_name, "小红");
        type(address, R.id.add_address_et_phone, "13900000000");
        address.findViewById(R.id.add_address_tv_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The region picker is confirmed without being moved, which keeps its initial region: the
        // province-city-district prefix of the address checked below.
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        type(address, R.id.add_address_et_address, "中山路 1 号");
        address.base_ib_menu.performClick();
        assertTrue(address.isFinishing());
        // The address screen's result goes back to the confirm screen under the original request
        // intent, as Android would deliver it.
        shadowOf(sure).receiveResult(toAddress, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("江苏省-南京市-秦淮区中山路 1 号", ((TextView) sure.findViewById(R.id.order_tv_address)).getText().toString());

        sure.findViewById(R.id.order_tv_pay).performClick();
        // Paying saves the new order's number globally, not per user; it reads "null" until the
        // server has answered.
        waitFor(() -> !"null".equals(OperateData.getStringData(null, Constants.ORDER_NUMBER)));
        String orderid = OperateData.getStringData(null, Constants.ORDER_NUMBER);

        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.order_list_vp)).setCurrentItem(1);
        ListView unpaid = orders.findViewById(R.id.pay_order_lv);
        // The click uses the loaded position of the new order, because the list also holds the
        // seeded orders.
        unpaid.performItemClick(null, positionOf(unpaid, orderid), 0);
        AllOrderActivity detail = start(AllOrderActivity.class, waitForStart(AllOrderActivity.class));
        waitFor(shows((TextView) detail.findViewById(R.id.allorder_tv_order_id), orderid));
        assertEquals("598.00", ((TextView) detail.findViewById(R.id.allorder_tv_good_totleprice)).getText().toString());
        // The detail carries the count of two and the doubled total from the confirm screen.
        assertEquals("2", ((TextView) detail.findViewById(R.id.allorder_tv_good_count)).getText().toString());
        assertEquals("小红", ((TextView) detail.findViewById(R.id.allorder_tv_receiver_name)).getText().toString());
        // Not shipped: no delivery steps to show.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.allorder_express_tv_express).getVisibility());
        detail.findViewById(R.id.allorder_ll_express).performClick();
        assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayWithoutThePaymentAppCancelsTheOrder() throws Exception {
        SureOrderActivity sure = start(SureOrderActivity.class, new Intent().putExtra("good_id", "1003"));
        waitFor(shows((TextView) sure.findViewById(R.id.order_tv_all_price), "59.00"));
        ((TextView) sure.findViewById(R.id.order_tv_name)).setText("小红");
        ((TextView) sure.findViewById(R.id.order_tv_phone)).setText("13900000000");
        ((TextView) sure.findViewById(R.id.order_tv_address)).setText("江苏省-南京市-秦淮区中山路 1 号");
        sure.findViewById(R.id.order_tv_pay).performClick();
        // With no WeChat installed, the default pay button is refused with a toast suggesting
        // Alipay, and nothing is sent.
        assertEquals("没有安装微信，推荐使用支付宝支付", ShadowToast.getTextOfLatestToast());
        sure.findViewById(R.id.order_ll_zhifubao).performClick();
        sure.findViewById(R.id.order_tv_pay).performClick();
        waitForToast("支付失败");
        // After the failed payment the app asks the server to cancel the order; the test waits
        // until that request is the last line of the log.
        waitFor(() -> serverLog().endsWith("request POST /bkOrder/CancelOrder\n"));
        // Splitting just before each line that starts with "order " keeps that prefix on each
        // piece, so the last piece begins with the newest order line, shaped like "order <id> by
        // u10001 ALPay 59.00".
        String[] orders = serverLog().split("\n(?=order )");
        String created = orders[orders.length - 1].split("\n")[0];
        assertTrue(created.endsWith(" by u10001 ALPay 59.00"));
        // Field 1 of that line is the order id.
        String orderid = created.split(" ")[1];

        OrderActivity myOrders = Robolectric.setupActivity(OrderActivity.class);
        ((ViewPager) myOrders.findViewById(R.id.order_list_vp)).setCurrentItem(1);
        ListView unpaid = myOrders.findViewById(R.id.pay_order_lv);
        // Waiting for a seeded unpaid order shows the list has loaded before the loop checks that
        // the cancelled order is absent.
        positionOf(unpaid, "100000000000000002");
        for (int i = 0; i < unpaid.getAdapter().getCount(); i++) {
            assertNotEquals(orderid, ((OrderListBean) unpaid.getAdapter().getItem(i)).getOrderid());
        }
    }

    private static String serverLog() throws Exception {
        // Reads the whole log each time; it holds lines from every earlier test too.
        return new String(Files.readAllBytes(Paths.get("target/bkserver.log")), StandardCharsets.UTF_8);
    }

    @Test
    public void addressWithoutRegionIsRefused() {
        AddAdressActivity address = Robolectric.setupActivity(AddAdressActivity.class);
        type(address, R.id.add_address_et_name, "小红");
        type(address, R.id.add_address_et_phone, "13900000000");
        type(address, R.id.add_address_et_address, "中山路 1 号");
        // Name, phone and street are filled in but no region was picked, so saving is refused and
        // the screen stays open.
        address.base_ib_menu.performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
    }

    @Test
    public void shippedOrderShowsItsDeliverySteps() throws Exception {
        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.order_list_vp)).setCurrentItem(2);
        ListView paid = orders.findViewById(R.id.collect_order_lv);
        paid.performItemClick(null, positionOf(paid, SHIPPED), 0);
        AllOrderActivity detail = start(AllOrderActivity.class, waitForStart(AllOrderActivity.class));
        TextView latest = detail.findViewById(R.id.allorder_express_tv_address);
        // The detail shows the newest delivery step once the delivery request has answered.
        waitFor(shows(latest, "已签收，签收人：小明"));
        assertEquals("顺丰速运", ((TextView) detail.findViewById(R.id.allorder_tv_express_way)).getText().toString());
        detail.findViewById(R.id.allorder_ll_express).performClick();
        ExpressActivity express = start(ExpressActivity.class, waitForStart(ExpressActivity.class));
        assertEquals("SF1000000001", ((TextView) express.findViewById(R.id.express_tv_code)).getText().toString());
        ListView steps = express.findViewById(R.id.express_lv);
        // The seeded shipment has three steps, listed newest first.
        assertEquals(3, steps.getAdapter().getCount());
        assertTrue(steps.getAdapter().getItem(0).toString().endsWith("已签收，签收人：小明"));
    }

    @Test
    public void shippedOrderWithoutDeliveryStepsYetSaysSo() throws Exception {
        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        ((ViewPager) orders.findViewById(R.id.order_list_vp)).setCurrentItem(2);
        ListView paid = orders.findViewById(R.id.collect_order_lv);
        paid.performItemClick(null, positionOf(paid, "100000000000000003"), 0);
        AllOrderActivity detail = start(AllOrderActivity.class, waitForStart(AllOrderActivity.class));
        // Nothing on this screen changes text to wait on, so all pending requests are run to their
        // end before the checks.
        finishRequests();
        assertEquals("100000000000000003", ((TextView) detail.findViewById(R.id.allorder_tv_order_id)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.allorder_express_tv_express).getVisibility());
    }

    @Test
    public void goodsDetailMadeAnewShowsItsPicturesAgain() throws Exception {
        ActivityController<GoodsInfoActivity> info = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent().putExtra("good_id", "1001")).setup();
        // The pictures are waited for once before recreating, so the first screen's requests are
        // under way when it is replaced.
        waitFor(() -> ((LinearLayout) info.get().findViewById(R.id.goods_info)).getChildCount() == 2);
        // The pages of the screen before it are gone when their answers come.
        info.recreate();
        waitFor(() -> info.get().findViewById(R.id.goods_info) != null && ((LinearLayout) info.get().findViewById(R.id.goods_info)).getChildCount() == 2);
        // Their pictures load before the next test, which would otherwise wait on these loads.
        final LinearLayout pictures = info.get().findViewById(R.id.goods_info);
        waitFor(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null && ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void weixinPayResultChecksTheOrderAndOpensItsDetail() throws Exception {
        // The payment entry reads this saved order number to know which order to check with the
        // server.
        OperateData.saveStringData(null, Constants.ORDER_NUMBER, SHIPPED);
        PayResp paid = new PayResp();
        // errCode 0 is the SDK's success code for a payment response.
        paid.errCode = 0;
        android.os.Bundle bundle = new android.os.Bundle();
        paid.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        // The response is sent through the SDK's own message call to the payment entry activity,
        // as the WeChat app would send it; Robolectric only queues the resulting intent.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, fromWeixin);
        // Advances the clock two seconds so delayed work the entry posted can run before the toast
        // and the next screen are checked.
        passTime(2000);
        waitForToast("支付成功");
        Intent opened = waitForStart(AllOrderActivity.class);
        assertEquals(SHIPPED, opened.getStringExtra("order_id"));
        // The detail receives the order both as an id and as a serialized order bean, and the
        // entry finishes once it has opened it.
        assertEquals(SHIPPED, ((OrderListBean) opened.getSerializableExtra("order")).getOrderid());
        assertTrue(entry.isFinishing());
    }
}
