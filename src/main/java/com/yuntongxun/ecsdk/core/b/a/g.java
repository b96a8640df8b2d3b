/*
 * Static helpers around IMNativeInterface for an instant-messaging client: they send text, @,
 * state, command and group-setting messages, start file downloads and uploads, create and run an
 * AMR-NB encoder, and build the JSON option strings attached to file, image, video and preview
 * messages. The send and transfer methods pass the id returned by the native call to cz.a and
 * return that result. Uploads go through the private nine-argument a, which adds a fresh UUID,
 * values read from l at call time, and resolution and rotation computed from the local file. Link
 * ids use l.o() when h.i(ext) is false, and a(String) otherwise.
 */
package com.yuntongxun.ecsdk.core.b.a;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.c.c;
import com.yuntongxun.ecsdk.core.cz;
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

public class g
{
    private static final String TAG = c.a(g.class);

    // AMR-NB 编码
    public static int a(byte[] amrNb, int samples, byte[] frame){
        // The native result is returned as-is; the log shows samples, frame's length (0 for a null
        // frame) and that result.
        int relLen = IMNativeInterface.AmrNBEncode(amrNb, samples, frame, 0);
        c.c(TAG, "[AmrNBEncode] inputLen: " + samples + " , outLen:" + (frame == null ? 0 : frame.length)
                + " , relLen:" + relLen);
        return relLen;
    }

    /**
     * Sends with the Type's ordinal as the native type number and linkid as the last native
     * argument, with no JSON built around it.
     */
    public static cz a(String to, String message, ECMessage.Type type, String userData, boolean alloc, String linkid) {
        String msgId = IMNativeInterface.sendMessage(type.ordinal(),to, message, userData, alloc, linkid);
        c.d(TAG, "[sendTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s", type.name() , to, message, userData);
        return cz.a(msgId);
    }


    // 下载文件
    public static cz a(String msgId, String localUrl, String remotePath, int fileLen) {
        // The native download gets a fixed 0 between remotePath and fileLen.
        String requestId = IMNativeInterface.downloadFile(msgId, localUrl, remotePath, 0, fileLen);
        c.d(TAG, "[downFileRequest] " + requestId + " , pathName:" + remotePath);
        return cz.a(requestId);
    }

    // 上传消息文件
    public static cz a(String localUrl, String msgId, String url, int uploadType, int sessionId) {
        String requestId = a("", localUrl, msgId, url, uploadType, sessionId, false, "", "");
        c.d(TAG, "[upLoadMsgFile] " + requestId + " , pathName:" + localUrl);
        return cz.a(requestId);
    }

    public static cz a(String localUrl, String msgId, String url, int uploadType, boolean alloc, String objectName, String exopts) {
        String requestId = a(h.h(""), h.h(localUrl), h.h(msgId), h.h(url), uploadType, a.b, alloc, objectName, exopts);
        c.d(TAG, "[upLoadMsgFile] " + requestId + " , pathName:" + localUrl);
        return cz.a(requestId);
    }


    /**
     * 发送文本消息
     **/
    public static cz a(String talker, String content, String userData, boolean alloc, String linkid) {
        // Plain text goes through the private b with Type.TXT; the last argument ends up as the
        // "apsalert" entry of b's extras JSON when f.a accepts it.
        return b(talker, content, ECMessage.Type.TXT, userData, alloc, linkid);
    }


    /**
     * 发送@消息
     *
     * @param atList 被@好友列表
     */
    public static cz a(String to, String content, String userData, boolean alloc, String[] atList, String extras) {
       // The @ list and extras become one JSON string, e.g. {"at":["u1","u2"]}, passed as the last
       // native argument with the fixed type 11, although the log names TXT.
       String atParams = a(atList, extras);
       String msgId = IMNativeInterface.sendMessage(11,to, content, userData, alloc, atParams);
       c.d(TAG, "[sendAtTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s ",
               ECMessage.Type.TXT.name(), to, content, userData);
       return cz.a(msgId);
    }

    /**
     * 发送状态消息
     *
     * @param talker  会话ID
     * @param content  状态消息内容
     *
     **/
    public static cz b(String talker, String content, String userData, boolean alloc, String extras) {
        // Uses the fixed native type 12 and passes extras unchanged.
        String msgId = IMNativeInterface.sendMessage(12,talker, content, userData, alloc, extras);
        c.d(TAG, "[sendUserStateMessage] msgType: %s , to: %s ,message: %s ,userdata: %s ", ECMessage.Type.STATE.name(), talker, content, userData);
        return cz.a(msgId);
    }

    /**
     * 发送命令消息
     *
     * @param talker  会话ID
     * @param content  消息内容
     **/
    public static cz c(String talker, String content, String userData, boolean alloc, String extras) {
        // Uses the fixed native type 26 and passes extras unchanged.
        String msgId = IMNativeInterface.sendMessage(26,talker, content, userData, alloc, extras);
        c.d(TAG, "[sendCmdMessage] msgType: %s , to: %s ,message: %s ,userdata: %s ", ECMessage.Type.CMD.name(), talker, content, userData);
        return cz.a(msgId);
    }

