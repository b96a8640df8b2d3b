/*
 * Takes a head picture from cropping to upload. cropPhoto asks the system crop screen for a square
 * 200×200 picture, which comes back to the activity under request code 3. setPicToView saves a
 * bitmap as a PNG in the myHead folder on external storage. postImage then sends that same file,
 * along with text fields, as a multipart POST. Both methods join path() with the name they are
 * given, so the names must match and the save must finish before the upload starts.
 */
package com.example.administrator.baikangxing.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * 头像：裁剪、存到SD卡的myHead文件夹、上传（手表头像和用户头像共用）
 */
public class HeadImageUtil {

    /**
     * The path is rebuilt on each call and ends with a separator, so a file name can be appended
     * directly, e.g. ".../myHead/" + "head.png".
     */
    private static String path() {
        return Environment.getExternalStorageDirectory() + File.separator + "myHead" + File.separator;
    }

    public static void cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        // The caller's onActivityResult must check for request code 3 to pick up the crop result.
        // "return-data" asks for the picture in the result intent rather than in a file.
        activity.startActivityForResult(intent, 3);// 设置裁剪参数显示图片至ImageView
    }

    /**
     * Writes the picture to the file of that name in myHead. If external storage is not mounted,
     * nothing is written and the method returns quietly.
     */
    public static void setPicToView(Bitmap mBitmap, String name) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }
        FileOutputStream b = null;
        // mkdirs returns false when the folder already exists; its result is not checked, and the
        // write below goes ahead either way.
        new File(path()).mkdirs();// 创建文件夹
        try {
            b = new FileOutputStream(path() + name);
            // The quality value of 100 has no effect for PNG, which is lossless.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed after compress has run. When the file could not be
            // opened, b stays null and this step is skipped.
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the file that setPicToView wrote as "image", with the text fields keys/values. Network
     * calls cannot run on the main thread, so the request runs on a plain thread and reports back
     * through handler with what = 1 and the body under "info".
     */
    public static void postImage(String url, String name, final String[] keys, final String[] values, final Handler handler) {
        // The path is built before the thread starts. If setPicToView returned early because
        // storage was not mounted, no file exists here.
        final String file_path = path() + name;
        final CloseableHttpClient httpClient = HttpClients.createDefault();
        final HttpPost post = new HttpPost(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                //传文件
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.addBinaryBody("image", new File(file_path), ContentType.DEFAULT_BINARY, file_path);
                // keys and values are parallel arrays: keys[i] is sent with values[i], so values
                // needs at least keys.length entries.
                for (int i = 0; i < keys.length; i++) {
                    builder.addTextBody(keys[i], values[i], ContentType.DEFAULT_BINARY);
                }
                post.setEntity(builder.build());
                try {
                    HttpResponse response = httpClient.execute(post);
                    HttpEntity httpEntity = response.getEntity();
                    // When the response has no body, no message is sent. An IOException is only
                    // printed, so on failure the handler hears nothing.
                    if (httpEntity != null) {
                        String content = EntityUtils.toString(httpEntity, "UTF-8");
                        LogUtil.e("Response content: " + content);
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("info", content);
                        message.setData(bundle);
                        // The message runs on the thread of the handler's looper, so the caller
                        // can update views there when that is the main looper.
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
