package com.yuntongxun.ecsdk.core.b.a;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.c.c;
import com.yuntongxun.ecsdk.core.cz_2;
import com.yuntongxun.ecsdk.core.g.h;
import com.yuntongxun.ecsdk.core.g.j;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.setup.l;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers that build option JSON for IMNativeInterface calls and log each call.
 */
public class g
{
    private static final String a_4 = c.a(g.class);

    // AMR-NB 编码
    public static int a(byte[] amrNb, int samples, byte[] frame){
        int i = IMNativeInterface.AmrNBEncode(amrNb, samples, frame, 0);
        // Logs an output length of 0 when frame is null. The returned value comes straight from
        // the native encoder.
        c.c(a_4, "[AmrNBEncode] inputLen: " + samples + " , outLen:" + (frame == null ? 0 : frame.length)
                + " , relLen:" + i);
        return i;
    }

    public static cz_2 a(String to, String message, ECMessage.Type type, String userData, boolean alloc, String linkid) {
        String msgId = IMNativeInterface.sendMessage(type.ordinal(),to, message, userData, alloc, linkid);
        c.d(a_4, "[sendTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s", type.name() , to, message, userData);
        return cz_2.a(msgId);
    }


    // 下载文件
    public static cz_2 a(String msgId, String localUrl, String remotePath, int fileLen) {
        String requestId = IMNativeInterface.downloadFile(msgId, localUrl, remotePath, 0, fileLen);
        c.d(a_4, "[downFileRequest] " + requestId + " , pathName:" + remotePath);
        return cz_2.a(requestId);
    }

    // 上传消息文件
    public static cz_2 a(String localUrl, String msgId, String url, int uploadType, int sessionId) {
        // The arguments shift against the builder's parameter names: uploadType fills its fileLen
        // slot and sessionId fills its uploadType slot.
        String requestId = a("", localUrl, msgId, url, uploadType, sessionId, false, "", "");
        c.d(a_4, "[upLoadMsgFile] " + requestId + " , pathName:" + localUrl);
        return cz_2.a(requestId);
    }

    public static cz_2 a(String localUrl, String msgId, String url, int uploadType, boolean alloc, String objectName, String exopts) {
        // Passes a.b in the builder's uploadType slot, so native receives 2 - 1 = 1. The caller's
        // uploadType fills the fileLen slot.
        String requestId = a(h.h(""), h.h(localUrl), h.h(msgId), h.h(url), uploadType, a.b, alloc, objectName, exopts);
        c.d(a_4, "[upLoadMsgFile] " + requestId + " , pathName:" + localUrl);
        return cz_2.a(requestId);
    }


    /**
     * 发送文本消息
     **/
    public static cz_2 a(String talker, String content, String userData, boolean alloc, String linKid) {
        return b(talker, content, ECMessage.Type.TXT, userData, alloc, linKid);
    }


    /**
     * 发送@消息
     *
     * @param atList 被@好友列表
     */
    public static cz_2 a(String to, String content, String userData, boolean alloc, String[] atList, String extras) {
       // atList must not be null. The loop in the builder throws NullPointerException, and only
       // JSONException is caught there.
       String str = a(atList, extras);
       String msgId = IMNativeInterface.sendMessage(11,to, content, userData, alloc, str);
       c.d(a_4, "[sendAtTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s ",
               ECMessage.Type.TXT.name(), to, content, userData);
       return cz_2.a(msgId);
    }

    /**
     * 发送状态消息
     *
     * @param talker  会话ID
     * @param content  状态消息内容
     *
     **/
    public static cz_2 b(String talker, String content, String userData, boolean alloc, String extras) {
        String msgId = IMNativeInterface.sendMessage(12,talker, content, userData, alloc, extras);
        c.d(a_4, "[sendUserStateMessage] msgType: %s , to: %s ,message: %s ,userdata: %s ", ECMessage.Type.STATE.name(), talker, content, userData);
        return cz_2.a(msgId);
    }

    /**
     * 发送命令消息
     *
     * @param talker  会话ID
     * @param content  消息内容
     **/
    public static cz_2 c(String talker, String content, String userData, boolean alloc, String extras) {
        String msgId = IMNativeInterface.sendMessage(26,talker, content, userData, alloc, extras);
        c.d(a_4, "[sendCmdMessage] msgType: %s , to: %s ,message: %s ,userdata: %s ", ECMessage.Type.CMD.name(), talker, content, userData);
        return cz_2.a(msgId);
    }

