package com.drabetro.cloud.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class AssetReader {

    /**
     * Returns the whole asset decoded with the given charset (e.g. "utf-8"). A missing asset or a
     * read error throws IOException.
     */
    public static String readAsset(Context context, String fileName, String charsetName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(charsetName);
        } finally {
            in.close();
        }
    }
}
