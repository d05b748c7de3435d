/*
 * Reads whole texts as UTF-8, from the app's assets or any stream: get turns read errors into
 * null, while read passes them on.
 */
package com.zenletia.sdk.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Assets {
    /**
     * Private so the class is used only through its static methods.
     */
    private Assets() {
    }

    /**
     * Text (UTF-8) of the named asset, or null when there is no such asset or it cannot be read.
     */
    public static String get(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String read(InputStream stream) throws IOException {
        // The stream belongs to this method from here on; it is closed on success and on error.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all bytes are collected keeps a multibyte character that spans
            // two chunks intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
