/*
 * Serves as the home screen. It lets the user take a photo with the camera or pick one from the
 * gallery, and sends the chosen image's Uri to CropActivity. It also opens the saved-pictures
 * screen and a privacy page. The camera path stores its target file in tempImageFile, which
 * survives activity recreation so onActivityResult can find it under request code 905. A launch
 * counter kept in the "DSLREffect" preferences decides whether tapping the history button first
 * shows a Google interstitial, whose close callback then opens the history.
 */
package com.solmerel.dslrcamera.blureffects;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmerel.dslrcamera.R;
import com.solmerel.dslrcamera.utils.BitmapUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Target of the camera capture. It is set by openCamera, saved in onSaveInstanceState,
	 * restored in onCreate and read when result 905 arrives.
	 */
	private File tempImageFile = null;
     /**
      * Default shared preferences, read for the "isAdsDisabled" flag that gates banners, the
      * exit-dialog ad slot and the resume ad.
      */
     SharedPreferences defaultPrefs;
    /**
     * Holds the value updateLaunchCounter read before it wrote the next one, so it lags the stored
     * counter by one step; onClick compares it with 0.
     */
    public int launchCounter;
    /**
     * Empty container placed into the exit dialog; it is replaced after each dismissal because a
     * view that already has a parent cannot be added to another.
     */
    FrameLayout adContainer;
	
	/**
	 * Turns true once a permission result still leaves any of the three permissions missing, and
	 * stays true, so later permission dialogs also offer the Settings button.
	 */
	private boolean settingsAvailable = false;
	 public SharedPreferences.Editor prefsEditor;
	 SharedPreferences activityPrefs;
	public SharedPreferences prefs;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A camera capture may return to a recreated activity, so the target file is restored.
		if (savedInstanceState != null) {
			tempImageFile = (File) savedInstanceState.getSerializable("tempImageFile");
		}

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext());
		prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
		prefs = this.getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        //for remove  ads
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            // Created only when ads are enabled; showExitDialog adds it under the same check, so
            // it is never read while null.
            adContainer = new FrameLayout(getApplicationContext());
        }

        // Hide StartApp banner if device is not connected to internet
        if(!isNetworkAvailable()) {
            
            ((Banner) findViewById(R.id.startAppBanner)).hideBanner();
        }

        // Must run before updateLaunchCounter, because at counter 0 that method calls
        // loadAdRequest, which loads into interstitialAd.
        loadInterstitialAd();
        updateLaunchCounter();

		// From API 23 these permissions are granted at runtime; if any one of the three is
		// missing, the explanation dialog is shown.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				showPermissionDialog();
			}
		}
		activityPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((TextView) findViewById(R.id.txtUp)).setTypeface((BitmapUtils.getTypeface(this)));
        ((TextView) findViewById(R.id.txtBtom)).setTypeface((BitmapUtils.getTypeface(this)));
        ((TextView) findViewById(R.id.txtBtom)).setText(Html.fromHtml("<u>" + getResources().getString(R.string.app_name1) + "</u>"));
        ((TextView) findViewById(R.id.txtUp)).setText(Html.fromHtml("<u>" + getResources().getString(R.string.ddtext1) + "</u>"));
        ((TextView) findViewById(R.id.privacypolicy)).setText(Html.fromHtml("<u>" + getResources().getString(R.string.txt_privacy) + "</u>"));
    }

    /**
     * True only when an active network exists and is connected; getActiveNetworkInfo returns null
     * when there is no network at all.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCam:
			openCamera();
			break;
		case R.id.btmGalry:
			openGallery();
			break;
		case R.id.btnYoImg:

                // When launchCounter is 0 and interstitialAd.isLoaded() holds, the history is not started
                // here. InterstitialAdListener.onAdClosed() starts it and advances the counter instead.
                if (launchCounter ==0 && interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // This path runs without a Google interstitial, so it opens the history, shows
                    // a StartApp ad and advances the counter itself.
                    startActivity(new Intent(MainActivity.this, SavedHistoryActivity.class));
                    StartAppAd.showAd(MainActivity.this);
                    updateLaunchCounter();
                }
			break;
        case R.id.privacypolicy:
            // Opens the privacy page in whatever app handles ACTION_VIEW for the URL.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://policy.example/privacy.html"));
            startActivity(i);

            break;
		}

	}

	/**
	 * Request codes: 907 is a gallery pick (Uri in data), 905 is a camera capture (image written
	 * to tempImageFile), 101 is a return from the app settings screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled captures and picks do nothing here.
		if (resultCode == RESULT_OK) {
			// A camera result may carry no Intent, because the image goes to the EXTRA_OUTPUT
			// file, so 905 passes even when data is null.
			if(data != null || requestCode == 905) {
				if (requestCode == 907) {
					Uri uri = data.getData();
					Intent intent = new Intent(MainActivity.this,
							CropActivity.class);
					intent.setData(uri);
					startActivity(intent);
				}
				if (requestCode == 905) {
					Uri uri = Uri.fromFile(tempImageFile);
					Intent intent = new Intent(MainActivity.this,
							CropActivity.class);
					intent.setData(uri);
					startActivity(intent);
				}
			} else {
				// Reached for an OK gallery result with no data; tells the user to pick an image,
				// and the OK button only closes the dialog.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog)
						.setMessage(
								StyledTextHelper.getStyledText(this, Typeface.DEFAULT, R.string.picUpImg))
						.setPositiveButton(
								StyledTextHelper.getStyledText(this, Typeface.DEFAULT, R.string.ok),
								new DialogCancelListener()).create();

				alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
				alertDialog.show();
			}
		}
		// Checked outside the RESULT_OK test, so it runs whatever result the settings screen
		// returns, and reopens the dialog while any permission is still missing.
		if (requestCode == 101) { // Permission dialog in Setting was opened
									// again
			if(Build.VERSION.SDK_INT >= 23) {

				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
						|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					showPermissionDialog();
				}
			}
		}

	}

	/* Method for Open Camera to click pictures */
	public void openCamera() {

		// The same hidden file in the storage root is the target for every capture, so each new
		// photo overwrites the previous one.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		tempImageFile = new File(Environment.getExternalStorageDirectory(),
				".temp.jpg");

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempImageFile));
		startActivityForResult(cameraIntent, 905);
	}

	/* Method for Open Gallery */
	public void openGallery() {
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		/** process the image in gallery **/
		startActivityForResult(
				Intent.createChooser(galleryIntent, getResources().getString(R.string.txt_select)), 907);

	}

	@Override
	public void onBackPressed() {
		// Back never closes directly; the exit dialog decides.
		showExitDialog();
	}


	public void showExitDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.exitalert_dialog);
		dialog.setCancelable(true);

        // When ads are enabled, the container goes into the dialog's frame and the main screen's
        // banner is hidden.
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            //Banner Ads
            // Add banner ad to layout
            ((FrameLayout) dialog.findViewById(R.id.frameLayout)).addView(adContainer);

            ((Banner) findViewById(R.id.startAppBanner)).hideBanner();
        }


		((TextView) dialog.findViewById(R.id.header_text)).setTypeface(BitmapUtils.getTypeface(this));
        ((TextView) dialog.findViewById(R.id.msg)).setTypeface(BitmapUtils.getTypeface(this));
		((Button)dialog.findViewById(R.id.yes)).setTypeface(BitmapUtils.getTypeface(this));
		((Button)dialog.findViewById(R.id.no)).setTypeface(BitmapUtils.getTypeface(this));

		// "yes" only cancels the dialog and stays on this screen; "no" finishes the activity.
		dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                dialog.dismiss();
				finish();
				// Ends the whole process after finish, not just this activity.
				System.exit(0);

			}

		});

        dialog.show();

        // The listener is attached only when the container was added. Cancel also ends in dismiss,
        // so both buttons and a back press refresh the container.
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            //Banner Ads
            dialog.setOnDismissListener(new DialogDismissListener());
        }
	}

    /**
     * Swaps in a new FrameLayout so the next exit dialog gets a container without a parent.
     */
    class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            adContainer = new FrameLayout(MainActivity.this);
        }
    }

    class DialogCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	/**
	 * Not cancelable, so the user must press OK. OK requests all three permissions with code 100,
	 * which onRequestPermissionsResult handles.
	 */
	public void showPermissionDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		dialog.setContentView(R.layout.permissionsdialog);
		dialog.setTitle(getResources().getString(R.string.permission));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(23)
			public void onClick(View v) {

				requestPermissions(new String[] { Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
                dialog.dismiss();
			}
		});

		// The Settings button appears only after a permission round still left something missing;
		// it opens this app's details page with code 101.
		if (settingsAvailable) {
			Button settings = dialog.findViewById(R.id.settings);
			settings.setVisibility(View.VISIBLE);
			settings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Open app settings -> Permission
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", getPackageName(), null));
					startActivityForResult(intent, 101);
					dialog.dismiss();
				}
			});
		}

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 100: {
			// Only the first result picks the branch, and both branches do the same thing: if any
			// of the three permissions is still missing, enable Settings and show the dialog
			// again.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Some Permissions were denied. Reopen the
				// permission dialog.
				if (Build.VERSION.SDK_INT >= 23) {
					if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
						settingsAvailable = true;
						showPermissionDialog();
					}
				}

			} else { // Permission was denied, Show settings button in
						// dialog

				// Some Permissions were denied. Reopen the
				// permission dialog.
				if (Build.VERSION.SDK_INT >= 23) {
					if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED
							|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
						settingsAvailable = true;
						showPermissionDialog();
					}
				}
			}
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Shows a StartApp ad on every resume, including returns from the camera, the gallery and
        // the history screen.
        if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
            StartAppAd.showAd(this);
        }
      
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so a capture result can still find its file after
		// recreation.
		outState.putSerializable("tempImageFile", tempImageFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		
	}


    /**
     * Cycles the stored counter 0→1→2→0 and loads an interstitial on each 0. For example, stored 0
     * sets the field to 0, loads an ad and stores 1. The next history tap then shows the ad, and
     * its close reads 1 and stores 2. The tap after that reads 2 and stores 0, and the following
     * one reads 0, loads again and stores 1.
     */
    public void updateLaunchCounter() {
        SharedPreferences sharedPreferences=getSharedPreferences("DSLREffect",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        launchCounter=sharedPreferences.getInt("counter",0);
        if (launchCounter==0) {
            loadAdRequest();
            editor.putInt("counter",launchCounter+1).apply();
        }
        else if (launchCounter >= 2) {
            editor.putInt("counter", 0).apply();
        }
        else {
            editor.putInt("counter", launchCounter+1).apply();
        }
    }

    /**
     * Created in loadInterstitialAd on every onCreate, but loaded only through loadAdRequest when
     * the counter reads 0.
     */
    InterstitialAd interstitialAd;

    public void loadInterstitialAd()
    {
        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Uses the ad unit id from CreativeDevActivity.AdConfig when it is non-empty, otherwise
        // the one in string resources.
        if (CreativeDevActivity.AdConfig.interstitialAdUnitId.length() != 0 && CreativeDevActivity.AdConfig.interstitialAdUnitId != null) {
            interstitialAd.setAdUnitId(CreativeDevActivity.AdConfig.interstitialAdUnitId);
        } else {
            // Insert the Ad Unit ID
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        }


        // Listener that opens the saved history
        interstitialAd.setAdListener(new InterstitialAdListener());
    }

    /**
     * Finishes the history navigation that onClick deferred while the ad was on screen.
     */
    class InterstitialAdListener extends com.google.android.gms.ads.AdListener
    {
        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            startActivity(new Intent(MainActivity.this, SavedHistoryActivity.class));
            updateLaunchCounter();
        }
    }

    private void loadAdRequest()
    {
        // Builds a request that registers one test device id with the ad library.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("436C786898029765E924ED5F7215FF19")
                .build();
        interstitialAd.loadAd(adRequest);
    }
}
