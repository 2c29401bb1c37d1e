/*
 * Overlay view that draws a movable, resizable pair of rings and uses them to render, into a
 * target ImageView, a copy of the source image with a soft-edged disc cut out around the centre.
 * innerRadius and outerRadius bound that soft edge, whose blur radius is their difference.
 * ACTION_DOWN decides from the distance to the centre whether the gesture moves the circle or
 * resizes a ring, ACTION_MOVE applies it within limits, and ACTION_UP starts a two-second fade of
 * the ring paints. setup must be called before the first draw, because onDraw calls renderBlur,
 * which reads sourceImage and targetImageView.
 */
package com.solmerel.dslrcamera.blureffects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerCircleView extends View {

	ImageView targetImageView;
	Paint fillPaint, strokePaint, dashPaint;
	private Path circlePath;
	Context context;
	ValueAnimator fadeAnimator;

	Bitmap sourceImage;
	Bitmap buffer;
	/**
	 * Largest allowed outerRadius: half of the larger view dimension minus 10 dp.
	 */
	int maxRadius;

	int innerRadius, outerRadius;
	float ringWidth, offset;

	boolean moving = false, resizingInner = false, resizingOuter = false;

	float centerX = 0, centerY = 0;
	float touchX = 0, touchY = 0;

	public DrawerCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		circlePath = new Path();
		this.fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setColor(Color.GREEN);
		fillPaint.setStyle(Paint.Style.FILL);
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setDither(true);
		this.strokePaint.setColor(Color.GREEN);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.dashPaint = new Paint();
		this.dashPaint.setAntiAlias(true);
		this.dashPaint.setDither(true);
		this.dashPaint.setColor(Color.GREEN);
		this.dashPaint.setPathEffect(new DashPathEffect(
				new float[] { 5, 5, }, 1));
		this.dashPaint.setStyle(Paint.Style.STROKE);

		int strokeWidth = DensityUtils.dpToPx(context, 3);
		this.strokePaint.setStrokeWidth(strokeWidth);

		this.dashPaint.setStrokeWidth(strokeWidth);

		// Before layout the view's size is 0, so these values are recomputed in onSizeChanged.
		centerX = this.getWidth() / 2;
		centerY = this.getHeight() / 2;
		if (this.getWidth() / 2 > this.getHeight() / 2) {
			maxRadius = this.getWidth() / 2
					- DensityUtils.dpToPx(context, 10);
		} else {
			maxRadius = this.getHeight() / 2
					- DensityUtils.dpToPx(context, 10);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		centerX = this.getWidth() / 2;
		centerY = this.getHeight() / 2;
		if (this.getWidth() / 2 > this.getHeight() / 2) {
			maxRadius = this.getWidth() / 2
					- DensityUtils.dpToPx(context, 10);
		} else {
			maxRadius = this.getHeight() / 2
					- DensityUtils.dpToPx(context, 10);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Apart from a move gesture, the rings are drawn at the stored centre; during a move they
		// are drawn at the latest touch, which may be one event ahead of centerX/centerY.
		if (!moving || resizingInner || resizingOuter) {
			canvas.drawCircle(centerX, centerY,
					DensityUtils.dpToPx(context, 10), this.fillPaint);
			canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
			canvas.drawCircle(centerX, centerY, outerRadius, dashPaint);
			renderBlur(centerX, centerY);
		} else {
			// A zero touch coordinate is treated as no touch yet, and the rings fall back to the
			// stored centre.
			if (touchX != 0 && touchY != 0) {

				canvas.drawCircle(touchX, touchY,
						DensityUtils.dpToPx(context, 10), this.fillPaint);
				canvas.drawCircle(touchX, touchY, innerRadius, strokePaint);
				canvas.drawCircle(touchX, touchY, outerRadius, dashPaint);
				renderBlur(centerX, centerY);
			} else {
				canvas.drawCircle(centerX, centerY,
						DensityUtils.dpToPx(context, 10), this.fillPaint);
				canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
				canvas.drawCircle(centerX, centerY, outerRadius, dashPaint);
				renderBlur(centerX, centerY);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// During a move, the touch from the previous event becomes the centre before the new one
		// is read, so the centre trails the finger by one event.
		if (touchX != 0 && touchY != 0 && moving) {
			centerX = touchX;
			centerY = touchY;
		}

		touchX = e.getX();
		touchY = e.getY();

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (fadeAnimator != null) {
				fadeAnimator.cancel();
			}

			strokePaint.setAlpha(255);
			dashPaint.setAlpha(255);
			fillPaint.setAlpha(255);

			// Distance in pixels from the current centre to the touch, compared below against
			// bands of ±10 dp.
			double distance = Math.sqrt((touchX - centerX)
					* (touchX - centerX) + (touchY - centerY)
					* (touchY - centerY));

			// Decide whether the touch moves the circle or resizes one of its rings
			if ((distance > 25 - DensityUtils.dpToPx(context, 10))
					&& (distance < (25 + DensityUtils
							.dpToPx(context, 10)))) {

				// Example, with dpToPx(context, 10) returning 20, innerRadius 100 and outerRadius
				// 130: a distance of 30 lies in (5, 45) and starts a move; 140 lies outside (80,
				// 120) but inside (110, 150), so it resizes the outer ring; any other distance
				// resizes the inner ring.
				centerX = touchX;
				centerY = touchY;
				moving = true;
				resizingInner = false;
				resizingOuter = false;
			} else if ((distance <= innerRadius
					- DensityUtils.dpToPx(context, 10))
					|| (distance >= (innerRadius + DensityUtils.dpToPx(
							context, 10)))) {
				if ((distance > outerRadius
						- DensityUtils.dpToPx(context, 10))
						&& (distance < outerRadius + DensityUtils.dpToPx(
								context, 10))) {
					moving = false;
					resizingOuter = true;
					resizingInner = false;
				} else {
					moving = false;
					resizingInner = true;
					resizingOuter = false;
				}
			} else {
				moving = false;
				resizingInner = true;
				resizingOuter = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			strokePaint.setAlpha(255);
			dashPaint.setAlpha(255);
			fillPaint.setAlpha(255);

			double distanceInMovement = Math.sqrt((touchX - centerX)
					* (touchX - centerX) + (touchY - centerY)
					* (touchY - centerY));
			if (resizingInner) {
				// The new inner radius is accepted only when it stays more than 30 px below
				// outerRadius.
				if ((outerRadius - 30) > ((int) distanceInMovement)) {
					innerRadius = (int) distanceInMovement;
					renderBlur(centerX, centerY);
					invalidate();
				}
			} else if (!resizingOuter && moving) {

				renderBlur(centerX, centerY);
				invalidate();
			} else if ((maxRadius > (int) (distanceInMovement))
					&& ((int) (distanceInMovement) > (innerRadius + 30))) {
				outerRadius = (int) distanceInMovement;
				renderBlur(centerX, centerY);
				invalidate();
			}

			break;
		case MotionEvent.ACTION_UP:
			if (moving) {
				moving = false;
			}
			if (resizingInner) {
				resizingInner = false;
			}
			if (resizingOuter) {
				resizingOuter = false;
			}
			// The fade starts on every release; the next ACTION_DOWN cancels it and restores full
			// opacity.
			startFadeOut();
		}
		return true;
	}

	public void setup(int initialRadius, Bitmap sourceImage, ImageView targetImageView,
			float scale, float offset) {

		innerRadius = initialRadius;

		// Starts the ring 30 px wide, which gives renderBlur a non-zero blur radius.
		outerRadius = initialRadius + 30;
		this.sourceImage = sourceImage;
		this.targetImageView = targetImageView;
		this.offset = offset;
		invalidate();
	}

	public void setSourceBitmap(Bitmap bitmap) {
		sourceImage = bitmap;

		invalidate();
	}

	// Cuts a soft-edged circle out of the source image and shows the result in the target view
	private Bitmap renderBlur(float centerX, float centerY) {
		ringWidth = outerRadius - innerRadius;
		Paint blurPaint = new Paint();
		blurPaint.setStyle(Paint.Style.FILL);
		blurPaint.setMaskFilter(new BlurMaskFilter(ringWidth,
				BlurMaskFilter.Blur.NORMAL));
		blurPaint.setAntiAlias(true);

		Bitmap result = Bitmap.createBitmap(sourceImage.getWidth(),
				sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(result);

		Path p = new Path();
		p.addCircle(centerX, centerY, outerRadius, Path.Direction.CW);
		tempCanvas.drawPath(p, blurPaint);

		blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		blurPaint.setMaskFilter(null);

		tempCanvas.drawBitmap(sourceImage, 0, 0, blurPaint);
		targetImageView.setImageBitmap(result);

		return sourceImage;
	}

	private void startFadeOut() {
		// Alpha runs from 255 down to 0 over 2000 ms. Each update invalidates the view, and onDraw
		// then calls renderBlur again.
		fadeAnimator = ValueAnimator.ofInt(255, 0);
		fadeAnimator.setDuration(2000);
		fadeAnimator.addUpdateListener(new AlphaUpdateListener());
		fadeAnimator.start();
		fadeAnimator.addListener(new NoOpAnimatorListener());
	}

	/**
	 * Applies the animated alpha to all three ring paints and triggers a redraw.
	 */
	class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			strokePaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
			dashPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
			fillPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
			DrawerCircleView.this.invalidate();
		}
	}

	class NoOpAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}

		@Override
		public void onAnimationStart(Animator animator) {
		}
	}

}
