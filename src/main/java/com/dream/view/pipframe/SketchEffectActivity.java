/*
 * Loads a bitmap from the app's private file "ResizeBitmap" and lets the user decorate it with
 * sketch effects, frame overlays and a movable text label. Each sketch tap starts a new
 * ProcessBitmap on the original bitmap with the chosen position, and each frame tap goes through a
 * FrameListener bound to the frame image view. The text label's size, colour and font are kept in
 * fields and changed through dialogs. On "done", the user_layout view is captured from its drawing
 * cache, written as a JPEG to an app-named folder on external storage, and its file URI is passed
 * to ShareActivity.
 */
package com.dream.view.pipframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.FontAdapter;
import com.meldeto.FrameAdapter;
import com.meldeto.SketchAdapter;
import com.ads.MyAdmob;
import com.evdenia.FrameListener;
import com.evdenia.TextviewListerner;
import com.util.ProcessBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A class to make all the effect over a captured image by applying different
 * frames and sketches. one can also add text to the captured image. Here user
 * can select the size, color, and font style of the text. Finally we can save
 * all our changes made on the image by taking its screenshot
 * 
 * 
 */
public class SketchEffectActivity extends Activity {

	/**
	 * Text size in scaled pixels, since setTextSize(float) uses SP; the size dialog keeps it
	 * between 20 and 55.
	 */
	private int sizeProgress = 30;
	/**
	 * ARGB value for opaque red; it is the starting colour of the text and of the colour picker.
	 */
	private int currentColor = 0xFFFF0000;
	private TextView tv;
	/**
	 * Stays null until savePhoto writes the image; ShareActivity needs it as its Intent data.
	 */
	private Uri imageUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sketch_effect);
		MyAdmob admob = new MyAdmob(this);
		admob.createAdmobInterstitial();
		admob.createAdmobBanner(this);

		// The file must already exist in app-private storage; getImageBitmap returns null on any
		// read or decode failure.
		Bitmap croped_bitmap = getImageBitmap(getApplicationContext(),
				"ResizeBitmap");
		ImageView croped_image = (ImageView) findViewById(R.id.user_img);
		croped_image.setImageBitmap(croped_bitmap);
		// CENTER draws the bitmap at its own size, centred, without scaling.
		croped_image.setScaleType(ImageView.ScaleType.CENTER);

		tv = (TextView) findViewById(R.id.text_view);
		tv.setTextSize(sizeProgress);
		tv.setTextColor(currentColor);
		// A small-radius shadow offset 3 px right and down, in black with alpha 100 out of 255.
		tv.setShadowLayer(0.01f, 3, 3, Color.argb(100, 0, 0, 0));
		RelativeLayout header = (RelativeLayout) findViewById(R.id.headerSketch);
		TextviewListerner tl = new TextviewListerner(tv, header.getHeight(),
				croped_image);
		tl.applyListener();

		Gallery galleryEffect = (Gallery) findViewById(R.id.gallerySketchs);
		// Gallery thumbnails use a 90x90 copy scaled without filtering; effects are still applied
		// to the full-size bitmap.
		galleryEffect.setAdapter(new SketchAdapter(this, Bitmap
				.createScaledBitmap(croped_bitmap, 90, 90, false),
				getResources()));
		galleryEffect.setVisibility(View.VISIBLE);
		galleryEffect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A fresh ProcessBitmap is made on each click with the original bitmap, the
				// resources and the clicked position, so effects do not stack.
				new ProcessBitmap(SketchEffectActivity.this).execute(
						croped_bitmap, SketchEffectActivity.this.getResources(),
						position);
			}
		});

		Gallery galleryFrame = (Gallery) findViewById(R.id.galleryFrames);
		galleryFrame.setAdapter(new FrameAdapter(this));
		galleryFrame.setOnItemClickListener(new FrameListener(
				(ImageView) findViewById(R.id.frame_img)));
		clicklistner();
	}

	/**
	 * links the ids of xml layout components with its click listeners and cater
	 * all the click events
	 */
	private void clicklistner() {

		// Each panel button hides the other panels, shows the photo area, and toggles its own
		// gallery; isShown is true only if the view and all its ancestors are visible.
		findViewById(R.id.btnSketches).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						findViewById(R.id.galleryFrames).setVisibility(View.GONE);
						findViewById(R.id.shutter_text).setVisibility(View.GONE);
						findViewById(R.id.text_layout).setVisibility(View.GONE);
						findViewById(R.id.user_layout).setVisibility(
								View.VISIBLE);
						if (findViewById(R.id.gallerySketchs).isShown())
							findViewById(R.id.gallerySketchs).setVisibility(
									View.GONE);
						else
							findViewById(R.id.gallerySketchs).setVisibility(
									View.VISIBLE);
					}
				});

		findViewById(R.id.btnFrames).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						findViewById(R.id.gallerySketchs).setVisibility(View.GONE);
						findViewById(R.id.shutter_text).setVisibility(View.GONE);
						findViewById(R.id.text_layout).setVisibility(View.GONE);
						findViewById(R.id.user_layout).setVisibility(
								View.VISIBLE);
						if (findViewById(R.id.galleryFrames).isShown())
							findViewById(R.id.galleryFrames).setVisibility(
									View.GONE);
						else
							findViewById(R.id.galleryFrames).setVisibility(
									View.VISIBLE);

					}
				});

		findViewById(R.id.btnDoneSketches).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The image must be saved before ShareActivity starts, because savePhoto
						// is what sets imageUri.
						Bitmap bit = savePhoto();

						if (bit != null) {
							Intent in = new Intent(SketchEffectActivity.this, ShareActivity.class);
							in.setData(imageUri);
							startActivity(in);
							finish();
						} else {
							Toast.makeText(
									SketchEffectActivity.this,
									"Some  Problem Occured!! Please try again", Toast.LENGTH_LONG)
									.show();
						}
					}
				});

		findViewById(R.id.btnText).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						findViewById(R.id.galleryFrames).setVisibility(View.GONE);
						findViewById(R.id.gallerySketchs)
								.setVisibility(View.GONE);
						// While the text editor is open, user_layout is INVISIBLE rather than
						// GONE, so it keeps its place in the layout.
						if (findViewById(R.id.shutter_text).isShown()) {
							findViewById(R.id.shutter_text).setVisibility(
									View.GONE);
							findViewById(R.id.text_layout).setVisibility(
									View.GONE);
							findViewById(R.id.user_layout).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.shutter_text).setVisibility(
									View.VISIBLE);
							findViewById(R.id.text_layout).setVisibility(
									View.VISIBLE);
							findViewById(R.id.user_layout).setVisibility(
									View.INVISIBLE);
						}
					}
				});

		findViewById(R.id.color).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						findViewById(R.id.text_layout).setVisibility(View.GONE);
						findViewById(R.id.user_layout).setVisibility(
								View.VISIBLE);
						colorpicker();
					}
				});

		findViewById(R.id.size).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sizeDialog();
				findViewById(R.id.text_layout).setVisibility(View.GONE);
				findViewById(R.id.user_layout).setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.font).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openCustomFontDialog();
			}
		});

		findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (findViewById(R.id.text_layout).isShown()) {
					findViewById(R.id.user_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.text_layout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.user_layout)
							.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * If the clicked view is text_text_btn it only opens the keyboard; any other view commits the
	 * typed text to the label, hides the keyboard and returns to the photo.
	 */
	public void textLayoutClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		EditText ed = (EditText) findViewById(R.id.edit_text);
		if (v.getId() == R.id.text_text_btn) {
			imm.showSoftInput(ed, 0);
		} else {
			RelativeLayout user_layout = (RelativeLayout) findViewById(R.id.user_layout);
			user_layout.setVisibility(View.VISIBLE);
			RelativeLayout text_layout = (RelativeLayout) findViewById(R.id.text_layout);
			text_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
			tv.setText(ed.getText());
			tv.setVisibility(View.VISIBLE);
			tv.invalidate();
		}
	}

	/**
	 * Renders user_layout, with the photo, frame and text together, into its drawing cache and
	 * saves that bitmap; returns null if saving fails, with imageUri left unchanged.
	 */
	private Bitmap savePhoto() {
		View mainPhoto = findViewById(R.id.user_layout);
		mainPhoto.invalidate();
		mainPhoto.setDrawingCacheEnabled(true);
		mainPhoto.buildDrawingCache();
		// The true argument asks for an auto-scaled cache bitmap.
		Bitmap bitmapImage = mainPhoto.getDrawingCache(true);
		String savePath = saveImage(bitmapImage);
		// saving failed, let the caller report the problem
		if (savePath == null) {
			return null;
		}
		imageUri = Uri.fromFile(new File(savePath));
		Toast.makeText(getApplicationContext(),
				"Sketch is saved at location: " + imageUri, Toast.LENGTH_SHORT)
				.show();
		return bitmapImage;
	}

	@SuppressLint("SimpleDateFormat")
	private String saveImage(Bitmap bitmapToBeSaved) {
		String path = null;
		try {
			// The image is written only when external storage reports MEDIA_MOUNTED; otherwise a
			// toast is shown and null is returned.
			Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (isSDPresent) {
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/" + getString(R.string.app_name));
				if (!f.exists()) {
					// The mkdir result is not checked; if the folder cannot be made, opening the
					// output stream throws, the catch below runs and null is returned.
					f.mkdir();
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The JPEG is encoded in memory at quality 100 first, then written to the file in
				// one call.
				bitmapToBeSaved.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				String extStorageDirectory = f.toString();
				// The name is the year, month and day, a literal T, then 24-hour hours, minutes
				// and seconds; two saves in the same second get the same name, and the second
				// overwrites the first.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd'T'HHmmss");
				String timeStamp = dateFormat.format(new Date());
				File output_file = new File(extStorageDirectory, timeStamp
						+ ".jpg");
				try (FileOutputStream fos = new FileOutputStream(output_file)) {
					fos.write(bytes.toByteArray());
					fos.flush();
				}
				path = output_file.getAbsolutePath();
			} else {
				Toast.makeText(this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any failure is only logged, and path stays null so the caller shows its error toast.
			e.printStackTrace();
		}
		return path;
	}

	private void sizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SketchEffectActivity.this);
		builder.setTitle("Adjust Text Size");
		SeekBar sb = new SeekBar(SketchEffectActivity.this);
		// The bar runs 0 to 35 and is offset by 20, so sizes run from 20 to 55; the default 30
		// starts the bar at 10, and moving it to 15 gives size 35.
		sb.setMax(35);
		sb.setProgress(sizeProgress - 20);
		// The listener is attached after setProgress, so the initial position does not trigger it.
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Updates the field as well as the view, so the dialog reopens at the last chosen
				// size.
				sizeProgress = progress + 20;
				tv.setTextSize(sizeProgress);
				tv.invalidate();
			}
		});

		builder.setView(sb);
		builder.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create();
		builder.show();
	}

	private void openCustomFontDialog() {
		// The list position is used directly as an index into this array of asset font file names,
		// so FontAdapter's rows must match it in order and number.
		final String[] fonts = { "SKETCHYCOMIC.TTF", "adrip.ttf", "ANVIL.ttf",
				"blow.ttf", "Buffied.ttf", "SNAP.ttf", "babybloc.ttf",
				"batmfa.ttf", "brannbollfet.ttf", "calphi.ttf",
				"caviardreams.ttf", "cheri.ttf", "chinrg.ttf", "floralie.ttf",
				"gisele.ttf", "goodfoot.ttf", "halohandletter.ttf",
				"hand_writing_mutlu.ttf", "handsean.ttf", "ihatcs.ttf",
				"jester.ttf", "josheoriginal.ttf", "korean_calligraphy.ttf" };

		LayoutInflater linf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = linf.inflate(R.layout.font_list, null, false);
		ListView lv = (ListView) view.findViewById(R.id.id_list_view);

		lv.setAdapter(new FontAdapter(this));
		lv.setTextFilterEnabled(true);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.requestFocus(0);
		final Dialog listDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		listDialog.setTitle("Select Font");
		listDialog.setContentView(view);
		listDialog.setCancelable(true);
		// Anchors the full-screen translucent dialog window to the top-left corner.
		listDialog.getWindow().getAttributes().gravity = Gravity.TOP
				| Gravity.LEFT;
		listDialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Typeface face = Typeface.createFromAsset(getAssets(),
						fonts[position]);
				tv.setTypeface(face);
				tv.invalidate();

				listDialog.dismiss();
			}
		});

	}

	public void colorpicker() {

		// The picker opens on the current colour; onOk stores the new colour so the next opening
		// starts from it, and cancelling changes nothing.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, currentColor,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						tv.setTextColor(color);
						tv.invalidate();
						currentColor = color;
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}
				});

		dialog.show();
	}

	/**
	 * Reads a file from app-private storage by name; any exception, or bytes that cannot be
	 * decoded, give null.
	 */
	private Bitmap getImageBitmap(Context context, String name) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = context.openFileInput(name);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 to app-private storage under the given name,
	 * replacing any earlier file; getImageBitmap reads from the same store by name.
	 */
	static void saveImage(Context context, Bitmap b, String imageName) {
		FileOutputStream foStream;
		try {
			foStream = context.openFileOutput(imageName,
					Context.MODE_PRIVATE);
			b.compress(Bitmap.CompressFormat.JPEG, 90, foStream);
			foStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does not call super, so back only leaves after the user confirms with "Yes"; "No" just
	 * closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("All changes will be lost, Do you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
