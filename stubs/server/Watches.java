// Stand-in for the app's own HTTP server: watches, their bindings to users, settings and commands.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static server.BkServer.fail;
import static server.BkServer.ok;

/**
 * A watch is known when the data file lists it (otherwise it is "offline": 116 on binding, 105
 * elsewhere). Settings are kept per watch; commands to a watch are only logged.
 */
class Watches {
    private final Store store;

    Watches(Store store) {
        this.store = store;
    }

    private static JsonObject noWatch() {
        return fail("105", "没有该设备");
    }

    /** "user" is the userid. */
    JsonObject deviceList(Request r) {
        Store.User user = store.namedUser(r);
        if (user == null) return fail("9", "帐号不存在");
        JsonArray list = new JsonArray();
        for (Store.Watch w : store.watchesOf(user)) {
            JsonObject o = new JsonObject();
            o.addProperty("devid", w.devid);
            o.addProperty("nickname", w.nickname);
            o.addProperty("phone", w.phone);
            o.addProperty("imgurl", Store.url(r, w.imgurl));
            o.addProperty("thumbnailurl", Store.url(r, w.thumbnailurl));
            o.addProperty("guardian", w.guardian == null ? "null" : w.guardian);
            o.addProperty("factory", w.factory);
            list.add(o);
        }
        if (list.size() == 0) return BkServer.reply("105", "暂无绑定设备", list);
        return ok(list);
    }

    /** The session user binds the watch; the first binder names it and gives its phone number and becomes its guardian. */
    JsonObject bind(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        Store.Watch w = store.watch(r);
        if (w == null) return fail("116", "设备未上线");
        if (w.users.isEmpty()) {
            if (!r.p("nickname").isEmpty()) w.nickname = r.p("nickname");
            if (!r.p("phone").isEmpty()) w.phone = r.p("phone");
        }
        store.bind(w, user);
        return ok();
    }

