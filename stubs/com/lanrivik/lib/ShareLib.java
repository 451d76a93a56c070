/*
 * Stand-in for the ShareLib sharing library, which no registry serves, written from its callers:
 * it hands the image to another app with ACTION_SEND.
 */
package com.lanrivik.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareLib {

	private static final int INSTAGRAM = 2;
	private static final int WHATSAPP = 5;

	private Activity activity;
	private String text;
	private int sharingType;
	private Uri imageUri;

	public ShareLib(Activity activity, int mode, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void setSharingType(int sharingType) {
		this.sharingType = sharingType;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	/**
	 * Type 2 goes to Instagram, 5 to WhatsApp, any other type through the system chooser.
	 */
	public void Share() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		share.putExtra(Intent.EXTRA_TEXT, text);
		if (sharingType == INSTAGRAM) {
			share.setPackage("com.instagram.android");
		} else if (sharingType == WHATSAPP) {
			share.setPackage("com.whatsapp");
		} else {
			share = Intent.createChooser(share, text);
		}
		activity.startActivity(share);
	}
}
