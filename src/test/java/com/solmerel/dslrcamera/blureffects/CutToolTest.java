/*
 * Robolectric tests of the cut tool on the effects screen. Each test opens the screen through
 * TestSupport.openEffects and taps layCute, then draws a square outline on the DrawerCutBlurView.
 * It presses the inside, outside, undo, redo and done controls and checks the edited bitmap's
 * alpha, the undo and redo count texts, and which screen done starts.
 */
package com.solmerel.dslrcamera.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.solmerel.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CutToolTest {

    EffectsActivity activity;
    DrawerCutBlurView cut;

    @Before
    public void openCutTool() {
        activity = TestSupport.openEffects();
        click(R.id.layCute);
        cut = activity.cutBlurView;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /** Draws an outline round the square from (60, 100) to (180, 220). */
    void drawOutline() {
        // The stroke runs clockwise round the square and stops at (60, 110). The view closes the
        // path on lift, which joins it back to the start at (60, 100).
        TestSupport.stroke(cut, 60, 100, 180, 100, 180, 220, 60, 220, 60, 110, 60, 110);
        assertTrue(cut.getPathIs());
    }

    /**
     * CLEAR fills leave alpha 0, so 0 marks a cut pixel and 255 an opaque pixel of the picture
     * that was kept.
     */
    int alphaAt(int x, int y) {
        return Color.alpha(cut.editedBitmap.getPixel(x, y));
    }

    @Test
    public void outside_keepsTheRegionSharpAndClearsTheRest_insideTheReverse() {
        drawOutline();
        click(R.id.lay_cutOutside);
        assertFalse(cut.getPathIs());
        assertEquals(activity.sourceBitmap.getPixel(120, 160), cut.editedBitmap.getPixel(120, 160));
        assertEquals(0, alphaAt(20, 20));
        assertEquals(0, alphaAt(200, 300));

        // (20, 20), cleared by the outside cut, must match the source again after the inside cut.
        // So the second tap on layCute is expected to start the tool from the uncut picture.
        click(R.id.layCute);
        drawOutline();
        click(R.id.lay_cutInside);
        assertEquals(0, alphaAt(120, 160));
        assertEquals(activity.sourceBitmap.getPixel(20, 20), cut.editedBitmap.getPixel(20, 20));
    }

    @Test
    public void insideWithoutOutline_cutsNothing() {
        // applyCut returns at once without a drawn outline, so nothing is cleared and nothing is
        // recorded in the history.
        click(R.id.lay_cutInside);
        assertEquals(255, alphaAt(120, 160));
        assertCounts("0", "0");
    }

    @Test
    public void undoRestoresThePicture_redoCutsAgain_countsShown() {
        drawOutline();
        click(R.id.lay_cutOutside);
        // One applied cut gives cutIndex 0: the undo count is cutIndex + 1 = 1, and the redo count
        // is size - (cutIndex + 1) = 0.
        assertCounts("1", "0");

        // Undo lowers cutIndex to -1 and replays no cuts onto a fresh copy of the picture, so (20,
        // 20) becomes opaque again and the counts become 0 and 1.
        click(R.id.undo2);
        TestSupport.waitUntil(() -> alphaAt(20, 20) == 255);
        assertCounts("0", "1");

        // Redo raises cutIndex back to 0 and replays the outside cut: the corner is cleared again
        // while the square's centre stays opaque.
        click(R.id.redo2);
        TestSupport.waitUntil(() -> alphaAt(20, 20) == 0);
        assertEquals(255, alphaAt(120, 160));
        assertCounts("1", "0");
    }

    void assertCounts(String undo, String redo) {
        TestSupport.waitUntil(() -> true);
        assertEquals(undo, ((TextView) activity.findViewById(R.id.txt_undo2)).getText().toString());
        assertEquals(redo, ((TextView) activity.findViewById(R.id.txt_redo2)).getText().toString());
    }

    @Test
    public void done_withUnappliedOutline_explainsInsteadOfSaving_afterCutSaves() throws InterruptedException {
        drawOutline();
        // Done is pressed while the outline is drawn but not applied, so pathDrawn is still true.
        activity.findViewById(R.id.done).performClick();
        assertSame(activity.shakeAnimation, activity.findViewById(R.id.txtInside).getAnimation());
        assertSame(activity.shakeAnimation, activity.findViewById(R.id.txtOutside).getAnimation());
        Dialog explained = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_txtDialog7),
                ((TextView) explained.findViewById(R.id.txt_free)).getText().toString());
        // The sleep and wait leave time for any delayed work, so the null below shows that done
        // started no share screen later either.
        Thread.sleep(1200);
        TestSupport.waitUntil(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Closing the explanation and then cutting inside consumes the outline, and after that
        // done goes on to save and start the share screen.
        explained.findViewById(R.id.ok).performClick();
        click(R.id.lay_cutInside);
        click(R.id.done);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShareImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DrawerCutBlurView.MODE_CUT, cut.getMODE());
    }
}
