/*
 * Draws a pie-shaped slice of the coach_score_circle_fill bitmap that grows clockwise from the top
 * in proportion to a percentage. animateCircle turns the percentage into a sweep angle and
 * rebuilds the clip path through init. onDraw clips the canvas to that path and then draws the
 * bitmap.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dalnetix.assistance.plugandmove.R;

public class GaugeView extends View {

	private Path slicePath;
	private int width = 200;
	/**
	 * -90 degrees points straight up, so the slice starts at twelve o'clock.
	 */
	private int angleStart = -90;
	private int sweep = 0;
	private Paint paint = new Paint();
	int progress = 0;

	Bitmap fillBitmap ;

	public GaugeView(Context context) {
		super(context);

		init();
	}
	
	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private void init() {

		fillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coach_score_circle_fill); 
		// The bitmap's width is used as the side of the square that holds the circle.
		width = fillBitmap.getWidth();

		slicePath = new Path();	
		// The path runs from the centre to the edge at the start angle, along the arc and back to
		// the centre, which closes the slice.
		slicePath.setLastPoint(width / 2, width / 2);
		slicePath.lineTo(width / 2 +  (float) Math.cos(Math.toRadians(angleStart)) * (width / 2), width / 2 + (float) Math.sin(Math.toRadians(angleStart)) * (width / 2));
		slicePath.addArc(new RectF(0, 0, width, width), angleStart, sweep);
		slicePath.lineTo(width / 2, width / 2);

		paint.setColor(Color.RED);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void animateCircle(int progress) {
		this.progress = progress;

		// A progress of 0 or less changes nothing, so the previous slice stays on screen.
		if (progress > 0) {
			// For example, 33 gives ceil(118.8) = 119 degrees, and 100 gives a full 360.
			sweep =(int) Math.ceil(progress * 360.0 / 100.0);
			
			// init has to run again after sweep changes, because the path is built only there.
			init();
			Log.v("Animate Circle", sweep+"");
			
	    	invalidate();
	       	postInvalidate();
	       	refreshDrawableState();
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.v("onDraw", sweep+"");

		// Nothing is drawn while sweep is still 0.
		if (sweep != 0) {
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipPath(slicePath);
			canvas.drawBitmap(fillBitmap, 0, getResources().getDimension(R.dimen.gauge_view_top), null);
			canvas.restore();
		}
	}

}
