// Stand-in for the voice/video cloud SDK's native IM library (com.yuntongxun.ecsdk.core; it doesn't run here):
// each send, upload and download is taken in memory and answered with a fresh id; there is no AMR encoder, so it
// encodes nothing.
package com.yuntongxun.ecsdk.core.jni;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IMNativeInterface {
    /** The requests taken, in order: the message or file each one carries. */
    private static final List<String> requests = new ArrayList<>();

    private static synchronized String take(String request) {
        requests.add(request);
        return UUID.randomUUID().toString();
    }

    public static String sendMessage(int type, String to, String content, String userData, boolean alloc, String extras) {
        return take("message " + type + " to " + to + ": " + content);
    }

    public static String downloadFile(String msgId, String localUrl, String remotePath, int offset, int fileLen) {
        return take("download " + remotePath + " to " + localUrl);
    }

    public static String uploadFile(String localUrl, String uuid, String companyId, String companyPwd, String fileName,
                                    String to, String reserved, int type, int offset, int uploadType, String ext,
                                    String resolution, int rotate, boolean alloc, String extras, String linkId) {
        return take("upload " + fileName + " to " + to);
    }

    public static int AmrNBCreateEnc() {
        return 0;
    }

    public static int AmrNBEncoderInit(int mode) {
        return 0;
    }

    /** Encodes no frame: returns 0 bytes written. */
    public static int AmrNBEncode(byte[] input, int samples, byte[] output, int mode) {
        return 0;
    }
}
