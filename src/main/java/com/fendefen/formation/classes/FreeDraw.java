/*
 * Wraps a Path drawn with a Paint; the base position is passed as 0,0 because drawPath uses the
 * path's own coordinates.
 */
package com.fendefen.formation.classes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class FreeDraw extends DrawingObject {
    private final Path path;
    public FreeDraw(Path path, Paint paint) {
        super(0,0,paint);
        this.path = path;
    }
    @Override
    public void Draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
