/*
 * Saves bytes as a named file in one cache folder on external storage.
 */
package com.example.administrator.baikangxing.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class StreamUtil {
    //下载文件的缓存目录
    public static final String CACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baikangxing/";

    /**
     * 将字节写入缓存目录下的文件，成功返回true
     */
    public static boolean getFiles(byte[] bytes, String fileName) {
        File dir = new File(CACHEPATH);
        // mkdirs also makes missing parents; false comes back only if the folder can't be made.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // A file of the same name is overwritten.
            out = new FileOutputStream(new File(dir, fileName));
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing happens on both paths; a close failure is only printed and doesn't change
            // the result already chosen.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
