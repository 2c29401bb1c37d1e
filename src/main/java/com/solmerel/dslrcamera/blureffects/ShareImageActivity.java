/*
 * Shows the saved picture whose file path arrives in the "uri" extra, and lets the user send it on
 * through the system share chooser or close the screen. onCreate keeps that path in imagePath,
 * because the share click runs later and builds its file URI from the same path.
 */
package com.solmerel.dslrcamera.blureffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solmerel.dslrcamera.R;

import java.io.File;

/**
 * Shows a saved picture, whose path comes in the "uri" extra, and shares it through a chooser.
 */
public class ShareImageActivity extends Activity {

	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_image);

		// decodeFile gives null when the file cannot be decoded, and the image view is then left
		// empty.
		imagePath = getIntent().getStringExtra("uri");
		((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				startActivity(Intent.createChooser(share, getString(R.string.share)));
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
