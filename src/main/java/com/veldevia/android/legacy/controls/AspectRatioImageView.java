/*
 * Image view whose measured height follows its drawable's aspect ratio at the width it is offered.
 * Without a drawable it measures like a plain ImageView.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Implementation of {@link android.widget.ImageView ImageView} that automatically takes the aspect
 * ratio of the {@link android.widget.ImageView#getDrawable() source image} used in it.
 *
 */
public class AspectRatioImageView extends ImageView {
	public AspectRatioImageView(Context context) {
		super(context);
		init();
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void init() {

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Drawable drawable = getDrawable();
		if (drawable != null) {
			final int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Height is the width times intrinsic height over intrinsic width, rounded up. A 300
			// px width with a 400×300 image gives ceil(300 × 300 / 400) = 225. The width is taken
			// from the spec whatever its mode.
			final int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
