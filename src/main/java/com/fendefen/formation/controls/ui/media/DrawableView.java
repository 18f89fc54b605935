/*
 * Draws user annotations (free strokes, rectangles, lines, circles, text, symbols, images and
 * tags) over a bitmap, with undo, redo, pan and pinch zoom. setSavedImage installs the bitmap,
 * appends a copy as a background object to drawInputArrayList, and wraps the displayed bitmap in
 * scaledCanvas. Each onDraw fills that bitmap white and repaints every stored object, the tags and
 * the preview overlay into it. setDrawingMode swaps in one touch listener per mode. The shape
 * listeners map touches through the inverse image matrix into bitmap coordinates, preview on
 * projectionBitmap through canvas1, and on release store an object with a copy of drawPaint and
 * empty the redo list. onDraw and the drawing paths use scaledCanvas, canvas1 and
 * projectionBitmap, which stay null until setSavedImage runs, either directly or through
 * onSizeChanged.
 */
package com.fendefen.formation.controls.ui.media;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.Circle;
import com.fendefen.formation.classes.DrawingBitmap;
import com.fendefen.formation.classes.DrawingObject;
import com.fendefen.formation.classes.FreeDraw;
import com.fendefen.formation.classes.ImageTag;
import com.fendefen.formation.classes.Line;
import com.fendefen.formation.classes.Rectangle;
import com.fendefen.formation.classes.TagPopupWindow;
import com.fendefen.formation.classes.Text;
import com.fendefen.formation.enums.DrawMode;
import com.fendefen.formation.helpers.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawableView extends AppCompatImageView {
// constants
        static final int NONE = 0;
        /**
         * Pan and zoom states held in mode: NONE is idle, DRAG pans with one finger, ZOOM pinches
         * with two. Only zoomListener sets them, and only the move branch there reads them.
         */
        static final int DRAG = 1;
        static final int ZOOM = 2;

        /**
         * When false, onDraw and redrawTest skip the tag list; cleanTags sets it to false and
         * nothing in this class sets it back.
         */
        public boolean drawTags = true;
        /**
         * Committed drawing objects in paint order. Index 0 is a background DrawingBitmap added by
         * setSavedImage or clear, and Undo never removes it because it stops at one element.
         */
        private ArrayList<DrawingObject> drawInputArrayList;
        /**
         * Tags are kept apart from the drawing list, so Undo, Redo and the redo clearing never
         * touch them; clear empties it.
         */
        public ArrayList<ImageTag> drawTagArrayList;
        /**
         * Objects taken off by Undo, newest on top. Every newly committed shape, text, symbol or
         * image empties it, so Redo can only replay an unbroken run of undos.
         */
        private ArrayList<DrawingObject> drawRedoInputArrayList;
        /**
         * Transparent overlay the size of savedBitmap holding the shape being dragged; canvas1
         * draws into it and onDraw paints it over everything else. It is cleared after each commit
         * so the preview does not linger.
         */
        private Bitmap projectionBitmap;

        /**
         * Mutable copy of the installed image, wrapped in the background DrawingBitmap; clear
         * reuses it to rebuild the starting state.
         */
        private Bitmap backgroundImage;
        /**
         * Bitmap shown by the view and the target of scaledCanvas, so every onDraw overwrites its
         * pixels. Its size defines the bitmap coordinate space that touches are mapped into.
         */
        private Bitmap savedBitmap;

        /**
         * Text placed by symbol mode; the value matching R.string.sym_x_squared is drawn as an x
         * with a raised 2.
         */
        public String symbol = "";
        /**
         * Drawable resource id placed by image mode; nothing is added unless it resolves to a
         * non-null BitmapDrawable.
         */
        public int image = -1;
        /**
         * Installed by onSizeChanged on a size change while no image is set yet.
         */
        public Bitmap preloadedImage;

        /**
         * Draws into savedBitmap; onDraw, redrawTest and addTimeStamp all paint through it.
         */
        private Canvas scaledCanvas;
        /**
         * Draws into projectionBitmap, the live preview layer.
         */
        private Canvas canvas1;
        /**
         * Free-draw stroke in progress, in bitmap coordinates; replaced by a fresh Path after each
         * commit so the stored FreeDraw keeps its own.
         */
        private Path drawPath;
        float touchX = 0, touchY = 0;
        /**
         * Circle radius in bitmap units from the latest move, used again on release.
         */
        private int radius;
        /**
         * Shared paint for previews. Each commit stores a copy made with Paint.set, so later
         * colour, width or style changes leave stored objects as they were.
         */
        private Paint drawPaint;

        /**
         * Popup of the tag opened last; the close and move listeners act on it.
         */
        private TagPopupWindow popupWindow;

        /**
         * Maps bitmap pixels to view pixels; it is pushed to the view with setImageMatrix, and
         * getPointerCoordinates inverts the view's image matrix to map touches back.
         */
        private final Matrix matrix = new Matrix();
        /**
         * Snapshot of matrix at the start of a drag or pinch; each move rebuilds matrix from it so
         * changes do not compound.
         */
        private final Matrix savedMatrix = new Matrix();



// Remember some things for zooming
private final PointF mStartPoint = new PointF();
/**
 * Pinch centre in view coordinates, captured when the second finger lands.
 */
private final PointF mMiddlePoint = new PointF();
        /**
         * Finger spacing at pinch start; zoom divides the current spacing by it.
         */
        private float oldDist = 1f;
/**
 * Scratch array filled by Matrix.getValues.
 */
private final float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

private int paintColor = Color.BLACK;
/**
 * Current pan or zoom state, one of NONE, DRAG or ZOOM.
 */
private int mode = NONE;
    @DrawMode
    int currentDrawMode;

    /**
     * Raw view coordinates of the latest down and move events, shared by the line, circle, image,
     * text and symbol listeners and kept across mode changes.
     */
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;

        /**
         * Set false once a free-draw stroke or line leaves the bitmap and is committed early; the
         * rest of that gesture is then ignored, and the up event in those two listeners sets it
         * back to true.
         */
        private boolean validLine = true;
        /**
         * Bitmap-space anchor of the current shape: the rectangle or line start, or the latest
         * mapped free-draw point.
         */
        private float[] startPoint;
        /**
         * Raw view position of the rectangle's down point; only the rectangle listener writes it.
         */
        private PointF startPt;

@Override
protected void onDraw(Canvas canvas) {
        // super draws the image drawable first; the steps below then rebuild savedBitmap through
        // scaledCanvas from the stored lists, so its pixels come from the lists each time instead
        // of accumulating.
        super.onDraw(canvas);
            // The white fill wipes the previous frame, so an undone object disappears instead of
            // staying baked into the bitmap.
            scaledCanvas.drawColor(Color.WHITE);

            if (drawInputArrayList.size() > 0) {
            // loop through the saved drawing objects and draw them
            for (DrawingObject touchObject : drawInputArrayList) {
            touchObject.Draw(scaledCanvas);
            }
            }

            if (drawTags) {
                // Draw tags
                if (drawTagArrayList.size() > 0) {
                    for (ImageTag imageTag : drawTagArrayList) {
                        imageTag.Draw(scaledCanvas);
                    }
                }
            }

            // The preview layer goes last, so the shape being dragged stays on top of committed
            // objects and tags.
            scaledCanvas.drawBitmap(projectionBitmap, 0, 0, drawPaint);
            }

        /**
         * Same repaint as onDraw, without calling super or invalidating, so savedBitmap changes at
         * once; cleanTags uses it to rebuild the bitmap without tags straight away.
         */
        void redrawTest() {
            scaledCanvas.drawColor(Color.WHITE);

            if (drawInputArrayList.size() > 0) {
                // loop through the saved drawing objects and draw them
                for (DrawingObject touchObject : drawInputArrayList) {
                    touchObject.Draw(scaledCanvas);
                }
            }

            if (drawTags) {
                // Draw tags
                if (drawTagArrayList.size() > 0) {
                    for (ImageTag imageTag : drawTagArrayList) {
                        imageTag.Draw(scaledCanvas);
                    }
                }
            }

            scaledCanvas.drawBitmap(projectionBitmap, 0, 0, drawPaint);
        }
    /**
     * Every constructor runs init, which sets the default paint, the empty lists and free-draw
     * mode; the bitmaps and canvases stay null until setSavedImage.
     */
    public DrawableView(Context context) {
        super(context);
        init();
        }

    public DrawableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
        }

    public DrawableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        }

    /**
     * Stamps the current date and time and the LocationHelper string onto the top-left of
     * savedBitmap. It draws straight through scaledCanvas and adds nothing to drawInputArrayList,
     * so the next onDraw, which repaints from the list, covers it; the bitmap has to be read
     * before that.
     */
    public void addTimeStamp() {
        String location = new LocationHelper(this.getContext()).getGpsLocationString();

        int width = savedBitmap.getWidth();
        // Text size is one percent of the bitmap width, rounded up, with a floor of 9: a 3456 px
        // wide bitmap gives 34.56, so 35, while a 500 px one gives 5 and so becomes 9.
        double baseTextSize = (int)Math.ceil(0.01 * width);
        // Check that we have a minimum size
        float size = baseTextSize < 9 ? 9f : (float)baseTextSize;
        Paint textPaint = new Paint();
        textPaint.setStrokeWidth(0);
        textPaint.setTextSize(size);
        textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.text_colour_white));
            // White band 40 percent of the width wide behind the text; its height stays 25 px
            // whatever the text size.
            scaledCanvas.drawRect(0,0, (int)Math.ceil(width * 0.4), 25f, textPaint);
        textPaint.setColor(Color.BLACK);
        textPaint.setLinearText(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTypeface(Typeface.DEFAULT);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        String dateTime = simpleDateFormat.format(new Date());
        // Baseline at (10, 20) in bitmap pixels, inside the 25 px band, with two spaces between
        // the date and the location.
        scaledCanvas.drawText( dateTime + "  " + location, 10, 20, textPaint);
    }

    /**
     * A zero dimension falls back to 1920x1080. A preloaded image is applied first, only while no
     * image is set. It makes savedBitmap non-null, so no blank bitmap is created.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (width == 0) width = 1920;
        if (height == 0) height = 1080;

        if (preloadedImage != null && savedBitmap == null)
            setSavedImage(preloadedImage, null);

        if (savedBitmap == null) {
            // Bitmap.createBitmap with a config returns a mutable bitmap, which setSavedImage
            // needs because it wraps the bitmap in a Canvas.
            savedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            setSavedImage(savedBitmap, null);
        }
    }

/**
 * Free-draw mode. Each event is mapped into bitmap space; down starts a subpath, moves extend and
 * preview it, and up commits it. A stroke that leaves the bitmap is committed early, and the rest
 * of that gesture is ignored until up.
 */
