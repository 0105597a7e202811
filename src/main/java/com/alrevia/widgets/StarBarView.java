/*
 * Draws five stars in a row, each as large as both the view's height and a fifth of its width
 * allow. setStarRating clamps the rating to 0 to 5 and asks for a redraw. onDraw then paints each
 * star with offPaint and repaints the rated part of it with onPaint, clipped from the left.
 */
package com.alrevia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five stars; setStarRating fills that many of them (a fraction fills part of a star).
 */
public class StarBarView extends View {
    private static final int STAR_COUNT = 5;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starRating;

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        offPaint.setColor(Color.GRAY);
    }

    public void setStarRating(float rating) {
        // Clamped to 0..5: a rating of 7 draws as 5, and -1 draws as 0.
        starRating = Math.max(0f, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of each star's square: a 500 by 80 view gives min(80, 100) = 80.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        // Before layout the size is 0, so nothing is drawn.
        if (size <= 0) return;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(i * size, size);
            canvas.drawPath(star, offPaint);
            // Filled share of star i: for rating 3.5, stars 0 to 2 get 1, star 3 gets 0.5, and
            // star 4 gets -0.5 and stays unfilled.
            float part = Math.min(1f, starRating - i);
            if (part > 0) {
                canvas.save();
                // Clipping to the left part means only that share of the star is repainted.
                canvas.clipRect(i * size, 0, i * size + size * part, size);
                canvas.drawPath(star, onPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        float cx = left + size / 2, cy = size / 2;
        // Ten points stepping 36 degrees from the top, alternating between the full radius and 0.4
        // of it.
        for (int p = 0; p < 10; p++) {
            double a = Math.PI / 5 * p - Math.PI / 2;
            float r = (p % 2 == 0 ? size : size * 0.4f) / 2;
            float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
