/*
 * Draws one straight segment between two float points. The base class gets 0,0, and these fields,
 * which hide the inherited startX and startY, hold the real coordinates.
 */
package com.fendefen.formation.classes;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Line extends DrawingObject {
    private final float startX ;
    private final float startY;
    private final float endX;
    private final float endY;

    public Line(float startX, float startY, float endX, float endY, Paint paint) {
        super(0,0, paint);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void Draw(Canvas canvas) {
        canvas.drawLine(this.startX,this.startY,this.endX,this.endY,paint);
    }
}
