// Stand-in for the app's own HTTP server: accounts, verify codes, sessions, user info and social relations.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static server.BkServer.fail;
import static server.BkServer.ok;

/**
 * An account is found by its phone at login; afterwards the app names it by its userid (the
 * "user" parameter) or by its session: Login answers a token and sets it as the cookie "token".
 */
class Accounts {
    private final Store store;
    private final Random random = new Random();

    Accounts(Store store) {
        this.store = store;
    }

    private static boolean isPhone(String tel) {
        return tel.matches("\\d{11}");
    }

    /** ext "get": a code to register a new number; ext "reset": a code for a number the user has (reset password, phone change). */
    JsonObject getVerifyCode(Request r) {
        String tel = r.p("tel");
        String ext = r.p("ext");
        if (!isPhone(tel)) return fail("2", "手机号须为11位数字");
        if (ext.equals("get")) {
            if (store.userByPhone(tel) != null) return fail("3", "该手机号已注册");
        } else if (!ext.equals("reset")) {
            return fail("4", "未知的 ext：" + ext);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(tel, code);
        BkServer.log("verify code " + code + " for " + tel);
        return ok();
    }

    /** True when code is the newest one issued for phone; the code is then used up. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(store.codes.get(phone))) return false;
        store.codes.remove(phone);
        return true;
    }

    JsonObject register(Request r) {
        String tel = r.p("tel");
        if (!isPhone(tel)) return fail("2", "手机号须为11位数字");
        if (store.userByPhone(tel) != null) return fail("3", "该手机号已注册");
        if (r.p("password").isEmpty()) return fail("1", "密码不能为空");
        if (!useCode(tel, r.p("code"))) return fail("4", "验证码错误");
        Store.User user = new Store.User();
        int n = 10001 + store.users.size();
        while (store.users.containsKey("u" + n)) n++;
        user.userid = "u" + n;
        user.phone = tel;
        user.password = r.p("password");
        user.nickname = r.p("nickname").isEmpty() ? tel : r.p("nickname");
        store.users.put(user.userid, user);
        BkServer.log("registered " + user.userid + " for " + tel);
        return ok();
    }

    /** "user" is the phone number typed at login. */
    JsonObject login(Request r) {
        Store.User user = store.userByPhone(r.p("user"));
        if (user == null) return fail("9", "帐号不存在");
        if (!user.password.equals(r.p("password"))) return fail("10", "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, user.userid);
        r.setCookie = "token=" + token + "; Path=/";
        JsonObject m = new JsonObject();
        m.addProperty("userid", user.userid);
        m.addProperty("token", token);
        m.addProperty("phone", user.phone);
        m.addProperty("userimgurl", userPicture(r, user.userimgurl));
        m.addProperty("userthumbnailurl", userPicture(r, user.userthumbnailurl));
        m.addProperty("sex", user.sex);
        m.addProperty("nickname", user.nickname);
        return ok(m);
    }

    /** The app reads a user picture that is not set as the text "null". */
    static String userPicture(Request r, String stored) {
        return stored.isEmpty() ? "null" : Store.url(r, stored);
    }

    /** Keys as RegisterActivity's: tel (or user) is the phone, code, password is the new one. */
    JsonObject resetPassword(Request r) {
        String phone = !r.p("tel").isEmpty() ? r.p("tel") : r.p("user");
        Store.User user = store.userByPhone(phone);
        if (user == null) return fail("9", "帐号不存在");
        if (r.p("password").isEmpty()) return fail("1", "密码不能为空");
        if (!useCode(phone, r.p("code"))) return fail("4", "验证码错误");
        user.password = r.p("password");
        return ok();
    }

    JsonObject logout(Request r) {
        Store.User user = store.namedUser(r);
        if (user == null) return fail("9", "帐号不存在");
        store.sessions.values().removeIf(id -> id.equals(user.userid));
        return ok();
    }

    JsonObject updateUserInfo(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        String desc = r.p("desc");
        if (desc.equals("nickname")) {
            user.nickname = r.p("value");
        } else if (desc.equals("sex")) {
            user.sex = r.p("value");
        } else {
            return fail("1", "未知的 desc：" + desc);
        }
        return ok();
    }

    /** Multipart with the picture and token, as UploadWatchImage. */
    JsonObject uploadUserImage(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        String name = store.keepPicture(r, "user-" + user.userid);
        if (name == null) return fail("1", "没有收到图片");
        user.userimgurl = name;
        user.userthumbnailurl = name;
        return getUserImageUrl(r);
    }

    JsonObject getUserImageUrl(Request r) {
        Store.User user = store.namedUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        JsonObject m = new JsonObject();
        m.addProperty("userimgurl", userPicture(r, user.userimgurl));
        m.addProperty("userthumbnailurl", userPicture(r, user.userthumbnailurl));
        return ok(m);
    }

    /** First step of a phone change: the code sent to the session user's current number. */
    JsonObject verifyOldPhoneNumber(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        if (!useCode(user.phone, r.p("code"))) return fail("4", "验证码错误");
        user.oldPhoneVerified = true;
        return ok();
    }

    JsonObject changePhoneNumber(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        if (!user.oldPhoneVerified) return fail("4", "原手机号未验证");
        String newtel = r.p("newtel");
        if (!isPhone(newtel)) return fail("2", "手机号须为11位数字");
        if (store.userByPhone(newtel) != null) return fail("110", "该手机号已注册");
        if (!useCode(newtel, r.p("code"))) return fail("4", "验证码错误");
        user.phone = newtel;
        user.oldPhoneVerified = false;
        return ok();
    }

    private static JsonObject person(Request r, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("usertype", "0");
        o.addProperty("nickname", u.nickname);
        o.addProperty("imgurl", userPicture(r, u.userimgurl));
        o.addProperty("thumbnailurl", userPicture(r, u.userthumbnailurl));
        return o;
    }

    /** One group per watch (groupid = devid) with the users bound to it. */
    private JsonObject group(Request r, Store.Watch w) {
        JsonObject g = new JsonObject();
        g.addProperty("groupid", w.devid);
        JsonArray users = new JsonArray();
        for (String id : w.users) users.add(person(r, store.users.get(id)));
        g.add("users", users);
        return g;
    }

    /** ext all / friends / groups. Friends are the other users bound to the same watches; the app adds the watches itself from GetDeviceList. */
    JsonObject socialRelations(Request r) {
        Store.User user = store.namedUser(r);
        if (user == null) return fail("9", "帐号不存在");
        String ext = r.p("ext");
        Map<String, JsonObject> friends = new LinkedHashMap<String, JsonObject>();
        JsonArray groups = new JsonArray();
        for (Store.Watch w : store.watchesOf(user)) {
            groups.add(group(r, w));
            for (String id : w.users) {
                if (!id.equals(user.userid)) friends.put(id, person(r, store.users.get(id)));
            }
        }
        JsonObject m = new JsonObject();
        if (!ext.equals("groups")) {
            JsonArray list = new JsonArray();
            for (JsonObject f : friends.values()) list.add(f);
            m.add("friends", list);
        }
        if (!ext.equals("friends")) m.add("groups", groups);
        return ok(m);
    }

    /** ext user: "user" is a userid; ext group: "user" is a groupid. message is null when not found. */
    JsonObject singleUserOrGroup(Request r) {
        String id = r.p("user");
        if (r.p("ext").equals("group")) {
            Store.Watch w = store.watches.get(id);
            return ok(w == null || w.users.isEmpty() ? null : group(r, w));
        }
        Store.User u = store.users.get(id);
        return ok(u == null ? null : person(r, u));
    }

    /** FeedBackActivity is missing from the app, so every parameter sent is kept. */
    JsonObject suggestions(Request r) {
        Store.User user = store.sessionUser(r);
        if (user == null) return fail("101", "登录失效，请重新登录");
        JsonObject s = new JsonObject();
        s.addProperty("userid", user.userid);
        s.addProperty("time", Store.now());
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("token")) s.addProperty(e.getKey(), e.getValue());
        }
        store.suggestions.add(s);
        BkServer.log("suggestion from " + user.userid + ": " + s);
        return ok();
    }
}
