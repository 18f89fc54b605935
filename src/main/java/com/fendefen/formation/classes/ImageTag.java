/*
 * Keeps a title and a description and marks a start point with a pin bitmap decoded from the label
 * drawable and scaled to 50 by 50.
 */
package com.fendefen.formation.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fendefen.formation.R;

public class ImageTag extends DrawingObject {
    public String titleText;
    public String descText;
    private Bitmap pinImage;
    public Rect bounds;

    public ImageTag(Context context, int startX, int startY, String titleText, String descText, Paint paint) {
        super(startX, startY, paint);
        this.startX = startX;
        this.startY = startY;
        this.paint = paint;
        this.titleText = titleText;
        this.descText = descText;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inMutable = true;
        pinImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.label, opt);
        // Scales without filtering; bounds uses the same 50-pixel size, so it covers exactly the
        // drawn pin; for example, start 100,200 gives Rect(100,200,150,250).
        pinImage = Bitmap.createScaledBitmap(pinImage, 50, 50, false);
        this.bounds = new Rect(this.startX, this.startY, this.startX + 50, this.startY + 50);
    }

    @Override
    public void Draw(Canvas canvas) {
        // Passes a null paint, so the stored paint is not used, and neither text field is drawn
        // here.
        canvas.drawBitmap(pinImage,startX,startY,null);
    }
}
