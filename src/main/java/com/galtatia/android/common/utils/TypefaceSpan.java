/*
 * Text span that sets one typeface on the paint both when text is measured and when it is drawn,
 * so layout widths match the glyphs shown.
 */
package com.galtatia.android.common.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    private void apply(Paint paint) {
        paint.setTypeface(mTypeface);
    }
}
