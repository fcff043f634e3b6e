/*
 * Drawer toggle icon that, while showBadge is set, draws a filled circle near its top-right
 * corner, outlines it 2 dp wide in the white100 color, and draws optional text on it. Callers
 * assign circlePaint, textPaint, badgeText and showBadge directly. circlePaint must be set before
 * a badge is drawn, and textPaint before non-empty text is drawn.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.veldevia.android.R;

import unnamed.DialogHelper;

/**
 * Decorates {@link DrawerArrowDrawable} with badge that can show some text if needed
 *
 */

public class BadgedDrawerArrowDrawable extends DrawerArrowDrawable {
	public Paint textPaint;

	public static float badgeScale = 0.4f;
	/**
	 * Computed once when the class loads, so a later change to badgeScale does not move the badge.
	 */
	public static final float badgeOffset = badgeScale / 2;

	public Context context;
	public Paint circlePaint;


	public boolean showBadge;


	public String badgeText;

	protected BadgedDrawerArrowDrawable(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!showBadge)//None to show
			return;
		final Rect bounds = getBounds();

		// The centre sits at 1.1 × (1 − 0.2) = 0.88 of the width and 0.8 × 0.2 = 0.16 of the
		// height. With 48 px bounds that is (42.24, 7.68), and the radius is 0.4 × 48 = 19.2.
		final float x = bounds.width() * (1 - badgeOffset) * 1.1f;
		final float y = bounds.height() * badgeOffset * 0.8f;
		canvas.drawCircle(x, y, badgeScale * bounds.width(), circlePaint);

		final Paint borderPaint = new Paint();
		borderPaint
				.setColor(context.getResources().getColor(R.color.white100));
		borderPaint.setStrokeWidth(DialogHelper.dpToPx(2));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		canvas.drawCircle(x, y, badgeScale * bounds.width(), borderPaint);

		if (badgeText != null && badgeText.length() != 0) {
			Rect textBounds = new Rect();
			textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawText(badgeText, x, y + (textBounds.height() / 2), textPaint);
		}
	}
}
