/*
 * Lets the user blur part of a photo. It takes the cropped bitmap that CropActivity left in a
 * static field and scales it to the screen's editing area. A FilterTask then builds five blurred
 * versions of it in the background. The user picks a region tool (circle, rectangle, erase, blur
 * erase or cut) and a blur kind, and the currentMode string decides which drawer view is shown and
 * how the alpha seek bars act. On done, the image container is captured, a logo may be merged in,
 * the result is saved on a worker thread and the share screen opens. The private "MY_PREFS_NAME"
 * preferences hold which blur kind is "yes" and which tutorials were dismissed. The sourceBitmap
 * and canvas size must be set in onCreate before bindViews starts the FilterTask that reads them.
 */
package com.solmerel.dslrcamera.blureffects;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerel.dslrcamera.R;
import com.solmerel.dslrcamera.utils.BitmapLoader;
import com.solmerel.dslrcamera.utils.BitmapUtils;
import com.solmerel.dslrcamera.utils.RadialBlurUtils;
import com.solmerel.dslrcamera.utils.filter.FilterIntensityApplier;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * One onClick and one onProgressChanged serve every button and seek bar in the layout, each
 * switching on the view ID.
 */
public class EffectsActivity extends Activity implements OnClickListener,
		OnSeekBarChangeListener {


	/* Images */
	Bitmap sourceBitmap, simpleBlurBitmap, lineBlurBitmap,
			glassBlurBitmap, boxBlurBitmap, pixelBlurBitmap,
			outputBitmap, displayBitmap;
	/**
	 * Holds the capture of the image container made in saveAndShare, before any logo merge; it is
	 * static, so it outlives this instance.
	 */
	public static Bitmap resultBitmap;
	/**
	 * Written by the saving thread and read by the progress dialog's dismiss listener; null there
	 * is reported as a failed save.
	 */
	String savedImagePath;

	/* Canvas Dimensions */
	float canvasWidth, canvasHeight;

	/* seek bar settings */
	int baseAlpha = 1;
	/**
	 * Replaced in onCreate by 65 dp converted to pixels; the circle and rectangle views get it
	 * through setup and setParameters.
	 */
	int brushSize = 2;
	/**
	 * onCreate sets this to baseAlpha + 1 = 2 before computeScale divides by it, so it must never
	 * be zero.
	 */
	int scaleFactor = 4;
	/**
	 * Set by computeScale to the shorter bitmap side divided by scaleFactor, then passed to every
	 * drawer view.
	 */
	float scaleLimit = 60;
	/**
	 * Filled by computeScale from the bitmap as delivered by CropActivity, before the resize to
	 * the canvas.
	 */
	int imageWidth = 0;
	int imageHeight = 0;

	/* views */
	LinearLayout logoLayout;
	RelativeLayout eraseOptionsLayout;
	RelativeLayout blurEraseOptionsLayout;
	RelativeLayout blurTypeLayout;
	LinearLayout cutOptionsLayout;
	RelativeLayout cutLayout;
	SeekBar eraseClearSeek;
	SeekBar blurClearSeek;
	SeekBar eraseMaskSeek;
	SeekBar blurMaskSeek;
	ImageView overlayImage;
	ImageView sourceImage;
	DrawerCircleView circleView;
	DrawerRectView rectView;
	DrawerEraserView eraserView;
	DrawerBlurEraserView blurEraserView;
	DrawerCutBlurView cutBlurView;
	Button undoButton, redoButton,blurUndoButton, blurRedoButton,cutUndoButton, cutRedoButton;
	TextView undoText, redoText,blurUndoText, blurRedoText,cutUndoText,cutRedoText;
	Button backButton, doneButton;
	ImageView circleIcon, linearIcon, eraseIcon, blurTypeIcon, blurOptionsIcon, freestyleIcon;
	ImageView previewSimple,previewLine,previewGlass,previewPixel,previewBox;
	RelativeLayout imageContainer;
	/**
	 * Set to "yes" only when the blur type panel is opened from cut mode; saveAndShare and its
	 * dismiss listener read it to decide whether to switch the cut view to mode 0 and back again.
	 */
	String cutPasteFlag="no";
	Animation shakeAnimation;
	TextView insideText,outsideText;
	/**
	 * Copy of the "counter" value from the "DSLREffect" preferences, refreshed on each
	 * countAndShowAd call.
	 */
	public int counter;
	/**
	 * The editor and the reader both point at "MY_PREFS_NAME"; defaultPrefs is separate and only
	 * its "isAdsDisabled" flag is read here.
	 */
	SharedPreferences.Editor prefsEditor;
	SharedPreferences effectPrefs;
	SharedPreferences defaultPrefs;

	/**
	 * Takes the values "circle", "Ract", "Erase", "BlurErase" and "cutePasteErase"; the branches
	 * in onClick, updateSeekAlpha and saveAndShare compare against these exact spellings.
	 */
	String currentMode = "circle";
	/**
	 * bindViews starts the FilterTask only while this is true and clears it right after;
	 * showFilteredResult sets it back to true.
	 */
	boolean needsFilterLoad = true;
	/**
	 * While true, one FilterTask run builds all five blur variants; the run clears it, so a later
	 * run would rebuild only the selected kind.
	 */
	boolean firstLoad = true;

	/**
	 * Stays null when ads are disabled; every later use checks the same "isAdsDisabled" flag
	 * first.
	 */
	InterstitialAd interstitialAd;

	/**
	 * Does the slow blur work off the UI thread behind a progress dialog the user cannot cancel,
	 * then hands the chosen variant to the UI on the main thread.
	 */
	private class FilterTask extends AsyncTask<String, Void, Bitmap> {
		ProgressDialog progressDialog;
		/**
		 * The variant picked by the blur-kind preference, shown first in the overlay.
		 */
		Bitmap result;

		/*
		 * async task to create filters.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs on the worker thread; it writes the five bitmap fields that the UI thread reads
			// only after onPostExecute.
			return buildFilteredBitmaps(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showFilteredResult(result);
		}

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is showing before any filter
		 * work starts; showFilteredResult dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(EffectsActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.plzwait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Takes the first key equal to "yes" in the order simple, line, glass, box, and falls back
		 * to pixel. It builds that variant first and returns it. Example: with glass "yes" and the
		 * others "no", glass is rendered and returned, and on the first run simple, line, box and
		 * pixel are built after it.
		 */
		protected Bitmap buildFilteredBitmaps(String... params) {

			// Missing keys read as "", which never equals "yes", so an unset kind counts as not
			// selected.
			String strSimple = effectPrefs.getString("simple", "");
			String strLine = effectPrefs.getString("line", "");
			String strBox = effectPrefs.getString("box", "");
			String strGlass = effectPrefs.getString("glass", "");

			if(strSimple.equals("yes"))
			{

				simpleBlurBitmap = BitmapUtils.blur(sourceBitmap, 1, 60);

				result = simpleBlurBitmap;

				if (firstLoad) {

					// The radial blur is centered on the bitmap; for a 1080x1500 source the center
					// is (540, 750).
					lineBlurBitmap = RadialBlurUtils.radialBlur(sourceBitmap,
							sourceBitmap.getWidth() / 2,
							sourceBitmap.getHeight() / 2, 0.02f);
					glassBlurBitmap = applyGlassFilter();
					boxBlurBitmap = applyBoxFilter();
					pixelBlurBitmap = applyPixelFilter();
					// Cleared only after all four other variants exist, so the preview thumbnails
					// get non-null bitmaps.
					firstLoad = false;
				}
			}
			else if(strLine.equals("yes"))
			{
				lineBlurBitmap = RadialBlurUtils.radialBlur(sourceBitmap,
						sourceBitmap.getWidth() / 2,
						sourceBitmap.getHeight() / 2, 0.02f);


				result = lineBlurBitmap;
				if (firstLoad) {
					simpleBlurBitmap = BitmapUtils.blur(sourceBitmap, 1, 60);

					glassBlurBitmap = applyGlassFilter();
					boxBlurBitmap = applyBoxFilter();
					pixelBlurBitmap = applyPixelFilter();
					firstLoad = false;
				}

			}else if(strGlass.equals("yes")){
				glassBlurBitmap = applyGlassFilter();

				result = glassBlurBitmap;
				if (firstLoad) {
					simpleBlurBitmap = BitmapUtils.blur(sourceBitmap, 1, 60);


					lineBlurBitmap = RadialBlurUtils.radialBlur(sourceBitmap,
							sourceBitmap.getWidth() / 2,
							sourceBitmap.getHeight() / 2, 0.02f);
					boxBlurBitmap = applyBoxFilter();
					pixelBlurBitmap = applyPixelFilter();
					firstLoad = false;
				}
			}else if(strBox.equals("yes")){
				boxBlurBitmap = applyBoxFilter();

				result = boxBlurBitmap;
				if (firstLoad) {

					simpleBlurBitmap = BitmapUtils.blur(sourceBitmap, 1, 60);

					lineBlurBitmap = RadialBlurUtils.radialBlur(sourceBitmap,
							sourceBitmap.getWidth() / 2,
							sourceBitmap.getHeight() / 2, 0.02f);
					glassBlurBitmap = applyGlassFilter();

					pixelBlurBitmap = applyPixelFilter();
					firstLoad = false;
				}
			}else {
				// This branch covers pixl "yes" and any state where none of the four earlier keys
				// is "yes".
				pixelBlurBitmap = applyPixelFilter();

				result = pixelBlurBitmap;
				if (firstLoad) {

					simpleBlurBitmap = BitmapUtils.blur(sourceBitmap, 1, 60);

					lineBlurBitmap = RadialBlurUtils.radialBlur(sourceBitmap,
							sourceBitmap.getWidth() / 2,
							sourceBitmap.getHeight() / 2, 0.02f);
					glassBlurBitmap = applyGlassFilter();

					boxBlurBitmap = applyBoxFilter();
					firstLoad = false;
				}
			}

			return result;
		}

		/**
		 * Runs on the UI thread with the selected variant. It fits that variant to the canvas,
		 * resizes the container to match, fills the five previews and configures every drawer view
		 * again with the new bitmap.
		 */
		protected void showFilteredResult(Bitmap result) {
			progressDialog.dismiss();
			displayBitmap = result;
			// BitmapLoader resizes the variant to the canvas bounds; the drawer views below get
			// this resized copy, not the raw result.
			displayBitmap = BitmapLoader.resizeBitmap(displayBitmap,
					(int) canvasWidth, (int) canvasHeight);
			Log.e("width now 2", displayBitmap.getWidth() + " ,"
					+ displayBitmap.getHeight());

			// The container takes the exact size of the displayed bitmap, so the overlay and
			// drawer views sit on the same pixels.
			imageContainer.getLayoutParams().width = displayBitmap
					.getWidth();
			imageContainer.getLayoutParams().height = displayBitmap
					.getHeight();

			imageContainer.requestLayout();
			imageContainer.postInvalidate();

			overlayImage.setImageBitmap(result);
			previewSimple.setImageBitmap(simpleBlurBitmap);
			previewLine.setImageBitmap(lineBlurBitmap);
			previewGlass.setImageBitmap(glassBlurBitmap);
			previewBox.setImageBitmap(boxBlurBitmap);
			previewPixel.setImageBitmap(pixelBlurBitmap);
			needsFilterLoad = true;

			// The blur eraser and cut views get the unblurred source, while the circle, rectangle
			// and eraser views get the blurred displayBitmap.
			blurEraserView.setImageBitmap(sourceBitmap);
			circleView.setup(brushSize, displayBitmap, overlayImage,
					scaleLimit, canvasWidth);
			rectView.setParameters(brushSize, displayBitmap,
					overlayImage, scaleLimit, canvasWidth);
			// The current clear and mask seek positions are passed as the eraser's starting sizes;
			// these start at 15 of 50 and 15 of 15.
			eraserView.configure(displayBitmap, overlayImage, scaleLimit,
					eraseClearSeek.getProgress(),
					eraseMaskSeek.getProgress(), true);
			blurEraserView.configure(displayBitmap, overlayImage,
					scaleLimit, blurClearSeek.getProgress(),
					blurMaskSeek.getProgress(), false);
			cutBlurView.setImageBitmap(sourceBitmap);
			// Drawing on the cut view stays off until the cut menu item turns it on.
			cutBlurView.setDrawEnabled(false);
			cutBlurView.setMODE(DrawerCutBlurView.MODE_CUT);
			cutBlurView.setRadius(20);
			cutBlurView.setOffset(0);
			cutBlurView.invalidate();

			circleView.invalidate();
			blurEraserView.invalidate();
			rectView.invalidate();
			eraserView.invalidate();
			cutBlurView.invalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature request has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_add_overlays);

		defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		/* get interstitial ad */
		if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
			// Created only when ads are not disabled; saveAndShare checks the same flag before
			// calling isLoaded on it.
			interstitialAd = new InterstitialAd(this);
			// The unit ID from CreativeDevActivity.AdConfig is used when it is non-empty;
			// otherwise the ID in the string resource is used.
			if (CreativeDevActivity.AdConfig.interstitialAdUnitId.length() != 0
					&& CreativeDevActivity.AdConfig.interstitialAdUnitId != null) {
				interstitialAd
						.setAdUnitId(CreativeDevActivity.AdConfig.interstitialAdUnitId);
			} else {
				interstitialAd
						.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
			}

			interstitialAd.setAdListener(new InterstitialListener());
			// The first load happens here, and InterstitialListener loads the next one each time
			// an ad is closed.
			loadInterstitialAd();

		}

		// The banner is hidden when there is no active, connected network.
		if(!isNetworkAvailable()){
			Banner banner = findViewById(R.id.startAppBanner);
			banner.hideBanner();
		}

		brushSize = DensityUtils.dpToPx(this, 65);

		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);

		/* load the bitmaps with device resolution */
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The canvas is the full screen width and the screen height minus 111 dp; every resize in
		// this class fits into this box.
		canvasWidth = displayMetrics.widthPixels;
		canvasHeight = displayMetrics.heightPixels
				- DensityUtils.dpToPx(this, 111);

		overlayImage = findViewById(R.id.overlay_image);

		/* get image container */
		imageContainer = findViewById(R.id.complete_image);

		TextView touch = findViewById(R.id.tap_to_touch);
		touch.setTypeface(BitmapUtils.getTypeface(this));

		// A null bitmap means nothing was passed from CropActivity; the activity shows a toast,
		// finishes and returns so no view setup runs.
		sourceBitmap = CropActivity.sharedBitmap;
		if (sourceBitmap == null) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.picUpImg),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// computeScale runs on the bitmap before the resize below, so scaleLimit follows the
		// original image size.
		scaleFactor = baseAlpha + 1;
		scaleLimit = computeScale();

		doneButton = findViewById(R.id.done);
		doneButton.setOnClickListener(this);

		// This resize can return null, so it is checked again, and the return stops the view setup
		// below.
		sourceBitmap = BitmapLoader.resizeBitmap(
				sourceBitmap, (int) canvasWidth, (int) canvasHeight);
		if (sourceBitmap == null) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.picUpImg),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		/* update layout parameters */
		imageContainer.post(new LayoutUpdateRunnable());

		/* get views */
		circleView = findViewById(R.id.drawView);
		// All drawer views live inside imageContainer; the container's size is set later by the
		// posted LayoutUpdateRunnable, after a layout pass.
		rectView = findViewById(R.id.drawRectView);
		eraserView = findViewById(R.id.drawEraserView);
		blurEraserView = findViewById(R.id.myBlurEraserView);
		cutBlurView=findViewById(R.id.myCutBlurView);
		cutBlurView.setOffset(0);
		sourceImage = findViewById(R.id.imageView);
		logoLayout = findViewById(R.id.logo_ll);
		eraseOptionsLayout = findViewById(R.id.lay_erase);
		blurEraseOptionsLayout = findViewById(R.id.lay_erase1);
		blurTypeLayout = findViewById(R.id.lay_blrType);
		cutOptionsLayout = findViewById(R.id.lay_cut);
		eraseClearSeek = findViewById(R.id.clear_seek);
		blurClearSeek = findViewById(R.id.clear_seek1);
		eraseMaskSeek = findViewById(R.id.mask_seek);
		blurMaskSeek = findViewById(R.id.mask_seek1);
		eraseClearSeek.setOnSeekBarChangeListener(this);
		blurClearSeek.setOnSeekBarChangeListener(this);
		eraseMaskSeek.setOnSeekBarChangeListener(this);
		blurMaskSeek.setOnSeekBarChangeListener(this);
		// The clear seek bars give brush widths from 0 to 50 and start at 15; onProgressChanged
		// ignores 0.
		eraseClearSeek.setMax(50);
		eraseClearSeek.setProgress(15);
		blurClearSeek.setMax(50);
		blurClearSeek.setProgress(15);

		// The mask seek bars range from 0 to 15 and start at their maximum.
		eraseMaskSeek.setMax(15);
		eraseMaskSeek.setProgress(15);
		blurMaskSeek.setMax(15);
		blurMaskSeek.setProgress(15);

		// Until the FilterTask finishes, the display bitmap is the unblurred source, so the tools
		// work on it in the meantime.
		displayBitmap = sourceBitmap;
		displayBitmap = BitmapLoader.resizeBitmap(
				displayBitmap, (int) canvasWidth, (int) canvasHeight);
		if (sourceBitmap == null) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.picUpImg),
					Toast.LENGTH_LONG).show();
			finish();
		}
		overlayImage.setImageBitmap(displayBitmap);

		sourceImage.setImageBitmap(sourceBitmap);

		// The views are set up now with the unblurred image and set up again in showFilteredResult
		// once the blurred variant exists.
		circleView.setup(brushSize, displayBitmap,
				overlayImage, scaleLimit, canvasWidth);
		rectView.setParameters(brushSize, displayBitmap,
				overlayImage, scaleLimit, canvasWidth);
		eraserView.configure(displayBitmap, overlayImage, scaleLimit,
				eraseClearSeek.getProgress(), eraseMaskSeek.getProgress(), true);
		// The blur eraser starts with the erase clear seek's value; both clear seeks start at 15,
		// so the value is the same.
		blurEraserView.configure(displayBitmap, overlayImage,
				scaleLimit, eraseClearSeek.getProgress(), blurMaskSeek.getProgress(),false);
		cutBlurView.setImageBitmap(sourceBitmap);
		cutBlurView.setDrawEnabled(false);
		cutBlurView.setMODE(DrawerCutBlurView.MODE_CUT);
		cutBlurView.setRadius(20);
		cutBlurView.setOffset(0);
		cutBlurView.invalidate();

		// The done button plays this on the inside and outside labels when a cut path has not been
		// applied.
		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake1);

		insideText=findViewById(R.id.txtInside);
		outsideText=findViewById(R.id.txtOutside);


		// bindViews starts the FilterTask, so it must run after sourceBitmap is resized and the
		// drawer views are found; highLightSelected needs the menu arrays that bindViews fills.
		bindViews();
		highLightSelected(R.id.layCircle);

		findViewById(R.id.lay_cutInside).setOnClickListener(this);
		findViewById(R.id.lay_cutOutside).setOnClickListener(this);

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true only when there is an active network and it reports connected; with no
		// network the info is null and the result is false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Finds the menu, preview and blur-kind views and fills the index-paired arrays. It sets up
	 * the alpha seek bars, highlights the stored blur kind and starts the one FilterTask run.
	 */
	private void bindViews() {
		cutLayout = findViewById(R.id.layCute);

		previewSimple=findViewById(R.id.img11);
		previewLine=findViewById(R.id.img22);
		previewGlass=findViewById(R.id.img33);
		previewBox=findViewById(R.id.img44);
		previewPixel=findViewById(R.id.img55);

		// blurViews[i] and optionsViews[i] are paired by index; highLightBlur shows
		// optionsViews[i] only when blurViews[i] is selected, so line blur goes with seek_motion
		// and simple blur with seek_gausian.
		blurViews[0]= findViewById(R.id.imag_blur_line);
		blurViews[1]= findViewById(R.id.imag_blur_simple);
		blurViews[2]= findViewById(R.id.imag_blur_glassrine);
		blurViews[3]= findViewById(R.id.imag_blur_box);
		blurViews[4]= findViewById(R.id.imag_blur_pixl);

		// The option views are the same five seek bars that are configured as alpha controls
		// below.
		optionsViews[0]=findViewById(R.id.seek_motion);
		optionsViews[1]=findViewById(R.id.seek_gausian);
		optionsViews[2]=findViewById(R.id.seek_line);
		optionsViews[3]=findViewById(R.id.seek_box);
		optionsViews[4]=findViewById(R.id.seek_pixcel);

		findViewById(R.id.layCircle).setOnClickListener(this);
		findViewById(R.id.layRect).setOnClickListener(this);
		findViewById(R.id.layErase).setOnClickListener(this);
		findViewById(R.id.layBlurErase).setOnClickListener(this);
		findViewById(R.id.layBlurType).setOnClickListener(this);
		findViewById(R.id.layCute).setOnClickListener(this);

		// menuViews and menuTextViews must stay in the same order, because highLightSelected
		// colors menuTextViews[i] together with menuViews[i].
		menuViews[0] = findViewById(R.id.layCircle);
		menuViews[1] = findViewById(R.id.layRect);
		menuViews[2] = findViewById(R.id.layErase);
		menuViews[3] = findViewById(R.id.layBlurErase);
		menuViews[4] = findViewById(R.id.layBlurType);
		menuViews[5] = findViewById(R.id.layCute);

		menuTextViews[0] = findViewById(R.id.txtCir);
		menuTextViews[1] = findViewById(R.id.txtLinr);
		menuTextViews[2] = findViewById(R.id.txtErar);
		menuTextViews[3] = findViewById(R.id.txtblr);
		menuTextViews[4] = findViewById(R.id.txtOptn);
		menuTextViews[5] = findViewById(R.id.txtCute);

		circleIcon = findViewById(R.id.img1);
		linearIcon = findViewById(R.id.img2);
		eraseIcon = findViewById(R.id.img3);

		blurTypeIcon = findViewById(R.id.img4);
		blurOptionsIcon = findViewById(R.id.img5);
		freestyleIcon = findViewById(R.id.img6);

		undoButton = findViewById(R.id.undo);
		redoButton = findViewById(R.id.redo);
		blurUndoButton = findViewById(R.id.undo1);
		blurRedoButton = findViewById(R.id.redo1);
		cutUndoButton = findViewById(R.id.undo2);
		cutRedoButton = findViewById(R.id.redo2);

		undoText = findViewById(R.id.txt_undo);
		redoText = findViewById(R.id.txt_redo);
		blurUndoText = findViewById(R.id.txt_undo1);
		blurRedoText = findViewById(R.id.txt_redo1);
		cutUndoText = findViewById(R.id.txt_undo2);
		cutRedoText = findViewById(R.id.txt_redo2);

		SeekBar seekMotion=findViewById(R.id.seek_motion);
		SeekBar seekGausian=findViewById(R.id.seek_gausian);
		SeekBar seekline=findViewById(R.id.seek_line);
		SeekBar seekBox=findViewById(R.id.seek_box);
		SeekBar seekpixcel=findViewById(R.id.seek_pixcel);

		// Each alpha seek bar runs from 0 to 254 and starts at full; updateSeekAlpha adds
		// baseAlpha, giving 1 to 255.
		seekMotion.setMax(254);
		seekMotion.setProgress(254);

		seekGausian.setMax(254);
		seekGausian.setProgress(254);

		seekline.setMax(254);
		seekline.setProgress(254);
		seekBox.setMax(254);
		seekBox.setProgress(254);
		seekpixcel.setMax(254);
		seekpixcel.setProgress(254);

		seekMotion.setOnSeekBarChangeListener(this);
		seekGausian.setOnSeekBarChangeListener(this);
		seekline.setOnSeekBarChangeListener(this);
		seekBox.setOnSeekBarChangeListener(this);
		seekpixcel.setOnSeekBarChangeListener(this);

		// The editor writes to the same file effectPrefs reads, and commit writes it
		// synchronously, so the FilterTask sees the blur kind saved here.
		prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
		effectPrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

		String strLine = effectPrefs.getString("line", "");
		String strSimple = effectPrefs.getString("simple", "");
		String strGlass = effectPrefs.getString("glass", "");
		String strBox = effectPrefs.getString("box", "");
		String strPixl = effectPrefs.getString("pixl", "");

		// The highlight checks line before simple, while buildFilteredBitmaps checks simple before
		// line; this only matters if more than one key is "yes".
		if(strLine.equals("yes"))
		{
			highLightBlur(R.id.imag_blur_line);
		}else if(strSimple.equals("yes")){
			highLightBlur(R.id.imag_blur_simple);
		}else if(strGlass.equals("yes")){
			highLightBlur(R.id.imag_blur_glassrine);
		}else if(strBox.equals("yes")){
			highLightBlur(R.id.imag_blur_box);
		}else if(strPixl.equals("yes")){
			highLightBlur(R.id.imag_blur_pixl);
		}else{
			// When no blur kind is "yes", glass is forced and committed before the FilterTask
			// reads the same keys.
			highLightBlur(R.id.imag_blur_glassrine);
			prefsEditor.putString("glass", "yes");
			prefsEditor.commit();
		}



		/* process image at the back */
		if (needsFilterLoad) {
			// The FilterTask runs here once; needsFilterLoad keeps a second call of bindViews from
			// starting another.
			FilterTask filter = new FilterTask();
			filter.execute("");
			needsFilterLoad = false;
		}

	}

	/* seek bars shown for the selected blur type */
	private View[] optionsViews=new View[5];
	/* bottom menu items */
	private View[] menuViews = new View[6];
	/* text views */
	private TextView[] menuTextViews = new TextView[6];
	/* create blur type views */
	private View[] blurViews=new View[5];

	/**
	 * Returns the shorter side of sourceBitmap divided by scaleFactor, using int division.
	 * Example: 4000x3000 with scaleFactor 2 gives 3000 / 2 = 1500, and a 1000x1000 square gives
	 * 500. With no bitmap it uses the stored imageHeight, which is 0 before the first call.
	 */
	private float computeScale() {

		if (sourceBitmap != null) {
			imageWidth = sourceBitmap.getWidth();
			imageHeight = sourceBitmap.getHeight();
			/* compute scale from the smaller side */
			if (imageWidth > imageHeight) {
				scaleLimit = imageHeight / scaleFactor;
			} else if (imageHeight > imageWidth) {
				scaleLimit = imageWidth / scaleFactor;
			} else if (imageHeight == imageWidth) {
				scaleLimit = imageWidth / scaleFactor;
			}
		} else {
			scaleLimit = imageHeight / scaleFactor;
		}
		return scaleLimit;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				// onBackPressed only shows the leave dialog; the ad is requested right after,
				// while that dialog is open.
				onBackPressed();
				StartAppAd.showAd(this);
				break;

			case R.id.done:
				// In cut mode with a drawn path that has not been applied, the labels shake and
				// the "saveCheck" dialog asks the user to choose inside or outside; in any other
				// state the image is saved.
				if (cutBlurView.getPathIs()
						&& currentMode.equals("cutePasteErase")) {
					insideText.startAnimation(shakeAnimation);
					outsideText.startAnimation(shakeAnimation);

					showTutorialDialog("saveCheck");
				} else {
					saveAndShare();
				}
				break;

			case R.id.layCircle:
				// Every menu tap goes through the ad counter before the mode changes.
				countAndShowAd();
				currentMode = "circle";
				cutPasteFlag="no";
				eraseOptionsLayout.setVisibility(View.GONE);
				blurEraseOptionsLayout.setVisibility(View.GONE);
				blurTypeLayout.setVisibility(View.GONE);
				cutOptionsLayout.setVisibility(View.GONE);
				overlayImage.setVisibility(View.VISIBLE);
				// The selected tool's icon uses its "_bl" drawable and the others use their "_wh"
				// drawables; each menu case sets all six.
				circleIcon.setBackgroundResource(R.drawable.circle_bl);
				linearIcon.setBackgroundResource(R.drawable.linear_wh);
				eraseIcon.setBackgroundResource(R.drawable.erase_wh);
				blurTypeIcon.setBackgroundResource(R.drawable.blur_wh);
				blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
				freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
				highLightSelected(view.getId());
				rectView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.GONE);
				// Fade animations on the region views are cancelled and the paint alphas reset to
				// 255, so the circle outline shows at full strength again after it faded.
				if (rectView.alphaAnimator != null) {
					rectView.alphaAnimator.cancel();
				}
				if (circleView.fadeAnimator != null) {
					circleView.fadeAnimator.cancel();
				}
				circleView.setVisibility(View.VISIBLE);
				circleView.strokePaint.setAlpha(255);
				circleView.fillPaint.setAlpha(255);
				circleView.dashPaint.setAlpha(255);
				circleView.invalidate();
				Log.e("s1",""+effectPrefs.getString("circle", ""));
				break;

			case R.id.layErase:
				countAndShowAd();

					// Each entry into erase mode clears the eraser's history and registers a new
					// listener that updates the undo and redo buttons.
					eraserView.resetHistory();
					eraserView.invalidate();
					eraserView.setUndoRedoListener(new EraserUndoRedoListener());

				circleIcon.setBackgroundResource(R.drawable.circle_wh);
				linearIcon.setBackgroundResource(R.drawable.linear_wh);
				eraseIcon.setBackgroundResource(R.drawable.erase_bl);
				blurTypeIcon.setBackgroundResource(R.drawable.blur_wh);
				blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
				freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
				// The eraser works on the current blurred display bitmap, and the overlay is
				// hidden because the eraser view draws that bitmap itself.
				eraserView.setImageBitmap(displayBitmap);
				currentMode = "Erase";
				cutPasteFlag="no";
				overlayImage.setVisibility(View.GONE);
				eraseOptionsLayout.setVisibility(View.VISIBLE);
				blurEraseOptionsLayout.setVisibility(View.GONE);
				blurTypeLayout.setVisibility(View.GONE);
				cutOptionsLayout.setVisibility(View.GONE);
				highLightSelected(view.getId());
				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.GONE);
				eraserView.setVisibility(View.VISIBLE);
				Log.e("s3",""+effectPrefs.getString("pfocus", ""));
				// The tutorial appears until its checkbox has stored "yes" under "pfocus".
				if(effectPrefs.getString("pfocus", "").equals("")){
					showTutorialDialog("pfocus");
				}
				break;

			case R.id.layRect:
				countAndShowAd();
				currentMode = "Ract";
				cutPasteFlag="no";
				eraseOptionsLayout.setVisibility(View.GONE);
				blurEraseOptionsLayout.setVisibility(View.GONE);
				blurTypeLayout.setVisibility(View.GONE);
				cutOptionsLayout.setVisibility(View.GONE);
				circleIcon.setBackgroundResource(R.drawable.circle_wh);
				linearIcon.setBackgroundResource(R.drawable.linear_bl);
				eraseIcon.setBackgroundResource(R.drawable.erase_wh);
				blurTypeIcon.setBackgroundResource(R.drawable.blur_wh);
				blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
				freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
				highLightSelected(view.getId());
				if (rectView.alphaAnimator != null) {
					rectView.alphaAnimator.cancel();
				}
				if (circleView.fadeAnimator != null) {
					circleView.fadeAnimator.cancel();
				}
				overlayImage.setVisibility(View.VISIBLE);
				circleView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.GONE);
				rectView.setVisibility(View.VISIBLE);
				rectView.smallStrokePaint.setAlpha(255);
				rectView.fillPaint.setAlpha(255);
				rectView.dashPaint.setAlpha(255);
				rectView.invalidate();
				Log.e("s2",""+effectPrefs.getString("ract", ""));

				break;

			case R.id.layBlurErase:
				countAndShowAd();

					// Blur erase resets its history and paints over the unblurred source, while
					// the overlay shows the blurred display bitmap.
					blurEraserView.reset();
					blurEraserView.setImageBitmap(sourceBitmap);
					blurEraserView.invalidate();
					// Both branches pass the same arguments; the enabled flag itself decides the
					// button state and the count shown.
					blurEraserView.setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener() {

						@Override
						public void setUndoEnabled(boolean enabled, int historyCount) {
							if (enabled) {
								setUndoRedoState(blurUndoText,historyCount, blurUndoButton,
										R.drawable.undo, enabled);
							} else {
								setUndoRedoState(blurUndoText,historyCount, blurUndoButton,
										R.drawable.undo, enabled);
							}
						}

						@Override
						public void setRedoEnabled(boolean enabled, int historyCount) {
							if (enabled) {
								setUndoRedoState(blurRedoText,historyCount, blurRedoButton,
										R.drawable.redo, enabled);
							} else {
								setUndoRedoState(blurRedoText,historyCount, blurRedoButton,
										R.drawable.redo, enabled);
							}
						}
					});

				circleIcon.setBackgroundResource(R.drawable.circle_wh);
				linearIcon.setBackgroundResource(R.drawable.linear_wh);
				eraseIcon.setBackgroundResource(R.drawable.erase_wh);
				blurTypeIcon.setBackgroundResource(R.drawable.blur_bl);
				blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
				freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
				currentMode = "BlurErase";
				cutPasteFlag="no";
				overlayImage.setImageBitmap(displayBitmap);
				overlayImage.setVisibility(View.VISIBLE);
				eraseOptionsLayout.setVisibility(View.GONE);
				blurEraseOptionsLayout.setVisibility(View.VISIBLE);
				blurTypeLayout.setVisibility(View.GONE);
				cutOptionsLayout.setVisibility(View.GONE);
				highLightSelected(view.getId());

				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.VISIBLE);

				cutBlurView.setVisibility(View.GONE);
				Log.e("s4",""+effectPrefs.getString("pblur", ""));
				if(effectPrefs.getString("pblur", "").equals("")){
					showTutorialDialog("pblur");
				}
				break;

			// The blur type panel opens on top of the current tool, so each mode branch keeps that
			// tool's view visible and hides the others.
			case R.id.layBlurType:
				countAndShowAd();
				circleIcon.setBackgroundResource(R.drawable.circle_wh);
				linearIcon.setBackgroundResource(R.drawable.linear_wh);
				eraseIcon.setBackgroundResource(R.drawable.erase_wh);
				blurTypeIcon.setBackgroundResource(R.drawable.blur_wh);
				blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_bl);
				freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
				cutOptionsLayout.setVisibility(View.GONE);

				if (currentMode.equals("Erase")) {
					overlayImage.setVisibility(View.GONE);
					eraseOptionsLayout.setVisibility(View.GONE);
					blurEraseOptionsLayout.setVisibility(View.GONE);
					eraserView.setImageBitmap(displayBitmap);
					eraserView.setVisibility(View.VISIBLE);
					circleView.setVisibility(View.GONE);
					rectView.setVisibility(View.GONE);
					blurEraserView.setVisibility(View.GONE);
					cutBlurView.setVisibility(View.GONE);
				} else if (currentMode.equals("BlurErase")) {
					overlayImage.setVisibility(View.VISIBLE);
					eraseOptionsLayout.setVisibility(View.GONE);
					blurEraseOptionsLayout.setVisibility(View.GONE);
					eraserView.setVisibility(View.GONE);
					circleView.setVisibility(View.GONE);
					rectView.setVisibility(View.GONE);
					blurEraserView.setVisibility(View.VISIBLE);
					cutBlurView.setVisibility(View.GONE);
				} else if (currentMode.equals("circle")) {
					if (rectView.alphaAnimator != null) {
						rectView.alphaAnimator.cancel();
					}
					if (circleView.fadeAnimator != null) {
						circleView.fadeAnimator.cancel();
					}

					circleView.setVisibility(View.VISIBLE);
					circleView.strokePaint.setAlpha(255);
					circleView.fillPaint.setAlpha(255);
					circleView.dashPaint.setAlpha(255);
					circleView.invalidate();

					overlayImage.setVisibility(View.VISIBLE);
					eraseOptionsLayout.setVisibility(View.GONE);
					blurEraseOptionsLayout.setVisibility(View.GONE);
					circleView.setVisibility(View.VISIBLE);
					eraserView.setVisibility(View.GONE);
					blurEraserView.setVisibility(View.GONE);
					cutBlurView.setVisibility(View.GONE);
					rectView.setVisibility(View.GONE);
				} else if (currentMode.equals("Ract")) {
					if (rectView.alphaAnimator != null) {
						rectView.alphaAnimator.cancel();
					}
					if (circleView.fadeAnimator != null) {
						circleView.fadeAnimator.cancel();
					}

					rectView.smallStrokePaint.setAlpha(255);
					rectView.fillPaint.setAlpha(255);
					rectView.dashPaint.setAlpha(255);
					rectView.invalidate();

					overlayImage.setVisibility(View.VISIBLE);
					eraseOptionsLayout.setVisibility(View.GONE);
					blurEraseOptionsLayout.setVisibility(View.GONE);
					rectView.setVisibility(View.VISIBLE);
					circleView.setVisibility(View.GONE);
					eraserView.setVisibility(View.GONE);
					blurEraserView.setVisibility(View.GONE);
					cutBlurView.setVisibility(View.GONE);
				} else if (currentMode.equals("cutePasteErase")) {
					// Opening blur types from cut mode sets the flag to "yes" and puts the cut
					// view in mode 0; saveAndShare then leaves the cut view's mode alone.
					cutPasteFlag="yes";

					cutBlurView.setMODE(0);

					cutBlurView.invalidate();
					overlayImage.setVisibility(View.VISIBLE);
					eraseOptionsLayout.setVisibility(View.GONE);
					blurEraseOptionsLayout.setVisibility(View.GONE);
					eraserView.setVisibility(View.GONE);
					circleView.setVisibility(View.GONE);
					rectView.setVisibility(View.GONE);
					blurEraserView.setVisibility(View.GONE);
					cutBlurView.setVisibility(View.VISIBLE);
				}
				blurTypeLayout.setVisibility(View.VISIBLE);

				highLightSelected(view.getId());
				Log.e("s6",""+effectPrefs.getString("blurtype", ""));
				if(effectPrefs.getString("blurtype", "").equals("")){
					showTutorialDialog("blurtype");
				}
				break;

			case R.id.layCute:
				countAndShowAd();

					// Cut mode resets the cut view, returns it to MODE_CUT on the unblurred source
					// and turns drawing on below.
					cutBlurView.reset();
					cutBlurView.setMODE(DrawerCutBlurView.MODE_CUT);
					cutBlurView.setImageBitmap(sourceBitmap);
					cutBlurView.invalidate();
					cutBlurView.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {

						@Override
						public void setUndoEnabled(boolean enabled, int historyCount) {
							if (enabled) {
								setUndoRedoState(cutUndoText,historyCount, cutUndoButton,
										R.drawable.undo, enabled);
							} else {
								setUndoRedoState(cutUndoText,historyCount, cutUndoButton,
										R.drawable.undo, enabled);
							}
						}

						@Override
						public void setRedoEnabled(boolean enabled, int historyCount) {
							if (enabled) {
								setUndoRedoState(cutRedoText,historyCount, cutRedoButton,
										R.drawable.redo, enabled);
							} else {
								setUndoRedoState(cutRedoText,historyCount, cutRedoButton,
										R.drawable.redo, enabled);
							}
						}
					});

				overlayImage.setImageBitmap(displayBitmap);
				overlayImage.setVisibility(View.VISIBLE);
				currentMode = "cutePasteErase";
				cutPasteFlag="no";
				circleIcon.setBackgroundResource(R.drawable.circle_wh);
				linearIcon.setBackgroundResource(R.drawable.linear_wh);
				eraseIcon.setBackgroundResource(R.drawable.erase_wh);
				blurTypeIcon.setBackgroundResource(R.drawable.blur_wh);
				blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
				freestyleIcon.setBackgroundResource(R.drawable.freestyle_bl);

				eraseOptionsLayout.setVisibility(View.GONE);
				blurEraseOptionsLayout.setVisibility(View.GONE);
				blurTypeLayout.setVisibility(View.GONE);
				cutOptionsLayout.setVisibility(View.VISIBLE);
				highLightSelected(view.getId());
				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.VISIBLE);
				cutBlurView.setDrawEnabled(true);
				Log.e("s5",""+effectPrefs.getString("cut", ""));
				if(effectPrefs.getString("cut", "").equals("")){
					showTutorialDialog("cut");
				}
				break;

			// Each blur kind writes "yes" for itself and "no" for the other four and commits them,
			// so exactly one key is "yes". It then shows the variant the FilterTask already built.
			case R.id.imag_blur_simple:
				highLightBlur(R.id.imag_blur_simple);
				prefsEditor.putString("simple", "yes");
				prefsEditor.putString("line", "no");
				prefsEditor.putString("glass", "no");
				prefsEditor.putString("box", "no");
				prefsEditor.putString("pixl", "no");
				prefsEditor.commit();
				applyBitmap(simpleBlurBitmap);
				break;

			case R.id.imag_blur_line:
				highLightBlur(R.id.imag_blur_line);
				prefsEditor.putString("simple", "no");
				prefsEditor.putString("line", "yes");
				prefsEditor.putString("glass", "no");
				prefsEditor.putString("box", "no");
				prefsEditor.putString("pixl", "no");
				prefsEditor.commit();
				applyBitmap(lineBlurBitmap);
				break;

			case R.id.imag_blur_glassrine:

				highLightBlur(R.id.imag_blur_glassrine);
				prefsEditor.putString("simple", "no");
				prefsEditor.putString("line", "no");
				prefsEditor.putString("glass", "yes");
				prefsEditor.putString("box", "no");
				prefsEditor.putString("pixl", "no");
				prefsEditor.commit();
				applyBitmap(glassBlurBitmap);

				break;

			case R.id.imag_blur_box:

				highLightBlur(R.id.imag_blur_box);
				prefsEditor.putString("simple", "no");
				prefsEditor.putString("line", "no");
				prefsEditor.putString("glass", "no");
				prefsEditor.putString("box", "yes");
				prefsEditor.putString("pixl", "no");
				prefsEditor.commit();
				applyBitmap(boxBlurBitmap);

				break;

			case R.id.imag_blur_pixl:

				highLightBlur(R.id.imag_blur_pixl);
				prefsEditor.putString("simple", "no");
				prefsEditor.putString("line", "no");
				prefsEditor.putString("glass", "no");
				prefsEditor.putString("box", "no");
				prefsEditor.putString("pixl", "yes");
				prefsEditor.commit();
				applyBitmap(pixelBlurBitmap);

				break;

			// The dialog shows, the worker posts the undo to the UI thread because it changes a
			// view, sleeps 500 ms so the dialog stays up, then dismisses it.
			case R.id.undo1:
				final ProgressDialog blurUndoDialog = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true);
				blurUndoDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new UiUpdate());
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						blurUndoDialog.dismiss();
					}

					class UiUpdate implements Runnable {
						@Override
						public void run() {
							blurEraserView.undo();
						}
					}
				}).start();


				break;

			case R.id.redo1:
				final ProgressDialog blurRedoDialog = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.redoing) + "...", true);
				blurRedoDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new UiUpdate());
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						blurRedoDialog.dismiss();
					}

					class UiUpdate implements Runnable {
						@Override
						public void run() {
							blurEraserView.redo();
						}
					}
				}).start();


				break;

			case R.id.undo:
				// Undo and redo in erase mode count toward the ad, while those of the blur eraser
				// and cut views do not.
				countAndShowAd();
				final ProgressDialog undoDialog = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true);
				undoDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new UiUpdate());
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						undoDialog.dismiss();
					}

					class UiUpdate implements Runnable {
						@Override
						public void run() {
							eraserView.undo();
						}
					}
				}).start();

				break;

			case R.id.redo:
				countAndShowAd();
				final ProgressDialog redoDialog = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.redoing) + "...", true);
				redoDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new UiUpdate());
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						redoDialog.dismiss();
					}

					class UiUpdate implements Runnable {
						@Override
						public void run() {
							eraserView.redo();
						}
					}
				}).start();

				break;

			case R.id.undo2:
				final ProgressDialog cutUndoDialog = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true);
				cutUndoDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new UiUpdate());
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						cutUndoDialog.dismiss();
					}

					class UiUpdate implements Runnable {
						@Override
						public void run() {
							cutBlurView.undo();
						}
					}
				}).start();


				break;

			case R.id.redo2:
				final ProgressDialog cutRedoDialog = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.redoing) + "...", true);
				cutRedoDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {
							runOnUiThread(new UiUpdate());
							Thread.sleep(500);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						cutRedoDialog.dismiss();
					}

					class UiUpdate implements Runnable {
						@Override
						public void run() {
							cutBlurView.redo();
						}
					}
				}).start();


				break;

			case R.id.lay_cutInside:

				// Any exception from applying the cut is printed and the click ends without
				// rethrowing.
				try{
					overlayImage.setVisibility(View.VISIBLE);
					cutBlurView.applyCut(true);
				}catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.lay_cutOutside:
				try{
					overlayImage.setVisibility(View.VISIBLE);
					cutBlurView.applyCut(false);
				}catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Builds the tutorial dialog for one mode: str picks the message and the single checkbox
	 * shown, and "saveCheck" shows none. OK stores "yes" for each checked box under the key that
	 * onClick reads before showing the tutorial again.
	 */
	public void showTutorialDialog(final String str){

		/* show tutorial dialog */
		final Dialog dialog = new Dialog(
				EffectsActivity.this,
				android.R.style.Theme_DeviceDefault_Dialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tutorial_dialog);
		// The dialog cannot be cancelled, so it closes only through OK, which runs the preference
		// writes below.
		dialog.setCancelable(false);

		/* set tutorial dialog layout elements */
		final TextView txt_free = dialog
				.findViewById(R.id.txt_free);
		txt_free.setTypeface(Typeface.DEFAULT);

		/* create check boxes for current mode */
		final CheckBox cutCheckBox = dialog
				.findViewById(R.id.ckBox_free);
		final CheckBox circleCheckBox = dialog
				.findViewById(R.id.ckBox_circlr);
		final CheckBox rectCheckBox = dialog
				.findViewById(R.id.ckBox_linear);
		final CheckBox eraseCheckBox = dialog
				.findViewById(R.id.ckBox_pfocus);
		final CheckBox blurEraseCheckBox = dialog
				.findViewById(R.id.ckBox_pblur);
		final CheckBox blurTypeCheckBox = dialog
				.findViewById(R.id.ckBox_blurtype);

		/* create ok button */
		final Button btn_ok = dialog.findViewById(R.id.ok);
		cutCheckBox.setTypeface(Typeface.DEFAULT);
		circleCheckBox.setTypeface(Typeface.DEFAULT);
		rectCheckBox.setTypeface(Typeface.DEFAULT);
		eraseCheckBox.setTypeface(Typeface.DEFAULT);
		blurEraseCheckBox.setTypeface(Typeface.DEFAULT);
		blurTypeCheckBox.setTypeface(Typeface.DEFAULT);
		btn_ok.setTypeface(Typeface.DEFAULT);
		Log.e("str",""+str);
		if(str.equals("circle")){
			txt_free.setText(getResources().getString(R.string.txt_txtDialog2));
			cutCheckBox.setVisibility(View.GONE);
			circleCheckBox.setVisibility(View.VISIBLE);
			rectCheckBox.setVisibility(View.GONE);
			eraseCheckBox.setVisibility(View.GONE);
			blurEraseCheckBox.setVisibility(View.GONE);
			blurTypeCheckBox.setVisibility(View.GONE);
		}else if(str.equals("ract")){
			txt_free.setText(getResources().getString(R.string.txt_txtDialog2));
			cutCheckBox.setVisibility(View.GONE);
			circleCheckBox.setVisibility(View.GONE);
			rectCheckBox.setVisibility(View.VISIBLE);
			eraseCheckBox.setVisibility(View.GONE);
			blurEraseCheckBox.setVisibility(View.GONE);
			blurTypeCheckBox.setVisibility(View.GONE);
		}else if(str.equals("pfocus")){
			txt_free.setText(getResources().getString(R.string.txt_txtDialog4));
			cutCheckBox.setVisibility(View.GONE);
			circleCheckBox.setVisibility(View.GONE);
			rectCheckBox.setVisibility(View.GONE);
			eraseCheckBox.setVisibility(View.VISIBLE);
			blurEraseCheckBox.setVisibility(View.GONE);
			blurTypeCheckBox.setVisibility(View.GONE);
		}else if(str.equals("pblur")){
			txt_free.setText(getResources().getString(R.string.txt_txtDialog5));
			cutCheckBox.setVisibility(View.GONE);
			circleCheckBox.setVisibility(View.GONE);
			rectCheckBox.setVisibility(View.GONE);
			eraseCheckBox.setVisibility(View.GONE);
			blurEraseCheckBox.setVisibility(View.VISIBLE);
			blurTypeCheckBox.setVisibility(View.GONE);
		}else if(str.equals("cut")){
			txt_free.setText(getResources().getString(R.string.txt_txtDialog1));
			cutCheckBox.setVisibility(View.VISIBLE);
			circleCheckBox.setVisibility(View.GONE);
			rectCheckBox.setVisibility(View.GONE);
			eraseCheckBox.setVisibility(View.GONE);
			blurEraseCheckBox.setVisibility(View.GONE);
			blurTypeCheckBox.setVisibility(View.GONE);
		}else if(str.equals("blurtype")){
			txt_free.setText(getResources().getString(R.string.txt_txtDialog6));
			cutCheckBox.setVisibility(View.GONE);
			circleCheckBox.setVisibility(View.GONE);
			rectCheckBox.setVisibility(View.GONE);
			eraseCheckBox.setVisibility(View.GONE);
			blurEraseCheckBox.setVisibility(View.GONE);
			blurTypeCheckBox.setVisibility(View.VISIBLE);
		}
		else if(str.equals("saveCheck")){

			txt_free.setText(getResources().getString(R.string.txt_txtDialog7));
			cutCheckBox.setVisibility(View.GONE);
			circleCheckBox.setVisibility(View.GONE);
			rectCheckBox.setVisibility(View.GONE);
			eraseCheckBox.setVisibility(View.GONE);
			blurEraseCheckBox.setVisibility(View.GONE);
			blurTypeCheckBox.setVisibility(View.GONE);
		}

		/* add handler for ok button */
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(str.equals("saveCheck"))
				{
					// For the save check, OK only cancels the shake animation, and nothing is
					// stored.
					shakeAnimation.cancel();
				}else{
					/* remember the tutorials the user does not want to see again */
					if(cutCheckBox.isChecked())
					{
						prefsEditor.putString("cut", "yes");
						prefsEditor.commit();
					}

					if(circleCheckBox.isChecked())
					{
						prefsEditor.putString("circle", "yes");
						prefsEditor.commit();
					}

					if(rectCheckBox.isChecked())
					{
						prefsEditor.putString("ract", "yes");
						prefsEditor.commit();
					}

					if(eraseCheckBox.isChecked())
					{
						prefsEditor.putString("pfocus", "yes");
						prefsEditor.commit();
					}

					if(blurEraseCheckBox.isChecked())
					{
						prefsEditor.putString("pblur", "yes");
						prefsEditor.commit();
					}

					if(blurTypeCheckBox.isChecked())
					{
						prefsEditor.putString("blurtype", "yes");
						prefsEditor.commit();
					}
				}

				dialog.dismiss();
			}
		});

		// now that the dialog is set up, it's time to show it
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The animation style is set on the window attributes before show, so it applies when the
		// dialog opens.
		wlp.windowAnimations = R.style.DialogAnimation_;

		dialog.show();
	}

	/**
	 * Posts the change to the UI thread, so undo and redo listeners can call it from any thread;
	 * the count text always shows historyCount.
	 */
	public void setUndoRedoState(TextView txt,final int historyCount, final Button button,
	                             final int background, final boolean enabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				button.setBackgroundResource(background);
				button.setEnabled(enabled);
				txt.setText(String.valueOf(historyCount));
			}
		});
	}

	/**
	 * Swaps the blurred image in use: the variant is resized to the canvas, shown in the overlay
	 * and passed to the circle, rectangle and both eraser views, with the erasers using the
	 * current seek positions. The cut view keeps its own bitmap.
	 */
	private void applyBitmap(Bitmap filterBitmap){
		displayBitmap = filterBitmap;
		displayBitmap = BitmapLoader.resizeBitmap(
				displayBitmap, (int) canvasWidth, (int) canvasHeight);
		overlayImage.setImageBitmap(displayBitmap);
		circleView.setSourceBitmap(displayBitmap);
		rectView.setSourceBitmap(displayBitmap);
		eraserView.configure(displayBitmap, overlayImage, scaleLimit,
				eraseClearSeek.getProgress(),
				eraseMaskSeek.getProgress(), true);
		blurEraserView.configure(displayBitmap, overlayImage,
				scaleLimit, blurClearSeek.getProgress(),
				blurMaskSeek.getProgress(), false);
	}

	private void saveAndShare() {
		// In cut mode, unless blur types were opened from it, the cut view is put in mode 0 for
		// the capture; the dismiss listener puts it back in MODE_CUT.
		if (currentMode.equals("cutePasteErase") && cutPasteFlag.equals("no")) {
			cutBlurView.setMODE(0);
			cutBlurView.invalidate();
		}

		/* set blur region to be invisible (for capture) */
		circleView.setVisibility(View.GONE);
		rectView.setVisibility(View.GONE);

		// The drawing cache is turned on only for the copy and off again right after, so the view
		// does not keep a cached bitmap.
		imageContainer.setDrawingCacheEnabled(true);
		resultBitmap = Bitmap.createBitmap(imageContainer
				.getDrawingCache());
		imageContainer.setDrawingCacheEnabled(false);

		// The logo layout is made visible only long enough to capture its drawing cache, then
		// hidden again.
		logoLayout.setVisibility(View.VISIBLE);
		logoLayout.setDrawingCacheEnabled(true);

		Bitmap logoBitmap = Bitmap.createBitmap(logoLayout
				.getDrawingCache());

		logoLayout.setDrawingCacheEnabled(false);
		logoLayout.setVisibility(View.GONE);

		// With ads disabled the capture is saved without the logo; otherwise BitmapUtils merges
		// the logo into it.
		if(defaultPrefs.getBoolean(
				"isAdsDisabled", false)){
			outputBitmap=resultBitmap;
		}else{
			outputBitmap = BitmapUtils.mergeLogo(resultBitmap,
					logoBitmap);
		}

		/* make the blur region visible again */
		if (currentMode.equals("circle")) {
			circleView.setVisibility(View.VISIBLE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
		} else if (currentMode.equals("Ract")) {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.VISIBLE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
		} else if (currentMode.equals("Eraser")) {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.VISIBLE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
		} else if (currentMode.equals("BlurErase")) {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.VISIBLE);
			cutBlurView.setVisibility(View.GONE);
		} else if (currentMode.equals("cutePasteErase")) {
			overlayImage.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.VISIBLE);
		} else {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
		}
		// This dialog cannot be cancelled, so the user waits until the saving thread dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(
				EffectsActivity.this, "",
				getString(R.string.plzwait), true);
		progressDialog.setCancelable(false);
		new Thread(new Runnable() {
			public void run() {
				// If saving throws, savedImagePath stays null and the dialog is still dismissed;
				// the dismiss listener then reports the failure instead of opening the share screen.
				savedImagePath = null;
				try {
					savedImagePath = BitmapUtils.saveImage(EffectsActivity.this,
								outputBitmap);
					// The one-second sleep keeps the dialog up at least that long after a
					// successful save.
					Thread.sleep(1000);
				} catch (Exception ex) {
				}
				progressDialog.dismiss();
			}
		}).start();

		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						if (savedImagePath == null) {
							Toast.makeText(EffectsActivity.this, R.string.save_failed,
									Toast.LENGTH_LONG).show();
						} else {
							Intent intent = new Intent(
									EffectsActivity.this,
									ShareImageActivity.class);
							intent.putExtra("uri", savedImagePath);
							intent.putExtra("activity", "Effect");
							// Opens the share screen with the saved path and the "Effect" tag,
							// using request code 3.
							startActivityForResult(intent, 3);
						}

						if (cutBlurView.getMODE() == 0
								&& cutPasteFlag.equals("no")) {
							cutBlurView.setMODE(DrawerCutBlurView.MODE_CUT);
							cutBlurView.invalidate();
						}
						if (!defaultPrefs.getBoolean(
								"isAdsDisabled",
								false)) {
							// The interstitial is shown only when one has finished loading;
							// otherwise nothing is shown.
							if (interstitialAd.isLoaded()) {
								interstitialAd.show();
							}
						}
					}
				});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * All five alpha bars go through updateSeekAlpha. The clear bars set the brush width on the
	 * eraser or blur eraser, and 0 is skipped so a width of zero never reaches the views.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


		switch (seekBar.getId()) {
			case R.id.seek_box:
				updateSeekAlpha(progress);
				break;

			case R.id.seek_gausian:
				updateSeekAlpha(progress);
				break;

			case R.id.seek_line:
				updateSeekAlpha(progress);
				break;

			case R.id.seek_motion:
				updateSeekAlpha(progress);
				break;
			case R.id.seek_pixcel:
				updateSeekAlpha(progress);
				break;


			case R.id.clear_seek:
				if (progress != 0) {
					eraserView.strokeWidth = progress;
					eraserView.invalidate();
				}
				break;

			case R.id.clear_seek1:
				if (progress != 0) {
					blurEraserView.brushSize = progress;
					blurEraserView.invalidate();
				}
				break;
			case R.id.mask_seek:
				if (progress == 0) {
					return;
				}
				break;
		}
	}

	/**
	 * The alpha value is baseAlpha + progress: with progress 254 it is 255 (opaque), and with 0 it
	 * is 1. Erase mode changes the eraser view's alpha with the overlay hidden; the other modes
	 * change the overlay's alpha.
	 */
	private void updateSeekAlpha(int progress) {
		if (currentMode.equals("Erase")) {
			overlayImage.setVisibility(View.GONE);

			eraserView.setAlpha(baseAlpha	+ progress);
		} else if (currentMode.equals("BlurErase")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha	+ progress);
		} else if (currentMode.equals("circle")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha	+ progress);
		} else if (currentMode.equals("Ract")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha	+ progress);
		} else if (currentMode.equals("cutePasteErase")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha	+ progress);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {

			case R.id.seek_motion:
				break;
			case R.id.seek_box:
				break;

			case R.id.seek_gausian:
				break;
			case R.id.seek_line:
				break;


		}
	}

	/* handler for highlighting icon & text */
	public void highLightSelected(int selectedId) {
		// menuViews must already be filled by bindViews. The matching item gets the "bg"
		// background and black text, and every other item gets "colorimg" and white text.
		for (int i = 0; i < menuViews.length; i++) {
			if (menuViews[i].getId() == selectedId) {
				menuViews[i]
						.setBackgroundResource(R.drawable.bg);
				menuTextViews[i].setTextColor(Color.BLACK);
			} else
			{
				menuViews[i]
						.setBackgroundResource(R.drawable.colorimg);
				menuTextViews[i].setTextColor(Color.WHITE);
			}
		}
	}
	public void highLightBlur(int highlightblur) {
		// Highlights the chosen blur kind and shows only its seek bar; every other kind gets the
		// "trans" background and its seek bar is hidden.
		for (int i = 0; i < blurViews.length; i++) {
			if (blurViews[i].getId() == highlightblur) {
				blurViews[i]
						.setBackgroundResource(R.drawable.colorimg);
				optionsViews[i].setVisibility(View.VISIBLE);
			} else
			{
				blurViews[i]
						.setBackgroundResource(R.drawable.trans);
				optionsViews[i].setVisibility(View.GONE);
			}
		}
	}

	private void loadInterstitialAd() {
		// Builds a fresh request on each call; it runs once in onCreate and again after each ad is
		// closed.
		interstitialAd.loadAd(new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build());
	}

	/**
	 * ad listener that loads the next interstitial ad
	 */
	class InterstitialListener extends
			AdListener {

		@Override
		public void onAdClosed() {
			// Closing an ad loads the next one at once, so one can be ready for the next save.
			loadInterstitialAd();
		}
	}

	/**
	 * undo redo listener for erase mode
	 */
	class EraserUndoRedoListener implements
			DrawerEraserView.UndoRedoListener {

		/**
		 * Routes the eraser's undo count to the first undo button and its label; both branches
		 * pass the same arguments.
		 */
		@Override
		public void onUndoCountChanged(boolean enabled, int historyCount) {
			if (enabled) {
				setUndoRedoState(undoText,historyCount, undoButton,
						R.drawable.undo, enabled);
			} else {
				setUndoRedoState(undoText,historyCount, undoButton,
						R.drawable.undo, enabled);
			}
		}

		@Override
		public void onRedoCountChanged(boolean enabled, int historyCount) {
			if (enabled) {
				setUndoRedoState(redoText,historyCount, redoButton,
						R.drawable.redo, enabled);
			} else {
				setUndoRedoState(redoText,historyCount, redoButton,
						R.drawable.redo, enabled);
			}
		}
	}

	/**
	 * custom UI synch runnable for layout & images
	 */
	class LayoutUpdateRunnable implements Runnable {

		/**
		 * Posted to the container so it runs after layout; it sizes the container to the resized
		 * source and then shows the source and overlay images.
		 */
		@Override
		public void run() {
			imageContainer.getLayoutParams().width = sourceBitmap
					.getWidth();
			imageContainer.getLayoutParams().height = sourceBitmap
					.getHeight();
			imageContainer.requestLayout();
			imageContainer.postInvalidate();
			sourceImage.setVisibility(View.VISIBLE);
			overlayImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back never finishes the activity directly: the leave dialog finishes it only on "yes", and
	 * "no" or cancel keeps editing.
	 */
	@Override
	public void onBackPressed() {

		/* inflate the dialog with custom view */
		final Dialog dialog = new Dialog(
				EffectsActivity.this,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.leave_dialog);
		dialog.setCancelable(true);

		/* set leave dialog layout elements */
		final TextView txt_free = dialog
				.findViewById(R.id.txt_free);
		txt_free.setText(getResources().getString(
				R.string.warng_msg));
		txt_free.setTypeface(Typeface.DEFAULT);

		/* create yes & no buttons */
		final Button btn_yes = dialog
				.findViewById(R.id.btn_yes);
		final Button btn_no = dialog
				.findViewById(R.id.btn_no);

		/* add handler for no button */
		btn_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		/* add handler for yes button */
		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish is called before dismiss, so the dialog closes as the activity ends.
				finish();
				dialog.dismiss();
			}
		});

		/* show the dialog */
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window
				.getAttributes();
		wlp.windowAnimations = R.style.DialogAnimation_;
		dialog.show();
	}

	//////////////////// Filter Work //////////////////////

	private Bitmap applyGlassFilter() {


		// Each filter helper builds its own GPUImage with one filter and sets its intensity
		// through FilterIntensityApplier. It returns a new bitmap rendered from sourceBitmap.
		// These helpers are called from the FilterTask's worker thread.
		GPUImage gpuImage = new GPUImage(this);
		GPUImageGlassSphereFilter filter = new GPUImageGlassSphereFilter();
		gpuImage.setFilter(filter);
		FilterIntensityApplier intensityApplier = new FilterIntensityApplier(
				filter);
		intensityApplier.adjust(100);
		gpuImage.requestRender();
		return gpuImage.getBitmapWithFilterApplied(sourceBitmap);
	}

	private Bitmap applyBoxFilter() {


		GPUImage gpuImage = new GPUImage(this);
		GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();
		gpuImage.setFilter(filter);
		FilterIntensityApplier intensityApplier = new FilterIntensityApplier(
				filter);
		// The box blur uses an intensity of 200, the glass filter 100 and the pixel filter 10.
		intensityApplier.adjust(200);
		gpuImage.requestRender();
		return gpuImage.getBitmapWithFilterApplied(sourceBitmap);


	}

	private Bitmap applyPixelFilter() {


		GPUImage gpuImage = new GPUImage(this);
		GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
		gpuImage.setFilter(filter);
		FilterIntensityApplier intensityApplier = new FilterIntensityApplier(
				filter);
		intensityApplier.adjust(10);
		gpuImage.requestRender();
		return gpuImage.getBitmapWithFilterApplied(sourceBitmap);


	}

	//////////////////////// Ads counter ////////////////////////

	public void countAndShowAd(){
		// The counter cycles from 0 to 8: a tap that reads 0 to 7 stores one more, and a tap that
		// reads 8 stores 0 and shows an ad. Starting at 0, the ninth counted tap shows the first
		// ad and the eighteenth the next. apply() saves in the background, and the next call reads
		// the new value from memory.
		SharedPreferences prefs = getSharedPreferences("DSLREffect", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		counter = prefs.getInt("counter", 0);


		if(counter == 0){
			editor.putInt("counter", counter + 1);
		}else{
			if(counter>= 8){
				editor.putInt("counter", 0);
				StartAppAd.showAd(this);
			}else {
				editor.putInt("counter", counter + 1);
			}
		}
		editor.apply();
	}
}
