// Stand-in for the MultiSlider widget, which no registry here serves: a small two-thumb slider
// that draws its track and thumbs and moves the nearer thumb where it is touched.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Thumb 0 is the start and thumb 1 the end of a span of whole values from min to max; the track
 * runs between the view's left and right padding.
 */
public class MultiSlider extends View {

    public static class Thumb {
        int value;

        public int getValue() {
            return value;
        }
    }

    public abstract static class SimpleOnThumbValueChangeListener {
        public abstract void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    /**
     * This stub always holds exactly two thumbs; the library's MultiSlider is a multi-thumb widget
     * whose number of thumbs can be set.
     */
    private final Thumb[] thumbs = {new Thumb(), new Thumb()};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min = 0;
    private int max = 100;
    private int dragged;
    private SimpleOnThumbValueChangeListener listener;

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Thumb getThumb(int index) {
        return thumbs[index];
    }

    public void setMin(int min, boolean extend, boolean reposition) {
        this.min = min;
        placeThumbs(reposition);
    }

    public void setMax(int max, boolean extend, boolean reposition) {
        this.max = max;
        placeThumbs(reposition);
    }

    private void placeThumbs(boolean atEnds) {
        thumbs[0].value = atEnds ? min : Math.max(min, Math.min(thumbs[0].value, max));
        thumbs[1].value = atEnds ? max : Math.max(thumbs[0].value, Math.min(thumbs[1].value, max));
        invalidate();
    }

    public void setOnThumbValueChangeListener(SimpleOnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float xOf(int value) {
        return getPaddingLeft() + (max == min ? 0 : (value - min) * trackWidth() / (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fraction = Math.max(0, Math.min(1, (event.getX() - getPaddingLeft()) / trackWidth()));
        int value = min + Math.round(fraction * (max - min));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int toStart = Math.abs(value - thumbs[0].value);
            int toEnd = Math.abs(value - thumbs[1].value);
            dragged = toStart < toEnd || (toStart == toEnd && value <= thumbs[0].value) ? 0 : 1;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            value = dragged == 0 ? Math.min(value, thumbs[1].value) : Math.max(value, thumbs[0].value);
            if (value != thumbs[dragged].value) {
                thumbs[dragged].value = value;
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(this, thumbs[dragged], dragged, value);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(y / 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.rgb(0, 121, 107));
        canvas.drawLine(xOf(thumbs[0].value), y, xOf(thumbs[1].value), y, paint);
        canvas.drawCircle(xOf(thumbs[0].value), y, y / 2, paint);
        canvas.drawCircle(xOf(thumbs[1].value), y, y / 2, paint);
    }
}
