/*
 * Runs a chosen sketch or image-filter effect on a bitmap off the UI thread and shows the result
 * in the activity's user_img view. The caller passes the source bitmap, a Resources object and an
 * integer effect position to execute. doInBackground dispatches on that position to the pencil or
 * color sketch pipeline, optionally followed by a texture overlay, or to one of five single
 * filters. The pipelines hand pixels between stages through the shared src and result arrays and
 * end in a color dodge blend. A progress dialog opened before the work is closed when the bitmap
 * is posted back.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dream.view.pipframe.R;
import com.dream.view.pipframe.SketchEffectActivity;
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

public class ProcessBitmap extends AsyncTask<Object, Void, Bitmap> {

    /**
     * Scratch pixel arrays reused by every filter stage; each stage overwrites both, so no value
     * carries over from one stage to the next.
     */
    private int[] src;
    private int[] result;
    private Context mycontext;
    private ImageView imgView;
    /**
     * Opened in onPreExecute and closed in onPostExecute, both on the UI thread.
     */
    private ProgressDialog pd;

    private Bitmap userBitmap;
    /**
     * Stays null for position 0 and for any position without a case, which makes doInBackground
     * return userBitmap unchanged.
     */
    private Bitmap effectiveBitmap;
    /**
     * Taken from the second execute parameter; overlayEffect decodes its textures from it, so it
     * must be set before any position from 4 to 38 is handled.
     */
    private Resources res;

    // overlay textures for the color sketch effects (positions 4..19)
    private final int[] effect_Color_drawable = {R.drawable.overlay11,
            R.drawable.overlay13, R.drawable.screen3, R.drawable.screen6,
            R.drawable.screen8, R.drawable.screen12, R.drawable.screen13,
            R.drawable.sketch14, R.drawable.sketch17, R.drawable.sketchpa1,
            R.drawable.sketchpa16, R.drawable.texture_5, R.drawable.texture_7,
            R.drawable.texture_13, R.drawable.texture_16,
            R.drawable.zet_papertexture_2};

    // all pencil effects
    private final int[] effect_Pencil_drawable = {R.drawable.overlay3,
            R.drawable.overlay6, R.drawable.overlay7, R.drawable.overlay11,
            R.drawable.overlay13, R.drawable.screen6, R.drawable.screen8,
            R.drawable.screen15, R.drawable.sketch1, R.drawable.sketch6,
            R.drawable.sketch7, R.drawable.sketch9, R.drawable.sketch11,
            R.drawable.sketch16, R.drawable.sketchpa5, R.drawable.sketchpa17,
            R.drawable.texture_7, R.drawable.texture_13,
            R.drawable.zet_papertexture_2};

    /**
     * The context must be a SketchEffectActivity, since it is cast to look up the target
     * ImageView; any other context throws ClassCastException here.
     */
    public ProcessBitmap(Context context) {
        mycontext = context;
        imgView = (ImageView) ((SketchEffectActivity) mycontext)
                .findViewById(R.id.user_img);
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog is visible for the whole filter
     * run.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(mycontext, "", "Sketching...");
    }

    /**
     * Expects exactly three parameters: the source Bitmap, the Resources to decode textures from
     * and an Integer effect position; wrong types fail at the casts. The returned bitmap is handed
     * to onPostExecute.
     */
    @Override
    protected Bitmap doInBackground(Object... params) {

        userBitmap = (Bitmap) params[0];
        res = (Resources) params[1];
        int position = (Integer) params[2];

        // Positions 1 to 3 are plain sketches, 4 to 19 color sketch plus texture, 20 to 38 pencil
        // sketch plus texture, and 39 to 43 single filters.
        switch (position) {

        case 0:// draw original
            effectiveBitmap = null;
            break;

        case 1: // Pencil Sketch.
            effectiveBitmap = this.PencilSketch(userBitmap, false);
            break;
        case 2: // hand drawn Pencil Sketch.
            effectiveBitmap = this.PencilSketch(userBitmap, true);
            break;
        case 3: // Color Sketch
            effectiveBitmap = this.ColorSketch(userBitmap);
            break;

        // color sketch with an overlay texture
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            // The position is passed unchanged; overlayEffect subtracts 4 to pick the texture, so
            // position 4 uses the first color texture and 19 the sixteenth.
            effectiveBitmap = this.overlayEffect(this.ColorSketch(userBitmap),
                    position, false);
            break;

        // pencil sketch with an overlay texture
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            // Here overlayEffect subtracts 20, mapping positions 20 to 38 onto the nineteen pencil
            // textures.
            effectiveBitmap = this.overlayEffect(
                    this.PencilSketch(userBitmap, false), position, true);
            break;

        // more Image Filter :
        case 39:
            // The dst_ methods store their output in effectiveBitmap themselves, which is why
            // their return values are ignored here.
            this.dst_BumpFilter(userBitmap);
            break;
        case 40:
            this.dst_DiffusionFilter(userBitmap);
            break;
        case 41:
            this.dst_EmbossFilter(userBitmap);
            break;
        case 42:
            this.dst_HighPassFilter(userBitmap);
            break;
        case 43:
            this.dst_OilFilter(userBitmap);
            break;
        }

        // Falls back to the untouched input when no effect produced a bitmap.
        return (effectiveBitmap != null) ? effectiveBitmap: userBitmap;
    }

    /**
     * Runs on the UI thread with the bitmap returned by doInBackground.
     */
    @Override
    protected void onPostExecute(Bitmap result) {

        super.onPostExecute(result);

        // cancel is only called while the dialog is still showing.
        if (pd.isShowing()) {
            pd.cancel();
        }
        imgView.setImageBitmap(result);
        imgView.invalidate();

    }

    // blends a texture drawable, scaled to the sketch size, over the sketch
    private Bitmap overlayEffect(Bitmap sketchBitmap, int position,
            boolean isPencilSketch) {

        // Picks the texture by offsetting position into the matching array: pencil positions start
        // at 20 and color positions at 4, so 20 and 4 both select index 0.
        Bitmap effecet_bitmap;
        if (isPencilSketch)
            effecet_bitmap = BitmapFactory.decodeResource(res,
                    effect_Pencil_drawable[position - 20]);
        else
            effecet_bitmap = BitmapFactory.decodeResource(res,
                    effect_Color_drawable[position - 4]);
        // The texture must match the sketch size because overlay walks both pixel arrays using the
        // sketch's pixel count; false turns off filtering while scaling.
        effecet_bitmap = Bitmap.createScaledBitmap(effecet_bitmap,
                sketchBitmap.getWidth(), sketchBitmap.getHeight(), false);
        Bitmap overlay_result = this.overlay(sketchBitmap, effecet_bitmap);
        return overlay_result;
    }

    /**
     * Like the other dst_ methods, flattens the bitmap to ARGB ints, filters them using
     * userBitmap's width and height, rebuilds an ARGB_8888 bitmap and stores it in effectiveBitmap
     * as well as returning it. The argument must therefore have userBitmap's dimensions.
     */
    public Bitmap dst_HighPassFilter(Bitmap bitmap) {

        src = AndroidUtils.bitmapToIntArray(bitmap);
        HighPassFilter filter = new HighPassFilter();
        filter.setRadius(8.5f);
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return effectiveBitmap;
    }

    /**
     * Oil paint filter with 240 levels and range 3, following the same flow as the other dst_
     * methods.
     */
    public Bitmap dst_OilFilter(Bitmap bitmap) {

        src = AndroidUtils.bitmapToIntArray(bitmap);
        OilFilter filter = new OilFilter();
        filter.setLevels(240);
        filter.setRange(3);
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return effectiveBitmap;
    }

    /**
     * Bump filter with the library's default settings.
     */
    public Bitmap dst_BumpFilter(Bitmap bitmap) {

        src = AndroidUtils.bitmapToIntArray(bitmap);
        BumpFilter filter = new BumpFilter();
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return effectiveBitmap;
    }

    /**
     * Error-diffusion dither to 8 levels, with color dithering and serpentine scanning.
     */
    public Bitmap dst_DiffusionFilter(Bitmap bitmap) {

        src = AndroidUtils.bitmapToIntArray(bitmap);
        DiffusionFilter filter = new DiffusionFilter();
        filter.setColorDither(true);
        filter.setSerpentine(true);
        filter.setLevels(8);
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return effectiveBitmap;
    }

    /**
     * Emboss filter with the library's default settings.
     */
    public Bitmap dst_EmbossFilter(Bitmap bitmap) {

        src = AndroidUtils.bitmapToIntArray(bitmap);
        EmbossFilter filter = new EmbossFilter();
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        effectiveBitmap = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        return effectiveBitmap;
    }

    // create Pencil picture :
    private Bitmap PencilSketch(Bitmap bitmap, Boolean handDrawn) {

        // Gray Scale
        src = AndroidUtils.bitmapToIntArray(bitmap);
        // Stage one turns the input gray; this gray image is kept as the dodge layer, while a copy
        // goes on to be inverted and blurred.
        GrayscaleFilter filter = new GrayscaleFilter();
        filter.setDimensions(userBitmap.getWidth(), userBitmap.getHeight());
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        Bitmap grayScale_bit = Bitmap.createBitmap(result,
                userBitmap.getWidth(), userBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Invert
        Bitmap invert_bit = Bitmap.createBitmap(grayScale_bit);
        // Inverting makes the later dodge cancel out flat areas: where the blurred inverse equals
        // 255 minus gray, the dodge gives gray*256/gray, which caps at 255 (white), so only edges,
        // where blur makes the two differ, stay dark.
        src = AndroidUtils.bitmapToIntArray(invert_bit);
        InvertFilter filter1 = new InvertFilter();
        result = filter1.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        invert_bit = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Gaussian Blur
        Bitmap gaussianBlur_bit = Bitmap.createBitmap(invert_bit);
        // Radius 3 blur of the inverted copy; the dodge works on the difference between this
        // blurred copy and the unblurred gray image.
        src = AndroidUtils.bitmapToIntArray(gaussianBlur_bit);
        GaussianFilter filter2 = new GaussianFilter();
        filter2.setRadius(3);
        result = filter2.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        gaussianBlur_bit = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // The blurred inverted image is the dodge base and the gray image the layer; handDrawn is
        // passed through to turn the result into pure black and white.
        Bitmap resBit = Bitmap.createBitmap(ColorDodgeBlend(gaussianBlur_bit,
                grayScale_bit, handDrawn));

        return resBit;

    }

    // create Colored picture :
    private Bitmap ColorSketch(Bitmap bitmap) {

        // Gray Scale
        src = AndroidUtils.bitmapToIntArray(bitmap);
        // Same gray, invert and blur steps as PencilSketch; only the final dodge differs.
        GrayscaleFilter filter = new GrayscaleFilter();
        filter.setDimensions(userBitmap.getWidth(), userBitmap.getHeight());
        this.result = filter.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        Bitmap grayScale_bit = Bitmap.createBitmap(result,
                userBitmap.getWidth(), userBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Invert
        Bitmap invert_bit = Bitmap.createBitmap(grayScale_bit);
        src = AndroidUtils.bitmapToIntArray(invert_bit);
        InvertFilter filter1 = new InvertFilter();
        result = filter1.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        invert_bit = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Gaussian Blur
        Bitmap gaussianBlur_bit = Bitmap.createBitmap(invert_bit);
        src = AndroidUtils.bitmapToIntArray(gaussianBlur_bit);
        GaussianFilter filter2 = new GaussianFilter();
        filter2.setRadius(3);
        result = filter2.filter(src, userBitmap.getWidth(),
                userBitmap.getHeight());
        gaussianBlur_bit = Bitmap.createBitmap(result, userBitmap.getWidth(),
                userBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Dodging with the original color bitmap instead of the gray image keeps the source colors
        // in the result.
        Bitmap resBit = Bitmap.createBitmap(ColorDodgeBlend(gaussianBlur_bit,
                userBitmap, false));

        return resBit;

    }

    // Colour Dodge.
    private int colordodge(int in1, int in2) {
        // Dodges one 0..255 channel: in2 is the base value and in1 the layer value, giving
        // in1*256/(255-in2) capped at 255. For example, in1 100 and in2 100 give 25600/155,
        // truncated to 165, while in2 200 gives about 465, which is capped to 255.
        float image = in2;
        float mask = in1;
        // A base value of 255 would divide by zero, so it is returned as 255 unchanged.
        if (image != 255.0f) {
            image = Math.min(255.0f, ((long) mask << 8) / (255.0f - image));
        }
        return (int) image;
    }

    /**
     * Blends layer onto source pixel by pixel with colordodge and returns a new mutable bitmap.
     * Both must have the same width and height, since the loop reads one pixel from each buffer
     * per output pixel.
     */
    private Bitmap ColorDodgeBlend(Bitmap source, Bitmap layer,
            Boolean handDrawn) {

        // Working on copies leaves the caller's bitmaps unmodified; base is mutable because the
        // result is written back into it.
        Bitmap base = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap blend = layer.copy(Bitmap.Config.ARGB_8888, false);

        IntBuffer buffBase = IntBuffer.allocate(base.getWidth()
                * base.getHeight());
        // copyPixelsToBuffer advances the buffer position, so each buffer is rewound before being
        // read.
        base.copyPixelsToBuffer(buffBase);
        buffBase.rewind();

        IntBuffer buffBlend = IntBuffer.allocate(blend.getWidth()
                * blend.getHeight());
        blend.copyPixelsToBuffer(buffBlend);
        buffBlend.rewind();

        IntBuffer buffOut = IntBuffer.allocate(base.getWidth()
                * base.getHeight());
        buffOut.rewind();

        // One iteration per pixel of base, taking the same index from both inputs.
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

            // Alpha is forced opaque whatever the inputs held.
            int pixel = Color.argb(255, redValueFinal, greenValueFinal,
                    blueValueFinal);
            
            // Hand-drawn mode drops saturation and thresholds brightness at 0.9, so every pixel
            // becomes pure black or pure white. A dodged gray of 230 gives brightness of about
            // 0.902 and turns white; 229 gives about 0.898 and turns black.
            if (handDrawn) {
                float[] hsv = new float[3];
                Color.colorToHSV(pixel, hsv);
                hsv[1] = 0; // remove saturation.
                if (hsv[2] <= 0.9f) // if the color(hsv) is not very bright, dodge to Black.
                    hsv[2] = 0.0f;
                else
                    hsv[2] = 1.0f;
                pixel = Color.HSVToColor(hsv);
            }

            buffOut.put(pixel);
        }

        // Rewinds before copying back so the whole buffer is written into base; the temporary
        // blend copy is then freed.
        buffOut.rewind();
        base.copyPixelsFromBuffer(buffOut);
        blend.recycle();

        return base;
    }

    // Overlay of 2 bitmap.
    private Bitmap overlay(Bitmap bit1, Bitmap bit2) {

        // Applies an overlay blend of bit2 onto bit1: each channel is darkened by multiplying
        // where bit1 is dark and lightened by screening where it is light. bit2 needs at least as
        // many pixels as bit1, which overlayEffect ensures by scaling.
        int[] pixels1 = new int[bit1.getHeight() * bit1.getWidth()];
        bit1.getPixels(pixels1, 0, bit1.getWidth(), 0, 0, bit1.getWidth(),
                bit1.getHeight());

        int[] pixels2 = new int[bit2.getHeight() * bit2.getWidth()];
        bit2.getPixels(pixels2, 0, bit2.getWidth(), 0, 0, bit2.getWidth(),
                bit2.getHeight());

        int[] pixel3 = new int[bit1.getWidth() * bit1.getHeight()];

        for (int i = 0; i < bit1.getHeight() * bit1.getWidth(); i++) {

            // In ARGB, bit move from low 8 bit to high 8 bit.
            // to get R : rgb >> 2*8 & 0xff
            // to get G : rgb >> 1*8 & 0xff
            // to get B : rgb >> 0*8 & 0xff
            // to get A : rgb >> 3*8 & 0xff
            int r1, g1, b1;
            int or, og, ob;

            int a2, r2, g2, b2;

            r1 = (pixels1[i]) >> 16 & 0xff;
            g1 = (pixels1[i]) >> 8 & 0xff;
            b1 = (pixels1[i]) & 0xff;

            a2 = (pixels2[i]) >> 24 & 0xff;
            r2 = (pixels2[i]) >> 16 & 0xff;
            g2 = (pixels2[i]) >> 8 & 0xff;
            b2 = (pixels2[i]) & 0xff;

            // Fully transparent texture pixels leave the sketch pixel as it is; for any other
            // alpha, the texture's alpha is copied into the result.
            if (a2 != 0) {

                // For r1 100 and r2 200, the first branch gives 40000/255 = 156; for r1 200 and r2
                // 100, the second gives 255 - 17050/255 = 255 - 66 = 189, using integer division.
                or = (r1 < 128) ? clamp(2 * r2 * r1 / 255) : clamp(255 - 2
                        * (255 - r2) * (255 - r1) / 255);
                // With integer channels, below 127.5 is the same test as the below-128 test used
                // for red.
                og = (g1 < 127.5) ? clamp(2 * g2 * g1 / 255) : clamp(255 - 2
                        * (255 - g2) * (255 - g1) / 255);
                ob = (b1 < 127.5) ? clamp(2 * b2 * b1 / 255) : clamp(255 - 2
                        * (255 - b2) * (255 - b1) / 255);

                pixel3[i] = ((a2 << 24) & 0xff000000) | ((or << 16) & 0xff0000)
                        | ((og << 8) & 0xff00) | (ob & 0xff);

            } else {
                pixel3[i] = pixels1[i];
            }
        }

        Bitmap bit3 = Bitmap.createBitmap(pixel3, bit1.getWidth(),
                bit1.getHeight(), Bitmap.Config.ARGB_8888);

        return bit3;

    }

    /**
     * Limits a channel value to 0..255 so it fits in eight bits before being shifted into place.
     */
    int clamp(int value) {

        if (value > 255)
            value = 255;
        else if (value < 0)
            value = 0;

        return value;

    }
}
