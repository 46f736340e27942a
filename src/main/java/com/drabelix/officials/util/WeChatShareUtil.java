/*
 * Builds WeChat share requests for an image or a text through one lazily created IWXAPI. Helpers
 * fetch a bitmap from a URL and encode a bitmap as PNG bytes. shareImage and shareText each create
 * and register the API on first use, then send a SendMessageToWX request tagged with a timestamped
 * transaction id.
 */
package com.drabelix.officials.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WeChatShareUtil {

    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean isRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        //将bitmap压缩成PNG编码，质量为100%存储
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes only after compress, when the bytes are already in output; pass false
        // when the caller still needs the bitmap.
        if (isRecycled) {
            bitmap.recycle(); //自由选择是否进行回收
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "bmpToByteArray Exception:" + e.getMessage());
        }
        return result;
    }

    private static String createTransaction(String type) {
        // Appends the current time in milliseconds to type, so two requests of the same type made
        // in different milliseconds get different ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Blocks while fetching, so it must run off the main thread, where Android rejects network
     * access. Any failure, including data that does not decode, gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream is = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "getBitmap Exception:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Created on the first share call and reused afterwards; later calls ignore their Context.
     */
    public static IWXAPI api;

    public static void shareImage(Context context, Bitmap bitmap, int scene) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        // The caller's bitmap is recycled here, after both the image object and the 100 by 100
        // thumbnail were built from it, so the caller must not draw it afterwards.
        bitmap.recycle();
        msg.thumbData = bitmapToByteArray(thumbBmp, true);

        req.transaction = createTransaction("imgshareappdata");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    public static void shareText(Context context, String text) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        // init text
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.title = "分享文字标题";
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = msg;
        // Text always goes to a chat session, while shareImage takes its scene from the caller.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }
}
