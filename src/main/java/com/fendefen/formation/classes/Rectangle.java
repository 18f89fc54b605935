/*
 * A DrawingObject that paints a rectangle on a Canvas from the inherited start point to its own
 * end corner, using the inherited Paint.
 */
package com.fendefen.formation.classes;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Rectangle extends DrawingObject {
    private int endX;
    private int endY;

    public Rectangle(int startX, int startY, Paint paint, int endX, int endY) {
        super(startX, startY, paint);
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void Draw(Canvas canvas) {
        canvas.drawRect(startX, startY, endX, endY, paint);
    }
}
