/*
 * Lets the user erase parts of an image with finger strokes and undo or redo them. setImageBitmap
 * keeps a mutable copy of the source and shows a separate working bitmap. Touch events build a
 * path that onDraw clears out of that working bitmap with a CLEAR-mode paint, and each finished
 * stroke is stored with its width. The stroke, width and count lists are kept parallel, and
 * currentIndex marks the last applied stroke. undo and redo rebuild the working bitmap from the
 * kept original, replay strokes up to the new index, and report the undo and redo counts to a
 * listener.
 */
package com.solmerel.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A simple view that shows drawing.
 */
public class DrawerEraserView extends AppCompatImageView {


    /**
     * Untouched copy that undo and redo restore from; each setImageBitmap call with it makes a
     * fresh copy, so strokes are drawn only on the working bitmap.
     */
    private Bitmap originalBitmap;
    Canvas drawCanvas;
    float scale;

    private UndoRedoListener undoRedoListener;
    Paint cursorPaint;

    private ArrayList<Integer> strokeWidths = new ArrayList<>();
    /**
     * Width before dpToPx conversion; configure can change it, and the change applies from the
     * next ACTION_DOWN.
     */
    int strokeWidth = 5;

    /**
     * Finished strokes in the order applied; index i pairs with strokeWidths and pathCounts at the
     * same index.
     */
    private ArrayList<Path> strokePaths = new ArrayList<>();
    /**
     * Index of the last stroke currently applied; -1 means none, and entries above it form the
     * redo stack.
     */
    private int currentIndex = -1;

    Path fullPath = new Path();
    int touchX = 0;
    int touchY = 0;
    /**
     * Stays true through moves and turns false only on ACTION_UP, so the cursor position follows
     * the finger for the whole touch.
     */
    boolean firstTouch = true;
    /**
     * True from ACTION_DOWN to ACTION_UP; onDraw uses it to choose between erasing the live stroke
     * and replaying stored strokes.
     */
    boolean drawingInProgress = false;
    int brushSize = 5;

    /**
     * Holds currentIndex + 1 from when each stroke was added; only its size is read, to count redo
     * steps.
     */
    private ArrayList<Integer> pathCounts = new ArrayList<>();
    Bitmap canvasBitmap;
    Paint eraserPaint;

    Context context;


