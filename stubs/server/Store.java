// Stand-in for the app's own HTTP server: the state it keeps in memory, seeded from its data file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts, sessions, verify codes, watches with their bindings and settings, pictures,
 * orders and suggestions. What watches and the shop report (readings, factories, goods, ...) stays
 * in {@link #data} as read from the file.
 */
class Store {
    static final String IMAGE_PATH = "/bkServer/images/";
    static final String PLACEHOLDERS = "stubs/server/images";   // the pictures the data names (relative to the working directory)
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<String, User>();      // by userid
    final Map<String, String> sessions = new HashMap<String, String>();     // token -> userid
    final Map<String, String> codes = new HashMap<String, String>();        // phone -> newest verify code
    final Map<String, Watch> watches = new LinkedHashMap<String, Watch>();  // by devid
    final Map<String, byte[]> images = new HashMap<String, byte[]>();       // picture name -> bytes: the data's placeholders and uploads
    final List<Order> orders = new ArrayList<Order>();
    final List<JsonObject> suggestions = new ArrayList<JsonObject>();

    static class User {
        String userid;
        String phone;
        String password;
        String nickname = "";
        String sex = "";
        String userimgurl = "";        // picture name or URL; "" = none
        String userthumbnailurl = "";
        boolean oldPhoneVerified;      // VerifyOldPhoneNumber passed, ChangePhoneNumber may follow
    }

    static class Watch {
        String devid;
        String nickname = "";
        String phone = "";
        String factory = "";
        String imgurl = "";            // picture name or URL; "" = none
        String thumbnailurl = "";
        List<String> users = new ArrayList<String>();   // userids, in binding order
        String guardian;                                // userid, null while unbound
        String heartratelowthreshold = "0";
        String heartratehighthreshold = "0";
        String bloodpressurelowthreshold = "0";
        String bloodpressurehighthreshold = "0";
        String whitelist = "0";
        List<Book> addressBook = new ArrayList<Book>();
        List<Book> sosBook = new ArrayList<Book>();
        List<Fence> fences = new ArrayList<Fence>();
    }

    static class Book {
        String name = "";
        String phone = "";
    }

    static class Fence {
        String name, isin, lat, lng, radius, devid;
    }

    static class Item {
        String goodsid = "";
        String goodscount = "1";
    }

    static class Order {
        String orderid;
        String userid;
        String state = "unpaid";   // unpaid or paid
        String payway = "";
        String createtime = "";
        String paytime = "";
        String totalprice = "";
        String address = "";
        String receivername = "";
        String receiverphone = "";
        String expressname = "";
        String expresscode = "";
        List<Item> goodsinfo = new ArrayList<Item>();
        JsonArray expressinfo;     // null until shipped
    }

    Store(String dataFile) throws IOException {
        data = BkServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement w : data.getAsJsonArray("watches")) {
            Watch watch = BkServer.GSON.fromJson(w, Watch.class);
            watches.put(watch.devid, watch);
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(PLACEHOLDERS))) {
            for (Path f : files) images.put(f.getFileName().toString(), Files.readAllBytes(f));
        }
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject();
            User user = BkServer.GSON.fromJson(account, User.class);
            users.put(user.userid, user);
            for (JsonElement devid : account.getAsJsonArray("watches")) {
                bind(watches.get(devid.getAsString()), user);
            }
            for (JsonElement o : account.getAsJsonArray("orders")) {
                Order order = BkServer.GSON.fromJson(o, Order.class);
                order.userid = user.userid;
                order.createtime = absolute(order.createtime);
                order.paytime = absolute(order.paytime);
                if (order.expressinfo != null) {
                    for (JsonElement step : order.expressinfo) {
                        JsonObject s = step.getAsJsonObject();
                        s.addProperty("AcceptTime", absolute(s.get("AcceptTime").getAsString()));
                    }
                }
                orders.add(order);
            }
        }
    }

    /** Binds a user to a watch; the first user bound becomes its guardian. */
    void bind(Watch watch, User user) {
        if (!watch.users.contains(user.userid)) watch.users.add(user.userid);
        if (watch.guardian == null) watch.guardian = user.userid;
    }

    // ---- lookups ----

    User sessionUser(Request r) {
        String token = r.token();
        return token == null ? null : users.get(sessions.get(token));
    }

    /** The user named by the "user" parameter (a userid, or the phone that Login takes), or the session's user when none is named. */
    User namedUser(Request r) {
        if (r.p("user").isEmpty()) return sessionUser(r);
        User user = users.get(r.p("user"));
        return user != null ? user : userByPhone(r.p("user"));
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    Watch watch(Request r) {
        return watches.get(r.p("devid"));
    }

    List<Watch> watchesOf(User user) {
        List<Watch> list = new ArrayList<Watch>();
        for (Watch w : watches.values()) {
            if (w.users.contains(user.userid)) list.add(w);
        }
        return list;
    }

    // ---- pictures ----

    /** A picture as the app gets it: uploaded and data-file names become URLs of this server. */
    static String url(Request r, String stored) {
        if (stored == null || stored.isEmpty() || stored.equals("null") || stored.startsWith("http")) return stored;
        return "http://" + r.host + IMAGE_PATH + stored;
    }

    /** Keeps the request's uploaded file; returns its picture name, or null when nothing was uploaded. */
    String keepPicture(Request r, String owner) {
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String fileName = r.fileNames.get(f.getKey());
            int dot = fileName.lastIndexOf('.');
            String ext = dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg";
            String name = owner + "-" + System.currentTimeMillis() + ext;
            images.put(name, f.getValue());
            return name;
        }
        return null;
    }

    // ---- times ----

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** "-1 08:30:00" in the data file: a day offset from today and a time of day. */
    static LocalDateTime at(String relative) {
        String[] parts = relative.trim().split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(parts[0])).atTime(LocalTime.parse(parts[1]));
    }

    static String absolute(String relative) {
        return relative == null || relative.isEmpty() ? "" : at(relative).format(TIME);
    }
}
