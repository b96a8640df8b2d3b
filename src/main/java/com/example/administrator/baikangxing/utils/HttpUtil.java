/*
 * Holds one lazily created AsyncHttpClient for the whole app. Form, JSON and bare posts all go
 * through JsonHandler, which turns the reply body into a JSONObject and calls the caller's
 * CallBackPostString; byte downloads use an inline handler that passes raw bytes to
 * CallBackDependByte. Posts are tagged with the application context, while downloads are tagged
 * with the caller's context, so canCel(context) reaches only downloads started from that context.
 */
package com.example.administrator.baikangxing.utils;

import android.content.Context;
import android.os.Looper;

import com.example.administrator.baikangxing.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求：所有回调都在主线程，失败（包括无法解析的回复）都回调onFail。
 * 会话cookie保存在本地，登录时换新的会话。
 */
public class HttpUtil {
    private static HttpUtil instance;
    private AsyncHttpClient client;
    /**
     * Kept as a field so postLoginString can clear the saved cookies.
     */
    private PersistentCookieStore cookieStore;

    private HttpUtil() {
        client = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // Each request gets a context of its own over the client's shared one (which keeps the cookies): the
                // client reads the request's connection from it, and with one shared context a request running at the
                // same time could hand it another's connection, already handed back, and the request was lost.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        cookieStore = new PersistentCookieStore(MyApplication.context);
        client.setCookieStore(cookieStore);
    }

    /**
     * Synchronized so concurrent first calls still share a single client and cookie store.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * onFail always gets an object with errorCode "-1" and an errorInfo text built by JsonHandler.
     */
    public interface CallBackPostString {
        void onSuccess(JSONObject successString);

        void onFail(JSONObject failString);

        void onProgress(long bytesWritten, long totalSize);
    }

    /**
     * Unlike CallBackPostString, results are raw bytes, and onFail gets whatever body came with
     * the error.
     */
    public interface CallBackDependByte {
        void onStart();

        void onCancel();

        void onSuccess(byte[] successResult);

        void onFail(byte[] failResult);

        void onProgress(long bytesWritten, long totalSize);
    }

    /**
     * 表单提交，keys与values一一对应
     */
    public void postString(String url, String[] keys, String[] values, CallBackPostString callBack) {
        RequestParams params = new RequestParams();
        // The loop follows keys: extra values are ignored, and fewer values than keys throws
        // before anything is sent; for example two keys with one value fails on index 1.
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i]);
        }
        // Tagged with the application context, so canCel with an activity context leaves it
        // running.
        client.post(MyApplication.context, url, params, new JsonHandler(callBack));
    }

    /**
     * 登录：丢弃旧的会话后提交表单
     */
    public void postLoginString(String url, String[] keys, String[] values, CallBackPostString callBack) {
        // Clearing first means the login request carries no old session cookie.
        cookieStore.clear();
        postString(url, keys, values, callBack);
    }

    /**
     * 以json为请求体提交
     */
    public void postJsonString(String url, JSONObject json, CallBackPostString callBack) {
        // The body is encoded as UTF-8 so non-ASCII text survives; the content type is given
        // separately.
        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
        client.post(MyApplication.context, url, entity, "application/json", new JsonHandler(callBack));
    }

    /**
     * 不带参数的提交
     */
    public void postHelpString(String url, CallBackPostString callBack) {
        // The cast selects the RequestParams overload of post.
        client.post(MyApplication.context, url, (RequestParams) null, new JsonHandler(callBack));
    }

    /**
     * 下载字节，可用canCel(context)取消
     */
    public void getByteFromNet(Context context, String url, final CallBackDependByte callBack) {
        // Each callback is forwarded one to one, so callBack must not be null.
        client.get(context, url, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.onFail(responseBody);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callBack.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }

    /**
     * 取消该context发起的请求
     */
    public void canCel(Context context) {
        client.cancelRequests(context, true);
    }

    private static class JsonHandler extends AsyncHttpResponseHandler {
        private final CallBackPostString callBack;

        JsonHandler(CallBackPostString callBack) {
            super(Looper.getMainLooper());
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            JSONObject json;
            try {
                // A body that is not a JSON object, such as "ok" or a JSON array, or a null body,
                // throws here and is caught as any Exception.
                json = new JSONObject(new String(responseBody, "UTF-8"));
            } catch (Exception e) {
                callBack.onFail(failJson("回复无法解析：" + e.getMessage()));
                // Returning here keeps onSuccess from also running after onFail.
                return;
            }
            callBack.onSuccess(json);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The status code is only logged; the caller sees just the error text as errorInfo.
            LogUtil.e("请求失败：" + statusCode + " " + error);
            callBack.onFail(failJson(String.valueOf(error)));
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            callBack.onProgress(bytesWritten, totalSize);
        }

        /**
         * Builds the same two-field shape for both failure paths; the put calls cannot fail with
         * these non-null keys and string values, so the object is always filled.
         */
        private static JSONObject failJson(String info) {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", "-1");
                json.put("errorInfo", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