    // 设置群组匿名
    public static cz a(String groupId, boolean isOpenAnonymity) {
        // For groupId "g1" with isOpenAnonymity true this builds {"groupid":"g1","anonymity":1};
        // false gives 0.
        JSONObject json = new JSONObject();
        try {
            json.put("groupid", groupId);
            json.put("anonymity", isOpenAnonymity ? 1 : 0);
        } catch (JSONException e) {
            c.a(TAG, e, "get JSONException on setIsAnonymity");
        }
        String content = json.toString();
        // The group id is the receiver, the literal "Com" the content, and the JSON goes in the
        // userData slot, with alloc false and empty extras.
        String msgId = IMNativeInterface.sendMessage(22,groupId, "Com", content, false, "");
        c.d(TAG, "[setControllerCommand] msgType: 22 ,message: %s", content);
        return cz.a(msgId);
    }

    /**
     * Four int constants 1 to 4, with e holding them in order; the upload wrapper passes b (2),
     * and the private uploader subtracts 1 before the native call.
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
        // With l.a() false, the id comes from a(String) on the decimal time. Otherwise ext + "|" +
        // time is used when h.i(ext) is false, e.g. ext "S" and 5000 give "S|5000", and a(String)
        // again when it is true.
        if (!l.a()) {
            return a(timeMillis + "");
        }
        String ext = l.o();
        if(!h.i(ext)) {
            return ext + "|" + timeMillis;
        }
        return a(timeMillis + "");
    }

    /**
     * 生成消息关联ID，扩展字段不为空时使用扩展字段
     */
    public static String a(int indexIdMD5) {
        // Same as the long version but without the l.a() check; ext "S" and 7 give "S|7".
        String ext = l.o();
        if(!h.i(ext)) {
            return ext + "|" + indexIdMD5;
        }
        return a(indexIdMD5 + "");
    }

    // 当前时间戳拼接后取摘要
    public static String a(String userNumber) {
        // The current time is prepended, so calls with the same userNumber in different
        // milliseconds give different inputs: time 5000 and "12" give "500012" before j.a.
        // getBytes uses the platform default charset.
        String serialStr = System.currentTimeMillis() + userNumber;
        return j.a(serialStr.getBytes());
    }