    // 设置群组匿名
    public static cz_2 a(String groupId, boolean isOpenAnonymity) {
        JSONObject json = new JSONObject();
        String talker = groupId;
        try {
            json.put("groupid", groupId);
            json.put("anonymity", isOpenAnonymity ? 1 : 0);
        } catch (JSONException e) {
            c.a(a_4, e, "get JSONException on setIsAnonymity");
        }
        String content = json.toString();
        // The group id is the receiver, "Com" is the content and the JSON goes in the userData
        // slot. If a put fails, the partly filled object is still sent.
        String msgId = IMNativeInterface.sendMessage(22,talker, "Com", content, false, "");
        c.d(a_4, "[setControllerCommand] msgType: 22 ,message: %s", content);
        return cz_2.a(msgId);
    }

    /**
     * Upload type values 1 to 4. The builder sends uploadType - 1, so these reach native as 0 to
     * 3.
     */
    public static final class a {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;
        public static final int d = 4;

        protected a() {
        }

        private static final int[] e = {a, b, c, d};
    }

    /**
     * 生成消息关联ID
     * @param timeMillis 时间戳
     */
    public static String a(long timeMillis) {
        // With ext "x" and 1500 this returns "x|1500". Otherwise it falls back to a(String) with
        // the millis as text.
        if (!l.a()) {
            return a(timeMillis + "");
        }
        String ext = l.o();
        if(!h.i(ext)) {
            String  content =  ext + "|" + timeMillis;
            return content;
        }
        return a(timeMillis + "");
    }

    /**
     * 生成消息关联ID，扩展字段不为空时使用扩展字段
     */
    public static String a(int indexIdMD5) {
        String ext = l.o();
        if(!h.i(ext)) {
            return ext + "|" + indexIdMD5;
        }
        return a(indexIdMD5 + "");
    }

    // 当前时间戳拼接后取摘要
    public static String a(String userNumber) {
        // The current millis is concatenated with the input: 1000 and "42" give "100042". Equal
        // inputs within the same millisecond give the same string.
        String serialStr = System.currentTimeMillis() + userNumber;
        return j.a(serialStr.getBytes());
    }

