/*
 * Draws a bitmap with its top-left corner at the inherited start point, using the inherited paint.
 */
package com.fendefen.formation.classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawingBitmap extends DrawingObject {
    private final Bitmap bitmap;

    public DrawingBitmap(Bitmap bitmap, Paint paint, int startX, int startY) {
        super(startX, startY, paint);
        this.bitmap = bitmap;
    }

    /**
     * Places the bitmap at the canvas origin.
     */
    public DrawingBitmap(Bitmap bitmap, Paint paint) {
        super(0, 0, paint);
        this.bitmap = bitmap;
    }

    public void Draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, startX, startY, paint);
    }
}
