/*
 * Tests ShareActivity when it is opened with an ACTION_VIEW intent on a saved JPEG. It must show
 * the picture and end on "startover". Each share button must send the picture as an ACTION_SEND
 * stream. On back it must ask for a rating, and once the rating has been recorded in the "add"
 * preferences it must stop asking.
 */
package com.dream.view.pipframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private ShareActivity activity;
	private Uri picture;

	private void open() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// The sides are unequal (80 by 60) so that the size checks would catch a swapped or
		// rescaled display.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		picture = Uri.fromFile(file);
		activity = Robolectric.buildActivity(ShareActivity.class,
				new Intent(Intent.ACTION_VIEW, picture)).setup().get();
	}

	private void clickInDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Idling runs whatever work the click posts to the main looper before the test checks the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheSavedPicture() throws Exception {
		open();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv)).getDrawable()).getBitmap();
		assertEquals(80, shown.getWidth());
		assertEquals(60, shown.getHeight());
		assertNotNull(activity.findViewById(R.id.adView));
		activity.findViewById(R.id.startover).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachButtonSharesTheImage() throws Exception {
		open();
		int[] buttons = { R.id.facebook, R.id.whattsup, R.id.instragram, R.id.other };
		// A null entry marks a button whose ACTION_SEND should arrive wrapped in a chooser; the
		// other buttons are sent straight to the named package.
		String[] packages = { null, "com.whatsapp", "com.instagram.android", null };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (packages[i] == null) {
				assertEquals(Intent.ACTION_CHOOSER, started.getAction());
				// For a chooser, the send intent itself travels in EXTRA_INTENT, so the remaining
				// checks apply to the unwrapped intent.
				started = started.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(Intent.ACTION_SEND, started.getAction());
			assertEquals(packages[i], started.getPackage());
			assertEquals("image/jpeg", started.getType());
			// The stream is the very URI the activity was opened with, not a copy.
			assertEquals(picture, started.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("Pip Frame", started.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void backAsksForARatingUntilRated() throws Exception {
		open();
		activity.onBackPressed();
		// The positive answer only finishes; no activity is started.
		clickInDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		open();
		activity.onBackPressed();
		// The negative answer opens the app's store page, finishes, and stores rated = 1.
		clickInDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Uri.parse("market://details?id=com.dream.view.pipframe"),
				shadowOf(activity).getNextStartedActivity().getData());
		assertEquals(1, activity.getSharedPreferences("add", Context.MODE_PRIVATE).getInt("rated", 0));

		// The preferences outlive the previous activity, so this third instance finishes on back
		// without showing a new dialog; assertSame proves that no newer dialog appeared.
		open();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		activity.onBackPressed();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}
}
