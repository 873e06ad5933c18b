/*
 * Stand-in for the image cropper library's view (com.theartofdev.edmodo.cropper.CropImageView), not served: shows
 * the image with a crop window of the asked aspect ratio, which the user drags to move it or by a corner to resize
 * it, with rule-of-thirds guidelines as asked. The window is kept in the image's own pixels.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF(), shown = new RectF();
    private Bitmap bitmap;
    private float aspect; // width / height, 0 for free
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private float scale = 1, left, top, lastX, lastY, anchorX, anchorY;
    private boolean moving, resizing;

    CropImageView(Context context) {
        super(context);
    }

    void setImage(Bitmap bitmap, int aspectX, int aspectY, Guidelines guidelines) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (aspect > 0) {
            w = Math.min(w, h * aspect);
            h = w / aspect;
        }
        crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    /** The part of the image inside the crop window. */
    Bitmap getCroppedImage() {
        int x = Math.round(crop.left), y = Math.round(crop.top);
        int w = Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - x));
        int h = aspect > 0 ? Math.round(w / aspect) : Math.round(crop.height());
        h = Math.max(1, Math.min(h, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        left = (getWidth() - bitmap.getWidth() * scale) / 2;
        top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, getWidth() - left, getHeight() - top), paint);
        shown.set(left + crop.left * scale, top + crop.top * scale, left + crop.right * scale, top + crop.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3);
        canvas.drawRect(shown, paint);
        if (guidelines == Guidelines.ON || guidelines == Guidelines.ON_TOUCH && (moving || resizing)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3, y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = (event.getX() - left) / scale, y = (event.getY() - top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density / scale;
                boolean nearLeft = Math.abs(x - crop.left) < reach, nearRight = Math.abs(x - crop.right) < reach;
                boolean nearTop = Math.abs(y - crop.top) < reach, nearBottom = Math.abs(y - crop.bottom) < reach;
                resizing = (nearLeft || nearRight) && (nearTop || nearBottom);
                if (resizing) {
                    anchorX = nearLeft ? crop.right : crop.left;
                    anchorY = nearTop ? crop.bottom : crop.top;
                }
                moving = !resizing && crop.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (resizing) {
                    resize(x, y);
                }
                break;
            default:
                moving = resizing = false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The corner opposite the anchor follows the finger, inside the image, keeping the aspect ratio. */
    private void resize(float x, float y) {
        int dirX = x >= anchorX ? 1 : -1, dirY = y >= anchorY ? 1 : -1;
        float maxW = dirX > 0 ? bitmap.getWidth() - anchorX : anchorX;
        float maxH = dirY > 0 ? bitmap.getHeight() - anchorY : anchorY;
        float min = Math.min(32, Math.min(maxW, maxH));
        float w = Math.max(min, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - anchorY)));
        if (aspect > 0) {
            w = Math.min(Math.max(w, h * aspect), Math.min(maxW, maxH * aspect));
            h = w / aspect;
        }
        crop.set(Math.min(anchorX, anchorX + dirX * w), Math.min(anchorY, anchorY + dirY * h),
                Math.max(anchorX, anchorX + dirX * w), Math.max(anchorY, anchorY + dirY * h));
    }
}
