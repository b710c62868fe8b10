/*
 * Glide transformation that center-crops an image to the requested size and then draws it into a
 * bitmap of the same size with rounded corners. The radius, turned from dp into pixels at
 * construction, feeds equals, hashCode and the disk cache key, so instances with the same radius
 * share cached results and different radii get separate entries.
 */
package com.android.vd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

import app.util.DensityUtils;

public class GlideRoundTransform extends CenterCrop {

    /**
     * Part of both the hash and the disk cache key, so changing it makes earlier cached results
     * unmatched.
     */
    public static final String ID = "com.android.vd.ui.GlideRoundTransform";

    /**
     * Each instance keeps the radius it was made with.
     */
    public float radius = 10f;

    public GlideRoundTransform(Context context) {

        // Default corner radius of 10 dp.
        this(context, 10);

    }

    public GlideRoundTransform(Context context, int dp) {

        // Replaces the 10f field default with the DensityUtils result for dp.
        radius = DensityUtils.dpToPx(context, dp);

    }

    /**
     * Glide keys its caches by the transformation, so only the same class and radius are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Combines the class ID with the radius so the hash agrees with equals.
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must change whenever equals does, or Glide could serve a disk-cached bitmap made with
        // another radius; a radius of 30.0 adds "30.0" after ID.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the bitmap exactly outWidth by outHeight, so the rounded rectangle
        // matches the target size.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    public final Bitmap roundCorners(BitmapPool pool, Bitmap source) {

        if (source == null) return null;

        // Reuses a pooled bitmap of the same size when Glide has one; otherwise a new one is
        // created just below.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        if (bitmap == null) {

            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        }

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        // CLAMP tiling paints each source pixel at its own coordinates, and drawRoundRect then
        // paints only inside the rounded rectangle, so the corners are not drawn.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        return bitmap;
    }
}