    private static String a(String[] userList, String jsonApsalert) {
        JSONArray atArry = null;
        String jsonValues = "";
        try {
            atArry = new JSONArray();
            // An empty list yields "at":[].
            for (String id : userList) {
                atArry.put(id);
            }

            JSONObject jsonAt = new JSONObject();
            jsonAt.put("at", atArry);

            if (f.a(jsonApsalert)) {
                jsonAt.put("apsalert", jsonApsalert);
            }

            // A JSONException leaves the result as "".
            jsonValues = jsonAt.toString();
            c.d(a_4, "buildAtParams result " + jsonValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonValues;
    }

    // 初始化 AMR-NB 编码器
    public static void a() {
        int i = IMNativeInterface.AmrNBCreateEnc();
        int j = IMNativeInterface.AmrNBEncoderInit(0);
        c.c(a_4, "[initIMNative] retCreate: " + i + " , retInit:" + j);
    }

    // 视频旋转角度
    private static int b(int msgtype, String localurl) {
        // Key 24 is read as rotation. Non-video types, a failed check or any exception all return
        // 0.
        if (com.yuntongxun.ecsdk.core.b.f.a(10)
                && msgtype == ECMessage.Type.VIDEO.ordinal()){
            try {
                MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
                localMediaMetadataRetriever.setDataSource(localurl);
                String rotatestr = localMediaMetadataRetriever.extractMetadata(24);
                c.d(a_4, "[getRotate] rotation :" + rotatestr);
                int rotate = h.a(rotatestr,0);
                return rotate;
            }catch (Exception e){
                c.a(a_4, e, " getRotate");
                return 0;
            }
        }
        return 0;
    }

    // 视频分辨率，格式为 宽*高
    private static String a(int msgtype,String localurl){
        if (com.yuntongxun.ecsdk.core.b.f.a(14)
                && msgtype == ECMessage.Type.VIDEO.ordinal()){
            try {
                MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
                localMediaMetadataRetriever.setDataSource(localurl);
                String width = localMediaMetadataRetriever.extractMetadata(18);
                String height = localMediaMetadataRetriever.extractMetadata(19);
                c.d(a_4, "getPixels[ width : %s ,height : %s]", width,height);
                // Returns width*height, e.g. "640*480". Otherwise it returns "".
                if(!h.i(width) && !h.i(height)){
                    return width+"*"+height;
                }
            }catch (Exception e){
                c.a(a_4, e, " getPixels");
            }

        }
        return "";
    }

    /**
     * fileLen is used as the message type for the rotation and resolution lookups. Each upload
     * gets a fresh random UUID.
     */
    private static String a(String localUrl, String localPath, String objectName, String exopts, int fileLen, int uploadType, boolean alloc, String extras, String linkid) {
        String url1 = UUID.randomUUID().toString();
        String url2 = l.u();
        String url3 = l.v();
        String ext = l.o();
        String resolution = h.h(a(fileLen, localPath));
        // url3 is logged as "***" so its value stays out of the log.
        c.d(a_4, "url %s , uuid %s ,companyId %s ,companyPwd %s ,fileName %s ,to %s , reserved %s , type %d linkId %s ", localUrl, url1,url2,"***",localPath,objectName,exopts,fileLen,ext);
        return IMNativeInterface.uploadFile(localUrl, url1, url2, url3, localPath, objectName,exopts, fileLen,0,uploadType-1, ext, resolution,b(fileLen,localPath),alloc, extras,linkid);
    }

    public static String a(ECFileMessageBody body, String remoteUrl) {
        String extras = "";
        long fileLen = 0L;
        // A null body or null local URL returns "" rather than JSON.
        if (body == null || body.getLocalUrl() == null) {
            return extras;
        }

        JSONObject json = new JSONObject();
        try {

            String localPath = body.getLocalUrl();
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                // A missing file leaves originFileLen at 0.
                if(file.exists()) {
                    fileLen = file.length();
                }
            }
            json.put("originFileLen", fileLen);
            if (f.a(remoteUrl)) {
                json.put("apsalert", remoteUrl);
            }
            extras = json.toString();
        }
        catch (JSONException e) {
            c.a(a_4, e, "get JSONException on build buildFileOpt for ECFileMessageBody");
        }
        return extras;
    }

    public static String a(ECImageMessageBody body, String remoteUrl) {
        JSONObject jsonObject = new JSONObject();

        int heigth = 0;
        int width = 0;
        String extras2 = "";
        String extras3 = "";
        if (null != body) {
            BitmapFactory.Options localOptions = h.g(body.getLocalUrl());
            // heigth is 0, so the sum happens before the string join: 0 + 480 + "" gives "480". A
            // null body leaves both sizes as "".
            extras2 = heigth + localOptions.outHeight + "";
            extras3 = width + localOptions.outWidth + "";
        }
        try {
            jsonObject.put("sizeH", extras2);
            jsonObject.put("sizeW", extras3);
            if (f.a(remoteUrl)) {
                jsonObject.put("apsalert", remoteUrl);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            c.a(a_4, e, "get JSONException on build exopts for ECImageMessageBody");
            return "";
        }

    }

    public static String a(ECVideoMessageBody body , String remoteUrl) {
        JSONObject jsonObject = new JSONObject();
        String extras2 = "";
        String extras3 = "";
        

        if (null != body) {
            MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
            // Unlike the lookups above, nothing here catches metadata errors, so they reach the
            // caller. Key 18 ends up in sizeW and 19 in sizeH.
            localMediaMetadataRetriever.setDataSource(body.getLocalUrl());
            extras2 = localMediaMetadataRetriever.extractMetadata(18);
            extras3 = localMediaMetadataRetriever.extractMetadata(19);
        }
        try {
            jsonObject.put("sizeH", extras3);
            jsonObject.put("sizeW", extras2);
            if (f.a(remoteUrl)) {
                jsonObject.put("apsalert", remoteUrl);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            c.a(a_4, e, "get JSONException on build exopts for ECVideoMessageBody");
            return "";
        }
    }

    public static String a(ECPreviewMessageBody body, String remoteUrl) {
        JSONObject localJSONObject = new JSONObject();
        try {
            // body must not be null, since its getters are called without a check.
            localJSONObject.put("title", h.h(body.getTitle()));
            localJSONObject.put("desc", h.h(body.getDescContent()));
            localJSONObject.put("url", h.h(body.getUrl()));
            // 这里的图片路径为远程地址
            localJSONObject.put("imgPath", h.h(body.getRemoteUrl()));
            if (f.a(remoteUrl)) {
                localJSONObject.put("apsalert", remoteUrl);
            }
            return localJSONObject.toString();
        } catch (JSONException e) {
            c.a(a_4, e, "get JSONException on send ECPreviewMessageBody");
        }
        return "";
    }

    private static cz_2 b(String sessionId, String content, ECMessage.Type type, String userData, boolean alloc, String remoteUrl) {

        JSONObject jsonObject = new JSONObject();
        // Without remoteUrl the extras are sent as "{}". A JSONException here is ignored.
        if (f.a(remoteUrl)) {
            try {
                jsonObject.put("apsalert", remoteUrl);
            }catch (JSONException e) {

            }
        }

        String str = jsonObject.toString();
        // Uses type.ordinal() as the native type code, unlike the fixed codes above.
        String smsid = IMNativeInterface.sendMessage(type.ordinal(), sessionId, content, userData, alloc, str);

        c.d(a_4, "[sendTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s", type.name() , sessionId, content, userData);
        return cz_2.a(smsid);
    }
}
