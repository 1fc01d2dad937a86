package com.wellario.online.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

/**
 * The library ships its images on the class path, under atxi/, so it needs no resources of the
 * app that uses it.
 */
public class ImageUtil {
    private static final String IMAGE_FOLDER = "atxi/";

    /**
     * The shipped image as a Drawable, or null when there is no such image.
     */
    public static Drawable loadDrawableImage(String file) {
        InputStream in = ImageUtil.class.getClassLoader().getResourceAsStream(IMAGE_FOLDER + file);
        if (in == null)
            return null;
        try {
            return toDrawable(BitmapFactory.decodeStream(in));
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A Drawable from an image given as base64 text.
     */
    public static Drawable createBitmapDrawable(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return toDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private static Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
