/*
 * Robolectric tests that drive MainActivity from launch to the hand-off to the editor. open()
 * builds the activity and checks that onCreate asked for an image through ACTION_GET_CONTENT. The
 * photo test answers that request with a PNG from the cache directory, then taps Next three times:
 * once as framed, once after a one-finger drag and once after a two-finger spread. Each tap writes
 * "ResizeBitmap", and each result must differ from the one before. The other test cancels the pick
 * and expects the activity to finish.
 */
package com.dream.view.pipframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Activity activity;
	private Intent pick;

	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The picker intent is kept because receiveResult routes an answer back only for the
		// intent that was started for a result.
		pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	/** Taps Next and reads back the "ResizeBitmap" it writes for the editor. */
	private Bitmap next() throws Exception {
		// performClick runs the listener at once, so "ResizeBitmap" is written before
		// openFileInput reads it back.
		activity.findViewById(R.id.btnNext).performClick();
		assertEquals(SketchEffectActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return BitmapFactory.decodeStream(
				RuntimeEnvironment.getApplication().openFileInput("ResizeBitmap"));
	}

	private static MotionEvent touch(int action, float... xy) {
		// The floats come in x,y pairs, one pair per pointer, with ids 0..n-1; for example, four
		// floats make two pointers, (x0,y0) and (x1,y1).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
		// 0, edgeFlags 0, source 0 and flags 0.
		return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void picksFramesAndSavesThePhoto() throws Exception {
		// The photo is not square, and its red channel follows x while green follows y modulo 256
		// (the photo is 300 tall), so any pan or zoom changes some pixel of the saved square.
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 300; y++)
				photo.setPixel(x, y, Color.rgb(x, y % 256, 100));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		open();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Idling the main looper lets posted work such as layout run, so the view's size is set
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The test takes the MyView that onCreate appended to main_layout to be the child at index
		// 1, after the layout's own first child.
		View myView = ((LinearLayout) activity.findViewById(R.id.main_layout)).getChildAt(1);
		int side = activity.getResources().getDisplayMetrics().widthPixels;
		// onCreate gives MyView the screen width, and the view is laid out as a square of that
		// side.
		assertEquals(side, myView.getWidth());
		assertEquals(side, myView.getHeight());

		Bitmap framed = next();
		assertEquals(side, framed.getWidth());
		assertEquals(side, framed.getHeight());

		// A single finger goes down at 200,200 and moves to 150,150 in two steps, which pans the
		// photo.
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 170, 170));
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 150));
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 150));
		Bitmap dragged = next();
		assertFalse(dragged.sameAs(framed));

		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 100));
		// Shifting 1 by 8 puts pointer index 1 into the action's index bits, so this event is the
		// second finger going down at 260,100.
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 60, 100, 260, 100));
		// The two fingers move from 200 apart to 240 and then 300 apart, a spread that zooms in.
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 100, 280, 100));
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 100, 310, 100));
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 10, 100, 310, 100));
		myView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 100));
		Bitmap zoomed = next();
		assertFalse(zoomed.sameAs(dragged));
	}

	@Test
	public void aCancelledPickFinishes() {
		open();
		// A cancelled result with null data takes the early return in onActivityResult, which
		// calls finish().
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}
