// Stand-in for the app's own HTTP server: app version, help topics, banners, goods and orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import static server.BkServer.fail;
import static server.BkServer.ok;

/**
 * Goods, banners, help topics and the app version come from the data file. Orders are kept in
 * memory; there is no payment service here, so a new order stays unpaid (only seeded orders are
 * paid) and WXCheckOrderSuccess answers 2100 only for a paid one.
 */
class Shop {
    private final Store store;
    private final Random random = new Random();

    Shop(Store store) {
        this.store = store;
    }

    JsonObject latestAppVersion(Request r) {
        JsonObject app = BkServer.copy(store.data.get("app"));
        app.remove("updateFile");
        app.addProperty("updateUrl", "http://" + r.host + "/" + app.get("updateUrl").getAsString());
        return ok(app);
    }

    /** Help pages are named in the data file by their path on this server. */
    JsonObject helps(Request r) {
        JsonArray helps = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("helps")) {
            JsonObject help = BkServer.copy(e);
            help.addProperty("address", "http://" + r.host + "/" + help.get("address").getAsString());
            helps.add(help);
        }
        return ok(helps);
    }

    /** A copy of a data-file object with its picture fields turned into URLs. */
    private static JsonObject withPictures(Request r, JsonObject o) {
        JsonObject copy = BkServer.copy(o);
        for (String key : new String[]{"img", "goodsthumb"}) {
            if (copy.has(key)) copy.addProperty(key, Store.url(r, copy.get(key).getAsString()));
        }
        for (String key : new String[]{"goodsimg", "goodsdescimg"}) {
            if (!copy.has(key)) continue;
            for (JsonElement e : copy.getAsJsonArray(key)) {
                JsonObject img = e.getAsJsonObject();
                img.addProperty("img", Store.url(r, img.get("img").getAsString()));
            }
        }
        return copy;
    }

    private JsonObject goods(String goodsid) {
        for (JsonElement g : store.data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("goodsid").getAsString().equals(goodsid)) return g.getAsJsonObject();
        }
        return null;
    }

    JsonObject banners(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement b : store.data.getAsJsonArray("banners")) list.add(withPictures(r, b.getAsJsonObject()));
        return ok(list);
    }

    /** ext: a banner's goodsids, comma separated. */
    JsonObject goodsList(Request r) {
        JsonArray list = new JsonArray();
        for (String id : r.p("ext").split(",")) {
            JsonObject g = goods(id.trim());
            if (g == null) continue;
            JsonObject o = new JsonObject();
            for (String key : new String[]{"goodsid", "goodsname", "goodsdesc", "shopprice", "goodsthumb"}) o.add(key, g.get(key));
            list.add(withPictures(r, o));
        }
        if (list.size() == 0) return fail("105", "没有该商品");
        return ok(list);
    }

    /** ext: the goodsid. */
    JsonObject goodsDetail(Request r) {
        JsonObject g = goods(r.p("ext"));
        if (g == null) return fail("105", "没有该商品");
        return ok(withPictures(r, g));
    }

    /**
     * JSON body: token, payway (ALPay / WXPay), goodslist {goodsinfo [{goodsid, goodscount}],
     * address, name, mobile}. The total is computed here from the goods' prices.
     */
    JsonObject confirmOrder(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        String payway = r.p("payway");
        if (!payway.equals("ALPay") && !payway.equals("WXPay")) return fail("1", "未知的支付方式：" + payway);
        JsonObject list = r.json.has("goodslist") ? r.json.getAsJsonObject("goodslist") : new JsonObject();
        Store.Order order = new Store.Order();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : list.has("goodsinfo") ? list.getAsJsonArray("goodsinfo") : new JsonArray()) {
            Store.Item item = BkServer.GSON.fromJson(e, Store.Item.class);
            JsonObject g = goods(item.goodsid);
            if (g == null) return fail("105", "没有该商品：" + item.goodsid);
            if (!item.goodscount.matches("[1-9]\\d*")) return fail("1", "商品数量有误：" + item.goodscount);
            total = total.add(new BigDecimal(g.get("shopprice").getAsString()).multiply(new BigDecimal(item.goodscount)));
            order.goodsinfo.add(item);
        }
        if (order.goodsinfo.isEmpty()) return fail("1", "订单中没有商品");
        order.orderid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", random.nextInt(10000));
        order.userid = user.userid;
        order.payway = payway;
        order.createtime = Store.now();
        order.totalprice = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        order.address = string(list, "address");
        order.receivername = string(list, "name");
        order.receiverphone = string(list, "mobile");
        store.orders.add(order);
        BkServer.log("order " + order.orderid + " by " + user.userid + " " + payway + " " + order.totalprice);

        JsonObject m = new JsonObject();
        m.addProperty("out_trade_no", order.orderid);
        if (payway.equals("ALPay")) {
            m.addProperty("pre_trade_info", "out_trade_no=" + order.orderid + "&total_amount=" + order.totalprice + "&subject=order " + order.orderid);
        } else {
            JsonObject pay = store.data.getAsJsonObject("payment");
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", pay.get("wxappid").getAsString());
            wx.addProperty("partnerid", pay.get("wxpartnerid").getAsString());
            wx.addProperty("prepayid", "prepay" + order.orderid);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", Long.toHexString(random.nextLong()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Here sign is the fixed text "unsigned" and prepayid is just "prepay" plus the order
            // id, so the app gets no payment that can actually be opened. A real WeChat Pay app
            // payment needs a prepay id issued by WeChat Pay and a valid signature over these
            // fields.
            wx.addProperty("sign", "unsigned");
            wx.addProperty("out_trade_no", order.orderid);
            m.add("pre_trade_info", wx);
        }
        return ok(m);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private Store.Order order(String orderid) {
        for (Store.Order o : store.orders) {
            if (o.orderid.equals(orderid)) return o;
        }
        return null;
    }

    /** ext: out_trade_no. */
    JsonObject checkPaid(Request r) {
        Store.Order o = order(r.p("ext"));
        if (o == null) return fail("105", "没有该订单");
        if (!o.state.equals("paid")) return fail("1", "订单未支付");
        return fail("2100", "订单已支付");
    }

    /** ext: out_trade_no; only an unpaid order can be cancelled, and it is then gone. */
    JsonObject cancelOrder(Request r) {
        for (Iterator<Store.Order> it = store.orders.iterator(); it.hasNext(); ) {
            Store.Order o = it.next();
            if (!o.orderid.equals(r.p("ext"))) continue;
            if (o.state.equals("paid")) return fail("1", "已支付的订单不能取消");
            it.remove();
            return ok();
        }
        return fail("105", "没有该订单");
    }

    /** JSON body: token, ext "0" unpaid, "1" paid, "2" all of the user's orders. */
    JsonObject allOrders(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        String ext = r.p("ext");
        if (!ext.equals("0") && !ext.equals("1") && !ext.equals("2")) return fail("1", "未知的 ext：" + ext);
        JsonArray list = new JsonArray();
        for (Store.Order o : store.orders) {
            if (!o.userid.equals(user.userid)) continue;
            if (ext.equals("0") && !o.state.equals("unpaid") || ext.equals("1") && !o.state.equals("paid")) continue;
            JsonObject item = new JsonObject();
            item.addProperty("orderid", o.orderid);
            item.addProperty("totalprice", o.totalprice);
            item.addProperty("address", o.address);
            JsonArray goodsinfo = new JsonArray();
            for (Store.Item i : o.goodsinfo) {
                JsonObject g = goods(i.goodsid);
                JsonObject line = new JsonObject();
                line.addProperty("goodsid", i.goodsid);
                line.add("goodsname", g.get("goodsname"));
                line.add("goodsdesc", g.get("goodsdesc"));
                line.addProperty("goodscount", i.goodscount);
                line.add("shopprice", g.get("shopprice"));
                line.addProperty("goodsthumb", Store.url(r, g.get("goodsthumb").getAsString()));
                goodsinfo.add(line);
            }
            item.add("goodsinfo", goodsinfo);
            list.add(item);
        }
        return ok(list);
    }

    /** JSON body: ext = order id, token. expressinfo is "null" until the order is shipped. */
    JsonObject orderNews(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        Store.Order o = order(r.p("ext"));
        if (o == null || !o.userid.equals(user.userid)) return fail("105", "没有该订单");
        JsonObject m = new JsonObject();
        m.addProperty("orderid", o.orderid);
        m.addProperty("payway", o.payway);
        m.addProperty("createtime", o.createtime);
        m.addProperty("paytime", o.paytime);
        m.addProperty("expressname", o.expressname);
        m.addProperty("expresscode", o.expresscode);
        m.addProperty("receivername", o.receivername);
        m.addProperty("receiverphone", o.receiverphone);
        if (o.expressinfo == null) {
            m.addProperty("expressinfo", "null");
        } else {
            m.add("expressinfo", o.expressinfo);
        }
        return ok(m);
    }
}
