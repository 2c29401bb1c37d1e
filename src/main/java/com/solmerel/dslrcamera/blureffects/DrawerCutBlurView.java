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
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Freehand cut over the sharp picture. A finger stroke draws a closed outline; applyCut clears
 * the picture inside or outside it, so the blurred overlay below shows there. Applied cuts keep
 * an undo/redo history that is replayed onto a fresh copy of the picture.
 */
public class DrawerCutBlurView extends AppCompatImageView {

	/** The mode while cutting; the outline is drawn only in it. */
	static final int MODE_CUT = 3;

	Bitmap originalBitmap, editedBitmap;
	Canvas canvas;
	int mode = MODE_CUT;
	boolean drawEnabled = false;
	boolean drawing = false;
	/** True while an outline is drawn and not yet applied. */
	boolean pathDrawn = false;
	int radius = 20, offset = 0;
	float touchX, touchY;
	Path outline = new Path();
	Paint outlinePaint, markPaint, cutPaint;

	/** cuts and insides stay index-aligned; cutIndex is the last applied cut, -1 for none. */
	private ArrayList<Path> cuts = new ArrayList<Path>();
	private ArrayList<Boolean> insides = new ArrayList<Boolean>();
	private int cutIndex = -1;
	private UndoRedoListener undoRedoListener;

	public DrawerCutBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);

		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(Color.GREEN);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));

		markPaint = new Paint(outlinePaint);
		markPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));

		// CLEAR fills turn the picture transparent wherever the cut covers it.
		cutPaint = new Paint();
		cutPaint.setAntiAlias(true);
		cutPaint.setStyle(Paint.Style.FILL);
		cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// As in DrawerBlurEraserView: cuts go into a copy, originalBitmap stays untouched.
			originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			editedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(editedBitmap);
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			super.setImageBitmap(editedBitmap);
		}
	}

	public void setDrawEnabled(boolean drawEnabled) {
		this.drawEnabled = drawEnabled;
	}

	public void setMODE(int mode) {
		this.mode = mode;
	}

	public int getMODE() {
		return mode;
	}

	/** The touch mark's radius in dp. */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/** How far, in pixels, the drawing point sits above the finger. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean getPathIs() {
		return pathDrawn;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mode == MODE_CUT) {
			if (drawing || pathDrawn) {
				canvas.drawPath(outline, outlinePaint);
			}
			if (drawing) {
				canvas.drawCircle(touchX, touchY, DensityUtils.dpToPx(getContext(), radius), markPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!drawEnabled) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY() - offset;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				outline.reset();
				outline.moveTo(touchX, touchY);
				drawing = true;
				pathDrawn = false;
				break;
			case MotionEvent.ACTION_MOVE:
				outline.lineTo(touchX, touchY);
				break;
			case MotionEvent.ACTION_UP:
				outline.lineTo(touchX, touchY);
				outline.close();
				drawing = false;
				pathDrawn = true;
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * Clears the picture inside the outline (inside true) or outside it, and records the cut after
	 * the current history position, dropping the redo entries. Without an outline nothing happens.
	 */
	public void applyCut(boolean inside) {
		if (!pathDrawn) {
			return;
		}
		cuts.add(cutIndex + 1, new Path(outline));
		insides.add(cutIndex + 1, inside);
		cutIndex++;
		discardRedoHistory();
		drawCut(cutIndex);
		outline.reset();
		pathDrawn = false;
		invalidate();
	}

	private void drawCut(int index) {
		Path cut = new Path(cuts.get(index));
		if (!insides.get(index)) {
			cut.setFillType(Path.FillType.INVERSE_WINDING);
		}
		canvas.drawPath(cut, cutPaint);
	}

	/** Empties the history but does not restore the picture. */
	public void reset() {
		cutIndex = -1;
		discardRedoHistory();
	}

	private void discardRedoHistory() {
		while (cuts.size() > cutIndex + 1) {
			cuts.remove(cutIndex + 1);
			insides.remove(cutIndex + 1);
		}
		reportCounts();
	}

	public void undo() {
		if (cutIndex >= 0) {
			cutIndex--;
			replayCuts();
		}
	}

	public void redo() {
		if (cutIndex + 1 < cuts.size()) {
			cutIndex++;
			replayCuts();
		}
	}

	/** Restores the picture and applies cuts 0..cutIndex again. */
	private void replayCuts() {
		setImageBitmap(originalBitmap);
		for (int i = 0; i <= cutIndex; i++) {
			drawCut(i);
		}
		invalidate();
		reportCounts();
	}

	private void reportCounts() {
		if (undoRedoListener != null) {
			undoRedoListener.setUndoEnabled(cutIndex >= 0, cutIndex + 1);
			undoRedoListener.setRedoEnabled(cutIndex + 1 < cuts.size(), cuts.size() - (cutIndex + 1));
		}
	}

	public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
		this.undoRedoListener = undoRedoListener;
	}

	public interface UndoRedoListener {

		void setUndoEnabled(boolean isUndoEnabled, int index);

		void setRedoEnabled(boolean isRedoEnabled, int index);
	}
}
