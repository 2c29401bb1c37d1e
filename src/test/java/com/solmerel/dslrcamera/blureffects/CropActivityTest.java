/*
 * Robolectric tests that drive CropActivity through its views. writePicture saves a 1400x1000
 * two-colour PNG in the cache directory, start opens the screen on its file URI, and drag moves
 * the crop window using coordinates in the shown bitmap's pixels. The result of the done button is
 * read from the static CropActivity.sharedBitmap and from the next started activity. The tests
 * check sampling, edge and move drags, unreadable or missing files, the back button, and whether
 * an interstitial ad is loaded, depending on the screen's counter.
 */
package com.solmerel.dslrcamera.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.solmerel.dslrcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** A 1400x1000 PNG, red on its left half and blue on its right half. */
    static Uri writePicture() throws IOException {
        // The red half covers x 0 to 700 and the blue half 700 to 1400, so after halving, the
        // colour boundary sits at x 350 of a 700-wide picture.
        Bitmap picture = Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(700, 0, 1400, 1000, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static CropActivity start(Uri picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(picture);
        // setup runs the activity through its create, start and resume steps with the picture URI
        // as the intent data.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The condition is already true, so the wait returns as soon as TestSupport.waitUntil
        // first checks it.
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    static Intent doneAndGetStarted(CropActivity activity) {
        activity.findViewById(R.id.done_crop).performClick();
        // Pops the next started intent, which is null when the done button started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picture_isSampledToScreen_andUntouchedWindowHandsWholePictureOn() throws IOException {
        Uri picture = writePicture();
        // The same picture is opened twice. Only the first opening is expected to find counter at
        // 0 and have the ad loaded, so the counter must carry over between openings.
        for (int pass = 0; pass < 2; pass++) {
            CropActivity activity = start(picture);
            boolean adPass = activity.counter == 0;
            assertEquals(pass == 0, adPass);
            Bitmap shown = ((BitmapDrawable) activity.cropImageView.getDrawable()).getBitmap();
            // The 1400x1000 file is expected to be shown at half size in each direction, 700x500.
            assertEquals(700, shown.getWidth());
            assertEquals(500, shown.getHeight());

            assertEquals(adPass, activity.interstitialAd.isLoaded());
            Intent effects = doneAndGetStarted(activity);
            // Whether or not the ad was loaded before, it is expected not to be loaded once done
            // has been pressed.
            assertFalse(activity.interstitialAd.isLoaded());
            assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
            // With the window untouched, the whole shown 700x500 bitmap is handed on, not the
            // full-size file.
            assertEquals(700, CropActivity.sharedBitmap.getWidth());
            assertEquals(500, CropActivity.sharedBitmap.getHeight());
            assertTrue(activity.isFinishing());
        }
    }

    /** A finger drag in the crop view along the picture's row y = 250, from x to x in picture pixels. */
    static void drag(CropActivity activity, float fromX, float toX) {
        // Points are x, y pairs; the end point is given twice, in the same way the other tests end
        // their strokes.
        float[] points = { fromX, 250, toX, 250, toX, 250 };
        // The image matrix maps the shown bitmap's pixels to view coordinates, so the drag lands
        // on the intended part of the picture at any view size.
        activity.cropImageView.getImageMatrix().mapPoints(points);
        TestSupport.stroke(activity.cropImageView, points);
    }

    @Test
    public void draggingLeftEdgeInward_handsOnThatSmallerRegion() throws IOException {
        CropActivity activity = start(writePicture());
        // Pulling the left edge from 0 to 420 leaves the window at 420 to 700. That is 280 wide,
        // allowing 2 pixels for rounding, and lies wholly right of the colour boundary at 350, so
        // every pixel is blue.
        drag(activity, 0, 420);

        doneAndGetStarted(activity);
        Bitmap cropped = CropActivity.sharedBitmap;
        assertEquals(500, cropped.getHeight());
        assertTrue(Math.abs(280 - cropped.getWidth()) <= 2);
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, 499));
    }

    @Test
    public void movedWindow_staysInsideThePicture() throws IOException {
        CropActivity activity = start(writePicture());
        // The first drag leaves a window from 560 to 700, 140 wide. The second drag, started
        // inside it, asks for a move of -850, but the window is held at the picture's left side: a
        // move of -560 gives 0 to 140, which is all red.
        drag(activity, 0, 560);
        drag(activity, 630, -220);

        doneAndGetStarted(activity);
        Bitmap cropped = CropActivity.sharedBitmap;
        assertTrue(Math.abs(140 - cropped.getWidth()) <= 2);
        assertEquals(500, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() - 1, 0));
    }

    @Test
    public void noPicture_showsMessageAndFinishesWithoutEffects() throws IOException {
        File notPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notPicture)) {
            out.write("not a picture".getBytes());
        }
        // sharedBitmap is cleared first, so a null from done cannot be explained by a picture left
        // over from an earlier test.
        CropActivity.sharedBitmap = null;
        CropActivity activity = start(Uri.fromFile(notPicture));
        assertNull(doneAndGetStarted(activity));
        assertEquals(activity.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPicture_handsOnNoEarlierPicture() {
        // A 40x40 picture is left in sharedBitmap beforehand; the missing file must still start
        // nothing, so that earlier picture is not handed on to the effects screen.
        CropActivity.sharedBitmap = TestSupport.picture(40, 40);
        CropActivity activity = start(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png")));
        assertNull(doneAndGetStarted(activity));
        assertEquals(activity.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void back_finishes() throws IOException {
        CropActivity activity = start(writePicture());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
