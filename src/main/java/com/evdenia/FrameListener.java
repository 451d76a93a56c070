/*
 * Switches the frame overlay drawn over a picture when an item in a list or grid of frames is
 * tapped. The tapped position indexes straight into the drawable table. Position 0 hides the
 * overlay, and any other position shows that frame. Each tap also sets a static flag, so every
 * instance shares it.
 */
package com.evdenia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dream.view.pipframe.R;

public class FrameListener implements AdapterView.OnItemClickListener {

	private ImageView frame_img;
	/**
	 * Set on every tap, including the "no frame" choice, so it records that a choice was made
	 * rather than that a frame is visible.
	 */
	public static boolean frame_applied = false;
	
	public FrameListener(ImageView f_img) {
		frame_img = f_img;
	}
		
	/**
	 * Holds 40 entries, and the adapter position is used as the index. The frame list must
	 * therefore have the same order and no more than 40 items, or the lookup throws.
	 */
	private final int [] frame = {
			R.drawable.no_frame,
			R.drawable.zet_frame1,
			R.drawable.zet_frame2,
			R.drawable.zet_frame3,
			R.drawable.zet_frame4,
			R.drawable.zet_frame5,
			R.drawable.zet_frame6,
			R.drawable.zet_frame7,
			R.drawable.zet_frame8,
			R.drawable.zet_frame9,
			R.drawable.zet_frame10,
			R.drawable.zet_frame11,
			R.drawable.zet_frame12,
			R.drawable.zet_frame13,
			R.drawable.zet_frame14,
			R.drawable.zet_frame15,
			R.drawable.zet_frame16,
			R.drawable.zet_frame17,
			R.drawable.zet_frame18,
			R.drawable.zet_frame19,
			R.drawable.zet_frame20,
			R.drawable.zet_frame21,
			R.drawable.zet_frame22,
			R.drawable.zet_frame23,
			R.drawable.zet_frame24,
			R.drawable.zet_frame25,
			R.drawable.zet_frame26,
			R.drawable.zet_frame27,
			R.drawable.zet_frame28,
			R.drawable.zet_frame29,
			R.drawable.zet_frame30,
			R.drawable.zet_frame31,
			R.drawable.zet_frame32,
			R.drawable.zet_frame33,
			R.drawable.zet_frame34,
			R.drawable.zet_frame35,
			R.drawable.zet_frame36,
			R.drawable.zet_frame37,
			R.drawable.zet_frame38,
			R.drawable.zet_frame39
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		
		// Position 0 is the "no frame" entry. The view is hidden rather than given that drawable,
		// so the earlier frame image stays set but is not drawn.
		if(pos == 0){		
			
			frame_img.setVisibility(View.INVISIBLE);
			frame_img.invalidate();			
			frame_applied=true;		
		    
		}else{			
			frame_img.setVisibility(View.VISIBLE);
			frame_img.setImageResource(frame[pos]);
			frame_img.invalidate();
			frame_applied=true;				   
		}	
	}
}
