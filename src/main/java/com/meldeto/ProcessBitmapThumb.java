/*
 * Produces a filtered version of a photo, chosen by an integer effect number. doInBackground
 * unpacks the bitmap, Resources and number from its varargs and dispatches on the number. Sketches
 * are built by grayscale, invert, Gaussian blur and a color-dodge blend, and higher numbers then
 * lay a scaled texture drawable over the sketch. Numbers 39 to 43 run a single filter-library pass
 * instead. Steps share state through fields: src and result hold the current step's pixel arrays,
 * and every filter step takes width and height from userBitmap rather than from its argument, so
 * userBitmap must be set first and inputs must match its size.
 */
package com.meldeto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dream.view.pipframe.R;
import com.jabistudio.androidjhlabs.filter.BumpFilter;
import com.jabistudio.androidjhlabs.filter.DiffusionFilter;
import com.jabistudio.androidjhlabs.filter.EmbossFilter;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.HighPassFilter;
import com.jabistudio.androidjhlabs.filter.InvertFilter;
import com.jabistudio.androidjhlabs.filter.OilFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

import java.nio.IntBuffer;

public class ProcessBitmapThumb {

	/**
	 * userBitmap and res are set at the start of doInBackground and read by the helpers;
	 * effectiveBitmap holds the outcome that doInBackground returns.
	 */
	private Bitmap userBitmap;
	private Bitmap effectiveBitmap;

	private int[] result;
	private int[] src;
	/**
	 * Textures for color positions 4 to 19, indexed by position minus 4; its 16 entries cover
	 * exactly those positions, so position 4 picks overlay11 and 19 picks zet_papertexture_2.
	 */
	private final int[] effect_Color_drawable = { R.drawable.overlay11,
			R.drawable.overlay13, R.drawable.screen3, R.drawable.screen6,
			R.drawable.screen8, R.drawable.screen12, R.drawable.screen13,
			R.drawable.sketch14, R.drawable.sketch17, R.drawable.sketchpa1,
			R.drawable.sketchpa16, R.drawable.texture_5, R.drawable.texture_7,
			R.drawable.texture_13, R.drawable.texture_16,
			R.drawable.zet_papertexture_2 };
	/**
	 * Textures for pencil positions 20 to 38, indexed by position minus 20; its 19 entries match
	 * those 19 positions, for example position 25 picks index 5, screen6.
	 */
	private final int[] effect_Pencil_drawable = { R.drawable.overlay3,
			R.drawable.overlay6, R.drawable.overlay7, R.drawable.overlay11,
			R.drawable.overlay13, R.drawable.screen6, R.drawable.screen8,
			R.drawable.screen15, R.drawable.sketch1, R.drawable.sketch6,
			R.drawable.sketch7, R.drawable.sketch9, R.drawable.sketch11,
			R.drawable.sketch16, R.drawable.sketchpa5, R.drawable.sketchpa17,
			R.drawable.texture_7, R.drawable.texture_13,
			R.drawable.zet_papertexture_2 };
	private Resources res;

