/*
 * Text span that applies a shared, cached Typeface when text is drawn and when it is measured. It
 * also turns on subpixel text positioning in both cases.
 */
package com.priritec.app.shared.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CachedTypefaceSpan extends MetricAffectingSpan {

    /**
     * Static and keyed by name, so all instances share it; it holds at most 12 typefaces, evicting
     * the least recently used.
     */
    private static android.support.v4.util.LruCache<String,Typeface> typefaceCache = new android.support.v4.util.LruCache<>(12);
    private Typeface typeface;

    /** Save the typeface in cache */
    public CachedTypefaceSpan(String typefaceName, Typeface typeface) {
        // The first typeface stored under a name wins: a later span with the same name gets the
        // cached one and ignores its own argument while that entry stays cached.
        this.typeface = typefaceCache.get(typefaceName);
        if (this.typeface == null) {
            this.typeface = typeface;
            typefaceCache.put(typefaceName , this.typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(this.typeface);
        // ORing the flag keeps the paint's existing flags and adds subpixel positioning.
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(this.typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
