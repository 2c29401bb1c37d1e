package com.solmerel.dslrcamera.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solmerel.dslrcamera.blureffects.DensityUtils;

/**
 * Shows a picture fitted in the view with a crop window over it, at first the whole picture.
 * Dragging inside the window moves it, dragging near an edge or corner resizes it, and it always
 * stays inside the picture.
 */
public class CropImageView extends ImageView {

	/** How near an edge, in dp, a touch takes hold of it. */
	private static final int EDGE_GRIP_DP = 24;
	private static final int MIN_SIZE_DP = 32;

	private Bitmap bitmap;
	/** The crop window in the picture's own pixels. */
	private final RectF window = new RectF();
	private final Paint borderPaint = new Paint();
	private final Paint shadePaint = new Paint();
	private boolean moving, leftEdge, topEdge, rightEdge, bottomEdge;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
		shadePaint.setColor(0x99000000);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		if (bitmap != null) {
			window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	/** A new bitmap of the window's area of the picture, or null with no picture. */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		Rect area = new Rect();
		window.round(area);
		return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
	}

	/** The window in view coordinates. */
	private RectF shownWindow() {
		RectF shown = new RectF(window);
		getImageMatrix().mapRect(shown);
		shown.offset(getPaddingLeft(), getPaddingTop());
		return shown;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		RectF shown = shownWindow();
		canvas.save();
		canvas.clipRect(shown, Region.Op.DIFFERENCE);
		canvas.drawPaint(shadePaint);
		canvas.restore();
		canvas.drawRect(shown, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				RectF shown = shownWindow();
				float grip = DensityUtils.dpToPx(getContext(), EDGE_GRIP_DP);
				boolean alongSides = y > shown.top - grip && y < shown.bottom + grip;
				boolean alongEnds = x > shown.left - grip && x < shown.right + grip;
				leftEdge = alongSides && Math.abs(x - shown.left) < grip;
				rightEdge = alongSides && !leftEdge && Math.abs(x - shown.right) < grip;
				topEdge = alongEnds && Math.abs(y - shown.top) < grip;
				bottomEdge = alongEnds && !topEdge && Math.abs(y - shown.bottom) < grip;
				moving = !(leftEdge || rightEdge || topEdge || bottomEdge) && shown.contains(x, y);
				lastX = x;
				lastY = y;
				return moving || leftEdge || rightEdge || topEdge || bottomEdge;
			case MotionEvent.ACTION_MOVE:
				// View pixels per picture pixel.
				float scale = getImageMatrix().mapRadius(1f);
				float dx = (x - lastX) / scale;
				float dy = (y - lastY) / scale;
				lastX = x;
				lastY = y;
				if (moving) {
					window.offset(clamp(dx, -window.left, bitmap.getWidth() - window.right),
							clamp(dy, -window.top, bitmap.getHeight() - window.bottom));
				} else {
					float min = DensityUtils.dpToPx(getContext(), MIN_SIZE_DP) / scale;
					if (leftEdge) {
						window.left = clamp(window.left + dx, 0, window.right - min);
					}
					if (rightEdge) {
						window.right = clamp(window.right + dx, window.left + min, bitmap.getWidth());
					}
					if (topEdge) {
						window.top = clamp(window.top + dy, 0, window.bottom - min);
					}
					if (bottomEdge) {
						window.bottom = clamp(window.bottom + dy, window.top + min, bitmap.getHeight());
					}
				}
				invalidate();
				return true;
			default:
				moving = leftEdge = rightEdge = topEdge = bottomEdge = false;
				return true;
		}
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
