package com.solmerel.dslrcamera.blureffects;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solmerel.dslrcamera.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Shared steps of the screen tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while background threads finish their work. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in time");
    }

    /** Opens the effects screen on a 200 x 300 picture and waits until its filters are shown. */
    static EffectsActivity openEffects() {
        CropActivity.sharedBitmap = picture(200, 300);
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        waitUntil(() -> activity.circleView.innerRadius > 0
                && ((ImageView) activity.findViewById(R.id.img55)).getDrawable() != null);
        return activity;
    }

    /** A picture with detail everywhere: 8-pixel checks over colour ramps. */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = (x / 8 + y / 8) % 2 == 0;
                int r = 255 * x / width;
                int g = 255 * y / height;
                bitmap.setPixel(x, y, 0xff000000 | (dark ? r / 3 : r) << 16 | (dark ? g / 3 : g) << 8 | (dark ? 40 : 220));
            }
        }
        return bitmap;
    }

    /** Sends a finger stroke through the points, x and y in turn: down, moves, up. */
    static void stroke(View view, float... points) {
        long time = SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Draws one frame of the view, as the screen would. */
    static void drawFrame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
    }
}
