package com.alrevia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The details screen's action button: a plain label (setCurrentText) or a label with a percent and
 * a fill from the left that grows with it (setProgressText).
 */
public class DownloadProgressButton extends AppCompatButton {
    private final Paint fillPaint = new Paint();
    private int progress;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x99, 0x21, 0x96, 0xF3));
    }

    public void setCurrentText(CharSequence text) {
        // Zero makes onDraw skip the fill, so only the label shows.
        progress = 0;
        setText(text);
    }

    public void setProgressText(String text, int percent) {
        // Clamped to 0..100, so 130 shows 100% and -5 shows 0%.
        progress = Math.max(0, Math.min(100, percent));
        setText(String.format("%s %d%%", text, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // Drawn before super.onDraw so the label paints over it. With width 300 and 40%, the
            // fill is 120 px wide.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
