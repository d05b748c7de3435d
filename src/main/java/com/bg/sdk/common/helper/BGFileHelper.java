/*
 * Turns a picked-image Uri into a readable local path. When there is no direct file path, it
 * copies the content stream into the cache directory.
 */
package com.bg.sdk.common.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class BGFileHelper {

    /**
     * 把选图结果的 Uri 换成本地文件路径：file 直接取路径，其余（content）复制到缓存目录后返回副本路径
     */
    public static String getPath(Activity activity, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Naming the copy with a millisecond timestamp keeps successive copies distinct. Nothing
        // here deletes them.
        File file = new File(activity.getCacheDir(), "bg_photo_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies 8 KB at a time until the end of the stream. I/O errors propagate to the
            // caller.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file.getAbsolutePath();
    }
}
