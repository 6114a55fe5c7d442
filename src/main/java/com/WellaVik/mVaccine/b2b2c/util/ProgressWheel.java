/*
 * Draws a ring of progress and a centered label. The setters store a value and call invalidate,
 * and onDraw sizes everything from the view's current width and height. The stroke and text scale
 * with the shorter side.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The scan screen's progress ring: an arc for the progress (0-360) and a text in the middle. */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private String text = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is drawn as given, with no clamping.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side: a 200 by 100 view gets a 10 px stroke and 20
        // px text.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        // The bounds are inset by a full stroke, so the stroke's outer half stays inside the view.
        // Width and height are inset separately, so a non-square view draws an oval.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFF1E5AA8);
        // The arc starts at -90, which is twelve o'clock, and sweeps clockwise by progress
        // degrees: 90 draws the top-right quarter, and 360 the full ring.
        canvas.drawArc(bounds, -90, progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(stroke * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // The y value is the text baseline, so the label sits just above the true center.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
    }
}
