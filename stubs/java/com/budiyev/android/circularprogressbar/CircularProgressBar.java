/*
 * Stand-in for the circular progress bar library, which no registry here serves: a view that draws
 * a ring, filled for the share of the progress out of the maximum (the layout's "maximum"
 * attribute, 100 when none is given).
 */
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maximum = 100f;
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("maximum".equals(attrs.getAttributeName(i))) {
                maximum = attrs.getAttributeFloatValue(i, maximum);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, maximum));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(4f, 4f, getWidth() - 4f, getHeight() - 4f);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0f, 360f, false, paint);
        paint.setColor(Color.rgb(255, 111, 0));
        canvas.drawArc(bounds, -90f, 360f * progress / maximum, false, paint);
    }
}
