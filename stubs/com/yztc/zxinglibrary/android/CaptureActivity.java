// Stand-in for the zxing scanner library's camera screen (com.yztc.zxinglibrary, not served): no camera here, so it
// decodes with zxing core the image whose Uri is the intent's data, and returns the text under "codedContent".
package com.yztc.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (getIntent().getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                Bitmap image = BitmapFactory.decodeStream(in);
                int[] pixels = new int[image.getWidth() * image.getHeight()];
                image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
