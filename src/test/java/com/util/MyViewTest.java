/*
 * Checks MyView's zoom and pan limits for a view 1080 wide, constructed with 10 as its third
 * argument, showing a 540 by 720 bitmap. Loading the bitmap sets the zoom to 3, between 2 and 4,
 * along with pan limits. setLimits, onScroll and onFling must then keep curX and curY within those
 * limits.
 */
package com.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyViewTest {

	private static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void zoomAndPanStayWithinTheLimits() {
		MyView view = new MyView(RuntimeEnvironment.getApplication(), 1080, 10);
		// With no bitmap loaded, a touch is not consumed.
		assertFalse("a touch with no bitmap is not taken", view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));

		view.bmp = Bitmap.createBitmap(540, 720, Bitmap.Config.ARGB_8888);
		view.setImageBitmap();
		assertEquals(2f, view.min_zoom, 0);
		assertEquals(4f, view.max_zoom, 0);
		assertEquals(3f, view.scaleFactor, 0);
		assertTrue(view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));

		// 1080 / 3 = 360 of the bitmap shows: x from 360 - 540 + 10 = -170 to -10
		assertEquals(-10f, view.max_limit_x, 0);
		assertEquals(-170f, view.min_limit_x, 0);
		// This follows the same rule as x: 1080 / 3 = 360 of the height shows, so 360 - 720 + 10 =
		// -350.
		assertEquals(-350f, view.min_limit_y, 0);
		assertEquals(-10f, view.curX, 0);

		view.curX = -500;
		view.curY = 50;
		// setLimits pulls curX up from -500 to -170 and pulls curY down from 50 to -10.
		view.setLimits();
		assertEquals(-170f, view.curX, 0);
		assertEquals(-10f, view.curY, 0);

		MotionEvent down = event(MotionEvent.ACTION_DOWN, 0, 0);
		// Scrolling 1000 pixels one way and -1000 the other runs past both limits and is clamped
		// back to them.
		view.onScroll(down, down, 1000, -1000);
		assertEquals(-170f, view.curX, 0);
		assertEquals(-10f, view.curY, 0);
		// at zoom 3 a finger move of 120 screen pixels is 40 bitmap pixels
		view.onScroll(down, down, -120, 90);
		assertEquals(-130f, view.curX, 0);
		assertEquals(-40f, view.curY, 0);
		// A 2500 fling moves less than one bitmap pixel: curX rises by at most 1 and curY falls by
		// at most 1.
		view.onFling(down, down, 2500, -2500);
		assertTrue(view.curX > -130f && view.curX <= -129f);
		assertTrue(view.curY < -40f && view.curY >= -41f);
		view.curX = -10;
		// Already at max_limit_x, a fling in that direction stays clamped at -10.
		view.onFling(down, down, 2500, 0);
		assertEquals(-10f, view.curX, 0);

		// a bitmap narrower than the view leaves only the padded position
		view.bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.scaleFactor = 2;
		view.setLimits();
		// A 100-wide bitmap at zoom 2 covers only 200 of 1080 pixels, so the minimum and maximum x
		// limits coincide.
		assertEquals(view.max_limit_x, view.min_limit_x, 0);
	}
}
