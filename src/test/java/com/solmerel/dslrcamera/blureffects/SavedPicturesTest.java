/*
 * Checks the saved-pictures grid and the share screen under Robolectric against real JPEG files
 * written into the picture folder on external storage. savePicture writes a patterned test picture
 * from TestSupport.picture. openHistory builds the history screen and waits until its grid has an
 * adapter, since the thumbnails load off the main thread. Tests then inspect grid cells, decoded
 * thumbnails, the empty-state text and the intents started by taps and buttons.
 */
package com.solmerel.dslrcamera.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.solmerel.dslrcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    /**
     * The folder name must match the one the history screen lists; mkdirs does no harm when the
     * folder already exists, and the returned file lets tests compare paths and Uris.
     */
    static File savePicture(String name, int width, int height) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DSLR Camera Blur Effects");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            TestSupport.picture(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static SavedHistoryActivity openHistory() {
        SavedHistoryActivity activity = Robolectric.buildActivity(SavedHistoryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The adapter is set only after the background load finishes, so the main looper is run
        // until then, failing after 20 seconds.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        return activity;
    }

    @Test
    public void pictures_showOneThumbnailCellEach_andHideTheNoImageText() throws IOException {
        savePicture("a.jpg", 100, 80);
        savePicture("b.jpg", 100, 80);
        SavedHistoryActivity activity = openHistory();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // One cell per saved file, so two files give exactly two children.
        assertEquals(2, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel_text).getVisibility());
    }

    @Test
    public void largePicture_isDecodedNearItsCellSize() throws IOException {
        savePicture("big.jpg", 2000, 1500);
        SavedHistoryActivity activity = openHistory();
        // A cell is a third of the screen width: on a screen 1080 pixels wide the cell is 360, so
        // the 2000-pixel-wide picture must be decoded to under 720 pixels rather than at full
        // size.
        int cell = activity.getResources().getDisplayMetrics().widthPixels / 3;
        assertTrue(activity.thumbnails.get(0).getWidth() < 2 * cell);
    }

    @Test
    public void noFolder_leavesTheNoImageTextShowing() {
        SavedHistoryActivity activity = openHistory();
        // Nothing is saved in this test, so the grid stays empty and the no-image text stays
        // visible.
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_text).getVisibility());
    }

    @Test
    public void backFinishes_homeFinishesWithOk() {
        SavedHistoryActivity back = openHistory();
        back.findViewById(R.id.btn_back).performClick();
        assertTrue(back.isFinishing());
        // Back finishes without setting a result, leaving the default RESULT_CANCELED, whereas
        // home sets RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        SavedHistoryActivity home = openHistory();
        home.findViewById(R.id.btn_home).performClick();
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void tappingCell_opensShareScreenWithThatFile() throws IOException {
        File picture = savePicture("a.jpg", 100, 80);
        SavedHistoryActivity activity = openHistory();
        ((GridView) activity.findViewById(R.id.gridView)).getChildAt(0).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The file travels as an absolute path string under "uri", not as a Uri, and "activity"
        // tells the share screen where it was opened from.
        assertEquals(picture.getAbsolutePath(), share.getStringExtra("uri"));
        assertEquals("HistoryActivity", share.getStringExtra("activity"));
    }

    @Test
    public void shareScreen_showsPicture_andSharesThatFileThroughChooser() throws IOException {
        File picture = savePicture("a.jpg", 120, 90);
        // Opens the share screen directly with the same extras a grid tap sends.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", picture.getAbsolutePath()).putExtra("activity", "HistoryActivity");
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // The picture is expected at its full 120 by 90 size, not scaled.
        assertEquals(120, shown.getWidth());
        assertEquals(90, shown.getHeight());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