    /**
     * A constructor that accepts a Context object.
     *
     * @param context A Context object so information about this view can be accessed.
     */
    public DrawerEraserView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        cursorPaint = new Paint();

        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setColor(Color.GREEN);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));


        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        eraserPaint.setColor(Color.TRANSPARENT);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), strokeWidth));
        // CLEAR mode removes pixels under the stroke, leaving the working bitmap transparent
        // there, so the paint's colour and alpha do not affect the result.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous bitmaps stay in place.
        if (bitmap != null) {
            // A mutable ARGB_8888 copy is kept so that undo and redo can start again from the
            // unerased image.
            originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The working bitmap starts blank at the source size and receives the source at 0,0;
            // erasing happens here, and this is the bitmap the view displays.
            canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
            drawCanvas.drawBitmap(originalBitmap, 0, 0, null);
            super.setImageBitmap(canvasBitmap);
        }
    }

    /**
     * While a stroke is in progress, erases it into the bitmap and draws the cursor circle;
     * otherwise replays all strokes up to the current index.
     *
     * @param c The canvas of this view.
     */
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);


        if (drawingInProgress) {

            // The live stroke is cleared into the working bitmap on every frame; clearing pixels
            // that are already clear changes nothing, so only the new segments add to the result.
            drawCanvas.drawPath(currentPath, eraserPaint);
            // The cursor is drawn on the view canvas, not the bitmap, so it leaves no mark.
            // strokeWidth / 2 is integer division, so a width of 5 gives a radius of dpToPx(2).
            c.drawCircle(touchX, touchY, DensityUtils.dpToPx(context, strokeWidth / 2), cursorPaint);

        } else {

            // Replays strokes 0..currentIndex, each with its own width, so the bitmap matches the
            // history; with currentIndex at -1 nothing is drawn.
            if (currentIndex >= 0) {
                for (int i = 0; i <= currentIndex; i++) {
                    currentPath = new Path(strokePaths.get(i));
                    eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), strokeWidths.get(i)));
                    drawCanvas.drawPath(currentPath, eraserPaint);
                    currentPath.reset();
                }
            }


        }


    }

    Path currentPath = new Path();


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        float xy[] = {event.getX(), event.getY()};


        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), strokeWidth));
                touchX = (int) xy[0];
                touchY = (int) xy[1];

                currentPath = new Path();

                currentPath.moveTo(x, y);

                // The one-pixel diagonal segment gives the path some length, so a tap without
                // movement still erases a dot.
                currentPath.lineTo(x + 1, 1 + y);
                fullPath.moveTo(x, y);


                drawingInProgress = true;

                firstTouch = true;
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:


                if (firstTouch) {
                    touchX = (int) xy[0];
                    touchY = (int) xy[1];
                }
                fullPath.lineTo(x, y);
                currentPath.lineTo(x, y);
                invalidate();

                break;
            case MotionEvent.ACTION_UP:


                fullPath.lineTo(x, y);
                currentPath.lineTo(x, y);


                if (firstTouch) {
                    touchX = (int) xy[0];
                    touchY = (int) xy[1];
                    firstTouch = false;
                }
                invalidate();


                // After an undo, inserting at currentIndex + 1 puts the new stroke in front of the
                // undone ones, which trimRedoStack then drops. Example: three strokes and two
                // undos leave currentIndex at 0; the new stroke goes in at 1, currentIndex becomes
                // 1, and the old strokes now at 2 and 3 are removed.
                strokePaths.add(currentIndex + 1, new Path(currentPath));
                strokeWidths.add(currentIndex + 1, strokeWidth);


                // The stored stroke is a copy, so resetting currentPath here leaves it intact.
                currentPath.reset();
                currentIndex = currentIndex + 1;
                drawingInProgress = false;
                pathCounts.add((currentIndex + 1));


                trimRedoStack();


                break;

        }
        return true;
    }

    /**
     * Clears the whole history by trimming with currentIndex at -1; the working bitmap is not
     * restored here.
     */
    public void resetHistory() {

        currentIndex = -1;
        trimRedoStack();

    }

    /**
     * Removes entries at currentIndex + 1 from all three lists until only 0..currentIndex remain.
     * It then reports undo as enabled with currentIndex + 1 steps and redo as disabled, with a
     * count of 0 after the trim.
     */
    private void trimRedoStack() {

        int size = strokePaths.size();
        Log.i("testings", " Curindx " + currentIndex+" Size " + size);
        int curIndx = (currentIndex + 1);
        while (size > curIndx) {
            strokePaths.remove(currentIndex + 1);
            pathCounts.remove(currentIndex + 1);
            strokeWidths.remove(currentIndex + 1);


            size = strokePaths.size();


        }

        if (undoRedoListener != null) {
            undoRedoListener.onUndoCountChanged(true, (currentIndex + 1));
            undoRedoListener.onRedoCountChanged(false, pathCounts.size() - (currentIndex + 1));
        }


    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public void undo() {

        // The original must be restored first because the eraser can only clear pixels and cannot
        // paint erased ones back.
        setImageBitmap(originalBitmap);

        Log.e("undoChange", "" + currentIndex);

        int j = 0;

        // i runs from currentIndex down to 1 while j counts up from 0, so strokes
        // 0..currentIndex-1 are redrawn. Example: with currentIndex 2, strokes 0 and 1 are drawn
        // and the index then drops to 1.
        for (int i = currentIndex; i > 0; i--, j++) {

            currentPath = new Path(strokePaths.get(j));

            eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), strokeWidths.get(j)));
            drawCanvas.drawPath(currentPath, eraserPaint);
            currentPath.reset();
            Log.i("testings", i + "  " + j + " " + strokeWidths.get(j));

        }


        // If currentIndex is already -1, the bitmap is reset but the index and the listener stay
        // unchanged.
        if (currentIndex >= 0) {

            currentIndex = currentIndex - 1;


            if (undoRedoListener != null) {
                undoRedoListener.onUndoCountChanged(true, (currentIndex + 1));
                // The redo count is pathCounts.size() - (currentIndex + 1); for example, three
                // strokes with currentIndex 1 give one redo step.
                undoRedoListener.onRedoCountChanged(true, pathCounts.size() - (currentIndex + 1));
            }

            // When the index reaches -1, a second call reports undo as disabled.
            if (currentIndex < 0) {
                if (undoRedoListener != null) {
                    undoRedoListener.onUndoCountChanged(false, (currentIndex + 1));
                }
            }
        }
    }

    public void redo() {
        // Acts only while a stroke lies beyond currentIndex: it resets to the original, replays
        // strokes 0..currentIndex + 1, and then moves the index forward.
        if (currentIndex + 1 < strokePaths.size()) {
            setImageBitmap(originalBitmap);

            for (int i = 0; i <= currentIndex + 1; i++) {

                currentPath = new Path(strokePaths.get(i));

                eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), strokeWidths.get(i)));

                drawCanvas.drawPath(currentPath, eraserPaint);
                currentPath.reset();

            }
            currentIndex = currentIndex + 1;
            if (undoRedoListener != null) {
                undoRedoListener.onUndoCountChanged(true, (currentIndex + 1));
                undoRedoListener.onRedoCountChanged(true, pathCounts.size() - (currentIndex + 1));
            }

            // Once the last stored stroke has been reapplied, redo is reported as disabled.
            if (currentIndex + 1 >= strokePaths.size()) {

                if (undoRedoListener != null) {
                    undoRedoListener.onRedoCountChanged(false, pathCounts.size() - (currentIndex + 1));
                }

            }


        }
    }

    /**
     * Stores the sizes used for later strokes; the bitmap, and with it the working image, is
     * replaced only when isSingle is true.
     */
    public void configure(Bitmap originalBitmap, ImageView targetView, float scale, int strokeSize, int brushSize, boolean isSingle) {
        Log.e("width now 1", originalBitmap.getWidth() + " ," + originalBitmap.getHeight());

        this.scale = scale;
        this.strokeWidth = strokeSize;
        this.brushSize = brushSize;


        if (isSingle)
            setImageBitmap(originalBitmap);

        invalidate();
    }


    /**
     * Receives whether undo or redo should be enabled and how many steps each one has.
     */
    public interface UndoRedoListener {
        void onUndoCountChanged(boolean isEnable, int undoSize);

        void onRedoCountChanged(boolean isEnable, int redoSize);

    }


}
