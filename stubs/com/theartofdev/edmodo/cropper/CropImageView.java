// Stand-in for the image cropper library, which no registry here serves: its crop screen shows
// the image, lets the user drag out a rectangle and returns it in the image's own pixels.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted in the view and the crop rectangle over it; a drag draws a new
 * rectangle from where it starts to where it is.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE
    }

    private final Paint paint = new Paint();
    private final Rect cropRect = new Rect();
    private Bitmap bitmap;
    private float startX, startY;

    public CropImageView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
    }

    void setImage(Bitmap bitmap, float paddingRatio) {
        this.bitmap = bitmap;
        int padX = Math.round(bitmap.getWidth() * paddingRatio);
        int padY = Math.round(bitmap.getHeight() * paddingRatio);
        cropRect.set(padX, padY, bitmap.getWidth() - padX, bitmap.getHeight() - padY);
        invalidate();
    }

    /** The rectangle in the image's own pixels. */
    Rect getCropRect() {
        return new Rect(cropRect);
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private float left() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float top() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - left()) / scale()));
        float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - top()) / scale()));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            cropRect.set(Math.round(Math.min(startX, x)), Math.round(Math.min(startY, y)),
                    Math.round(Math.max(startX, x)), Math.round(Math.max(startY, y)));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(left(), top());
        canvas.scale(scale(), scale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStrokeWidth(2 / scale());
        canvas.drawRect(cropRect, paint);
    }
}