final View.OnTouchListener freeDrawListener() {
    return (view, motionEvent) -> {
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();

        // Mapped on every event, so on down startPoint holds the stroke's first bitmap point.
        startPoint = getPointerCoordinates((ImageView) view, (int) x, (int) y);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (validLine) {
                    drawPath.moveTo(startPoint[0], startPoint[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (validLine) {
                    // Keeps the grandparent view from intercepting the rest of the gesture while
                    // drawing; the code assumes a grandparent exists whenever a parent does.
                    if (getParent() != null)
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    drawFreeDrawProjectedBitMap(view, motionEvent, x, y, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (validLine) {
                    drawFreeDrawProjectedBitMap(view, motionEvent, x, y, true);
                }
                // Reset on every up so the next gesture can draw again after an early
                // out-of-bounds commit.
                validLine = true;
                break;
            default:
                // Other actions, such as a second finger's down or a cancel, are not handled and
                // skip the redraw.
                return false;
        }
        invalidate();
        view.performClick();
        return true;
    };
}

/**
 * Rectangle mode: the down point is the fixed corner, each move previews a rectangle to the
 * finger, and up commits one ending at the up position. There is no out-of-bitmap check, so
 * corners outside the image are stored as they are.
 */
final View.OnTouchListener rectangleDrawListener() {
    return (view, motionEvent) -> {
        int action = motionEvent.getAction();
        int xPosition = (int) motionEvent.getX();
        int yPosition = (int) motionEvent.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Bitmap-space fixed corner used by every later preview and by the commit.
                startPoint = getPointerCoordinates((ImageView) view, xPosition, yPosition);
                startPt.set(xPosition, yPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null)
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);

                // Moves outside the view are only skipped and the gesture goes on, but an up
                // outside the view commits nothing.
                drawOnRectProjectedBitMap(view, xPosition, yPosition, false);
                break;
            case MotionEvent.ACTION_UP:
                drawOnRectProjectedBitMap(view, xPosition, yPosition, true);
                break;
        }
        view.performClick();
        return true;
    };
}

/**
 * Line mode: down fixes the start, moves preview a line to the finger, and up commits a line
 * ending at the last move point rather than at the up point. A line that leaves the bitmap is
 * committed early, and validLine blocks the rest of the gesture.
 */
final View.OnTouchListener lineDrawListener() {
        return (view, motionEvent) -> {
            int action = motionEvent.getAction();
            int xPosition = (int) motionEvent.getX();
            int yPosition = (int) motionEvent.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (validLine) {
                        downX = (int) motionEvent.getX();
                        downY = (int) motionEvent.getY();
                        // Seeding the move point with the down point means a tap with no movement
                        // commits a zero-length line.
                        moveX = downX;
                        moveY = downY;
                        startPoint = getPointerCoordinates((ImageView) view, xPosition, yPosition);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (validLine) {
                        if (getParent() != null)
                            getParent().getParent().requestDisallowInterceptTouchEvent(true);

                        moveX = (int) motionEvent.getX();
                        moveY = (int) motionEvent.getY();
                        drawOnLineProjectedBitMap(view, moveX, moveY, false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (validLine)
                        drawOnLineProjectedBitMap(view, moveX, moveY, true);
                    // Cleared here so that an early commit only blocks the rest of its own
                    // gesture.
                    validLine = true;
                    break;
            }
            view.performClick();
            return true;
        };
    }

    /**
     * Circle mode: the down point is the centre and the distance to the finger, measured in bitmap
     * units, is the radius. Moves preview the circle, and up commits it with the last radius.
     */
    final View.OnTouchListener circleDrawListener() {
        return (view, motionEvent) -> {
            int action = motionEvent.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    // Reset so a tap without movement commits a circle of radius 0 rather than
                    // reusing the previous circle's radius.
                    radius = 0;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (getParent() != null)
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    moveX = (int) motionEvent.getX();
                    moveY = (int) motionEvent.getY();
                    ImageView imageView = (ImageView)view;
                    float[] captureStartPoint = getPointerCoordinates(imageView, downX, downY);
                    float[] endPoint = getPointerCoordinates(imageView, moveX, moveY);
                    // Euclidean distance in bitmap space, so the radius matches the current zoom:
                    // centre (100, 100) and finger (130, 140) give sqrt(900 + 1600) = 50.
                    radius = (int) Math.sqrt(Math.pow(endPoint[0] - captureStartPoint[0], 2) + Math.pow(endPoint[1] - captureStartPoint[1], 2));
                    // The centre, not the finger, is passed as the point, so the view-bounds check
                    // inside tests the down position.
                    drawOnCircleProjectedBitMap(view, downX, downY, radius, false);
                    break;
                }

                case MotionEvent.ACTION_UP:
                    drawOnCircleProjectedBitMap(view, downX, downY, radius, true);
                    break;
            }

            view.performClick();
            return true;
        };
    }

    /**
     * Image mode: on up, the drawable named by image is scaled and stored at the bitmap point of
     * the down event. Moves only keep the parent from intercepting, so the image goes where the
     * finger went down, not where it lifted.
     */
    final View.OnTouchListener imageDrawListener() {
        return (view, motionEvent) -> {
            int action = motionEvent.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    drawPath.moveTo(touchX, touchY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null)
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    break;

                case MotionEvent.ACTION_UP:
                    // These change the shared drawPaint, so shapes drawn afterwards are filled
                    // with width 2 until setStroke or setBrushWidth is called.
                    drawPaint.setStrokeWidth(2);
                    drawPaint.setStyle(Paint.Style.FILL);

                    if (drawInputArrayList == null) {
                        drawInputArrayList = new ArrayList<>();
                    }

                    Paint copyPaint = new Paint();
                    copyPaint.set(drawPaint);

                    float[] endPoint = getPointerCoordinates((ImageView) view, downX, downY);

                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getContext().getResources(), image, null);

                    if (bitmapDrawable != null) {
                        // The scale in percent is twice the current text size: with the default 30
                        // it is 60, so a 200 by 100 bitmap becomes 120 by 60. Integer division
                        // truncates, and a width or height of 0 makes createScaledBitmap throw.
                        int textSize = (int) (drawPaint.getTextSize() * 2);
                        int w = bitmapDrawable.getBitmap().getWidth() * textSize / 100;
                        int h = bitmapDrawable.getBitmap().getHeight() * textSize / 100;

                        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), w, h, false);

                        DrawingBitmap drawObject = new DrawingBitmap(bitmap, copyPaint, (int) endPoint[0], (int) endPoint[1]);
                        drawInputArrayList.add(drawObject);
                        // A new object ends the redo history.
                        drawRedoInputArrayList.clear();
                    }
                    break;
                default:
                    return false;
            }

            invalidate();
            view.performClick();
            return true;
        };
    }

    /**
     * Text mode: on up, a dialog asks for the text, and the text is stored at the bitmap point of
     * the down event once OK is pressed.
     */
    final View.OnTouchListener textDrawListener() {
        return (view, motionEvent) -> {
            int action = motionEvent.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();

                    drawPath.moveTo(touchX, touchY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null)
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    break;

                case MotionEvent.ACTION_UP:

                    // show returns at once, so this listener finishes before the user answers; the
                    // OK handler reads downX and downY only when it runs.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    final EditText edit = new EditText(getContext());
                    builder.setTitle(R.string.add_text);
                    builder.setView(edit);

                    // The text is added only when OK is pressed, after this listener has already
                    // invalidated, so OK invalidates again to show it. Position comes from the down
                    // point. The paint is copied at OK time. Empty text is still added.
                    builder.setPositiveButton(R.string.ok_text, (dialog, i) -> {
                        // As in image mode, these leave the shared drawPaint filled with width 2
                        // for later shapes.
                        drawPaint.setStrokeWidth(2);
                        drawPaint.setStyle(Paint.Style.FILL);

                        float[] endPoint = getPointerCoordinates((ImageView) view, downX, downY);

                        if (drawInputArrayList == null) {
                            drawInputArrayList = new ArrayList<>();
                        }

                        Paint copyPaint = new Paint();
                        copyPaint.set(drawPaint);

                        Text drawObject = new Text((int) endPoint[0], (int) endPoint[1], edit.getText().toString(), copyPaint);
                        drawInputArrayList.add(drawObject);
                        drawRedoInputArrayList.clear();
                        invalidate();
                    });

                    builder.setNegativeButton(R.string.cancel, (dialog, i) -> {
// Canceled.
                    });

                    builder.create();
                    builder.show();
                    break;
                default:
                    return false;
            }
            invalidate();
            view.performClick();
            return true;
        };
    }

    /**
     * Symbol mode: on up, the symbol string is stored as text at the bitmap point of the down
     * event. The x-squared symbol becomes two text objects, an x and a half-size 2 raised and
     * shifted right, so Undo removes them one at a time.
     */
    final View.OnTouchListener symbolDrawListener() {
        return (view, motionEvent) -> {
            int action = motionEvent.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();

                    drawPath.moveTo(touchX, touchY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (getParent() != null)
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    break;

                case MotionEvent.ACTION_UP:
                    drawPaint.setStrokeWidth(2);
                    drawPaint.setStyle(Paint.Style.FILL);

                    float[] endPoint = getPointerCoordinates((ImageView) view, downX, downY);

                    if (drawInputArrayList == null) {
                        drawInputArrayList = new ArrayList<>();
                    }

                    // Cleared before either branch, since both add at least one object.
                    drawRedoInputArrayList.clear();

                    // Compared against the string resource, so the match follows the app's current
                    // locale.
                    if (symbol.equals(getContext().getString(R.string.sym_x_squared))) {
                        // Get the currently selected text size
                        float originalTextSize = drawPaint.getTextSize();

                        Paint powerPaint = new Paint();
                        Paint originalPaintCopy = new Paint();
                        originalPaintCopy.set(drawPaint);

                        Text drawObject = new Text((int) endPoint[0], (int) endPoint[1], "x", originalPaintCopy);
                        drawInputArrayList.add(drawObject);

                        // Need to adjust the position of the superscript based on the selected font size
                        int move;
                        // The offset grows in steps with the text size and applies to both axes: a
                        // size of 60 falls in the under-70 band, so the 2 is drawn 30 px right and
                        // 30 px up at size 30.
                        if (originalTextSize < 50)
                            move = 15;
                        else if (originalTextSize < 70)
                            move = 30;
                        else if (originalTextSize < 100)
                            move = 40;
                        else if (originalTextSize < 140)
                            move = 55;
                        else
                            move = 60;

                        // drawPaint is halved only long enough to copy it into powerPaint, then
                        // restored, so the chosen text size is kept.
                        drawPaint.setTextSize(originalTextSize / 2);
                        powerPaint.set(drawPaint);

                        Text drawObject2 = new Text((int) endPoint[0] + move, (int) endPoint[1] - move, "2", powerPaint);
                        drawInputArrayList.add(drawObject2);

                        // Reset the paint back to the original size
                        drawPaint.setTextSize(originalTextSize);
                    } else {
                        Paint copyPaint = new Paint();
                        copyPaint.set(drawPaint);
                        Text drawObject = new Text((int) endPoint[0], (int) endPoint[1], symbol, copyPaint);
                        drawInputArrayList.add(drawObject);
                    }
                    break;
                default:
                    return false;
            }
            invalidate();
            view.performClick();
            return true;
        };
    }

    /**
     * Pan and pinch-zoom mode. One finger drags the image; a second finger more than 10 px from
     * the first starts a pinch about their midpoint. Both rebuild matrix from savedMatrix on every
     * move, and any finger lifting ends the gesture, so the remaining finger does nothing until
     * all fingers lift and one goes down again.
     */
    final View.OnTouchListener zoomListener() {
        return (view, motionEvent) -> {
// Handle multi-touch
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // Masking with ACTION_MASK strips the pointer index, so a second finger's down and
                // up match the POINTER cases.
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    mStartPoint.set(motionEvent.getX(), motionEvent.getY());
                    mode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(motionEvent);
                    // Fingers 10 px or less apart leave the mode as DRAG, which keeps zoom from
                    // dividing by a tiny spacing.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mMiddlePoint, motionEvent);
                        mode = ZOOM;
                    }
                    break;

                // Any finger lifting stops both modes; the drag start point is not moved onto the
                // remaining finger.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        drag(motionEvent);
                    } else if (mode == ZOOM) {
                        zoom(motionEvent);

                    }
                    break;
            }

            view.performClick();
            return true;
        };
    }

    /**
     * Tag mode: on up, the tap is mapped into bitmap space and tested against existing tags with a
     * 50 by 50 square whose top-left is the tap. A tap inside a tag's bounds opens its popup, a
     * square that only touches a tag does nothing, and otherwise a new empty tag is added.
     */
    final View.OnTouchListener tagDrawListener() {
        return (view, motionEvent) -> {
            int xPosition = (int) motionEvent.getX();
            int yPosition = (int) motionEvent.getY();

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                float[] endPoint = getPointerCoordinates((ImageView) view, xPosition, yPosition);
                // The square reaches 50 px right of and below the tap, so a nearby tag in that
                // direction blocks a new tag even when the tap misses it.
                Rect rectDraw = new Rect((int) endPoint[0], (int) endPoint[1], (int) endPoint[0] + 50, (int) endPoint[1] + 50);

                boolean foundNewTag = true;

                for (ImageTag imageTag : drawTagArrayList) {
                    if (Rect.intersects(imageTag.bounds, rectDraw)) {
                        int tapX = (int) endPoint[0];
                        int tapY = (int) endPoint[1];
                        if (imageTag.bounds.contains(tapX, tapY)) {
                            // The popup is placed from the raw view coordinates, 100 px below the
                            // tap, not from the bitmap point.
                            endPoint[0] = motionEvent.getX();
                            endPoint[1] = motionEvent.getY() + 100;
                            initiatePopupWindow(imageTag.titleText, imageTag.descText, endPoint, imageTag);
                        }
                        // Set for every intersecting tag; overlapping tags that contain the tap
                        // each open a popup, and popupWindow ends up holding the last one.
                        foundNewTag = false;
                    }
                }

                if (foundNewTag) {
                    drawTag(view, xPosition, yPosition);
                }
            }
            view.performClick();
            return true;
        };
    }

    /**
     * Inflates the tag popup, shows it at 400 by 400 at the given position, fills in the tag's
     * title and description, and wires the close and move buttons. Any exception is printed, and a
     * popup already shown stays on screen.
     */
    private void initiatePopupWindow(String titleString, String descriptionString, float[] endPoint, ImageTag imageTag) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            View layout = inflater.inflate(R.layout.popup_layout, (ViewGroup) findViewById(R.id.popup_element));

            // popupWindow is overwritten, so the close and move listeners act on the newest popup
            // and its tag.
            popupWindow = new TagPopupWindow(layout, 400, 400, imageTag);
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, (int) endPoint[0], (int) endPoint[1]);

            EditText title = (EditText) layout.findViewById(R.id.txtTitle);
            title.setText(titleString);
            EditText description = (EditText) layout.findViewById(R.id.txtDescription);
            description.setText(descriptionString);

            Button buttonClose = (Button) layout.findViewById(R.id.close);
            // Close copies the edited fields back into the tag before dismissing.
            buttonClose.setOnClickListener(cancel_button_click_listener);

            Button buttonMove = (Button) layout.findViewById(R.id.move);
            buttonMove.setOnTouchListener(moveButtonClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final OnClickListener cancel_button_click_listener = new OnClickListener() {
        public void onClick(View v) {
            View parentLayout = v.getRootView();
            EditText titleText = (EditText) parentLayout.findViewById(R.id.txtTitle);
            EditText descText = (EditText) parentLayout.findViewById(R.id.txtDescription);

            // Writes into the tag held by popupWindow, the one opened last, reading the fields
            // through the clicked button's root view.
            popupWindow.imageTag.titleText = titleText.getText().toString();
            popupWindow.imageTag.descText = descText.getText().toString();

            popupWindow.dismiss();
        }
    };

    /**
     * Drags the popup by its move button. The touch offset inside the button is kept from the down
     * event, so each move sets the popup's position to the raw screen point minus that offset, and
     * -1 sizes keep the current width and height.
     */
    private final OnTouchListener moveButtonClickListener = new OnTouchListener() {
        int orgX, orgY;
        int offsetX, offsetY;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    orgX = (int) event.getX(); orgY = (int) event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Pressing at (20, 10) inside the button and moving the finger to raw (300,
                    // 500) places the popup at (280, 490).
                    offsetX = (int) event.getRawX() - orgX;
                    offsetY = (int) event.getRawY() - orgY;
                    popupWindow.update(offsetX, offsetY, -1, -1, true);
                    break;
            }

            v.performClick();
            return true;
        }
    };

    /**
     * Pans by the finger's total offset from the drag start, applied on top of savedMatrix, so
     * repeated moves replace the offset rather than adding to it.
     */
    public void drag(MotionEvent motionEvent) {
        matrix.set(savedMatrix);
        float x = motionEvent.getX() - mStartPoint.x;
        float y = motionEvent.getY() - mStartPoint.y;
        matrix.postTranslate(x, y); // create the transformation in the matrix of points
        setImageMatrix(matrix); // update the view to reflect the new matrix
    }

    /**
     * This function performs the zooming
     *
     * @param motionEvent
     *            The event we're trying to handle.
     */
    public void zoom(MotionEvent motionEvent) {

        matrix.getValues(matrixValues);
        float newDist = spacing(motionEvent);

        matrix.set(savedMatrix);
        // The scale is the ratio of spacings since the pinch began: spreading from 200 px to 300
        // px shows the image at 1.5 times its pinch-start size, about the midpoint fixed at that
        // time.
        float scale = (newDist / oldDist);
        matrix.postScale(scale, scale, mMiddlePoint.x, mMiddlePoint.y);
        setImageMatrix(matrix);

    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent motionEvent) {
        // Needs at least two pointers; the zoom listener calls it only on a second finger's down
        // and while in ZOOM mode, which only that event enters.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent motionEvent) {
        // Same two-pointer precondition; the midpoint is the average of both positions.
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Builds the default paint (black outline, width 3, round joins, text size 30), the empty
     * lists and free-draw mode; bitmaps and canvases are left to setSavedImage.
     */
    private void init() {
        drawPath = new Path();
        drawPaint = new Paint();

        drawPaint.setAntiAlias(true);
        drawPaint.setColor(paintColor);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(3);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setTextSize(30);

        drawInputArrayList = new ArrayList<>();
        drawRedoInputArrayList = new ArrayList<>();
        drawTagArrayList = new ArrayList<>();

        startPt = new PointF();
        setDrawingMode(DrawMode.FREE_DRAW);
        }

    /**
     * Removes every drawing, tag and redo entry and clears the preview, then puts the background
     * back as the single base object that Undo protects.
     */
    public void clear() {
        drawInputArrayList.clear();
        drawRedoInputArrayList.clear();
        drawTagArrayList.clear();

        canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        DrawingBitmap img = new DrawingBitmap(backgroundImage, drawPaint);
        drawInputArrayList.add(img);
        invalidate();
        }

    /**
     * Returns the image to scale 1 at the origin by dividing out the current x scale, then
     * translating by minus the resulting offset. With an x scale of 0.5 and a 2000 px width, the
     * current width is 1000, so both axes scale by 2 and the doubled translation is then removed.
     */
    public void resetScale() {
        matrix.getValues(matrixValues);

        float height = savedBitmap.getHeight();
        float width = savedBitmap.getWidth();

        // Both sizes use the x scale, so both factors come out as one over the x scale; the y
        // scale returns to 1 only when it equals the x scale, as with the uniform scales set here.
        float currentWidth = matrixValues[Matrix.MSCALE_X] * width;
        float currentHeight = matrixValues[Matrix.MSCALE_X] * height;

        matrix.postScale(width / currentWidth, height / currentHeight);
        setImageMatrix(matrix);

        matrix.getValues(matrixValues);

        // postScale also scaled the translation, so the values are read again after scaling before
        // the offset is removed.
        float moveX = -1 * matrixValues[Matrix.MTRANS_X];
        float moveY = -1 * matrixValues[Matrix.MTRANS_Y];

        // Move the image back to the origin
        matrix.postTranslate(moveX, moveY);
        setImageMatrix(matrix);
    }

    public void setBrushWidth(int width) {
        drawPaint.setStrokeWidth(width);
        }

    /**
     * Puts the paint back to outline style after image, text or symbol mode switched it to fill.
     */
    public void setStroke() {
        drawPaint.setStyle(Paint.Style.STROKE);
        }

    /**
     * Also sets the size of placed images, which image mode scales to twice this value in percent.
     */
    public void setTextSize(int size) {
        drawPaint.setTextSize(size);
        }

    public void setBrushColour(int colour) {
        paintColor = colour;
        drawPaint.setColor(paintColor);
        }

    /**
     * Returns the live bitmap that onDraw repaints, not a copy.
     */
    public Bitmap getSavedBitmap() {
    return savedBitmap;
    }

    /**
     * Replaces the working image. If either side is larger than 4096, the image is scaled so its
     * longer side is 4096, keeping its ratio. backgroundImage is a separate mutable copy, so repainting savedBitmap
     * through scaledCanvas never alters the background object.
     */
    public void setSavedImage(Bitmap bitmap, String existingTags)
    {
        // A null bitmap leaves the view unchanged.
        if (bitmap == null) return;

        // Clamp max image size
        if (bitmap.getHeight() > 4096 || bitmap.getWidth() > 4096) {
            // An 8000 by 6000 bitmap gives a factor of 0.512 and a 4096 by 3072 result; the floor
            // of 1 keeps a very thin image from scaling to zero pixels.
            float clampScale = 4096f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * clampScale)),
                    Math.max(1, Math.round(bitmap.getHeight() * clampScale)), false);
        }

        // Without clamping, savedBitmap is the caller's own bitmap, and scaledCanvas below draws
        // into it, so it must be mutable and its pixels will change.
        savedBitmap = bitmap;
        backgroundImage = savedBitmap.copy(savedBitmap.getConfig(), true);
        DrawingBitmap img = new DrawingBitmap(backgroundImage, drawPaint);

        // The preview layer matches the image size, so previews and stored shapes share bitmap
        // coordinates.
        projectionBitmap = Bitmap.createBitmap(savedBitmap.getWidth(), savedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas1 = new Canvas(projectionBitmap);

        setImageBitmap(savedBitmap);

        // Fits the image height to 1080 view pixels: a 3072 px tall image starts at about 0.35.
        float startingScale = (float)1080 / backgroundImage.getHeight();
        // postScale multiplies into the existing matrix, so a later call combines this with the
        // earlier scale and any pan.
        matrix.postScale(startingScale, startingScale);

        // Appended without emptying the list; on a first call it becomes the undo base at index 0.
        drawInputArrayList.add(img);
        scaledCanvas = new Canvas(savedBitmap);

        setImageMatrix(matrix);

        // Tags arrive as a JSON array of objects with integer x and y and string title and desc.
        // Invalid JSON leaves the array empty, and a bad entry is skipped while the rest are still
        // added.
        JSONArray imageTagJsonArray = new JSONArray();
        if (existingTags != null) {
            try {
                imageTagJsonArray = new JSONArray(existingTags);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < imageTagJsonArray.length(); i++) {
                try {
                    JSONObject jo_inside = imageTagJsonArray.getJSONObject(i);
                    ImageTag imgTag = new ImageTag(this.getContext(), jo_inside.getInt("x"), jo_inside.getInt("y"),
                            jo_inside.getString("title"), jo_inside.getString("desc"), drawPaint);
                    drawTagArrayList.add(imgTag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        invalidate();
    }

    /**
     * Installs a new touch listener for the mode and records the mode, replacing the previous
     * listener; shared fields such as downX and validLine carry over from one mode to the next.
     */
    public void setDrawingMode(@DrawMode int drawingMode) {
        switch (drawingMode) {
            case DrawMode.FREE_DRAW:
                this.setOnTouchListener(freeDrawListener());
                currentDrawMode = DrawMode.FREE_DRAW;
                break;
            case DrawMode.DRAW_RECTANGLE:
                this.setOnTouchListener(rectangleDrawListener());
                currentDrawMode = DrawMode.DRAW_RECTANGLE;
                break;
            case DrawMode.DRAW_CIRCLE:
                this.setOnTouchListener(circleDrawListener());
                currentDrawMode = DrawMode.DRAW_CIRCLE;
                break;
            case DrawMode.DRAW_TEXT:
                this.setOnTouchListener(textDrawListener());
                currentDrawMode = DrawMode.DRAW_TEXT;
                break;
            case DrawMode.DRAW_LINE:
                this.setOnTouchListener(lineDrawListener());
                currentDrawMode = DrawMode.DRAW_LINE;
                break;
            case DrawMode.ZOOM:
                this.setOnTouchListener(zoomListener());
                currentDrawMode = DrawMode.ZOOM;
                break;
            case DrawMode.TAG:
                this.setOnTouchListener(tagDrawListener());
                currentDrawMode = DrawMode.TAG;
                break;
            case DrawMode.SYMBOL:
                this.setOnTouchListener(symbolDrawListener());
                currentDrawMode = DrawMode.SYMBOL;
                break;
            case DrawMode.DRAW_IMAGE:
                this.setOnTouchListener(imageDrawListener());
                currentDrawMode = DrawMode.DRAW_IMAGE;
                break;
            default:
                // An unknown value throws and leaves the previous listener in place.
                throw new IllegalStateException("Unknown MotionMode " + drawingMode);
        }
    }

    /**
     * Moves the newest object onto the redo stack but never the background at index 0. Tags are
     * not in this list and cannot be undone.
     */
    public void Undo() {
        if (drawInputArrayList != null && drawInputArrayList.size() > 1) {
            DrawingObject dpLast = drawInputArrayList.get(drawInputArrayList.size() - 1);
            drawRedoInputArrayList.add(dpLast);
            drawInputArrayList.remove(drawInputArrayList.size() - 1);
            invalidate();
        }
        // The preview is wiped even when there was nothing to undo.
        canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Puts back the most recently undone object. Draw A then B and undo twice: the redo stack
     * holds B then A, so Redo restores A first.
     */
    public void Redo() {
        if (drawRedoInputArrayList != null && drawRedoInputArrayList.size() > 0) {
            DrawingObject dpLast = drawRedoInputArrayList.get(drawRedoInputArrayList.size() - 1);
            drawInputArrayList.add(dpLast);
            drawRedoInputArrayList.remove(drawRedoInputArrayList.size() - 1);
            invalidate();
        }
    }

    /**
     * Maps a view point into bitmap pixels by inverting the image matrix, then adds the view's
     * scroll offset. With scale 0.5 and no translation or scroll, view (100, 50) maps to bitmap
     * (200, 100).
     */
    final float[] getPointerCoordinates(ImageView view, int xPosition, int yPosition) {
        float[] coordinates = { xPosition, yPosition };
        Matrix invertMatrix = new Matrix();
        // If the matrix cannot be inverted, invert leaves invertMatrix as the identity, so points
        // pass through unchanged.
        view.getImageMatrix().invert(invertMatrix);
        invertMatrix.postTranslate(view.getScrollX(), view.getScrollY());
        invertMatrix.mapPoints(coordinates);
        return coordinates;
    }

// for drawing functions
    private void drawOnRectProjectedBitMap(View image, int newX, int newY,
            boolean isReleased) {

        // Rectangle preview and commit. The raw point must lie inside the view or the call does
        // nothing, including on release, so lifting outside the view stores no rectangle.
        if (!(newX < 0 || newY < 0 || newX > image.getWidth() || newY > image.getHeight())) {
            float[] newPoint = getPointerCoordinates(this, newX, newY);

            canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The preview layer is cleared first, so only the current rectangle shows while
            // dragging.
            canvas1.drawRect(startPoint[0], startPoint[1], newPoint[0], newPoint[1], drawPaint);
            if (isReleased) {
                Paint newPaint = new Paint();
                newPaint.set(drawPaint);
                // Corners are truncated to int and need not be ordered, so dragging up or left
                // passes an end corner above or left of the start.
                Rectangle drawObject = new Rectangle((int) startPoint[0], (int) startPoint[1], newPaint, (int)newPoint[0], (int)newPoint[1]);
                drawInputArrayList.add(drawObject);
                drawRedoInputArrayList.clear();
                canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            invalidate();
        }
    }

    private void drawFreeDrawProjectedBitMap(View image,
            MotionEvent motionEvent, float newX, float newY,
            boolean isReleased) {

        // Free-draw segment, skipped when the raw point is outside the view; on release that means
        // the path is neither stored nor reset.
        if (!(newX < 0 ||
                newY < 0 ||
                newX > image.getWidth() ||
                newY > image.getHeight())) {

            // A move event batches earlier samples, and adding each of them keeps fast strokes
            // from turning into straight chords.
            int numberOfHistoricalPoints = motionEvent.getHistorySize();
            for (int i = 0; i < numberOfHistoricalPoints; i++)
            {
                float newHistoricalX = motionEvent.getHistoricalX(i);
                float newHistoricalY = motionEvent.getHistoricalY(i);
                startPoint = getPointerCoordinates((ImageView)image, (int)newHistoricalX, (int)newHistoricalY);
                drawPath.lineTo(startPoint[0], startPoint[1]);
            }

            float[] newPoint = getPointerCoordinates((ImageView)image, (int)newX, (int)newY);
            drawPath.lineTo(newPoint[0], newPoint[1]);
            // The whole path is redrawn onto the uncleared preview layer each time.
            canvas1.drawPath(drawPath, drawPaint);
// check for out of bounds
            if ((newPoint[1] < 0 || newPoint[0] < 0 || newPoint[1] > scaledCanvas.getHeight() || newPoint[0] > scaledCanvas.getWidth())) {
                // A point beyond the bitmap commits the stroke now, including that point, and
                // validLine makes the listener ignore the rest of the gesture.
                validLine = false;
                isReleased = true;
            }

            if (isReleased) {
                Paint newPaint = new Paint();
                newPaint.set(drawPaint);
                FreeDraw drawObject = new FreeDraw(drawPath, newPaint);
                drawInputArrayList.add(drawObject);
                drawRedoInputArrayList.clear();
                // A new Path is needed because the stored FreeDraw was built from this one.
                drawPath = new Path();
                canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            invalidate();
        }
    }

    private void drawOnLineProjectedBitMap(View image, int newX, int newY,
            boolean isReleased) {

        // Line preview and commit, with the same view-bounds rule as the rectangle; the end point
        // is mapped through this view, which is the one the listener is attached to.
        if (!(newX < 0 || newY < 0 || newX > image.getWidth() || newY > image.getHeight())) {
            canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float[] newPoint = getPointerCoordinates(this, newX, newY);
            canvas1.drawLine(startPoint[0], startPoint[1], newPoint[0], newPoint[1], drawPaint);

            // Leaving the bitmap commits the line to the outside point and blocks the rest of the
            // gesture.
            if ((newPoint[1] < 0 || newPoint[0] < 0 || newPoint[1] > scaledCanvas.getHeight() || newPoint[0] > scaledCanvas.getWidth())) {

                validLine = false;
                isReleased = true;
            }

            if (isReleased) {
                Paint newPaint = new Paint();
                newPaint.set(drawPaint);
                // Stored with float coordinates, whereas the rectangle and circle truncate to int.
                Line drawObject = new Line(startPoint[0], startPoint[1],
                        newPoint[0], newPoint[1], newPaint);
                drawInputArrayList.add(drawObject);
                drawRedoInputArrayList.clear();
                canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            invalidate();
        }
    }

    private void drawOnCircleProjectedBitMap(View image, int newX, int newY,
            int radius, boolean isReleased) {

        // Circle preview and commit. The passed point is the centre; the radius is already in
        // bitmap units and is not remapped.
        if (!(newX < 0 ||
                newY < 0 ||
                newX > image.getWidth() ||
                newY > image.getHeight())) {

            float[] newPoint = getPointerCoordinates(this, newX, newY);
            canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas1.drawCircle(newPoint[0], newPoint[1], radius, drawPaint);
            if (isReleased) {
                Paint newPaint = new Paint();
                newPaint.set(drawPaint);
                // The centre is truncated to int while the radius is kept as computed.
                Circle drawObject = new Circle((int) newPoint[0] , (int) newPoint[1], (float) radius, newPaint);
                drawInputArrayList.add(drawObject);
                drawRedoInputArrayList.clear();
                canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            invalidate();
        }
    }

    /**
     * Adds an empty tag at the bitmap point of the tap when the tap lies inside the view. It goes
     * to drawTagArrayList, not the drawing list, so undo and redo do not reach it.
     */
    private void drawTag(View view, int newX, int newY) {
        if (!(newX < 0 ||
                newY < 0 ||
                newX > view.getWidth() ||
                newY > view.getHeight())) {

            float[] newPoint = getPointerCoordinates((ImageView) view, newX,
                    newY);

            Paint newPaint = new Paint();
            newPaint.set(drawPaint);

            ImageTag drawObject = new ImageTag(view.getContext(), (int) newPoint[0], (int) newPoint[1], "", "", newPaint);
            drawTagArrayList.add(drawObject);
            canvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Invalidates even when the tap was outside the view and nothing was added.
        invalidate();
    }

    /**
     * Turns tag drawing off and repaints savedBitmap at once, so getSavedBitmap returns the image
     * without tags; tags also stay hidden in later draws.
     */
    public void cleanTags() {
        drawTags = false;
        redrawTest();
    }
}
