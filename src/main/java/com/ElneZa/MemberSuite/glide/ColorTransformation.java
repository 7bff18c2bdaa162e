/*
 * Recolours a Glide-loaded bitmap into one colour and tells Glide's memory and disk caches how to
 * tell one recolouring from another.
 */
package com.ElneZa.MemberSuite.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Paints an icon in one colour, keeping its shape (its transparency). The cache key holds the
 * image's path and the colour, so each colour of an icon is cached apart.
 */
public class ColorTransformation extends BitmapTransformation {
    private final String path;
    private final int color;

    public ColorTransformation(String path, int color) {
        this.path = path;
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The result has the source's own size. outWidth and outHeight are ignored, so any
        // resizing must come from another transformation.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps each source pixel's alpha and takes the colour's RGB, so a half-transparent
        // edge pixel stays half-transparent in the new colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null path into "null", so two null paths compare equal without a
        // NullPointerException.
        return o instanceof ColorTransformation && ((ColorTransformation) o).color == color
                && String.valueOf(((ColorTransformation) o).path).equals(String.valueOf(path));
    }

    @Override
    public int hashCode() {
        // Hashes the same path and colour text that equals compares, so equal transformations hash
        // alike. For example, path a.png with colour 0xFFFF0000 (-65536) hashes "a.png-65536".
        return (String.valueOf(path) + color).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name in front keeps this key apart from another transformation's key built
        // from the same path and colour.
        messageDigest.update((ColorTransformation.class.getName() + path + color).getBytes(StandardCharsets.UTF_8));
    }
}
