package com.evdenia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lets the user drag the text over the photo with a finger. The text stays inside the photo's
 * area, its top no higher than the header height given.
 */
public class TextviewListerner implements View.OnTouchListener {

	private TextView tv;
	private int headerHeight;
	private ImageView image;
	private float lastX, lastY;

	public TextviewListerner(TextView tv, int headerHeight, ImageView image) {
		this.tv = tv;
		this.headerHeight = headerHeight;
		this.image = image;
	}

	public void applyListener() {
		tv.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw coordinates do not shift as the view moves under the finger.
			float x = v.getX() + event.getRawX() - lastX;
			float y = v.getY() + event.getRawY() - lastY;
			lastX = event.getRawX();
			lastY = event.getRawY();
			v.setX(Math.max(image.getLeft(),
					Math.min(x, image.getRight() - v.getWidth())));
			v.setY(Math.max(Math.max(image.getTop(), headerHeight),
					Math.min(y, image.getBottom() - v.getHeight())));
			break;
		}
		return true;
	}
}
