package com.fendefen.formation.classes;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Something drawn on the image being edited, positioned by its start point.
 */
public abstract class DrawingObject {
    public int startX;
    public int startY;
    protected Paint paint;

    public DrawingObject(int startX, int startY, Paint paint) {
        this.startX = startX;
        this.startY = startY;
        this.paint = paint;
    }

    public abstract void Draw(Canvas canvas);
}
