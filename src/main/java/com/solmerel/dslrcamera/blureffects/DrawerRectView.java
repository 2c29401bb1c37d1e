/*
 * Edits a rotatable band drawn over the view and writes a soft-edged cut-out of sourceBitmap into
 * a target ImageView. The band has a center, a rotation in degrees and two half-heights: innerSize
 * for the solid inner outline and rectHalfHeight for the dashed outer one. On ACTION_DOWN,
 * onTouchEvent works out which handle was grabbed, using a distance check for the center and the
 * two hit tests for the band and its edges. Later moves then change the center, the rotation or a
 * half-height. onDraw draws the guides and calls applyBlur, which rebuilds the target image on
 * every pass, so setParameters must run before the first draw.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerRectView extends View {

    Paint fillPaint;

    Bitmap sourceBitmap;
    Paint smallStrokePaint;
    Path clipPath;
    Bitmap maskBitmap;

    Paint dashPaint;
    /**
     * Used for the blur radius only when the two half-heights are equal, as blurBase / 10.
     */
    float blurBase;
    boolean showCircle = true;
    /**
     * Band angle in degrees, counterclockwise-positive because it comes from atan2 with y flipped.
     * Canvases rotate by its negative because Android turns positive angles clockwise.
     */
    double rotation = 0;
    boolean rotating = false;
    /**
     * Difference between the band angle and the finger angle at ACTION_DOWN. It is added during
     * rotation so the band turns from its current angle instead of snapping to the finger.
     */
    double angleOffset = 0;
    boolean firstDraw = true;
    boolean draggingCenter = false;
    boolean rotationLocked = false;
    float centerX = 0;
    float centerY = 0;
    boolean rotationReset = false;
    /**
     * View diagonal in pixels, set in onSizeChanged and used for the band's horizontal extent.
     */
    double diagonal;
    /**
     * Upper limit for rectHalfHeight: the larger half-dimension of the view minus dpToPx(10).
     */
    int maxRadius;


    boolean showBand = false;
    double startAngle = 0;
    boolean dragBigBottom = false;
    boolean dragBigUp = false;
    boolean dragSmallBottom = false;
    boolean dragSmallUp = false;
    ImageView targetView;
    double lastRotation = 0;

    ValueAnimator alphaAnimator;
    float blurRadius;

    Context context;
    float touchX = 0, touchY = 0;

    /**
     * Half-height in pixels of the inner band; dragging keeps it at 15 or more.
     */
    int innerSize;


    /**
     * Half-height in pixels of the outer band; dragging keeps it between innerSize + 30 and
     * maxRadius.
     */
    int rectHalfHeight;


    public DrawerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        clipPath = new Path();


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.MITER);

        smallStrokePaint = new Paint();
        smallStrokePaint.setAntiAlias(true);
        smallStrokePaint.setDither(true);
        smallStrokePaint.setColor(Color.GREEN);
        smallStrokePaint.setStyle(Paint.Style.STROKE);
        smallStrokePaint.setStrokeJoin(Paint.Join.MITER);

        dashPaint = new Paint();

        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.GREEN);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5}, 1);
        dashPaint.setPathEffect(dashPathEffect);

        int strokeWidth = DensityUtils.dpToPx(context, 3);

        smallStrokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setAlpha(255);

        // getWidth and getHeight return 0 before layout, so these values are computed again in
        // onSizeChanged.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        int maxW = getWidth() / 2;
        int maxH = getHeight() / 2;

        if (maxW > maxH)
            maxRadius = maxW - DensityUtils.dpToPx(context, 10);
        else
            maxRadius = maxH - DensityUtils.dpToPx(context, 10);


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        this.maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;


        // For a 1080 by 1920 view, the diagonal is about 2203.
        diagonal = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
        int maX = getWidth() / 2;
        int maY = getHeight() / 2;

        if (maX > maY)
            maxRadius = maX - DensityUtils.dpToPx(context, 10);
        else
            maxRadius = maY - DensityUtils.dpToPx(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Each branch calls applyBlur and then invalidate, so the view keeps redrawing and the
        // target image is rebuilt every frame; firstDraw only records that the first pass has
        // happened.
        if (draggingCenter) {


            applyBlur((int) rotation);
            invalidate();


        } else if (firstDraw) {


            applyBlur((int) rotation);
            invalidate();
            firstDraw = false;
        } else {
            applyBlur((int) rotation);
            invalidate();
        }


        // While a rotation or an edge drag is active, these blocks draw the inner outline again
        // and recompute the mask; the same outline is also drawn below when showCircle is set.
        if (showBand) {

            canvas.save();

            // The band runs from -(diagonal - width) to diagonal + (diagonal - width), past both
            // view edges; for a 1080 by 1920 view that is about -1123 to 3326. Rotating the canvas
            // by -rotation about the center tilts the band to its angle.
            canvas.rotate(-(int) rotation, centerX, centerY);
            Rect iRect = new Rect(-((int) diagonal - getWidth()), (int) (centerY - innerSize), (int) diagonal + ((int) diagonal - getWidth()),
                    (int) (centerY + innerSize));

            canvas.drawRect(iRect, smallStrokePaint);
            canvas.restore();
            applyBlur((int) rotation);
        }

        if (dragSmallUp || dragSmallBottom) {


            canvas.save();
            canvas.rotate(-(int) rotation, centerX, centerY);
            Rect iRect = new Rect(-((int) diagonal - getWidth()), (int) (centerY - innerSize), (int) diagonal + ((int) diagonal - getWidth()),
                    (int) (centerY + innerSize));

            canvas.drawRect(iRect, smallStrokePaint);
            canvas.restore();

            applyBlur((int) rotation);
        }

        if (dragBigUp || dragBigBottom) {


            canvas.save();
            canvas.rotate(-(int) rotation, centerX, centerY);
            Rect iRect = new Rect(-((int) diagonal - getWidth()), (int) (centerY - innerSize), (int) diagonal + ((int) diagonal - getWidth()),
                    (int) (centerY + innerSize));

            canvas.drawRect(iRect, smallStrokePaint);
            canvas.restore();


            applyBlur((int) rotation);
        }

        // The center handle is a filled dot of radius dpToPx(10); the solid rectangle marks
        // innerSize and the dashed one marks rectHalfHeight, and both turn with the band.
        if (showCircle) {
            canvas.drawCircle(centerX, centerY,
                    DensityUtils.dpToPx(context, 10), fillPaint);
            canvas.save();

            canvas.rotate(-(int) rotation, centerX, centerY);

            Rect iRect = new Rect(-((int) diagonal - getWidth()), (int) (centerY - innerSize), (int) diagonal + ((int) diagonal - getWidth()),
                    (int) (centerY + innerSize));

            canvas.drawRect(iRect, smallStrokePaint);

            // Second Rect
            Rect iRect2 = new Rect(-((int) diagonal - getWidth()), (int) (centerY - rectHalfHeight), (int) diagonal + ((int) diagonal - getWidth()),
                    (int) (centerY + rectHalfHeight));

            canvas.drawRect(iRect2, dashPaint);
            canvas.restore();


        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        touchX = event.getX();
        touchY = event.getY();


        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // A new touch stops any running fade and restores full alpha, so the guides stay
                // visible while editing.
                if(alphaAnimator != null)
                {
                    alphaAnimator.cancel(); // Stop the animation on touch
                }

                smallStrokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);


                float dpx = touchX - centerX;
                float dpy = touchY - centerY;
                // The center test accepts distances between 25 - dpToPx(10) and 25 + dpToPx(10)
                // pixels. If dpToPx(10) is 30, that range is -5 to 55, so any touch within 55 px
                // of the center grabs it.
                double distD = Math.sqrt(dpx * dpx + dpy * dpy);


                // Touch near the center handle moves the band
                if (distD > 25 - DensityUtils.dpToPx(context, 10) && distD < DensityUtils.dpToPx(context, 10) + 25) {


                    // For a steep band (25..155 degrees either way) only X moves; otherwise only Y
                    // moves. Either way the center shifts across the band.
                    if ((rotation > -155 && rotation < -25) || (rotation > 25 && rotation < 155)) {
                        centerX = touchX;
                    } else {
                        centerY = touchY;
                    }


                    draggingCenter = true;
                    dragSmallUp = false;
                    dragSmallBottom = false;
                    dragBigUp = false;
                    dragBigBottom = false;

                } else if (hitTestBig(touchX, touchY, "CheckBigRact")) {


                    // A touch inside the outer band but away from the center starts a rotation.
                    draggingCenter = false;
                    rotating = true;
                    showBand = true;
                    dragSmallUp = false;

                    invalidate();


                }

                // The four edge checks run after the center and band checks, and each one clears
                // the other modes, so an edge hit takes priority. Where edge strips overlap, the
                // last match wins: outer lower over outer upper, and both over the inner edges.
                if (hitTestSmall(touchX, touchY, "CheckSmallUpRact")) {

                    draggingCenter = false;

                    rotating = false;
                    showBand = false;
                    dragSmallUp = true;
                    dragSmallBottom = false;
                    dragBigUp = false;
                    dragBigBottom = false;


                    invalidate();
                }


                if (hitTestSmall(touchX, touchY, "CheckSmallBottomRact")) {

                    draggingCenter = false;

                    rotating = false;
                    showBand = false;
                    dragSmallUp = false;
                    dragSmallBottom = true;
                    dragBigUp = false;
                    dragBigBottom = false;


                    invalidate();


                }


                if (hitTestBig(touchX, touchY, "CheckBigUpRact")) {
                    draggingCenter = false;
                    rotating = false;
                    showBand = false;
                    dragSmallUp = false;
                    dragSmallBottom = false;
                    dragBigUp = true;
                    dragBigBottom = false;


                    invalidate();


                }

                if (hitTestBig(touchX, touchY, "CheckBigBottomRact")) {


                    draggingCenter = false;
                    rotating = false;
                    showBand = false;
                    dragSmallUp = false;
                    dragSmallBottom = false;
                    dragBigUp = false;
                    dragBigBottom = true;


                    invalidate();


                }


                // Records the finger's angle around the center, with y flipped. Example: with
                // rotation 30, a touch straight above the center gives startAngle 90 and
                // angleOffset -60; moving the finger to 100 degrees then sets rotation to 40.
                lastRotation = rotation;
                double angleInRadians = Math.atan2(centerY - touchY,
                        touchX
                                - centerX);
                startAngle = angleInRadians * 180 / Math.PI;
                angleOffset = lastRotation
                        - startAngle;


                break;
            case MotionEvent.ACTION_MOVE:

                smallStrokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);


                if (draggingCenter) {


                    // The pixel margins keep the center away from the view's edges, and a touch
                    // outside them leaves the center where it is. Unlike ACTION_DOWN, both
                    // coordinates follow the finger here.
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {
                        centerX = touchX;
                        centerY = touchY;

                        applyBlur((int) rotation);

                        invalidate();
                    }
                }
                if (rotating) {
                    // The finger angle plus angleOffset gives the new band angle.
                    rotation = Math.atan2(centerY
                                    - touchY,
                            touchX - centerX) * 180 / Math.PI;
                    Log.e("angle is", rotation + " ," + angleOffset);

                    rotation += angleOffset;
                    // Kept within -180..180, so the steep-band test on ACTION_DOWN sees every turn.
                    rotation = Math.IEEEremainder(rotation, 360);


                    showBand = true;
                    invalidate();
                }


                if (dragSmallUp) {

                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    // dist is the finger's signed distance from the band's center line, positive
                    // on the upper side. With rotation 0 and a touch 40 px straight above the
                    // center, atan2 gives -pi/2, the sine is 1 and dist is 40.
                    int dist = (int) (Math.sin(-(rotation /
                            (180 / Math.PI) + Math.atan2(touchY - centerY, touchX - centerX))) * Math.sqrt(dx * dx + dy * dy));


                    // Values from 15 up to just below rectHalfHeight - 30 are accepted; anything
                    // under 15 is clamped to 15, and larger values leave innerSize unchanged, so
                    // the inner band stays inside the outer one.
                    if (dist >= 15 && dist < rectHalfHeight - 30) {

                        innerSize = dist;
                        Log.e("radious nowA", "" + innerSize);


                        invalidate();
                    } else if (dist < 15) {
                        Log.e("radious nowB", "" + innerSize);
                        innerSize = 15;
                        invalidate();
                    } else {
                        Log.e("radious nowC", "" + innerSize);
                    }
                }


                if (dragSmallBottom) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    // The sign is the reverse of the upper handle's, so dist is positive below the
                    // center line.
                    int dist = (int) (Math.sin((rotation /
                            (180 / Math.PI)) + Math.atan2(touchY - centerY, touchX - centerX)) * Math.sqrt(dx * dx + dy * dy));

                    if (dist >= 15 && dist < rectHalfHeight - 30) {
                        innerSize = dist;
                        Log.e("radious nowA", "" + innerSize);
                        invalidate();
                    } else if (dist < 15) {
                        Log.e("radious nowB", "" + innerSize);
                        innerSize = 15;
                        invalidate();
                    } else {
                        Log.e("radious nowC", "" + innerSize);

                    }

                }


                if (dragBigUp) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    // Same signed distance as for the inner upper edge.
                    int dist = (int) (Math.sin(-((rotation /
                            (180 / Math.PI)) + Math.atan2(touchY - centerY, touchX - centerX))) * Math.sqrt(dx * dx + dy * dy));

                    // Values from innerSize + 30 to maxRadius are accepted; smaller ones are
                    // clamped to innerSize + 30 and larger ones are ignored, so after such a drag
                    // the gap, and with it the blur radius, is at least 30 px.
                    if (dist >= innerSize + 30 && dist <= maxRadius) {

                        rectHalfHeight = dist;
                        invalidate();
                    } else if (dist < innerSize + 30) {

                        rectHalfHeight = innerSize + 30;
                        invalidate();
                    }

                }


                if (dragBigBottom) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    int dist = (int) (Math.sin((rotation /
                            (180 / Math.PI)) + Math.atan2(touchY - centerY, touchX - centerX)) * Math.sqrt(dx * dx + dy * dy));

                    if (dist >= innerSize + 30 && dist <= maxRadius) {
                        rectHalfHeight = dist;
                        invalidate();
                    } else if (dist < innerSize + 30) {
                        rectHalfHeight = innerSize + 30;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // On release, the final touch position becomes the center, under the same margins
                // as during the move.
                if (draggingCenter) {


                    draggingCenter = false;
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {
                        draggingCenter = false;
                        centerX = touchX;
                        centerY = touchY;
                    }

                }
                // Ending a rotation hides the extra outline; the angle itself is kept.
                if (rotating) {
                    showBand = false;
                    rotating = false;
                    rotationLocked = false;
                    rotationReset = false;
                }
                if (dragSmallUp) {

                    dragSmallUp = false;
                }
                if (dragSmallBottom) {
                    dragSmallBottom = false;

                }
                if (dragBigUp) {
                    dragBigUp = false;
                }
                if (dragBigBottom) {
                    dragBigBottom = false;
                }

                // Every ACTION_UP starts the guide fade, whatever was being dragged.
                startFadeAnimation();
                break;
        }
        return true;
    }


    /**
     * Animates alpha from 255 to 0 over 2000 ms; AlphaUpdateListener applies each value, and the
     * next ACTION_DOWN cancels the animation.
     */
    private void startFadeAnimation()
    {
        // Fade out the guide lines
        alphaAnimator = ValueAnimator.ofInt(255, 0);
        alphaAnimator.setDuration(2000);
        alphaAnimator.addUpdateListener(new AlphaUpdateListener());
        alphaAnimator.start();
        alphaAnimator.addListener(new NoOpAnimatorListener());
    }


    /**
     * Custom listener for changing the alpha level of the guide paints
     */
    class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Changing alpha value of the paint will result in alpha
            // changes of the drawer view
            smallStrokePaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            fillPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            dashPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            invalidate();
        }
    }

    /**
     * Empty animator listener
     */
    class NoOpAnimatorListener implements Animator.AnimatorListener {
        public void onAnimationCancel(Animator arg0) {
        }

        public void onAnimationEnd(Animator animator) {
        }

        public void onAnimationRepeat(Animator animator) {
        }

        public void onAnimationStart(Animator animator) {
        }
    }


    // Checks whether the point lies on the rotated upper or lower edge of the inner band
    private boolean hitTestSmall(float x, float y, String zone) {


        // The strip is dpToPx(20) tall and as long as the drawn band. It is centered on the inner
        // band's upper edge for CheckSmallUpRact and on the lower edge for any other zone string.
        Path transformedPath = new Path();

        if (zone.equals("CheckSmallUpRact")) {
            transformedPath.addRect(-((int) diagonal - getWidth()), centerY - innerSize - DensityUtils.dpToPx(context, 10),
                    (int) diagonal + ((int) diagonal - getWidth()), centerY - innerSize + DensityUtils.dpToPx(context, 10),
                    Path.Direction.CW);
        } else {
            transformedPath.addRect(-((int) diagonal - getWidth()), centerY + innerSize - DensityUtils.dpToPx(context, 10),
                    (int) diagonal + ((int) diagonal - getWidth()), centerY + innerSize + DensityUtils.dpToPx(context, 10),
                    Path.Direction.CW);
        }


        // Rotating the path by the same -rotation about the center as onDraw lets the test run in
        // screen coordinates, matching what is drawn.
        Matrix m = new Matrix();
        m.postRotate(-(int) rotation, centerX, centerY);
        transformedPath.transform(m);


        RectF boundRect = new RectF();
        transformedPath.computeBounds(boundRect, true);

        Region r = new Region();
        // Region.setPath needs a clip region; using the path's own bounds makes the region the
        // rotated strip itself, which is then tested at the truncated integer point.
        r.setPath(transformedPath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        if (r.contains((int) x, (int) y)) {
            return true;
        } else {
            return false;
        }

    }


    // Checks whether the point lies inside the rotated outer band or on its upper or lower edge
    private boolean hitTestBig(float x, float y, String zone) {
        Path bigPath = new Path();

        // CheckBigRact tests the whole outer band, CheckBigUpRact a dpToPx(20) strip on its upper
        // edge, and any other string the matching strip on its lower edge.
        if (zone.equals("CheckBigRact")) {
            bigPath.addRect(-((int) diagonal - getWidth()), centerY - rectHalfHeight,
                    (int) diagonal + ((int) diagonal - getWidth()), centerY + rectHalfHeight,
                    Path.Direction.CW);
        } else {
            if (zone.equals("CheckBigUpRact")) {
                bigPath.addRect(-((int) diagonal - getWidth()), centerY - rectHalfHeight - DensityUtils.dpToPx(context, 10),
                        (int) diagonal + ((int) diagonal - getWidth()), centerY - rectHalfHeight + DensityUtils.dpToPx(context, 10),
                        Path.Direction.CW);
            } else {
                bigPath.addRect(-((int) diagonal - getWidth()), centerY + rectHalfHeight - DensityUtils.dpToPx(context, 10),
                        (int) diagonal + ((int) diagonal - getWidth()), centerY + rectHalfHeight + DensityUtils.dpToPx(context, 10),
                        Path.Direction.CW);
            }
        }

        Matrix m = new Matrix();
        m.postRotate(-(int) rotation, centerX, centerY);
        bigPath.transform(m);


        RectF boundRect = new RectF();
        bigPath.computeBounds(boundRect, true);

        Region r = new Region();
        r.setPath(bigPath, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        if (r.contains((int) x, (int) y)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sets the inner half-height to circleRadius and the outer one to dpToPx(20) beyond it. onDraw
     * calls applyBlur, which reads sourceBitmap and targetView, so this must be called before the
     * view first draws.
     */
    public void setParameters(int circleRadius, Bitmap sourceBitmap, ImageView targetView, float blurRadius, float blurBase) {

        this.innerSize = circleRadius;
        this.rectHalfHeight = innerSize + DensityUtils.dpToPx(context, 20);
        this.sourceBitmap = sourceBitmap;
        this.targetView = targetView;
        this.blurRadius = blurRadius;
        this.blurBase = blurBase;


        invalidate();

    }

    /**
     * Changing the source only requests a redraw, and the redraw rebuilds the target image from
     * it.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {

        this.sourceBitmap = sourceBitmap;
        invalidate();
    }

    private Bitmap applyBlur(int rotation) {
        // The blur radius is the gap between the two half-heights, so 90 and 40 give 50; a zero
        // gap falls back to blurBase / 10.
        int rad = rectHalfHeight - innerSize;
        if (rad != 0)
            blurRadius = rad;
        else
            blurRadius = blurBase / 10;


        Paint bluringPaint = new Paint();
        bluringPaint.setStyle(Paint.Style.FILL);
        bluringPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        bluringPaint.setAntiAlias(true);


        // A fresh mask at the source's size is created on every call.
        Bitmap maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(maskBitmap);
        Path clipPath = new Path();

        canvas1.save();

        if (rotation != 0) {
            canvas1.rotate(-rotation, centerX, centerY);
        }


        clipPath.addRect(-((int) diagonal - getWidth()), centerY - rectHalfHeight,
                (int) diagonal + ((int) diagonal - getWidth()), centerY + rectHalfHeight,
                Path.Direction.CW);
        // Filled with the blur mask filter, the band is opaque in its middle and fades out across
        // its edges.
        canvas1.drawPath(clipPath, bluringPaint);


        canvas1.restore();

        // SRC_OUT keeps source pixels only where the mask is transparent, scaled by one minus the
        // mask alpha. The image therefore remains outside the band, disappears inside it, and
        // fades across the blurred edge. The mask filter is cleared so the bitmap itself is not
        // blurred.
        bluringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        bluringPaint.setMaskFilter(null);

        canvas1.drawBitmap(sourceBitmap, 0, 0, bluringPaint);

        // The target view shows the composed mask; the value returned is the unchanged source.
        targetView.setImageBitmap(maskBitmap);

        return sourceBitmap;
    }
}
