/*
 * A DrawingObject that draws its string on a Canvas with the inherited Paint, using the start
 * point as the text origin.
 */
package com.fendefen.formation.classes;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Text extends DrawingObject {
    private String text;

    public Text(int startX, int startY, String text, Paint paint) {
        super(startX, startY, paint);

        this.text = text;
    }
    @Override
    public void Draw(Canvas canvas) {
        canvas.drawText(this.text, this.startX , this.startY, paint);
    }
}
