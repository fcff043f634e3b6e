/*
 * Frame layout that stacks a full-width aspect-ratio image view under a centred indeterminate
 * progress bar; both views are built in the constructor. An image arrives either directly as a
 * drawable or by URL through Picasso. URL loads go into one shared Target whose callbacks show the
 * bar while loading and hide it once a bitmap lands or the load fails.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Enableds to display images that retrieved from network resources using {@link com.squareup.picasso.Picasso Picasso} library and displays progress bar during image
 * downloading.
 *
 */
public class NetworkImageGroup extends FrameLayout {
	public AspectRatioImageView imageView;
	public ProgressBar progressBar;

	public NetworkImageGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public final void setupViews() {
		imageView = new AspectRatioImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setAdjustViewBounds(true);
		// Width fills the group and height wraps, so the image view's height comes from the
		// picture's ratio.
		addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		LayoutParams prParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		prParam.gravity = Gravity.CENTER;
		addView(progressBar, prParam);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		imageView = null;
		progressBar = null;
	}

	public void setImage(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// A URL load still in flight uses the same target and can later replace this drawable when
		// it completes.
		progressBar.setVisibility(GONE);
	}

	/** Loads the image at url with Picasso, showing the progress bar until it arrives; an empty url clears the image. */
	public void setImage(String url) {
		if (url == null || url.isEmpty()) {
			progressBar.setVisibility(GONE);
			imageView.setImageBitmap(null);
			return;
		}
		Picasso.get().load(url).into(picassoTarget);
	}

	/**
	 * Held in a field so the target lives as long as the view, because Picasso keeps only a weak
	 * reference to targets. The imageView and progressBar null checks guard callbacks that arrive
	 * after finalize has cleared them.
	 */
	public Target picassoTarget = new Target() {
		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			if (imageView != null) {
				progressBar.setVisibility(GONE);
				imageView.setImageBitmap(null);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			if (progressBar != null) {
				progressBar.setVisibility(VISIBLE);
			}
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (imageView != null) {
				progressBar.setVisibility(GONE);
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
