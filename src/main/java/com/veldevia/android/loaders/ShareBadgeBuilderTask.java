/*
 * Composes a shareable badge image on a copy of the background: a white disc, the badge tinted
 * with a fixed colour on top, then a status name and a points line, all centred horizontally. The
 * result is written as a JPEG to the picture storage directory. The constructor prepares the
 * mutable copy, the scaled badge and the canvas. doInBackground draws, saves and recycles both of
 * those bitmaps, so an instance produces one image.
 */
package com.veldevia.android.loaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.utils.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareBadgeBuilderTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private Canvas canvas;
    private Bitmap backgroundImage;
    private Bitmap badge;
    private String statusName;
    private String points;

    public ShareBadgeBuilderTask(Bitmap backgroundImage, Bitmap badge, String statusName, String points) {
        // A Canvas can only draw into a mutable bitmap, so the background is copied as mutable
        // ARGB_8888 and drawing goes into the copy.
        this.backgroundImage = backgroundImage.copy(Bitmap.Config.ARGB_8888, true);
        this.badge = Bitmap.createScaledBitmap(badge, 270, 270, true);
        this.statusName = statusName;
        this.points = points;

        canvas = new Canvas(this.backgroundImage);
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        LoaderResponse response = new LoaderResponse();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The centre y is 101 + 135 = 236 with radius 135, so the disc spans y 101 to 371, exactly
        // behind the 270-pixel badge whose top is at 101. The x coordinate uses integer division;
        // for example, width 721 gives 360.
        canvas.drawCircle(backgroundImage.getWidth() / 2, 101 + 270 / 2, 270 / 2, paint);

        Paint badgePaint = new Paint();
        // SRC_ATOP paints the colour only over the badge's non-transparent pixels, keeping its
        // shape and alpha.
        ColorFilter filter = new PorterDuffColorFilter(Color.parseColor("#fbb636"), PorterDuff.Mode.SRC_ATOP);
        badgePaint.setColorFilter(filter);

        canvas.drawBitmap(badge, backgroundImage.getWidth() / 2 - badge.getWidth() / 2, 101, badgePaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(68);
        // With CENTER alignment, x marks the middle of the text; 473 and 555 are baselines.
        canvas.drawText(statusName, backgroundImage.getWidth() / 2, 473, textPaint);

        textPaint.setTextSize(40);
        textPaint.setFakeBoldText(false);
        canvas.drawText(points, backgroundImage.getWidth() / 2, 555, textPaint);

        File output = DeviceUtils.getPictureStorageDir("share_badge_" + System.currentTimeMillis() + ".jpg");

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(output);
            backgroundImage.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.close();

            response.setErrorCode(0);
            response.setData("file://" + output.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            response.setErrorCode(3);
        } catch (IOException e) {
            e.printStackTrace();
            response.setErrorCode(3);
        }


        badge.recycle();
        backgroundImage.recycle();


        return response;
    }
}
