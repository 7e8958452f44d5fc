/*
 * Builds a horizontal score bar from the score_bar layout. It sizes the gray and colored text
 * views to a percentage of the score_bar_width dimension and labels the bar with that percentage.
 * Values are applied only by the four-argument constructor; the XML constructor inflates the bar
 * without setting any values.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;

public class DetailsBarView extends LinearLayout {

	
	TextView scoreBarProgressPercentTextView;
	TextView scoreBarProgressTextView;
	TextView scoreBarGrayTextView;


	public DetailsBarView(Context context, String text,  int color, int progressPerCent) {
		super(context);
		init();
		initWithValues(text, color, progressPerCent);
	}
	
	public DetailsBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	private void init() {
		LayoutInflater inflater= LayoutInflater.from(getContext());
		// The layout is inflated without a parent and then added, so the bar becomes this layout's
		// only child.
		View v= inflater.inflate(R.layout.score_bar, null);
		
		scoreBarGrayTextView = (TextView) v.findViewById(R.id.scoreBarGrayTextView);
		scoreBarProgressTextView = (TextView) v.findViewById(R.id.scoreBarProgressTextView);
		scoreBarProgressPercentTextView = (TextView) v.findViewById(R.id.scoreBarProgressPercentTextView);
		
		addView(v);
	}

	private void initWithValues(String text, int color, int progressPerCent) {
		float res = getResources().getDimension(R.dimen.score_bar_width);
		// The width in pixels is floor(percent × bar width / 100). For a 300-pixel bar and 45
		// percent, floor(135.0) = 135.
		int progress = (int) Math.floor(progressPerCent * res / 100);

		// Setting both the minimum and the maximum makes the text views hold exactly that width
		// whatever their text.
		scoreBarGrayTextView.setMinimumWidth(progress);
		scoreBarGrayTextView.setMaxWidth(progress);
		
		scoreBarProgressTextView.setMinimumWidth(progress);
		scoreBarProgressTextView.setMaxWidth(progress);
		
		scoreBarGrayTextView.setText(text);
		scoreBarProgressTextView.setText(text);
		scoreBarProgressPercentTextView.setText(progressPerCent + " %");
		scoreBarProgressTextView.setBackgroundColor(color);
	}
	
	

}
