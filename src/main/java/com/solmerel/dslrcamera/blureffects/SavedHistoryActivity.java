/*
 * Shows the pictures in the app's folder on external storage as a thumbnail grid, and opens
 * ShareImageActivity for a tapped picture. A background thread reads the folder, decodes
 * down-sampled thumbnails and builds the adapter while a non-cancelable progress dialog covers the
 * screen. Dismissing that dialog is what attaches the adapter to the grid. imagePaths and
 * thumbnails are filled in the same order, so a grid position indexes both. When ads are enabled,
 * an interstitial is loaded at start, shown after a picture tap if it is ready, and reloaded each
 * time it closes.
 */
package com.solmerel.dslrcamera.blureffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerel.dslrcamera.R;
import com.solmerel.dslrcamera.utils.BitmapUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;
import java.util.ArrayList;

public class SavedHistoryActivity extends Activity {

	File savedFiles[];
	/**
	 * Number of folder entries read; the adapter reports it as its item count, and it stays 0 when
	 * the folder is absent or unreadable.
	 */
	int imageCount = 0;
	GridView gridView;
	ImageGridAdapter imageAdapter;
	ArrayList<String> pendingNames = new ArrayList<String>();
	/**
	 * Parallel to thumbnails: index i in both refers to the same file.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	Context context;
	Bitmap decodedBitmap;
	ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
	int selectedPosition;
    RelativeLayout emptyTextLayout;
    TextView noImageText;
    InterstitialAd interstitialAd;
    SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// A window feature must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_saved_history);

        prefs = PreferenceManager.getDefaultSharedPreferences(SavedHistoryActivity.this.getApplicationContext());

        // load no ads version
        if (!prefs.getBoolean("isAdsDisabled", false)) {
            // Hide StartApp banner if device is not connected to internet
            if(!isNetworkAvailable())
				
                ((Banner) findViewById(R.id.startAppBanner)).hideBanner();
            
            // Created only when ads are enabled, so every later use checks the same preference
            // first.
            interstitialAd = new InterstitialAd(this);
            if (CreativeDevActivity.AdConfig.interstitialAdUnitId.length() != 0 && CreativeDevActivity.AdConfig.interstitialAdUnitId != null) {
                interstitialAd.setAdUnitId(CreativeDevActivity.AdConfig.interstitialAdUnitId);
            } else {
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            }
            // ReloadAdListener calls loadAd again from its onAdClosed() callback.
            interstitialAd.setAdListener(new ReloadAdListener());
            loadAd();
        }





        // Text layout for the case where no pictures are found.
        noImageText = findViewById(R.id.no_image);
        emptyTextLayout = findViewById(R.id.rel_text);
        noImageText.setTypeface(BitmapUtils.getTypeface(this));
        ((TextView)findViewById(R.id.SavedPictures)).setTypeface(BitmapUtils.getTypeface(this));


        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());
        findViewById(R.id.btn_home).setOnClickListener(new HomeClickListener());


        // Show progress dialog till all saved images are loaded.
		final ProgressDialog progressDialog = ProgressDialog.show(
				SavedHistoryActivity.this, "",
				getString(R.string.plzwait), true);
		progressDialog.setCancelable(false);
		new Thread(new Runnable() {
			public void run() {
				try {

					// Runs off the main thread so decoding many files does not block the UI.
					loadSavedImages();
					context = SavedHistoryActivity.this;
					gridView = findViewById(R.id.gridView);
					imageAdapter = new ImageGridAdapter(context, imagePaths);
					// Keeps the progress dialog up for at least about a second after loading.
					Thread.sleep(1 * 1000);
				} catch (Exception e) {
				}
				// Runs even after an exception, so the dialog closes and its dismiss listener
				// still attaches whatever was loaded.
				progressDialog.dismiss();
			}
		}).start();

		progressDialog
				.setOnDismissListener(new AdapterDismissListener());
	}

	/* Method to load images from SDCard */
	public void loadSavedImages() {
		// Fixed folder name under the external storage root.
		File fileDirectory = new File(Environment
				.getExternalStorageDirectory().toString()
				+ "/DSLR Camera Blur Effects");
		// With no such folder, both lists stay empty and imageCount stays 0.
		if (fileDirectory.isDirectory()) {
			savedFiles = fileDirectory.listFiles();
			// listFiles returns null when the folder cannot be read; that shows as no pictures.
			imageCount = savedFiles == null ? 0 : savedFiles.length;
			// Walks the listing from last to first, so the grid shows the listing in reverse.
			for (int i = imageCount - 1; i >= 0; i--) {
				imagePaths.add(savedFiles[i].getAbsolutePath());
				Log.e("count =", "" + imageCount);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Sampled down to about a grid cell's width (a third of the screen), so every
				// thumbnail stays small; BitmapFactory rounds the size down to a power of two.
				options.inJustDecodeBounds = true;
				// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
				BitmapFactory.decodeFile(savedFiles[i].getAbsolutePath(), options);
				// For a 3000-pixel-wide picture on a 1080-pixel screen, 9000/1080 gives 8, so the
				// thumbnail decodes about 375 pixels wide. A picture narrower than a third of the
				// screen gives 0, which max raises to 1.
				options.inSampleSize = Math.max(1, options.outWidth * 3
						/ getResources().getDisplayMetrics().widthPixels);
				options.inJustDecodeBounds = false;
				decodedBitmap = BitmapFactory.decodeFile(
						savedFiles[i].getAbsolutePath(), options);
				// decodeFile returns null for a file it cannot decode; that null is still added,
				// so the two lists stay aligned.
				thumbnails.add(decodedBitmap);

			}
		}
	}

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requests a fresh interstitial; it also runs after every close, so one is normally ready
     * again for the next tap.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("436C786898029765E924ED5F7215FF19")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    class ReloadAdListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdClosed() {
            loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getBoolean("isAdsDisabled", false)) {
        }
    }

    @Override
    public void onBackPressed(){
        // Finishes without setting a result, unlike the home button.
        finish();
    }

	// Image grid adapter
	class ImageGridAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<String> paths = new ArrayList<String>();

		public ImageGridAdapter(Context context, ArrayList<String> paths) {
			this.context = context;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.paths = paths;

		}

		@Override
		public int getCount() {
			// Reports the folder entry count, which matches the sizes of both lists.
			return imageCount;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup group) {
			View v = view;
			ImageHolder imageHolder = null;
			// Records the last position the grid bound.
			selectedPosition = position;

			// Reuses a recycled cell and its cached holder when the grid supplies one, inflating
			// only when it passes null.
			if (v == null) {

				imageHolder = new ImageHolder();
				v = inflater.inflate(R.layout.grid_item22, null);
                imageHolder.imageView = v.findViewById(R.id.image);
                v.setTag(imageHolder);
			} else {
				imageHolder = (ImageHolder) v.getTag();

			}

			imageHolder.imageView.setId(position);

			Log.e("position =", "" + position);

            if (imageCount == 0) {
                emptyTextLayout.setVisibility(View.VISIBLE);
                Log.e("VISIBLE att ", "" + position);
            } else {
                emptyTextLayout.setVisibility(View.INVISIBLE);
                Log.e("INVISIBLE att ", "" + position);
            }

			// Same index as paths, so the image shown matches the file sent on tap.
			imageHolder.imageView.setImageBitmap(thumbnails.get(position));

			imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SavedHistoryActivity.this,
							ShareImageActivity.class);
					// pass the image path to the share screen
					i.putExtra("uri", paths.get(position));
					i.putExtra("activity", "HistoryActivity");
                    startActivity(i);

                    // Show interstitial ad
                    if (!prefs.getBoolean("isAdsDisabled", false)) {
                        // Shown only if loading has finished; otherwise the tap just opens the
                        // share screen.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
				}

			});

			return v;
		}

	}

	// dialog listener called when image loading is done
	class AdapterDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Runs on the main thread after the loader thread finishes, so the grid gets its
			// adapter only once both lists are complete.
			gridView.setAdapter(imageAdapter);
		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();

		}

	}
	class HomeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Returns RESULT_OK to the caller, while the back button finishes with no result.
			setResult(RESULT_OK);
			finish();
		}

	}

	/**
	 * Cached in each cell's tag so recycled cells skip findViewById.
	 */
	class ImageHolder {
		ImageView imageView;
	}

}