	/**
	 * params must hold a Bitmap, a Resources and an Integer in that order, or the casts and
	 * unboxing throw.
	 */
	public Bitmap doInBackground(Object... params) {

		userBitmap = (Bitmap) params[0];
		res = (Resources) params[1];
		int position = (Integer) params[2];

		switch (position) {
		case 0: // No Filter
			// A null result makes the return at the end fall back to the untouched userBitmap.
			effectiveBitmap = null;

			break;
		case 1: // Pencil 1
			// Pencil 1 and 2 differ only in handDrawn, which turns the dodge result into pure
			// black and white.
			effectiveBitmap = PencilSketch(userBitmap, false);
			break;
		case 2: // Pencil 2
			effectiveBitmap = PencilSketch(userBitmap, true);
			break;
		case 3: // Color 1
			effectiveBitmap = ColorSketch(userBitmap);
			break;
		case 4: // Color 2
		case 5: // Color 3
		case 6: // Color 4
		case 7: // Color 5
		case 8: // Color 6
		case 9: // Color 7
		case 10: // Color 8
		case 11: // Color 9
		case 12: // Color 10
		case 13: // Color 11
		case 14: // Color 12
		case 15: // Color 13
		case 16: // Color 14
		case 17: // Color 15
		case 18: // Color 16
		case 19: // Color 17
			// Every color overlay starts from the same ColorSketch result and differs only in the
			// texture picked by position.
			effectiveBitmap = overlayEffect(ColorSketch(userBitmap), position,
					false);
			break;

		case 20: // Pencil 3
		case 21: // Pencil 4
		case 22: // Pencil 5
		case 23: // Pencil 6
		case 24: // Pencil 7
		case 25: // Pencil 8
		case 26: // Pencil 9
		case 27: // Pencil 10
		case 28: // Pencil 11
		case 29: // Pencil 12
		case 30: // Pencil 13
		case 31: // Pencil 14
		case 32: // Pencil 15
		case 33: // Pencil 16
		case 34: // Pencil 17
		case 35: // Pencil 18
		case 36: // Pencil 19
		case 37: // Pencil 20
		case 38: // Pencil 21
			// Pencil overlays always start from the plain sketch, with handDrawn false.
			effectiveBitmap = overlayEffect(PencilSketch(userBitmap, false),
					position, true);
			break;
		case 39: // BumpFilter
			// The dst_ methods store their output in effectiveBitmap themselves, so the returned
			// value is not needed here.
			dst_BumpFilter(userBitmap);
			break;
		case 40: // DiffusionFilter
			dst_DiffusionFilter(userBitmap);
			break;
		case 41: // EmbossFilter
			dst_EmbossFilter(userBitmap);
			break;
		case 42: // HighPassFilter
			dst_HighPassFilter(userBitmap);
			break;
		case 43: // OilFilter
			dst_OilFilter(userBitmap);
			break;

		}
		if (effectiveBitmap != null)
			return effectiveBitmap;
		else
			return userBitmap;

	}

	public Bitmap dst_OilFilter(Bitmap bitmap) {
		src = AndroidUtils.bitmapToIntArray(bitmap);
		OilFilter filter = new OilFilter();
		// Oil-paint effect with 240 levels over a range of 3; the result size comes from
		// userBitmap.
		filter.setLevels(240);
		filter.setRange(3);
		result = filter.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		return effectiveBitmap;

	}

	public Bitmap dst_HighPassFilter(Bitmap bitmap) {

		src = AndroidUtils.bitmapToIntArray(bitmap);
		HighPassFilter filter = new HighPassFilter();
		filter.setRadius(8.5f);
		result = filter.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		return effectiveBitmap;
	}

	public Bitmap dst_EmbossFilter(Bitmap bitmap) {

		src = AndroidUtils.bitmapToIntArray(bitmap);
		EmbossFilter filter = new EmbossFilter();
		result = filter.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		return effectiveBitmap;

	}

	public Bitmap dst_BumpFilter(Bitmap bitmap) {

		src = AndroidUtils.bitmapToIntArray(bitmap);
		BumpFilter filter = new BumpFilter();
		result = filter.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		return effectiveBitmap;
	}

	public Bitmap dst_DiffusionFilter(Bitmap bitmap) {
		src = AndroidUtils.bitmapToIntArray(bitmap);
		DiffusionFilter filter = new DiffusionFilter();
		// Error diffusion down to 8 levels, dithering the color channels and alternating the scan
		// direction row by row.
		filter.setColorDither(true);
		filter.setSerpentine(true);
		filter.setLevels(8);
		result = filter.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		return effectiveBitmap;

	}

