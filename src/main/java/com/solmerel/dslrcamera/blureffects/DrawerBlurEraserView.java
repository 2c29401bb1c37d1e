/*
 * Image view that erases pixels of a working copy of its bitmap along finger strokes and keeps a
 * stroke history for undo and redo. setImageBitmap keeps a mutable copy in originalBitmap and
 * draws it into editedBitmap, which is displayed and into which all erasing is painted with a
 * CLEAR-mode paint. onTouchEvent builds the current stroke and, on release, inserts it into the
 * history and drops any redo entries. undo and redo rebuild editedBitmap from originalBitmap,
 * replay a prefix of the stored strokes and report counts to an optional UndoRedoListener.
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

public class DrawerBlurEraserView extends AppCompatImageView {

	ImageView imageView;

	Bitmap sourceBitmap, editedBitmap;

	/**
	 * Wraps editedBitmap; it exists only after setImageBitmap has received a non-null bitmap, and
	 * onDraw, undo and redo draw into it.
	 */
	Canvas canvas;
	Context context;
	boolean drawing = false;
	Path fullPath = new Path();
	float scale;
	Paint cursorPaint;
	Path currentPath = new Path();
	Paint eraserPaint;
	/**
	 * brushSize is in dp and is converted with DensityUtils.dpToPx wherever a stroke width is set.
	 */
	int eraserSize = 5, brushSize = 5;
	int touchX = 0, touchY = 0, touchDownX = 0, touchDownY = 0;

	private Bitmap originalBitmap;
	private UndoRedoListener undoRedoListener;
	/**
	 * paths, strokeWidths and actionIndexes are parallel lists; pathIndex is the index of the last
	 * applied stroke (-1 when none), and entries after it are the redo history.
	 */
	private ArrayList<Path> paths = new ArrayList<Path>();
	private ArrayList<Integer> actionIndexes = new ArrayList<Integer>();
	private ArrayList<Integer> strokeWidths = new ArrayList<Integer>();
	private int pathIndex = -1;

	public DrawerBlurEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		cursorPaint = new Paint();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setDither(true);
		cursorPaint.setColor(Color.GREEN);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));

		// Transparent paint that clears pixels along the stroke
		eraserPaint = new Paint();
		eraserPaint.setAlpha(0x00);
		eraserPaint.setColor(Color.TRANSPARENT);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setAntiAlias(true);
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(),
				brushSize));
		// CLEAR mode turns every pixel the stroke covers fully transparent, whatever the paint
		// colour, revealing whatever is behind the view.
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
			// undo and redo pass originalBitmap back in, and it is copied again here, so each
			// rebuild starts from unerased pixels.
			originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			editedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(editedBitmap);
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			super.setImageBitmap(editedBitmap);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// While a finger is down, the stroke in progress is erased into editedBitmap rather than
		// the screen canvas, and a cursor circle is drawn on screen; brushSize / 2 is integer
		// division, so a brushSize of 5 gives a 2 dp radius.
		if (drawing) {
			this.canvas.drawPath(currentPath, eraserPaint);
			canvas.drawCircle(touchDownX, touchDownY,
					DensityUtils.dpToPx(context, brushSize / 2),
					cursorPaint);

		} else {
			// Otherwise strokes 0..pathIndex are re-erased on every redraw; erasing pixels that
			// are already clear has no further effect.
			if (pathIndex < 0) {
				return;
			} else {
				for (int i = 0; i <= pathIndex; i++) {
					currentPath = new Path(paths.get(i));
					eraserPaint.setStrokeWidth(DensityUtils.dpToPx(
							getContext(), strokeWidths.get(i)));
					this.canvas.drawPath(currentPath, eraserPaint);
					currentPath.reset();

				}

			}
		}
	}

	boolean firstTouch = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float[] xy = new float[] { event.getX(), event.getY() };
		touchX = (int) event.getX();
		touchY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(),
					brushSize));
			firstTouch = true;
			currentPath = new Path();
			currentPath.moveTo(touchX, touchY);
			fullPath.moveTo(touchX, touchY);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// firstTouch stays true until ACTION_UP, so the cursor position is refreshed on every
			// move and follows the finger.
			if (firstTouch) {
				touchDownX = (int) xy[0];
				touchDownY = (int) xy[1];
			}
			fullPath.lineTo(touchX, touchY);
			currentPath.lineTo(touchX, touchY);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			fullPath.lineTo(touchX, touchY);
			currentPath.lineTo(touchX, touchY);

			if (firstTouch) {
				touchDownX = (int) xy[0];
				touchDownY = (int) xy[1];
				firstTouch = false;
			}
			invalidate();
			// Store the finished stroke right after the current history position
			paths.add((pathIndex + 1), new Path(currentPath));
			// The dp width is stored per stroke so that replays use the width the stroke was drawn
			// with, even after brushSize changes.
			strokeWidths.add(pathIndex + 1, brushSize);
			currentPath.reset();
			pathIndex++;
			drawing = false;
			// After the increment this records the number of applied strokes, keeping the list the
			// same length as paths.
			actionIndexes.add(pathIndex + 1);

			// Example: with strokes [a,b,c] and one undo (pathIndex 1), a new stroke d is inserted
			// at 2, giving [a,b,d,c]; trimming then removes c.
			discardRedoHistory();

			break;
		}
		return true;
	}

	/**
	 * Clears the whole history; the pixels already erased in editedBitmap are not restored.
	 */
	public void reset() {

		pathIndex = -1;
		discardRedoHistory();

	}

	private void discardRedoHistory() {

		int size = paths.size();
		Log.i("testings", " Curindx " + pathIndex + " Size " + size);
		// i stays at pathIndex + 1 while size is re-read after each removal, so entries at that
		// index are removed until each list holds pathIndex + 1 items.
		for (int i = pathIndex + 1; size > i; size = paths.size()) {
			paths.remove(i);
			strokeWidths.remove(i);
			actionIndexes.remove(i);
		}

		if (undoRedoListener != null) {

			undoRedoListener.setUndoEnabled(true, pathIndex + 1);

			// After trimming, actionIndexes has pathIndex + 1 entries, so the redo count reported
			// here is 0.
			undoRedoListener.setRedoEnabled(false,
					actionIndexes.size() - (pathIndex + 1));
		}
	}

	public void setUndoRedoListener(final UndoRedoListener undoRedoListener) {

		this.undoRedoListener = undoRedoListener;
	}

	public interface UndoRedoListener {

		void setRedoEnabled(boolean isRedoEnabled, int index);

		void setUndoEnabled(boolean isUndoEnabled, int index);
	}

	public void undo() {

		// Restore the original image and replay all strokes except the last one
		setImageBitmap(originalBitmap);
		Log.e("undoChange", "" + pathIndex);

		// The loop runs pathIndex times and draws paths 0..pathIndex-1; e.g. pathIndex 2 replays
		// strokes 0 and 1 and then becomes 1, while pathIndex 0 replays nothing and leaves the
		// original image.
		for (int i = 0, j = pathIndex; j > 0; j--, i++) {
			currentPath = new Path(paths.get(i));
			eraserPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(),
					strokeWidths.get(i)));
			this.canvas.drawPath(currentPath, eraserPaint);
			currentPath.reset();
			Log.i("testings", j + "  " + i + " " + strokeWidths.get(i));

		}

		if (pathIndex >= 0) {
			pathIndex--;

			if (undoRedoListener != null) {
				undoRedoListener.setUndoEnabled(true, pathIndex + 1);
				undoRedoListener.setRedoEnabled(true,
						actionIndexes.size() - (pathIndex + 1));
				if (pathIndex < 0) {
					undoRedoListener.setUndoEnabled(false, pathIndex + 1);
				}
			}
		}
	}

	public void redo() {
		Log.e("redoChange", "" + paths.size());

		// Runs only when a stroke lies past pathIndex; e.g. pathIndex 0 with 3 paths replays
		// strokes 0 and 1, pathIndex becomes 1, and redo stays enabled with a count of 1.
		if (pathIndex + 1 < paths.size()) {
			setImageBitmap(originalBitmap);

			for (int i = 0; i <= pathIndex + 1; i++) {
				currentPath = new Path(paths.get(i));
				eraserPaint.setStrokeWidth(DensityUtils.dpToPx(
						getContext(), strokeWidths.get(i)));
				this.canvas.drawPath(currentPath, eraserPaint);
				currentPath.reset();
			}

			pathIndex++;

			if (undoRedoListener != null) {
				undoRedoListener.setUndoEnabled(true, pathIndex + 1);
				undoRedoListener.setRedoEnabled(true,
						actionIndexes.size() - (pathIndex + 1));
				if (pathIndex + 1 >= paths.size()) {
					undoRedoListener.setRedoEnabled(false,
							actionIndexes.size() - (pathIndex + 1));
				}
			}
		}
	}

	/**
	 * A new brushSize takes effect on the next ACTION_DOWN, which sets the eraser's stroke width
	 * from it.
	 */
	public void configure(Bitmap sourceBitmap, ImageView imageView, float scale,
			int brushSize, int eraseSize, boolean isEraser) {
		this.sourceBitmap = sourceBitmap;
		this.imageView = imageView;
		this.scale = scale;

		this.brushSize = brushSize;
		this.eraserSize = eraseSize;

		invalidate();
	}
}
