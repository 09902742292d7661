/*
 * A Glide BitmapTransformation that rotates by a fixed angle. equals, hashCode and
 * updateDiskCacheKey all depend on the angle, so Glide caches results for each angle separately.
 */
package com.nordeza.gkwrongsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 变换：把图片旋转给定的角度
 */
public class RotateTransformation extends BitmapTransformation {
    private final float degrees;

    /**
     * Takes a boxed Float, which is unboxed here; a null argument throws.
     */
    public RotateTransformation(Float degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        // postRotate turns the image around the origin, and createBitmap then sizes the result to
        // the rotated bounds. For example, 90 degrees on a 400×300 image gives 300×400.
        matrix.postRotate(degrees);
        // outWidth and outHeight are not used, and filter true smooths rotations that are not
        // right angles. The pool is not used either, so each call allocates a new bitmap.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Key text such as RotateTransformation90.0 keeps disk cache entries apart by angle.
        messageDigest.update(("RotateTransformation" + degrees).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same angle count as the same transformation for Glide's caches.
        return o instanceof RotateTransformation && ((RotateTransformation) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(degrees) + 31 * RotateTransformation.class.hashCode();
    }
}
