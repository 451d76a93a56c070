/*
 * Shows the finished image whose file URI arrives as the launching Intent's data, and lets the
 * user share it through ShareLib or close the screen. The same URI is decoded for the preview and
 * handed to ShareLib on each share click, so it must point to a readable local file. Pressing back
 * asks once for a store rating, using a flag kept in shared preferences to stop asking after the
 * user agrees.
 */
package com.dream.view.pipframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ads.MyAdmob;
import com.lanrivik.lib.ShareLib;

import java.io.File;

/**
 * A class to show share screen with different social network sites
 * 
 * 
 */
public class ShareActivity extends Activity {
	/**
	 * Set only in onCreate from the Intent data; every share click passes this same URI to
	 * ShareLib.
	 */
	private Uri imageUriRec = null;
	private File finalImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		MyAdmob admob = new MyAdmob(this);
		admob.createAdmobInterstitial();
		admob.createAdmobBanner(this);
		ImageView iv = (ImageView) findViewById(R.id.iv);
		// The caller must put a file URI here; SketchEffectActivity does this with Uri.fromFile
		// after saving.
		imageUriRec = getIntent().getData();
		finalImage = new File(imageUriRec.getPath());
		Bitmap bp = BitmapFactory.decodeFile(finalImage.toString());
		iv.setImageBitmap(bp);

		clickListener();
	}

	/**
	 * link the ids of layout with its click listener and define click events
	 */
	private void clickListener() {
		// A single ShareLib is shared by all buttons; each click sets its sharing type and image
		// before calling Share.
		final ShareLib shareLib = new ShareLib(
				ShareActivity.this, 1, getString(R.string.app_name));
		findViewById(R.id.facebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The sharing-type numbers in these handlers are passed to ShareLib as-is.
						shareLib.setSharingType(4);
						shareLib.setImageUri(imageUriRec);
						shareLib.Share();
					}

				});

		findViewById(R.id.whattsup).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareLib.setSharingType(5);
						shareLib.setImageUri(imageUriRec);
						shareLib.Share();

					}

				});
		findViewById(R.id.instragram).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareLib.setSharingType(2);
						shareLib.setImageUri(imageUriRec);
						shareLib.Share();
					}

				});
		findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses sharing type 4, the same value as the facebook button.
				shareLib.setSharingType(4);
				shareLib.setImageUri(imageUriRec);
				shareLib.Share();
			}

		});
		findViewById(R.id.startover).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sp = getSharedPreferences("add", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();

		// A missing key reads as 0, so the prompt shows until the "Rate 5 stars!" button stores 1.
		int i = sp.getInt("rated", 0);
		if (i == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Hey,We are constantly working to improve this app for you."
					+ "If you enjoy using "
					+ getString(R.string.app_name)
					+ ", " + "please take a moment to rate it. Thanks for Your Support!!!");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(getString(R.string.app_name));
			// Not cancellable, so the dialog closes only through one of its two buttons, and each
			// of them finishes the activity.
			builder.setCancelable(false);
			builder.setNegativeButton("Rate 5 stars!",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							editor.putInt("rated", 1);
							editor.commit();
							// Opens the store listing for this app's own package name.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ getPackageName())));
							dialog.cancel();
							finish();

						}
					});
			// This button writes nothing, so the prompt appears again on the next back press.
			builder.setPositiveButton("No Thanks!",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.cancel();
							finish();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			super.onBackPressed();
		}
	}
}
