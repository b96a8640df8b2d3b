// Stand-in for the app's own HTTP server (the bkServer/ and bkOrder/ paths of config/Url.java), for development and tests.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point and HTTP plumbing: binds 127.0.0.1, routes each path to its endpoint and writes the
 * {"errorCode","errorInfo","message"} reply. Requests are handled one at a time (the JDK server's
 * default executor), so the state needs no locking.
 */
public class BkServer {

    /** One endpoint: reads the request, answers with a full reply object. */
    interface Endpoint {
        JsonObject call(Request r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String LOG_FILE = "target/bkserver.log";

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        start(port, dataFile);
    }

    public static BkServer start(int port, String dataFile) throws IOException {
        BkServer server = new BkServer(port, dataFile);
        server.http.start();
        log("stand-in server listening on 127.0.0.1:" + server.http.getAddress().getPort() + " with " + dataFile);
        return server;
    }

    public void stop() {
        http.stop(0);
        log("stand-in server stopped");
    }

    private BkServer(int port, String dataFile) throws IOException {
        store = new Store(dataFile);
        Accounts accounts = new Accounts(store);
        Watches watches = new Watches(store);
        History history = new History(store);
        Shop shop = new Shop(store);

        String s = "/bkServer/";
        endpoints.put(s + "GetVerifyCode", accounts::getVerifyCode);
        endpoints.put(s + "Register", accounts::register);
        endpoints.put(s + "Login", accounts::login);
        endpoints.put(s + "ResetPassword", accounts::resetPassword);
        endpoints.put(s + "Logout", accounts::logout);
        endpoints.put(s + "UpdateUserInfo", accounts::updateUserInfo);
        endpoints.put(s + "UploadUserImage", accounts::uploadUserImage);
        endpoints.put(s + "GetUserImageUrl", accounts::getUserImageUrl);
        endpoints.put(s + "VerifyOldPhoneNumber", accounts::verifyOldPhoneNumber);
        endpoints.put(s + "ChangePhoneNumber", accounts::changePhoneNumber);
        endpoints.put(s + "GetUserSocialRelationsInfo", accounts::socialRelations);
        endpoints.put(s + "GetSingleUserOrGroupInfo", accounts::singleUserOrGroup);
        endpoints.put(s + "Suggestions", accounts::suggestions);

        endpoints.put(s + "GetDeviceList", watches::deviceList);
        endpoints.put(s + "BindDevice", watches::bind);
        endpoints.put(s + "GetDeviceBindInfo", watches::bindInfo);
        endpoints.put(s + "GetUserBindedWatch", watches::boundUsers);
        endpoints.put(s + "ChangeGuardian", watches::changeGuardian);
        endpoints.put(s + "UnbindDevice", watches::unbind);
        endpoints.put(s + "ResetDevice", watches::reset);
        endpoints.put(s + "UpdateWatchInfo", watches::updateInfo);
        endpoints.put(s + "UploadWatchImage", watches::uploadImage);
        endpoints.put(s + "GetDeviceThreshold", watches::thresholds);
        endpoints.put(s + "SetHeartRateThreshold", r -> watches.setThreshold(r, "heartrate"));
        endpoints.put(s + "SetBloodPuressureThreshold", r -> watches.setThreshold(r, "bloodpressure"));
        endpoints.put(s + "SetWhiteListOnOff", watches::whiteList);
        endpoints.put(s + "GetAddressBook", r -> watches.getBook(r, false));
        endpoints.put(s + "GetSOSBook", r -> watches.getBook(r, true));
        endpoints.put(s + "SetAddressBook", r -> watches.setBook(r, false));
        endpoints.put(s + "SetSOSBook", r -> watches.setBook(r, true));
        endpoints.put(s + "GetFence", watches::getFences);
        endpoints.put(s + "SetFence", watches::setFence);
        endpoints.put(s + "DeleteFence", watches::deleteFence);
        endpoints.put(s + "GetWatchFunctions", watches::functions);
        for (String command : new String[]{"GetCurrentHeartRate", "GetCurrentBloodPressure", "GetCurrentBloodOxygen",
                "GetCurrentHRV", "GetCurrentAF", "CurLocation", "PowerManage", "SetVoiceMessage"}) {
            final String name = command;
            endpoints.put(s + name, r -> watches.command(r, name));
        }

        endpoints.put(s + "HealthyStats", history::healthyStats);
        for (String kind : History.KINDS) {
            final String name = kind;
            endpoints.put(s + name, r -> history.answer(r, name));
        }

        endpoints.put(s + "GetLatestAppVersion", shop::latestAppVersion);
        endpoints.put(s + "GetHelps", shop::helps);
        String o = "/bkOrder/";
        endpoints.put(o + "LoadBanners", shop::banners);
        endpoints.put(o + "LoadGoodsListFromBanner", shop::goodsList);
        endpoints.put(o + "LoadGoodsDetail", shop::goodsDetail);
        endpoints.put(o + "ConfirmOrder", shop::confirmOrder);
        endpoints.put(o + "WXCheckOrderSuccess", shop::checkPaid);
        endpoints.put(o + "CancelOrder", shop::cancelOrder);
        endpoints.put(o + "GetAllOrders", shop::allOrders);
        endpoints.put(o + "GetOrderNews", shop::orderNews);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            log("request " + ex.getRequestMethod() + " " + path);
            if (path.startsWith(Store.IMAGE_PATH)) {
                byte[] image = store.images.get(path.substring(Store.IMAGE_PATH.length()));
                send(ex, image == null ? 404 : 200, imageType(path), image == null ? new byte[0] : image);
                return;
            }
            JsonObject app = store.data.getAsJsonObject("app");
            if (path.equals("/" + app.get("updateUrl").getAsString())) {
                // The update package: the bytes of the file that the data names (relative to the working directory).
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(app.get("updateFile").getAsString())));
                return;
            }
            for (JsonElement help : store.data.getAsJsonArray("helps")) {
                String address = help.getAsJsonObject().get("address").getAsString();
                if (path.equals("/" + address)) {
                    // A help page: the file of that name under stubs/server (relative to the working directory).
                    send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(Paths.get("stubs/server", address)));
                    return;
                }
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(ex);
            JsonObject reply = endpoint.call(request);
            if (request.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", request.setCookie);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("error " + e);
            if (ex.getResponseCode() == -1) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String imageType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** A deep copy (through text: Gson 2.8.x has no public deep copy in every version). */
    static JsonObject copy(JsonElement o) {
        return GSON.fromJson(GSON.toJson(o), JsonObject.class);
    }

    // ---- replies ----

    static JsonObject reply(String code, String info, JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorInfo", info);
        o.add("message", message == null ? JsonNull.INSTANCE : message);
        return o;
    }

    static JsonObject ok(JsonElement message) {
        return reply("0", "成功", message);
    }

    static JsonObject ok() {
        return reply("0", "成功", null);
    }

    static JsonObject fail(String code, String info) {
        return reply(code, info, null);
    }

    // ---- log: stdout and target/bkserver.log ----

    static synchronized void log(String line) {
        System.out.println(line);
        try {
            new File("target").mkdirs();
            Files.write(Paths.get(LOG_FILE), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("cannot write " + LOG_FILE + ": " + e);
        }
    }
}
