package com.duapps.ad.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The video's countdown: the seconds left over a bar of the share gone by, and "Skip" once the
 * video may be skipped.
 */
public class SkipView extends TextView {
    private final Paint barPaint = new Paint();
    private int percent;

    public SkipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        barPaint.setColor(0xFF44DB5E);
    }

    public void update(int percent, int num) {
        this.percent = percent;
        setText(num + "s");
        invalidate();
    }

    public void setSkip(boolean skip) {
        setText(skip ? "Skip" : "");
        percent = skip ? 100 : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, getHeight() * 0.9f, getWidth() * percent / 100f, getHeight(), barPaint);
        super.onDraw(canvas);
    }
}
