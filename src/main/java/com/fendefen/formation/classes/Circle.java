/*
 * Draws a circle of fixed radius centred on the inherited start point, using the inherited paint.
 */
package com.fendefen.formation.classes;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle extends DrawingObject {
    private final float radius;

    public Circle(int startX, int startY, float radius, Paint paint) {
        super(startX, startY, paint);
        this.radius = radius;
    }

    public void Draw(Canvas canvas) {
        canvas.drawCircle(startX, startY, radius, paint);
    }
}
