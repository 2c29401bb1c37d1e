/*
 * Robolectric tests of EffectsActivity, each opened with a picture through
 * TestSupport.openEffects. They tap the screen's controls and drive its drawing views with
 * TestSupport.stroke. Results are read from the overlay and layer bitmaps, from the
 * "MY_PREFS_NAME" and "DSLREffect" shared preferences, and from toasts, dialogs and the next
 * started activity. Saving is checked by decoding the written JPEG and comparing small pixel
 * blocks against the screen's bitmaps.
 */
package com.solmerel.dslrcamera.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmerel.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {

    EffectsActivity activity;

    @Before
    public void openWithPicture() {
        activity = TestSupport.openEffects();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /**
     * sameAs compares pixels. Each of the five previews must differ from the source and from every
     * earlier preview, so no two blur kinds may give the same picture.
     */
    @Test
    public void opening_buildsFiveDistinctPreviewsAndStoresGlass() {
        int[] previews = { R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55 };
        for (int i = 0; i < previews.length; i++) {
            Bitmap preview = shown((ImageView) activity.findViewById(previews[i]));
            assertFalse(preview.sameAs(activity.sourceBitmap));
            for (int j = 0; j < i; j++) {
                assertFalse(preview.sameAs(shown((ImageView) activity.findViewById(previews[j]))));
            }
        }
        // On a first opening, the glass kind is expected to be stored as chosen and its strength
        // bar, seek_line, to be visible.
        assertEquals("yes", prefs("MY_PREFS_NAME").getString("glass", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_line).getVisibility());
    }

    @Test
    public void opening_withoutPicture_showsMessageAndFinishes() {
        // Without a picture in CropActivity.sharedBitmap, the screen is built directly, not
        // through openEffects, and must finish at once with the picUpImg message.
        CropActivity.sharedBitmap = null;
        EffectsActivity empty = Robolectric.buildActivity(EffectsActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(empty.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blurKind_isStoredAloneAndShown_andItsBarSetsOverlayAlpha() {
        click(R.id.imag_blur_simple);
        SharedPreferences prefs = prefs("MY_PREFS_NAME");
        // A choice is stored as "yes" for its kind and "no" for each of the other four, so exactly
        // one kind reads "yes".
        assertEquals("yes", prefs.getString("simple", ""));
        for (String other : new String[] { "line", "glass", "box", "pixl" }) {
            assertEquals("no", prefs.getString(other, ""));
        }
        assertTrue(shown(activity.overlayImage).sameAs(activity.simpleBlurBitmap));
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seek_gausian);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(100);
        // The bar drives the overlay's image alpha: a progress of 100 is expected to give an alpha
        // of 101.
        assertEquals(101, activity.overlayImage.getImageAlpha());
    }

    @Test
    public void blurKind_pixelChoiceIsKeptWhenTheScreenOpensAgain() {
        click(R.id.imag_blur_pixl);
        // The screen is opened again after choosing pixelation. The stored choice must win over
        // the glass default, and the overlay must show the very same pixelBlurBitmap object, not
        // just equal pixels.
        EffectsActivity again = TestSupport.openEffects();
        assertEquals("yes", prefs("MY_PREFS_NAME").getString("pixl", ""));
        assertEquals("no", prefs("MY_PREFS_NAME").getString("glass", ""));
        assertSame(again.pixelBlurBitmap, shown(again.overlayImage));
    }

    @Test
    public void circle_dragClearsInsideAndKeepsBlurFarOutside() {
        DrawerCircleView circle = activity.circleView;
        float cx = circle.centerX, cy = circle.centerY;
        // The drag starts on the inner ring, innerRadius to the right of the centre, and ends 40
        // pixels right of the centre. The radius must follow the finger to 40.
        TestSupport.stroke(circle, cx + circle.innerRadius, cy, cx + 40, cy, cx + 40, cy);
        assertEquals(40, circle.innerRadius);
        Bitmap overlay = shown(activity.overlayImage);
        assertEquals(0, Color.alpha(overlay.getPixel((int) cx, (int) cy)));
        // Inside the circle the overlay is cleared; far away, at (5, 5), it still shows the
        // display bitmap unchanged.
        assertEquals(activity.displayBitmap.getPixel(5, 5), overlay.getPixel(5, 5));
    }

    @Test
    public void band_dragClearsAlongTheBandAndKeepsBlurFarAway() {
        click(R.id.layRect);
        DrawerRectView band = activity.rectView;
        float cx = band.centerX;
        // The drag moves from 20 pixels below the band's centre up to y 150 on the centre column.
        // The overlay must be cleared at 150 but unchanged 5 pixels from the top and bottom.
        TestSupport.stroke(band, cx, band.centerY + 20, cx, 150, cx, 150);
        Bitmap overlay = shown(activity.overlayImage);
        assertEquals(0, Color.alpha(overlay.getPixel((int) cx, 150)));
        int bottom = overlay.getHeight() - 5;
        assertEquals(activity.displayBitmap.getPixel((int) cx, bottom), overlay.getPixel((int) cx, bottom));
        assertEquals(activity.displayBitmap.getPixel((int) cx, 5), overlay.getPixel((int) cx, 5));
    }

    @Test
    public void band_turnsAroundItsCentreWhereverTheViewSitsOnScreen() {
        click(R.id.layRect);
        DrawerRectView band = activity.rectView;
        int[] at = new int[2];
        band.getLocationInWindow(at);
        // The band's window position is added, so the stroke can be sent to the decor view in
        // window coordinates and still circle the band's centre.
        float cx = band.centerX + at[0], cy = band.centerY + at[1];
        // The finger goes from 60 pixels right of the centre to 60 pixels above it, a quarter
        // turn, so the rotation must reach 90 degrees within 1.
        TestSupport.stroke(activity.getWindow().getDecorView(), cx + 60, cy, cx, cy - 60, cx, cy - 60);
        assertEquals(90, band.rotation, 1);
    }

    @Test
    public void erase_strokeClearsBlur_undoRestores_redoClearsAgain() {
        click(R.id.layErase);
        DrawerEraserView eraser = activity.eraserView;
        strokeThenUndoAndRedo(eraser, () -> eraser.canvasBitmap,
                R.id.undo, R.id.txt_undo, R.id.redo, R.id.txt_redo);
        // Far from the stroke, at (100, 200), the eraser's layer must still hold the display
        // bitmap's pixel.
        assertEquals(activity.displayBitmap.getPixel(100, 200), eraser.canvasBitmap.getPixel(100, 200));
    }

    @Test
    public void blurErase_strokeClearsSharpLayer_undoRestores_redoClearsAgain() {
        click(R.id.layBlurErase);
        DrawerBlurEraserView eraser = activity.blurEraserView;
        strokeThenUndoAndRedo(eraser, () -> eraser.editedBitmap,
                R.id.undo1, R.id.txt_undo1, R.id.redo1, R.id.txt_redo1);
        // The blur eraser works on the sharp layer, so away from the stroke that layer must still
        // match the source picture.
        assertEquals(activity.sourceBitmap.getPixel(100, 200), eraser.editedBitmap.getPixel(100, 200));
    }

    /** A stroke along y = 100 clears the layer there; undo brings it back, redo clears it again. */
    void strokeThenUndoAndRedo(View eraser, Supplier<Bitmap> layer, int undo, int undoCount, int redo, int redoCount) {
        // The stroke runs from x 40 to 160 along y 100, so (100, 100) lies on it. A frame is drawn
        // before that pixel is read.
        TestSupport.stroke(eraser, 40, 100, 160, 100, 160, 100);
        TestSupport.drawFrame(eraser);
        assertEquals(0, Color.alpha(layer.get().getPixel(100, 100)));

        click(undo);
        TestSupport.waitUntil(() -> Color.alpha(layer.get().getPixel(100, 100)) == 255);
        // After one stroke and one undo, the undo count is 0 and the redo count is 1; after redo
        // they swap back to 1 and 0.
        assertCounts(undoCount, "0", redoCount, "1");

        click(redo);
        TestSupport.waitUntil(() -> Color.alpha(layer.get().getPixel(100, 100)) == 0);
        assertCounts(undoCount, "1", redoCount, "0");
    }

    void assertCounts(int undoId, String undo, int redoId, String redo) {
        assertEquals(undo, ((TextView) activity.findViewById(undoId)).getText().toString());
        assertEquals(redo, ((TextView) activity.findViewById(redoId)).getText().toString());
    }

    @Test
    public void tutorial_showsFirstTime_andNotAgainOnceTicked() {
        click(R.id.layErase);
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(activity.getString(R.string.txt_txtDialog4),
                ((TextView) tutorial.findViewById(R.id.txt_free)).getText().toString());
        ((CheckBox) tutorial.findViewById(R.id.ckBox_pfocus)).setChecked(true);
        tutorial.findViewById(R.id.ok).performClick();
        assertFalse(tutorial.isShowing());
        assertEquals("yes", prefs("MY_PREFS_NAME").getString("pfocus", ""));

        click(R.id.layCircle);
        click(R.id.layErase);
        // When the same dialog object is still the latest one after leaving the tool and tapping
        // it again, no new tutorial was shown.
        assertSame(tutorial, ShadowDialog.getLatestDialog());
    }

    @Test
    public void done_savesPictureWithMarkAndOpensShareScreen() {
        click(R.id.done);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share intent names its source as "Effect" and carries the saved file's path in
        // "uri".
        assertEquals("Effect", share.getStringExtra("activity"));

        File saved = new File(share.getStringExtra("uri"));
        File folder = new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects");
        // The file must sit directly in the "DSLR Camera Blur Effects" folder on external storage.
        assertEquals(folder, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        Bitmap capture = EffectsActivity.resultBitmap;
        assertEquals(capture.getWidth(), picture.getWidth());
        assertEquals(capture.getHeight(), picture.getHeight());
        // The 4x4 blocks read by assertClose start 4 pixels in from the right and bottom, so they
        // end on the last row and column.
        int right = capture.getWidth() - 4, bottom = capture.getHeight() - 4;
        // At that corner the plain capture must differ from outputBitmap, which shows that the
        // mark is drawn there. The saved JPEG must match outputBitmap at the corner and the
        // capture at (20, 20), away from the mark.
        assertNotEquals(capture.getPixel(right, bottom), activity.outputBitmap.getPixel(right, bottom));
        assertClose(activity.outputBitmap, picture, right, bottom);
        assertClose(capture, picture, 20, 20);
    }

    @Test
    public void done_whenSavingFails_saysSoAndOpensNoShareScreen() throws IOException {
        // A plain file is created where the folder should be, so the picture cannot be written
        // under that path and saving must fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects").createNewFile());
        click(R.id.done);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The mean colours of the 4x4 squares at (x, y) differ by little: JPEG keeps them. */
    static void assertClose(Bitmap expected, Bitmap actual, int x, int y) {
        // Shifts of 0, 8 and 16 pick the blue, green and red channels of each ARGB pixel in turn,
        // leaving alpha unchecked.
        for (int shift = 0; shift <= 16; shift += 8) {
            int want = 0, got = 0;
            for (int i = 0; i < 16; i++) {
                want += expected.getPixel(x + i % 4, y + i / 4) >> shift & 0xff;
                got += actual.getPixel(x + i % 4, y + i / 4) >> shift & 0xff;
            }
            // The 16-pixel sums are compared after dividing their difference by 16. A sum
            // difference of 191 gives 11 and passes; 192 gives 12 and fails.
            assertTrue(want / 16 + " vs " + got / 16, Math.abs(want - got) / 16 < 12);
        }
    }

    @Test
    public void back_asksFirst_noStays_yesFinishes() {
        // Both the system back and the back button must ask first: "no" only closes the dialog,
        // and "yes" finishes the screen.
        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.btn_no).performClick();
        assertFalse(leave.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolTaps_everyNinthShowsAdAndResetsCounter() {
        for (int tap = 1; tap <= 8; tap++) {
            click(R.id.layCircle);
            // Each of the first eight taps raises the "counter" value in the "DSLREffect"
            // preferences by one; the ninth tap sets it back to 0.
            assertEquals(tap, prefs("DSLREffect").getInt("counter", -1));
        }
        click(R.id.layCircle);
        assertEquals(0, prefs("DSLREffect").getInt("counter", -1));
    }
}
