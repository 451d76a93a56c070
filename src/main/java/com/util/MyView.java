/*
 * Shows a bitmap in a square view, screenWidth on each side, and lets the user pinch to zoom and
 * drag or fling to pan. The drawing is done in onDraw instead of through the ImageView's own
 * drawable. Callers assign bmp and then call the no-argument setImageBitmap. That call works out
 * the zoom range and the pan limits, which onScale, onScroll and onFling then clamp against. The
 * scaling and scrolling flags link the two gesture detectors inside onTouchEvent.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class MyView extends ImageView implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener{

    public Bitmap bmp;
    /**
     * The bitmap's top-left offset, in unscaled bitmap pixels, because onDraw scales the canvas
     * before drawing at this point.
     */
    float curX, curY;
    float availableWidth, availableHeight, screenWidth, scaleFactor;
    /**
     * These defaults apply only until setScaleZoom replaces them from the bitmap's size.
     */
    float min_zoom = 0.25f, max_zoom = 1.0f;
    float min_limit_x, max_limit_x, min_limit_y, max_limit_y, padding;
    
    //Gesture Detectors
    private GestureDetector gd;
    private ScaleGestureDetector sgd;
    
    boolean scaling = false, scrolling = false;

    public MyView(Context context, float screenWidth, float padding) {
        super(context);
        gd = new GestureDetector(context, this);
        sgd = new ScaleGestureDetector(context, this);
        this.screenWidth = screenWidth;
        this.padding = padding;
        initializePositions();
    }

    void initializePositions(){
        availableWidth = screenWidth;
        availableHeight = screenWidth;
        scaleFactor = 1.0f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for a square screenWidth on each
        // side.
        this.setMeasuredDimension((int)availableWidth, (int)availableHeight); //CUSTOM DIMENSIONS
    }
    
    @Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
        if (bmp != null) {
            if(bmp.isRecycled()){
                Log.w("ResizeView", "I got a recycled Bitmap to Draw");
                bmp = null;
            }else{
                c.scale(scaleFactor, scaleFactor);
                c.drawBitmap(bmp, curX, curY, null);
            }
        }
    }
    
    /**
     * Needs a non-null bmp. Offsets range from -padding down to the view size in bitmap pixels
     * minus the bitmap size plus padding. For example, with a 1000-wide view, a 2000x1000 bitmap,
     * scale 1.5 and padding 10, x runs from -1323.3 to -10 and y from -323.3 to -10.
     */
    void setLimits(){
		max_limit_x = 0 - padding; 
		max_limit_y = 0 - padding; 
		min_limit_x = (availableWidth/scaleFactor) - bmp.getWidth() - max_limit_x;
		min_limit_y = (availableHeight/scaleFactor) - bmp.getHeight() - max_limit_y;

		// If the scaled bitmap is smaller than the view, the lower limit would exceed the upper
		// one, so both collapse to -padding.
		if(min_limit_x > max_limit_x)
			min_limit_x = max_limit_x;
		if(min_limit_y > max_limit_y)
			min_limit_y = max_limit_y;

		curX = Math.min(Math.max(min_limit_x, curX), max_limit_x); 	
		curY = Math.min(Math.max(curY, min_limit_y), max_limit_y);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        // A down event with no bitmap returns false, so the rest of that gesture is not delivered
        // here.
        if(e.getAction() != MotionEvent.ACTION_DOWN || bmp != null){
            sgd.onTouchEvent(e);
            // While a pinch is active, the events are kept from the gesture detector so the
            // fingers don't pan the image as well.
            if(!scaling)
                gd.onTouchEvent(e);
            if(e.getAction() == MotionEvent.ACTION_UP){
                scaling = false;
                scrolling = false;
            }
            return true;
        }
        return false;
    }
    
    //Synchronized
    public synchronized void setImageBitmap(){
        // A recycled or missing bitmap is dropped here, because setLimits and setScaleZoom read
        // its size.
        if (bmp != null && !bmp.isRecycled()) {
                setScaleZoom();
				setLimits();
                invalidate();
        }else{
            bmp = null;
        }
    }

    void setScaleZoom(){
        float h, w, a, b;
        w = bmp.getWidth();
        h = bmp.getHeight();        
        a = screenWidth/w;
        b = screenWidth/h;
        // The larger ratio makes the bitmap cover the square in both dimensions. For 2000x1000 on
        // a 1000 screen, min is 1, max is 2, and it starts at 1.5.
        min_zoom = Math.max(a, b);
        max_zoom = min_zoom * 2;
        scaleFactor = min_zoom  + max_zoom;
        scaleFactor /= 2;
        invalidate();
    }
    
    // OnScaleGestureListener Methods
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaleFactor *= detector.getScaleFactor();
        scaleFactor = Math.max(min_zoom, Math.min(scaleFactor, max_zoom));
        setLimits();
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    // OnGestureListener Methods
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is what lets GestureDetector go on to report scroll and fling for
        // this gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
    	float dstX, dstY;
        scrolling = true;
        // The event time and both velocities are divided by 10 until each is at most 1. For
        // example, 2500 px/s becomes 0.25, so a fling moves the image by under one pixel.
        float delta = e2.getEventTime();
        while(delta > 1)
            delta = delta/10;
        while(Math.abs(velX) > 1)
            velX/=10;
        while(Math.abs(velY) > 1)
            velY/=10;
        dstX = (delta*velX);
        dstY = (delta*velY);
        if(dstX < 0)
            curX = Math.max(min_limit_x, curX + dstX);
        else
            curX = Math.min(max_limit_x, curX + dstX);
        if(dstY < 0)
            curY = Math.max(min_limit_y, curY + dstY);
        else
            curY = Math.min(max_limit_y, curY + dstY);
        invalidate();
        return true;
    }
    
    public void animateStart(){}
    
    public void onFinish(){}

    @Override
    public void onLongPress(MotionEvent e) {
        if(bmp == null || scrolling || !scaling)
            return;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dstX, float dstY) {
        scrolling = true;
        // Scroll distances are previous minus current screen pixels, so subtracting them in bitmap
        // pixels (divided by the zoom) moves the image with the finger.
        dstX /= scaleFactor;
        dstY /= scaleFactor;
        // A positive distance lowers the offset, so only the lower limit can be crossed.
        if(dstX > 0)
            curX = Math.max(min_limit_x, curX - dstX);
        else
            curX = Math.min(max_limit_x, curX - dstX);
        if(dstY > 0)
            curY = Math.max(min_limit_y, curY - dstY);
        else
            curY = Math.min(max_limit_y, curY - dstY);
        invalidate();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
