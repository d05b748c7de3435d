/*
 * Draws two text lines onto a white bitmap and writes it as a PNG into the app's external pictures
 * directory. It shows a toast with the path on success.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 帐号截图：快速注册的帐号和密码画成图片保存，方便玩家找回
 */
public class BGApkHelper {

    /**
     * @return 保存的图片文件，失败时为 null
     */
    public static File createAccountBitmap(String account, String password) {
        String accountLine = "帐号：" + account;
        String passwordLine = "密码：" + password;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // The width fits the longer line plus a 40 px margin on each side. The height is fixed at
        // 200, with text baselines at 80 and 150.
        int width = (int) Math.max(paint.measureText(accountLine), paint.measureText(passwordLine)) + 80;
        Bitmap bitmap = Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(accountLine, 40, 80, paint);
        canvas.drawText(passwordLine, 40, 150, paint);

        Context context = BGSession.getApplicationContext();
        // The account text becomes part of the file name, so saving the same account again
        // overwrites its earlier image.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + account + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            BGLog.e("帐号截图保存失败：" + e);
            return null;
        }
        BGLog.toast("帐号密码已截图保存：" + file.getAbsolutePath());
        return file;
    }
}
