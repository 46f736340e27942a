/*
 * Bitmap helpers. createQrCode renders ZXing's QR matrix into a pixel array. decodeSampledBitmap
 * downloads an image and decodes it at a power-of-two reduction to save memory. Both run
 * synchronously, so the download blocks the calling thread.
 */
package com.drabelix.officials.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

public class BitmapUtils {

    /**
     * A black-on-white QR code of the text, width by height pixels.
     */
    public static Bitmap createQrCode(String text, int width, int height) throws WriterException {
        // Setting the character set to UTF-8 lets non-ASCII text be encoded; a WriterException
        // from encode goes to the caller.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) is stored at y * width + x, black where the matrix
                // has a module set.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Downloads the image at the address and decodes it sampled down to about width by height;
     * null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmap(String url, int width, int height) throws Exception {
        // The whole body is read into memory first because it is decoded twice: once for its size
        // and once for its pixels.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Doubles the sample size while halving once more still leaves both sides at or above the
        // target. For example, a 2000x1500 image with a 400x300 target goes to 2, then to 4
        // (500x375); 8 would give a width of 250, so 4 is kept. For data that is not an image the
        // loop does not run, and the decode below returns null.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