    JsonObject bindInfo(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null || w.users.isEmpty()) return fail("103", "设备未绑定");
        Store.User guardian = store.users.get(w.guardian);
        JsonObject device = new JsonObject();
        device.addProperty("devid", w.devid);
        device.addProperty("phone", w.phone);
        device.addProperty("nickname", w.nickname);
        JsonObject g = new JsonObject();
        g.addProperty("phone", guardian.phone);
        g.addProperty("nickname", guardian.nickname);
        g.addProperty("userid", guardian.userid);
        JsonObject m = new JsonObject();
        m.add("device", device);
        m.add("guardian", g);
        return BkServer.reply("102", "设备已被绑定", m);
    }

    /** The users bound to the watch. */
    JsonObject boundUsers(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        JsonArray list = new JsonArray();
        for (String id : w.users) {
            Store.User u = store.users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("phone", u.phone);
            o.addProperty("nickname", u.nickname);
            o.addProperty("imageurl", Store.url(r, u.userimgurl));
            o.addProperty("thumbnail", Store.url(r, u.userthumbnailurl));
            list.add(o);
        }
        return ok(list);
    }

    /** A bound user found by phone number, or null. */
    private Store.User boundByPhone(Store.Watch w, String phone) {
        for (String id : w.users) {
            if (store.users.get(id).phone.equals(phone)) return store.users.get(id);
        }
        return null;
    }

    /** The guardian (session user) hands the role to the bound user whose phone is "user". */
    JsonObject changeGuardian(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        if (!user.userid.equals(w.guardian)) return fail("1", "只有监护人才可以更改监护人");
        Store.User next = boundByPhone(w, r.p("user"));
        if (next == null) return fail("1", "没有手机号为 " + r.p("user") + " 的用户绑定该设备");
        w.guardian = next.userid;
        return ok();
    }

    /** The session user leaves the watch; a leaving guardian hands over to "user" (a phone), else to the earliest remaining binder. */
    JsonObject unbind(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        if (!w.users.remove(user.userid)) return fail("103", "该用户未绑定该设备");
        if (user.userid.equals(w.guardian)) {
            Store.User named = boundByPhone(w, r.p("user"));
            w.guardian = named != null ? named.userid : w.users.isEmpty() ? null : w.users.get(0);
        }
        return ok();
    }

    /** A factory reset clears what the watch keeps: thresholds, the incoming-call switch and its phone books. */
    JsonObject reset(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        BkServer.log("command ResetDevice to " + w.devid);
        w.heartratelowthreshold = w.heartratehighthreshold = "0";
        w.bloodpressurelowthreshold = w.bloodpressurehighthreshold = "0";
        w.whitelist = "0";
        w.addressBook = new ArrayList<Store.Book>();
        w.sosBook = new ArrayList<Store.Book>();
        return ok();
    }

    /** desc name or phone, value the new one. */
    JsonObject updateInfo(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        String desc = r.p("desc");
        if (desc.equals("name")) {
            w.nickname = r.p("value");
        } else if (desc.equals("phone")) {
            w.phone = r.p("value");
        } else {
            return fail("1", "未知的 desc：" + desc);
        }
        return ok();
    }

    /** Multipart: image (file), ext, devid, token. */
    JsonObject uploadImage(Request r) {
        if (store.sessionUser(r) == null) return fail("101", "登录失效，请重新登录");
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        String name = store.keepPicture(r, "watch-" + w.devid);
        if (name == null) return fail("1", "没有收到图片");
        w.imgurl = name;
        w.thumbnailurl = name;
        return ok();
    }

    JsonObject thresholds(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        JsonObject m = new JsonObject();
        m.addProperty("heartratelowthreshold", w.heartratelowthreshold);
        m.addProperty("heartratehighthreshold", w.heartratehighthreshold);
        m.addProperty("bloodpressurelowthreshold", w.bloodpressurelowthreshold);
        m.addProperty("bloodpressurehighthreshold", w.bloodpressurehighthreshold);
        return ok(m);
    }

    /** kind heartrate or bloodpressure; high and low are whole numbers. */
    JsonObject setThreshold(Request r, String kind) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        String high = r.p("high");
        String low = r.p("low");
        if (!high.matches("\\d+") || !low.matches("\\d+")) return fail("1", "high 和 low 须为数字");
        if (kind.equals("heartrate")) {
            w.heartratehighthreshold = high;
            w.heartratelowthreshold = low;
        } else {
            w.bloodpressurehighthreshold = high;
            w.bloodpressurelowthreshold = low;
        }
        BkServer.log("command " + (kind.equals("heartrate") ? "SetHeartRateThreshold" : "SetBloodPuressureThreshold") + " to " + w.devid + " low=" + low + " high=" + high);
        return ok();
    }

    /** onoff "1": only the phone books may call the watch; "0": anyone. */
    JsonObject whiteList(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        if (!r.p("onoff").equals("0") && !r.p("onoff").equals("1")) return fail("1", "onoff 须为 0 或 1");
        w.whitelist = r.p("onoff");
        BkServer.log("command SetWhiteListOnOff to " + w.devid + " onoff=" + w.whitelist);
        return ok();
    }

    JsonObject getBook(Request r, boolean sos) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        return ok(BkServer.GSON.toJsonTree(sos ? w.sosBook : w.addressBook));
    }

    /** JSON body: devid, ext, token, books [{name, phone}]; the list replaces the book. */
    JsonObject setBook(Request r, boolean sos) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        List<Store.Book> book = new ArrayList<Store.Book>();
        if (r.json.has("books")) {
            for (JsonElement e : r.json.getAsJsonArray("books")) book.add(BkServer.GSON.fromJson(e, Store.Book.class));
        }
        if (sos) {
            w.sosBook = book;
        } else {
            w.addressBook = book;
        }
        BkServer.log("command Set" + (sos ? "SOS" : "Address") + "Book to " + w.devid + " (" + book.size() + " entries)");
        return ok();
    }

    JsonObject getFences(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        return ok(BkServer.GSON.toJsonTree(w.fences));
    }

    /** devid, lng, lat, radius, isin, name; names are unique per watch. */
    JsonObject setFence(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        String name = r.p("name");
        if (name.isEmpty()) return fail("1", "围栏名称不能为空");
        for (Store.Fence f : w.fences) {
            if (f.name.equals(name)) return fail("114", "围栏名称已被使用");
        }
        Store.Fence f = new Store.Fence();
        f.name = name;
        f.isin = r.p("isin");
        f.lat = r.p("lat");
        f.lng = r.p("lng");
        f.radius = r.p("radius");
        f.devid = w.devid;
        w.fences.add(f);
        return ok();
    }

    JsonObject deleteFence(Request r) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        for (Iterator<Store.Fence> it = w.fences.iterator(); it.hasNext(); ) {
            if (it.next().name.equals(r.p("name"))) {
                it.remove();
                return ok();
            }
        }
        return fail("105", "没有该围栏");
    }

    JsonObject functions(Request r) {
        return ok(store.data.get("factories"));
    }

    /** Measure, locate, power, voice: recorded in the log for a known watch. */
    JsonObject command(Request r, String name) {
        Store.Watch w = store.watch(r);
        if (w == null) return noWatch();
        String detail = name.equals("SetVoiceMessage") ? " len=" + r.p("len") + " voice=" + r.p("voice").length() + " chars" : " ext=" + r.p("ext");
        BkServer.log("command " + name + " to " + w.devid + detail);
        return ok();
    }
}
