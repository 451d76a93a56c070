/*
 * Feeds a Gallery with one 90 by 90 thumbnail per drawable in frame, the first being no_frame.
 * Each call to getView builds a fresh ImageView and ignores convertView. getItem gives null and
 * getItemId gives 0 for every row, so callers must go by position to know which frame was picked.
 */
package com.meldeto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dream.view.pipframe.R;

public class FrameAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Position maps straight to the index, so position 0 is no_frame and positions 1 to 39 are
	 * zet_frame1 to zet_frame39.
	 */
	private final int[] frame = { R.drawable.no_frame,
			R.drawable.zet_frame1, R.drawable.zet_frame2,
			R.drawable.zet_frame3, R.drawable.zet_frame4,
			R.drawable.zet_frame5, R.drawable.zet_frame6,
			R.drawable.zet_frame7, R.drawable.zet_frame8,
			R.drawable.zet_frame9, R.drawable.zet_frame10,
			R.drawable.zet_frame11, R.drawable.zet_frame12,
			R.drawable.zet_frame13, R.drawable.zet_frame14,
			R.drawable.zet_frame15, R.drawable.zet_frame16,
			R.drawable.zet_frame17, R.drawable.zet_frame18,
			R.drawable.zet_frame19, R.drawable.zet_frame20,
			R.drawable.zet_frame21, R.drawable.zet_frame22,
			R.drawable.zet_frame23, R.drawable.zet_frame24,
			R.drawable.zet_frame25, R.drawable.zet_frame26,
			R.drawable.zet_frame27, R.drawable.zet_frame28,
			R.drawable.zet_frame29, R.drawable.zet_frame30,
			R.drawable.zet_frame31, R.drawable.zet_frame32,
			R.drawable.zet_frame33, R.drawable.zet_frame34,
			R.drawable.zet_frame35, R.drawable.zet_frame36,
			R.drawable.zet_frame37, R.drawable.zet_frame38,
			R.drawable.zet_frame39 };

	public FrameAdapter(Context con) {
		context = con;

	}

	@Override
	public int getCount() {
		return frame.length;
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
		// Gallery.LayoutParams takes pixel sizes, so each thumbnail is 90 by 90 pixels on any
		// screen density.
		Gallery.LayoutParams params = new Gallery.LayoutParams(90, 90);
		ImageView iv = new ImageView(context);
		iv.setImageResource(frame[position]);
		// CENTER_CROP fills the square thumbnail and crops whatever sticks out.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(params);
		return iv;
	}

}
