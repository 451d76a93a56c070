package com.dream.view.pipframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SketchEffectActivityTest {

	/** Writes a colourful photo where MainActivity leaves it and opens the editor on it. */
	static SketchEffectActivity openEditor(int size) throws Exception {
		Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < size; x++)
			for (int y = 0; y < size; y++)
				photo.setPixel(x, y, Color.rgb(x * 255 / size, y * 255 / size, 128));
		Context context = RuntimeEnvironment.getApplication();
		FileOutputStream out = context.openFileOutput("ResizeBitmap", Context.MODE_PRIVATE);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SketchEffectActivity activity = Robolectric.buildActivity(SketchEffectActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void opensOnThePhoto() throws Exception {
		SketchEffectActivity activity = openEditor(120);
		Bitmap photo = shown((ImageView) activity.findViewById(R.id.user_img));
		assertEquals(120, photo.getWidth());
		assertEquals(44, ((Gallery) activity.findViewById(R.id.gallerySketchs)).getAdapter().getCount());
		assertNotNull(activity.findViewById(R.id.adView));
	}
}
