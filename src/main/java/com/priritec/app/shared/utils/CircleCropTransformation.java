/*
 * Glide bitmap transformation that crops the centre square of an image and draws it as an
 * anti-aliased circle. It uses a bitmap from Glide's pool when one is available.
 */
package com.priritec.app.shared.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleCropTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    private static Bitmap cropCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output side is the source's shorter edge, not the requested outWidth/outHeight; for
        // example, 300x200 gives size 200.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Centres the square: for 300x200, x = (300-200)/2 = 50 and y = 0, so the crop spans
        // columns 50 to 249.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a pooled bitmap when it can; pool.get may return null, and then a fresh bitmap is
        // created.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only matters at the edges; the shader maps the square one-to-one onto the canvas,
        // and only pixels inside the circle are painted.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so all instances count as the same transformation.
        return getClass().getName();
    }
}