	@SuppressWarnings("unused")
	private Bitmap PencilSketch(Bitmap bitmap, Boolean handDrawn) {

		// Step one converts the input to grayscale; the gray bitmap is kept for the final blend.
		src = AndroidUtils.bitmapToIntArray(bitmap);
		GrayscaleFilter filter = new GrayscaleFilter();
		filter.setDimensions(userBitmap.getWidth(), userBitmap.getHeight());

		result = filter
				.filter(src, userBitmap.getWidth(), userBitmap.getHeight());

		Bitmap grayScale_bit = Bitmap.createBitmap(result,
				userBitmap.getWidth(), userBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap invert_bit = Bitmap.createBitmap(grayScale_bit);

		// Inverting the gray makes the dodge below cancel out on flat areas, so they turn white
		// and only edges stay dark.
		src = AndroidUtils.bitmapToIntArray(invert_bit);
		InvertFilter filter1 = new InvertFilter();
		result = filter1.filter(src, userBitmap.getWidth(), userBitmap.getHeight());

		Bitmap gaussianBlur_bit = Bitmap.createBitmap(Bitmap
				.createBitmap(result, userBitmap.getWidth(), userBitmap.getHeight(),
						Bitmap.Config.ARGB_8888));
		src = AndroidUtils.bitmapToIntArray(gaussianBlur_bit);
		// Radius 3 blur spreads the inverted image, so it differs from the inverted gray only near
		// edges.
		GaussianFilter filter2 = new GaussianFilter();
		filter2.setRadius(3.0f);
		result = filter2
				.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		gaussianBlur_bit = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// The blurred inverse is the base and the gray is the mask: gray 100 over blur 155 gives
		// 25600 / 100, capped to 255 (white), while over blur 100 it gives 25600 / 155, about 165,
		// a gray line.
		Bitmap resBit = Bitmap.createBitmap(ColorDodgeBlend(gaussianBlur_bit,
				grayScale_bit, handDrawn));

		return resBit;

	}

	private Bitmap ColorSketch(Bitmap bitmap) {

		src = AndroidUtils.bitmapToIntArray(bitmap);
		GrayscaleFilter filter = new GrayscaleFilter();
		filter.setDimensions(userBitmap.getWidth(), userBitmap.getHeight());

		result = filter
				.filter(src, userBitmap.getWidth(), userBitmap.getHeight());

		Bitmap grayScale_bit = Bitmap.createBitmap(result,
				userBitmap.getWidth(), userBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap invert_bit = Bitmap.createBitmap(grayScale_bit);

		src = AndroidUtils.bitmapToIntArray(invert_bit);
		InvertFilter filter1 = new InvertFilter();
		result = filter1.filter(src, userBitmap.getWidth(), userBitmap.getHeight());

		Bitmap gaussianBlur_bit = Bitmap.createBitmap(Bitmap
				.createBitmap(result, userBitmap.getWidth(), userBitmap.getHeight(),
						Bitmap.Config.ARGB_8888));
		src = AndroidUtils.bitmapToIntArray(gaussianBlur_bit);
		GaussianFilter filter2 = new GaussianFilter();
		filter2.setRadius(3.0f);
		result = filter2
				.filter(src, userBitmap.getWidth(), userBitmap.getHeight());
		gaussianBlur_bit = Bitmap.createBitmap(result, userBitmap.getWidth(),
				userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Using the original userBitmap as the mask dodges its real colors instead of the gray, so
		// the sketch keeps color.
		Bitmap resBit = Bitmap.createBitmap(ColorDodgeBlend(gaussianBlur_bit,
				userBitmap, false));
		return resBit;

	}

	/**
	 * Computes mask * 256 / (255 - image), capped at 255; an image value of 255 returns 255
	 * directly, which avoids dividing by zero. For example, mask 50 and image 155 give 12800 / 100
	 * = 128.
	 */
	private int colordodge(int in1, int in2) {
		float image = in2;
		float mask = in1;
		return (int) ((image == 255) ? image : Math.min(
				255,
				(((long) mask << 8) / (255 - image))));
	}

	private Bitmap ColorDodgeBlend(Bitmap source, Bitmap layer, Boolean handDrawn) {

		// The base copy is mutable so the blended pixels can be written back into it, and it
		// becomes the result.
		Bitmap base = source.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap blend = layer.copy(Bitmap.Config.ARGB_8888, false);

		IntBuffer buffBase = IntBuffer.allocate(base.getWidth()
				* base.getHeight());
		base.copyPixelsToBuffer(buffBase);
		buffBase.rewind();

		IntBuffer buffBlend = IntBuffer.allocate(blend.getWidth()
				* blend.getHeight());
		blend.copyPixelsToBuffer(buffBlend);
		buffBlend.rewind();

		IntBuffer buffOut = IntBuffer.allocate(base.getWidth()
				* base.getHeight());
		buffOut.rewind();

		// Runs once per base pixel, so the layer needs at least as many pixels or buffBlend.get
		// throws BufferUnderflowException.
		while (buffOut.position() < buffOut.limit()) {

			int filterInt = buffBlend.get();
			int srcInt = buffBase.get();

			int redValueFilter = Color.red(filterInt);
			int greenValueFilter = Color.green(filterInt);
			int blueValueFilter = Color.blue(filterInt);

			int redValueSrc = Color.red(srcInt);
			int greenValueSrc = Color.green(srcInt);
			int blueValueSrc = Color.blue(srcInt);

			int redValueFinal = colordodge(redValueFilter, redValueSrc);
			int greenValueFinal = colordodge(greenValueFilter, greenValueSrc);
			int blueValueFinal = colordodge(blueValueFilter, blueValueSrc);

			// Alpha is forced to 255, so every output pixel is opaque.
			int pixel = Color.argb(255, redValueFinal, greenValueFinal,
					blueValueFinal);

			if (handDrawn) {
				// A dodge result of 230 (value 0.902) turns white, and 229 (value 0.898) turns
				// black.
				float[] hsv = new float[3];
				Color.colorToHSV(pixel, hsv);
				hsv[1] = 0; // Reducing saturation to "gray"

				// Thresholding brightness to black or white
				if (hsv[2] <= 0.9f) {
					hsv[2] = 0;
				} else {
					hsv[2] = 1.0f;
				}

				pixel = Color.HSVToColor(hsv);

			}

			buffOut.put(pixel);
		}

		buffOut.rewind();
		// Pixels go back in the same layout copyPixelsToBuffer read them in, so the channels land
		// where they came from.
		base.copyPixelsFromBuffer(buffOut);
		// Only the temporary layer copy is recycled; base is handed to the caller.
		blend.recycle();

		return base;
	}

	private Bitmap overlayEffect(Bitmap sketchBitmap, int position,
			boolean pencilType) {

		Bitmap effecet_bitmap;

		if (pencilType)
			effecet_bitmap = BitmapFactory.decodeResource(res,
					effect_Pencil_drawable[position - 20]);
		else
			effecet_bitmap = BitmapFactory.decodeResource(res,
					effect_Color_drawable[position - 4]);

		// Scaling to the sketch's size makes the texture's pixel array as long as the sketch's,
		// which overlay indexes with the same k.
		effecet_bitmap = Bitmap.createScaledBitmap(effecet_bitmap,
				sketchBitmap.getWidth(), sketchBitmap.getHeight(), false);

		Bitmap overlay_result = overlay(sketchBitmap, effecet_bitmap);

		return overlay_result;

	}

	private Bitmap overlay(Bitmap bit1, Bitmap bit2) {

		int[] pixels1 = new int[bit1.getHeight() * bit1.getWidth()];
		bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0, bit1.getWidth(),
				bit1.getHeight());
		int[] pixels2 = new int[bit2.getHeight() * bit2.getWidth()];
		bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0, bit2.getWidth(),
				bit2.getHeight());
		int[] pixel3 = new int[bit1.getWidth() * bit1.getHeight()];

		// Per channel, a base below the midpoint multiplies (2ab/255) and one above screens: base
		// 64 under texture 200 gives 100, and base 200 under texture 100 gives 255 - 17050/255 =
		// 189.
		for (int k = 0; k < bit1.getHeight() * bit1.getWidth(); k++) {
			int r, g, b;
			int rgb1 = pixels1[k];
			int r1 = rgb1 >> 16 & 0xff;
			int g1 = rgb1 >> 8 & 0xff;
			int b1 = rgb1 & 0xff;

			int rgb2 = pixels2[k];
			int a2 = rgb2 >> 24 & 0xff;
			int r2 = rgb2 >> 16 & 0xff;
			int g2 = rgb2 >> 8 & 0xff;
			int b2 = rgb2 & 0xff;

			// layer 2 is not completely transparent, do overlay mask
			if (a2 != 0) {

				if (r1 < 128) {
					r = clamp(2 * r2 * r1 / 255);
				} else {
					r = clamp((255 - 2 * (255 - r2) * (255 - r1) / 255));
				}

				// For integer channels, < 127.5 splits at the same point as the red test < 128.
				if (g1 < 127.5) {
					g = clamp(2 * g2 * g1 / 255);
				} else {
					g = clamp((255 - 2 * (255 - g2) * (255 - g1) / 255));
				}

				if (b1 < 127.5) {
					b = clamp(2 * b2 * b1 / 255);
				} else {
					b = clamp((255 - 2 * (255 - b2) * (255 - b1) / 255));
				}

				// The output takes the texture pixel's alpha, not the sketch's.
				pixel3[k] = a2 << 24 & 0xff000000 | r << 16 & 0x00ff0000 | g
						<< 8 & 0x0000ff00 | b & 0x000000ff;
			}

			// Otherwise, bitmap1 remains unchanged
			else {
				pixel3[k] = pixels1[k];
			}

		}

		Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(), bit1.getHeight(),
				Bitmap.Config.ARGB_8888);

		return bit3;

	}

	/**
	 * Limits a channel to 0 to 255 before it is packed into a pixel.
	 */
	int clamp(int a) {
		if (a > 255) {
			a = 255;
		} else if (a < 0) {
			a = 0;
		}
		return a;
	}
}
