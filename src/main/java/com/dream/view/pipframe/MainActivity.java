package com.dream.view.pipframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.util.MyView;

import java.io.InputStream;

/**
 * Starts the app: the user picks a photo, frames it in a square by dragging and pinch-zooming,
 * and goes on to the sketch editor with that square.
 */
public class MainActivity extends Activity {

	private static final int PICK_PHOTO = 1;
	private MyView myView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		myView = new MyView(this, getResources().getDisplayMetrics().widthPixels, 0);
		((LinearLayout) findViewById(R.id.main_layout)).addView(myView);

		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyView draws its square at the user's scale and offset.
				Bitmap square = Bitmap.createBitmap(myView.getMeasuredWidth(),
						myView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				myView.draw(new Canvas(square));
				SketchEffectActivity.saveImage(MainActivity.this, square, "ResizeBitmap");
				startActivity(new Intent(MainActivity.this, SketchEffectActivity.class));
			}
		});

		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			myView.bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		myView.setImageBitmap();
	}
}
