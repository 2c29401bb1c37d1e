/*
 * Decodes the image named by the launching Intent's data URI at screen size, shows it in a crop
 * view and, on Done, replaces the static sharedBitmap with a copy of the crop before starting
 * EffectsActivity and finishing. onCreate must call loadInterstitial before updateCounter, because
 * updateCounter may call requestAd on the interstitialAd that loadInterstitial creates. A counter
 * in the "DSLREffect" preferences advances on each visit; when it reads 0 an interstitial is
 * requested, and Done then shows that ad and leaves the crop to CropAdListener.onAdClosed.
 */
package com.solmerel.dslrcamera.blureffects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerel.dslrcamera.R;
import com.solmerel.dslrcamera.utils.BitmapLoader;
import com.solmerel.dslrcamera.utils.BitmapUtils;
import com.solmerel.dslrcamera.crop.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;

public class CropActivity extends Activity implements OnClickListener {
    CropImageView cropImageView;
    Button doneButton;
    RelativeLayout.LayoutParams cropLayoutParams;
    Button backButton;
    float displayHeightF, displayWidthF;
    int displayHeight, displayWidth;
    RelativeLayout cropRoot;
    /**
     * Static, so it outlives this activity instance and stays reachable by class name after
     * finish(); it first holds the decoded source and on Done is replaced by a copy of the crop.
     */
    static Bitmap sharedBitmap;
    /**
     * Holds the stored value as read by the latest updateCounter call, before it was advanced;
     * cropAndProceed tests it for 0.
     */
    public int counter;
    InterstitialAd interstitialAd;

    SharedPreferences prefs;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        prefs = PreferenceManager.getDefaultSharedPreferences(this
                .getApplicationContext());

        prefs.getBoolean("isAdsDisabled", false);

        // The banner is hidden while offline
        if (!isNetworkAvailable()) {

            Banner banner = findViewById(R.id.startAppBanner);
            banner.hideBanner();

        }



        loadInterstitial();
        // Must follow loadInterstitial: when the stored counter is 0 this calls requestAd, which
        // loads into interstitialAd.
        updateCounter();

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // The screen size in pixels is passed as the target size for the sampled decode below.
        int screenHeight = display.heightPixels;
        int screenWidth = display.widthPixels;
        TextView label = findViewById(R.id.tap_to_touch);
        label.setTypeface(BitmapUtils.getTypeface(this));
        initViews();

        // On IOException sharedBitmap is cleared, so no earlier picture is shown or handed on;
        // Done then reports that no picture was picked.
        try {
            sharedBitmap = BitmapLoader.decodeSampledBitmap(this, getIntent().getData(), screenWidth, screenHeight);
        } catch (IOException e) {
            e.printStackTrace();
            sharedBitmap = null;
        }
        cropImageView.setImageBitmap(sharedBitmap);
        // cropLayoutParams is created in initViews, so initViews has to run before this line.
        cropImageView.setLayoutParams(cropLayoutParams);
    }

    private void initViews() {

        cropRoot = findViewById(R.id.rel_crop);
        cropLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cropLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        updateDisplaySize();
        cropImageView = findViewById(R.id.cropimage);
        doneButton = findViewById(R.id.done_crop);
        // The crop view gets this listener too, but onClick has no case for its id, so taps on it
        // do nothing here.
        cropImageView.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

    }

    /**
     * Stores the current display size in pixels, both as floats and as truncated ints.
     */
    public void updateDisplaySize() {

        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);

        displayWidthF = display.widthPixels;
        displayHeightF = display.heightPixels;
        this.displayWidth = (int) displayWidthF;
        this.displayHeight = (int) displayHeightF;
    }

    @Override
    public void onClick(View v) {
        // Ids other than back and done_crop match no case and are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done_crop:
                cropAndProceed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cropAndProceed() {

        // Only on the counter-0 pass with a non-null interstitialAd whose isLoaded() returns true.
        // That branch calls show() and crops nothing here; CropAdListener.onAdClosed() holds the
        // same crop-and-continue steps.
        if (counter == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Bitmap bitmap = cropImageView.getCroppedImage();
            if (bitmap != null) {
                // Bitmap.createBitmap(bitmap) returns an immutable bitmap with the same pixels,
                // which is kept in the static field for the next screen.
                sharedBitmap = Bitmap.createBitmap(bitmap);
                startActivity(new Intent(this, EffectsActivity.class));
                this.finish();
                StartAppAd.showAd(this);
                // The counter moves a second time on a Done visit: e.g. onCreate reads 1 and
                // stores 2, then this call reads 2 and stores 0; starting from 0 with no loaded
                // ad, onCreate stores 1 and this call stores 2.
                updateCounter();
            } else {

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.picUpImg),
                        Toast.LENGTH_LONG).show();
                this.finish();
                updateCounter();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Builds a new interstitial on each call, using the unit id from CreativeDevActivity.AdConfig
     * when it is non-empty and the string resource otherwise; it only configures the ad, and
     * requestAd starts the load.
     */
    public void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);

        if (CreativeDevActivity.AdConfig.interstitialAdUnitId.length() != 0 && CreativeDevActivity.AdConfig.interstitialAdUnitId != null) {
            interstitialAd.setAdUnitId(CreativeDevActivity.AdConfig.interstitialAdUnitId);
        } else {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        }
        // With this listener, closing the shown ad runs the crop-and-continue steps in onAdClosed.
        interstitialAd.setAdListener(new CropAdListener());

    }


    /**
     * Loading is asynchronous, so isLoaded() in cropAndProceed stays false until it completes and
     * an early Done takes the direct crop path.
     */
    private void requestAd() {
        // Ad request that registers a test device
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("436C786898029765E924ED5F7215FF19")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public void updateCounter() {

        // The counter cycles 0..2; an interstitial is requested when it is 0
        SharedPreferences prefs = getSharedPreferences("DSLREffect",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Transitions: stored 0 requests an ad and stores 1, 1 stores 2, and 2 or more stores 0.
        counter = prefs.getInt("counter", 0);
        if (counter == 0) {
            requestAd();
            prefsEditor.putInt("counter", counter + 1);
        } else if (counter >= 2) {
            prefsEditor.putInt("counter", 0);
        } else {
            prefsEditor.putInt("counter", counter + 1);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next updateCounter call already reads the new value.
        prefsEditor.apply();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the crop deferred by cropAndProceed once the interstitial is dismissed; its success
     * branch neither shows another ad nor advances the counter, while its failure branch does
     * advance it.
     */
    class CropAdListener extends AdListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {


            Bitmap bitmap = cropImageView.getCroppedImage();
            if (bitmap != null) {
                sharedBitmap = Bitmap.createBitmap(bitmap);
                startActivity(new Intent(CropActivity.this,
                        EffectsActivity.class));
                CropActivity.this.finish();
            } else {

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.picUpImg),
                        Toast.LENGTH_LONG).show();
                CropActivity.this.finish();
                updateCounter();
            }

        }
    }


}
