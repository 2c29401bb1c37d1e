/*
 * Drives the main screen under Robolectric and checks what it shows and starts. It covers the
 * permission dialog and its retry path through app settings, and the gallery and camera routes
 * that both end by starting CropActivity with the picture's Uri. It also covers the privacy link,
 * the saved-pictures button behind the interstitial ad, and the exit dialog. Most tests build the
 * activity through start, click a view, then read the next started intent or the latest dialog
 * from the shadows. Results are fed back with receiveResult using the very intent the screen
 * started, so the request code matches.
 */
package com.solmerel.dslrcamera.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;


import com.solmerel.dslrcamera.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used both to grant access before setup and as the names echoed back in faked permission
     * results, so its order lines up with the three grant codes passed alongside it.
     */
    static final String[] PERMISSIONS = { Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Permissions are granted before the build because setup runs the whole create, start and
     * resume sequence, during which the screen decides whether to show its permission dialog;
     * granting afterwards would come too late.
     */
    static MainActivity start(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Pops the next entry from the started-activity queue, so two calls in a row return two
     * different launches, and null once nothing more was started.
     */
    static Intent clickAndGetStarted(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void start_showsTextsAndHidesBannerOffline_permissionDialogRequestsThree() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, which the test expects to leave the banner hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start(false);

        assertEquals(activity.getString(R.string.ddtext1),
                ((TextView) activity.findViewById(R.id.txtUp)).getText().toString());
        assertEquals(activity.getString(R.string.app_name1),
                ((TextView) activity.findViewById(R.id.txtBtom)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.startAppBanner).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.settings).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same code, 100, is what the later tests hand back to onRequestPermissionsResult, so
        // the two must stay in step.
        assertEquals(100, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void start_withPermissions_showsNoDialogAndBannerOnline() {
        MainActivity activity = start(true);
        // Robolectric clears its record of dialogs between tests, so null here means this start
        // showed no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startAppBanner).getVisibility());
    }

    @Test
    public void denial_bringsDialogBackWithSettings_whichOpensAppSettings_andReturnRechecks() {
        MainActivity activity = start(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // All three requests are refused, which is expected to reopen the dialog with its settings
        // button now visible.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });

        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        View settings = again.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, opened.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        // The data Uri names this app's own package, so the settings page opened is this app's
        // detail page.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), opened.intent.getData());
        assertFalse(again.isShowing());

        // Coming back from settings with the permissions still missing should check again and
        // build a new dialog, hence the identity check against the earlier one below.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        Dialog rechecked = ShadowDialog.getLatestDialog();
        assertTrue(rechecked != again && rechecked.isShowing());
    }

    @Test
    public void interruptedPermissionRequest_bringsDialogBackWithSettings() {
        MainActivity activity = start(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Empty name and result arrays are what Android delivers when a permission request is
        // interrupted, and the test expects that to be handled like a refusal.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.settings).getVisibility());
    }

    @Test
    public void gallery_choosesImage_andPickedUriGoesToCrop() {
        MainActivity activity = start(true);
        activity.findViewById(R.id.btmGalry).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(907, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The chosen image arrives as the result's data Uri and must reach the crop intent
        // unchanged as its data.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());
    }

    /** Answers the media scan that Android runs on a file:// capture target, as a phone's media store does. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every call gets the same bundle whatever the method or arguments; the other operations
         * store nothing and return null or zero.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void camera_capturesToFile_andThatFileGoesToCrop_evenAfterTheScreenIsRecreated() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btnCam).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(905, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test expects the capture target to be a hidden file at the root of external storage,
        // already created before the camera returns.
        Uri output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".temp.jpg"));
        assertTrue(new File(output.getPath()).exists());

        // The result is delivered to a new, recreated instance, so the screen must still know the
        // capture target after recreation; null data mirrors a camera that only writes to the
        // given output.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output, crop.getData());
    }

    @Test
    public void galleryResultWithoutData_asksToPickAnImage() {
        MainActivity activity = start(true);
        Intent chooser = clickAndGetStarted(activity, R.id.btmGalry);
        // RESULT_OK with no data intent is expected to raise an alert asking for a picture and to
        // start nothing else.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.picUpImg),
                shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyLink_opensPolicyPage() {
        Intent view = clickAndGetStarted(start(true), R.id.privacypolicy);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://policy.example/privacy.html"), view.getData());
    }

    @Test
    public void myPictures_opensSavedHistory_throughTheAdAndDirectly() {
        MainActivity activity = start(true);
        assertTrue(activity.interstitialAd.isLoaded());
        // launchCounter is read before each of four clicks; the loop expects it to be zero,
        // meaning the ad route, on passes 0 and 3, and nonzero, the direct route, on passes 1 and
        // 2, with saved history opening either way.
        for (int pass = 0; pass < 4; pass++) {
            boolean adPass = activity.launchCounter == 0;
            Intent history = clickAndGetStarted(activity, R.id.btnYoImg);
            assertEquals(SavedHistoryActivity.class.getName(), history.getComponent().getClassName());
            assertEquals(adPass, pass % 3 == 0);
        }
        // After the fourth click the ad is expected to be used up and not loaded again.
        assertFalse(activity.interstitialAd.isLoaded());
    }

    @Test
    public void back_showsExitDialog_whoseYesStays() {
        MainActivity activity = start(true);
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.no));
        // Clicking yes is expected to close the dialog while the activity keeps running.
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
