// Stands in for org.panel.Panel, a sliding panel widget: a LinearLayout holding a handle (child id
// panelHandle) and a content view (child id panelContent). Clicking the handle opens or closes the
// content. Attributes (attrs.xml, styleable Panel): position (top, bottom, left, right: the side the
// panel slides from), animationDuration (ms), linearFlying (linear instead of decelerating slide),
// openedHandle / closedHandle (handle backgrounds for each state). appearTheHandle is the app's own
// addition to the widget: it shows or hides the handle.
package org.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.dalnetix.assistance.plugandmove.R;

public class Panel extends LinearLayout {

	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int LEFT = 2;

	private final int position;
	private final int duration;
	private final boolean linearFlying;
	private final Drawable openedHandle;
	private final Drawable closedHandle;
	private View handle;
	private View content;
	private boolean open = false;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		position = a.getInteger(R.styleable.Panel_position, BOTTOM);
		duration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		linearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
		openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		setOrientation(position <= BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A missing panelHandle or panelContent child fails later with a NullPointerException,
		// while the real widget throws a RuntimeException naming the missing id.
		handle = findViewById(R.id.panelHandle);
		content = findViewById(R.id.panelContent);
		// The content sits on the side the panel slides from, the handle on the inner side.
		removeView(handle);
		removeView(content);
		if (position == TOP || position == LEFT) {
			addView(content);
			addView(handle);
		} else {
			addView(handle);
			addView(content);
		}
		content.setVisibility(GONE);
		updateHandle();
		// Only clicks toggle the panel here, while the real widget also lets the handle be dragged
		// or flung.
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!open, true);
			}
		});
	}

	/**
	 * Returns nothing and calls no OnPanelListener, unlike the real setOpen, which reports whether
	 * the state changed.
	 */
	public void setOpen(boolean open, boolean animate) {
		if (this.open == open) {
			return;
		}
		this.open = open;
		updateHandle();
		content.clearAnimation();
		if (!animate) {
			content.setVisibility(open ? VISIBLE : GONE);
			return;
		}
		// Slides the content in from, or out to, its own side.
		float side = (position == TOP || position == LEFT) ? -1f : 1f;
		float from = open ? side : 0f;
		float to = open ? 0f : side;
		Animation animation = getOrientation() == VERTICAL
				? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
				: new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		animation.setInterpolator(linearFlying ? new LinearInterpolator() : new DecelerateInterpolator());
		if (open) {
			content.setVisibility(VISIBLE);
		} else {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					if (!Panel.this.open) {
						content.setVisibility(GONE);
					}
				}
			});
		}
		content.startAnimation(animation);
	}

	public void appearTheHandle(boolean visible) {
		handle.setVisibility(visible ? VISIBLE : GONE);
	}

	private void updateHandle() {
		Drawable background = open ? openedHandle : closedHandle;
		if (background != null) {
			handle.setBackground(background);
		}
	}
}
