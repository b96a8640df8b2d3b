package com.example.administrator.baikangxing.utils;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 *  图片与base编码互转
 */
public class Base64Utils {
    /**
     * 将图片转换成Base64编码的字符串
     * @param path
     */
    public static String encodeBase64File(String path) throws Exception {
        // Builds a byte array the size of the file, reads the file into it and encodes it as one
        // Base64 line with no line breaks. Any failure is caught and logged, and the method then
        // returns null.
        File  file = new File(path);
        String result = null;
        try {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int)file.length()];
            inputFile.read(buffer);
            inputFile.close();
            result = Base64.encodeToString(buffer, Base64.NO_WRAP);
            Log.e("Base64", "Base64---->" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *  Base64解码 转为图片
     * @param base64Code
     * @param savePath
     * @throws Exception
     */
    public static void decoderBase64File(String base64Code,String savePath) throws Exception {
        // Base64.DEFAULT decoding accepts the unwrapped output of encodeBase64File. Input that is
        // not valid Base64 throws to the caller before savePath is opened.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        // Creates savePath, or truncates it if it already exists, and writes the decoded bytes as
        // they are.
        FileOutputStream out = new FileOutputStream(savePath);
        out.write(buffer);
        out.close();
    }
}