    private static String a(String[] userList, String jsonApsalert) {
        JSONArray atArry = null;
        String jsonValues = "";
        try {
            atArry = new JSONArray();
            // Each user id is added in order; with jsonApsalert "x" accepted by f.a the result is
            // {"at":[...],"apsalert":"x"}, and a JSONException returns "".
            for (String id : userList) {
                atArry.put(id);
            }

            JSONObject jsonAt = new JSONObject();
            jsonAt.put("at", atArry);

            if (f.a(jsonApsalert)) {
                jsonAt.put("apsalert", jsonApsalert);
            }

            jsonValues = jsonAt.toString();
            c.d(TAG, "buildAtParams result " + jsonValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonValues;
    }

    // 初始化 AMR-NB 编码器
    public static void a() {
        // The encoder is created before it is initialised with 0; both return codes are only
        // logged, so callers get no result.
        int retCreate = IMNativeInterface.AmrNBCreateEnc();
        int retInit = IMNativeInterface.AmrNBEncoderInit(0);
        c.c(TAG, "[initIMNative] retCreate: " + retCreate + " , retInit:" + retInit);
    }

    // 视频旋转角度
    private static int b(int msgtype, String localurl) {
        // Non-video types, a failed check or any exception all return 0.
        if (com.yuntongxun.ecsdk.core.b.f.a(Build.VERSION_CODES.GINGERBREAD_MR1)
                && msgtype == ECMessage.Type.VIDEO.ordinal()){
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(localurl);
                String rotatestr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                c.d(TAG, "[getRotate] rotation :" + rotatestr);
                return h.a(rotatestr,0);
            }catch (Exception e){
                c.a(TAG, e, " getRotate");
                return 0;
            }
        }
        return 0;
    }

    // 视频分辨率，格式为 宽*高
    private static String a(int msgtype,String localurl){
        // For a video type that passes the f.a version check, returns width and height joined by
        // "*", e.g. "1280*720", when h.i is false for both values; every other case, including an
        // exception, gives "".
        if (com.yuntongxun.ecsdk.core.b.f.a(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                && msgtype == ECMessage.Type.VIDEO.ordinal()){
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(localurl);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                c.d(TAG, "getPixels[ width : %s ,height : %s]", width,height);
                if(!h.i(width) && !h.i(height)){
                    return width+"*"+height;
                }
            }catch (Exception e){
                c.a(TAG, e, " getPixels");
            }

        }
        return "";
    }

    private static String a(String localUrl, String localPath, String objectName, String exopts, int fileLen, int uploadType, boolean alloc, String extras, String linkid) {
        // Every call makes a new random UUID, and companyId, companyPwd and ext are read from l at
        // call time rather than kept.
        String uuid = UUID.randomUUID().toString();
        String companyId = l.u();
        String companyPwd = l.v();
        String ext = l.o();
        String resolution = h.h(a(fileLen, localPath));
        // companyPwd is logged as "***" so its value stays out of the log.
        c.d(TAG, "url %s , uuid %s ,companyId %s ,companyPwd %s ,fileName %s ,to %s , reserved %s , type %d linkId %s ", localUrl, uuid,companyId,"***",localPath,objectName,exopts,fileLen,ext);
        // The native upload receives uploadType - 1, so an upload type of a.b (2) arrives as 1;
        // rotation comes from b and resolution from a(int, String).
        return IMNativeInterface.uploadFile(localUrl, uuid, companyId, companyPwd, localPath, objectName,exopts, fileLen,0,uploadType-1, ext, resolution,b(fileLen,localPath),alloc, extras,linkid);
    }

    public static String a(ECFileMessageBody body, String remoteUrl) {
        String extras = "";
        long fileLen = 0L;
        // A null body or a null local path returns "" rather than JSON.
        if (body == null || body.getLocalUrl() == null) {
            return extras;
        }

        JSONObject json = new JSONObject();
        try {

            String localPath = body.getLocalUrl();
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if(file.exists()) {
                    // An empty path or a missing file leaves the length at 0; a 2048-byte file
                    // gives {"originFileLen":2048}, plus "apsalert" when f.a accepts remoteUrl.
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
            c.a(TAG, e, "get JSONException on build buildFileOpt for ECFileMessageBody");
        }
        return extras;
    }

    /**
     * Sizes are stored as strings taken from the returned BitmapFactory.Options, e.g.
     * {"sizeH":"480","sizeW":"640"}; a JSONException returns "".
     */
    public static String a(ECImageMessageBody body, String remoteUrl) {
        JSONObject jsonObject = new JSONObject();

        String sizeH = "";
        String sizeW = "";
        if (null != body) {
            BitmapFactory.Options options = h.g(body.getLocalUrl());
            // A null body leaves both sizes as "".
            sizeH = options.outHeight + "";
            sizeW = options.outWidth + "";
        }
        try {
            jsonObject.put("sizeH", sizeH);
            jsonObject.put("sizeW", sizeW);
            if (f.a(remoteUrl)) {
                jsonObject.put("apsalert", remoteUrl);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            c.a(TAG, e, "get JSONException on build exopts for ECImageMessageBody");
            return "";
        }

    }

    public static String a(ECVideoMessageBody body , String remoteUrl) {
        JSONObject jsonObject = new JSONObject();
        String sizeW = "";
        String sizeH = "";
        

        if (null != body) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Unlike the lookups above, nothing here catches metadata errors, so they reach the
            // caller.
            retriever.setDataSource(body.getLocalUrl());
            // extractMetadata returns null for an absent key, and JSONObject.put with a null value
            // leaves that key out of the result.
            sizeW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            sizeH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        try {
            jsonObject.put("sizeH", sizeH);
            jsonObject.put("sizeW", sizeW);
            if (f.a(remoteUrl)) {
                jsonObject.put("apsalert", remoteUrl);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            c.a(TAG, e, "get JSONException on build exopts for ECVideoMessageBody");
            return "";
        }
    }

    /**
     * Each of the four body fields goes through h.h before being put under title, desc, url and
     * imgPath; "apsalert" is added when f.a(remoteUrl) is true, and a JSONException returns "".
     */
    public static String a(ECPreviewMessageBody body, String remoteUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", h.h(body.getTitle()));
            jsonObject.put("desc", h.h(body.getDescContent()));
            jsonObject.put("url", h.h(body.getUrl()));
            // 这里的图片路径为远程地址
            jsonObject.put("imgPath", h.h(body.getRemoteUrl()));
            if (f.a(remoteUrl)) {
                jsonObject.put("apsalert", remoteUrl);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            c.a(TAG, e, "get JSONException on send ECPreviewMessageBody");
        }
        return "";
    }

    /**
     * Extras is "{}" when f.a(remoteUrl) is false and {"apsalert":...} otherwise; a JSONException
     * from put is ignored, and the message is still sent.
     */
    private static cz b(String sessionId, String content, ECMessage.Type type, String userData, boolean alloc, String remoteUrl) {

        JSONObject jsonObject = new JSONObject();
        if (f.a(remoteUrl)) {
            try {
                jsonObject.put("apsalert", remoteUrl);
            }catch (JSONException e) {

            }
        }

        String extras = jsonObject.toString();
        String smsid = IMNativeInterface.sendMessage(type.ordinal(), sessionId, content, userData, alloc, extras);

        c.d(TAG, "[sendTextMessage] msgType: %s , to: %s ,message: %s ,userdata: %s", type.name() , sessionId, content, userData);
        return cz.a(smsid);
    }
}
