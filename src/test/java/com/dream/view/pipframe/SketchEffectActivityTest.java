/*
 * Tests SketchEffectActivity, the editor that MainActivity opens. Each test first writes a photo
 * as "ResizeBitmap" in the app's private files, as MainActivity does, and builds the editor on it.
 * The tests cover the effect gallery, where each thumbnail comes from the adapter and each full
 * result is computed in an AsyncTask behind a "Sketching..." progress dialog. They also cover the
 * text tool (typing, dragging, colour, size and font), the frame gallery, saving the picture to
 * external storage and handing it to ShareActivity, and the confirmation shown on back.
 */
package com.dream.view.pipframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SketchEffectActivityTest {

	private SketchEffectActivity activity;

	/**
	 * Red follows x and green follows y, each running from 0 up to just under 255, while blue
	 * stays at 128; for size 60, x = 30 gives red 127.
	 */
	static Bitmap gradient(int size) {
		Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				photo.setPixel(x, y, Color.rgb(x * 255 / size, y * 255 / size, 128));
		return photo;
	}

	/** Writes the photo where MainActivity leaves it and opens the editor on it. */
	private void open(Bitmap photo) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FileOutputStream out = context.openFileOutput("ResizeBitmap", Context.MODE_PRIVATE);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		activity = Robolectric.buildActivity(SketchEffectActivity.class).setup().get();
		// The editor loads its photo through posted work, so the main looper is idled before any
		// view is read.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Taps an effect in the gallery and returns what user_img shows once it is computed. */
	private Bitmap effect(int position) {
		// With an inline executor the background step runs as soon as the task is executed, but
		// onPostExecute is still posted to the main looper. That is why the dialog is still
		// showing until idle() runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Gallery gallery = (Gallery) view(R.id.gallerySketchs);
		gallery.performItemClick(null, position, 0);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Sketching...", shadowOf(progress).getMessage());
		idle();
		assertFalse(progress.isShowing());
		return shown((ImageView) view(R.id.user_img));
	}

	private Bitmap thumbnail(int position) {
		Gallery gallery = (Gallery) view(R.id.gallerySketchs);
		// getView is called directly rather than through the gallery's layout, so thumbnails can
		// be read for any position, including ones that are off screen.
		return shown((ImageView) gallery.getAdapter().getView(position, null, gallery));
	}

	@Test
	public void opensOnThePhoto() throws Exception {
		Bitmap photo = gradient(60);
		open(photo);
		assertTrue(shown((ImageView) view(R.id.user_img)).sameAs(photo));
		assertTrue(view(R.id.gallerySketchs).isShown());
		assertTrue(view(R.id.adView) instanceof AdView);
	}

	@Test
	public void effectsSketchThePhoto() throws Exception {
		Bitmap photo = gradient(60);
		open(photo);
		Bitmap original = shown((ImageView) view(R.id.user_img));
		assertEquals(44, ((Gallery) view(R.id.gallerySketchs)).getAdapter().getCount());
		assertEquals(90, thumbnail(0).getWidth());
		// This is a sample of positions. For each, the thumbnail must differ from the original's
		// thumbnail at position 0, and the full result must keep the 60 by 60 size while changing
		// pixels.
		for (int position : new int[] { 1, 2, 3, 5, 25, 39, 40, 41, 42, 43 }) {
			assertFalse("thumbnail " + position, thumbnail(position).sameAs(thumbnail(0)));
			Bitmap result = effect(position);
			assertEquals(60, result.getWidth());
			assertEquals(60, result.getHeight());
			assertFalse("effect " + position, result.sameAs(photo));
		}
		// Position 0 must show the very bitmap shown at open, not a recomputed copy.
		assertSame(original, effect(0));
	}

	@Test
	public void twoTonePencilIsBlackAndWhite() throws Exception {
		open(gradient(60));
		for (Bitmap twoTone : new Bitmap[] { effect(2), thumbnail(2) })
			for (int x = 0; x < twoTone.getWidth(); x++)
				for (int y = 0; y < twoTone.getHeight(); y++) {
					int pixel = twoTone.getPixel(x, y);
					// Every pixel of the two-tone result, full size or thumbnail, must be exactly
					// opaque black or opaque white, with no greys.
					assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
				}
	}

	@Test
	public void colourDodgeKeepsWhiteWhite() throws Exception {
		// An all-white photo must stay all white through effects 1 and 3, so the dodge step must
		// not darken or overflow at the top of the range.
		Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		open(white);
		for (Bitmap sketch : new Bitmap[] { effect(1), effect(3), thumbnail(1), thumbnail(3) }) {
			Bitmap expected = Bitmap.createBitmap(sketch.getWidth(), sketch.getHeight(), Bitmap.Config.ARGB_8888);
			expected.eraseColor(Color.WHITE);
			assertTrue(sketch.sameAs(expected));
		}
	}

	/** The overlay of the comments: 2ab/255 under 128, else 255 - 2(255-a)(255-b)/255. */
	private static int overlay(int sketch, int texture) {
		return sketch < 128 ? 2 * texture * sketch / 255 : 255 - 2 * (255 - texture) * (255 - sketch) / 255;
	}

	@Test
	public void textureOverlayFollowsTheWorkedExamples() throws Exception {
		// Integer division truncates: 64 is under 128, so the result is 2*200*64/255 = 25600/255 =
		// 100. For the second call, 255 - 2*155*55/255 = 255 - 66 = 189.
		assertEquals(100, overlay(64, 200));
		assertEquals(189, overlay(200, 100));
		open(gradient(60));
		// Only the texture's top-left pixel is read, and that one colour is used for every sampled
		// point.
		int texture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.overlay13).getPixel(0, 0);
		// position 5 lays the second colour texture, overlay13, over the colour sketch of position 3
		Bitmap[][] pairs = { { effect(3), effect(5) }, { thumbnail(3), thumbnail(5) } };
		for (Bitmap[] pair : pairs)
			for (int x = 0; x < pair[0].getWidth(); x += 7)
				for (int y = 0; y < pair[0].getHeight(); y += 7) {
					int sketch = pair[0].getPixel(x, y);
					// The expected pixel is opaque, with each channel blended separately.
					assertEquals(Color.argb(255, overlay(Color.red(sketch), Color.red(texture)),
							overlay(Color.green(sketch), Color.green(texture)),
							overlay(Color.blue(sketch), Color.blue(texture))), pair[1].getPixel(x, y));
				}
	}

	@Test
	public void appliesTheTypedText() throws Exception {
		open(gradient(120));
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// btnText opens the text tools and hides user_layout; the edit button then toggles
		// text_layout between GONE and VISIBLE.
		view(R.id.btnText).performClick();
		assertEquals(View.VISIBLE, view(R.id.shutter_text).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.text_layout).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.user_layout).getVisibility());
		view(R.id.edit).performClick();
		assertEquals(View.GONE, view(R.id.text_layout).getVisibility());
		view(R.id.edit).performClick();
		assertEquals(View.VISIBLE, view(R.id.text_layout).getVisibility());

		view(R.id.text_text_btn).performClick();
		// text_text_btn must raise the soft keyboard. Apply must lower it, copy the typed text
		// into text_view, close text_layout and show the picture again.
		assertTrue(shadowOf(imm).isSoftInputVisible());
		((EditText) view(R.id.edit_text)).setText("Hello");
		view(R.id.text_apply_btn).performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals("Hello", ((TextView) view(R.id.text_view)).getText().toString());
		assertEquals(View.GONE, view(R.id.text_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.user_layout).getVisibility());

		((EditText) view(R.id.edit_text)).setText("");
		// Applying an empty field clears text_view rather than keeping the earlier "Hello".
		view(R.id.text_apply_btn).performClick();
		assertEquals("", ((TextView) view(R.id.text_view)).getText().toString());

		// A second tap on btnText closes the text tools and brings the picture back.
		view(R.id.btnText).performClick();
		assertEquals(View.GONE, view(R.id.shutter_text).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.user_layout).getVisibility());
	}

	private static void drag(View view, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// A single pointer at 500,500 moves by dx,dy in one step; the raw coordinates equal x and
		// y here, which the text's touch listener reads.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500 + dx, 500 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
	}

	@Test
	public void dragKeepsTheTextOverThePhoto() throws Exception {
		open(gradient(120));
		TextView tv = (TextView) view(R.id.text_view);
		tv.setText("Hi");
		idle();
		// The text starts at 0,0 over a 120-pixel photo, so a 30,20 drag lands exactly there.
		drag(tv, 30, 20);
		assertEquals(30f, tv.getX(), 0);
		assertEquals(20f, tv.getY(), 0);
		drag(tv, 1000, 1000);
		// A far drag is clamped so that the text's right and bottom edges stay at the photo's
		// 120-pixel edge.
		assertEquals(120f - tv.getWidth(), tv.getX(), 0);
		assertEquals(120f - tv.getHeight(), tv.getY(), 0);
		drag(tv, -2000, -2000);
		// A far drag the other way clamps to the photo's top-left corner, 0,0.
		assertEquals(0f, tv.getX(), 0);
		assertEquals(0f, tv.getY(), 0);
	}

	@Test
	public void colourPickerSetsTheColourOnOk() throws Exception {
		open(gradient(60));
		TextView tv = (TextView) view(R.id.text_view);
		view(R.id.color).performClick();
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long now = SystemClock.uptimeMillis();
		// The touch lands at half the hue bar's height; the later checks expect this to pick cyan
		// on OK.
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		click(picker, DialogInterface.BUTTON_NEGATIVE);
		// Cancel leaves the text red, so the touch is not applied.
		assertEquals(0xFFFF0000, tv.getCurrentTextColor());

		view(R.id.color).performClick();
		idle();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		click(picker, DialogInterface.BUTTON_POSITIVE);
		int cyan = tv.getCurrentTextColor();
		assertEquals(0xFF00FFFF, cyan);

		view(R.id.color).performClick();
		idle();
		// OK with no touch keeps cyan, so the picker opens on the text's current colour.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(cyan, tv.getCurrentTextColor());
	}

	@Test
	public void sizeSliderSetsTwentyToFiftyFive() throws Exception {
		open(gradient(60));
		TextView tv = (TextView) view(R.id.text_view);
		// getTextSize is in pixels, which is sp times scaledDensity; the text starts at 30 sp.
		float sp = activity.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(30 * sp, tv.getTextSize(), 0.01);
		view(R.id.size).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Adjust Text Size", shadowOf(dialog).getTitle().toString());
		SeekBar slider = (SeekBar) shadowOf(dialog).getView();
		// Progress 10 matches 30 sp, and the slider applies progress + 20 as it moves: 0 gives 20
		// sp and 35 gives 55 sp.
		assertEquals(10, slider.getProgress());
		slider.setProgress(0);
		assertEquals(20 * sp, tv.getTextSize(), 0.01);
		slider.setProgress(35);
		assertEquals(55 * sp, tv.getTextSize(), 0.01);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		view(R.id.size).performClick();
		// The slider reopens at 35 after Cancel, so the last progress is kept between dialogs.
		assertEquals(35, ((SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getProgress());
	}

	@Test
	public void fontPickSetsTheTypeface() throws Exception {
		open(gradient(60));
		TextView tv = (TextView) view(R.id.text_view);
		view(R.id.font).performClick();
		Dialog fonts = ShadowDialog.getLatestDialog();
		ListView list = (ListView) fonts.findViewById(R.id.id_list_view);
		// Each of the 23 rows shows "Hi Buddy" in its own typeface.
		assertEquals(23, list.getAdapter().getCount());
		for (int i = 0; i < 23; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals("Hi Buddy", row.getText().toString());
			assertNotNull(row.getTypeface());
		}
		// Picking the last row must give text_view a typeface different from the input field's and
		// must close the dialog.
		list.performItemClick(null, 22, 22);
		assertNotNull(tv.getTypeface());
		assertNotSame(((TextView) view(R.id.edit_text)).getTypeface(), tv.getTypeface());
		assertFalse(fonts.isShowing());
	}

	@Test
	public void framesLayOverThePhoto() throws Exception {
		open(gradient(60));
		AdapterView<?> frames = (AdapterView<?>) view(R.id.galleryFrames);
		ImageView frame = (ImageView) view(R.id.frame_img);
		assertEquals(40, frames.getAdapter().getCount());
		// Position 5 must show frame_img with zet_frame5, checked at its top-left pixel; position
		// 0 must hide the frame again.
		frames.performItemClick(null, 5, 0);
		assertEquals(View.VISIBLE, frame.getVisibility());
		int colour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zet_frame5).getPixel(0, 0);
		assertEquals(colour, shown(frame).getPixel(0, 0));
		frames.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, frame.getVisibility());
	}

	@Test
	public void doneSavesThePictureAndOpensTheShareScreen() throws Exception {
		open(gradient(120));
		// The storage state is set to mounted because saving needs external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((AdapterView<?>) view(R.id.galleryFrames)).performItemClick(null, 5, 0);
		idle();
		View picture = view(R.id.user_layout);
		view(R.id.btnDoneSketches).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pip Frame"), saved.getParentFile());
		// The name must be eight digits, a "T", six digits and ".jpg", in a "Pip Frame" folder on
		// external storage.
		assertTrue(saved.getName().matches("\\d{8}T\\d{6}\\.jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// The saved JPEG has user_layout's size, so the whole picture area is captured.
		assertEquals(picture.getWidth(), jpeg.getWidth());
		assertEquals(picture.getHeight(), jpeg.getHeight());
		int colour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zet_frame5).getPixel(0, 0);
		int corner = jpeg.getPixel(1, 1);
		// JPEG is lossy, so the frame colour at the corner is matched within 12 per channel.
		assertEquals(Color.red(colour), Color.red(corner), 12);
		assertEquals(Color.green(colour), Color.green(corner), 12);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doneWithoutStorageSaysSo() throws Exception {
		open(gradient(60));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		view(R.id.btnDoneSketches).performClick();
		// Both toasts must appear, no screen may be started, and the editor must stay open so that
		// a retry with storage mounted succeeds.
		assertTrue(ShadowToast.showedToast("You Dont have SD card!!"));
		assertTrue(ShadowToast.showedToast("Some  Problem Occured!! Please try again"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse("the edits stay for another try", activity.isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		view(R.id.btnDoneSketches).performClick();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		open(gradient(60));
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All changes will be lost, Do you want to continue?", shadowOf(dialog).getMessage().toString());
		// "No" keeps the editor open; a later "Yes" finishes it.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
