package com.meldeto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Effect thumbnails for a Gallery: position n previews the effect that ProcessBitmap applies for
 * the same position, 0 being the original.
 */
public class SketchAdapter extends BaseAdapter {

	/**
	 * ProcessBitmap and ProcessBitmapThumb know positions 0..43.
	 */
	private static final int EFFECT_COUNT = 44;

	private Context context;
	private Bitmap thumb;
	private Resources res;
	/**
	 * Each effect is computed once; the Gallery asks again for a position as it scrolls back.
	 */
	private Bitmap[] thumbs = new Bitmap[EFFECT_COUNT];

	public SketchAdapter(Context con, Bitmap thumb, Resources res) {
		context = con;
		this.thumb = thumb;
		this.res = res;
	}

	@Override
	public int getCount() {
		return EFFECT_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Gallery.LayoutParams params = new Gallery.LayoutParams(90, 90);
		ImageView iv = new ImageView(context);
		if (thumbs[position] == null)
			thumbs[position] = new ProcessBitmapThumb().doInBackground(thumb, res,
					position);
		iv.setImageBitmap(thumbs[position]);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(params);
		return iv;
	}

}
