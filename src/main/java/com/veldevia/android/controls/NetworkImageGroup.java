/*
 * Stacks an aspect-ratio image view under a centered indeterminate spinner and loads a remote
 * image into it through Picasso. Picasso reports back to one shared Target. On success it hides
 * the spinner and sets the bitmap; on failure it hides the spinner and clears the image. The
 * spinner starts visible, and the direct image setters hide it as well.
 */
package com.veldevia.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.veldevia.android.legacy.controls.AspectRatioImageView;

/**
 * A group consisting of an image view with a progress bar on top of it.
 * The progress bar is visible only when the image is loading, and then it hides.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class NetworkImageGroup extends FrameLayout
{
    private AspectRatioImageView imageView;
    private ProgressBar progressBar;

    /**
     * Kept in a field because Picasso holds Targets only weakly. The null checks cover the fields
     * cleared by finalize.
     */
    private Target loadCallback = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (imageView != null) {
                progressBar.setVisibility(GONE);
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (imageView != null) {
                progressBar.setVisibility(GONE);
                // A failed load leaves an empty image rather than the previous one; the error
                // drawable is not used.
                imageView.setImageBitmap(null);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (progressBar != null)
                progressBar.setVisibility(VISIBLE);
        }
    };

    public NetworkImageGroup(Context context) {
        super(context);
        initViews();
    }

    public NetworkImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NetworkImageGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        imageView = new AspectRatioImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        // Added first so that the spinner, added second, draws on top.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        LayoutParams progressLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressLP.gravity = Gravity.CENTER;
        addView(progressBar, progressLP);
    }

    public void setImageUrl(String url) {
        // NO_STORE keeps the decoded bitmap out of Picasso's memory cache. A null or empty URL
        // only hides the spinner and keeps whatever image is shown.
        if (!TextUtils.isEmpty(url))
            Picasso.get().load(url).memoryPolicy(MemoryPolicy.NO_STORE).into(loadCallback);
        else
            progressBar.setVisibility(GONE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        progressBar.setVisibility(GONE);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        progressBar.setVisibility(GONE);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        imageView = null;
        progressBar = null;
    }
}
