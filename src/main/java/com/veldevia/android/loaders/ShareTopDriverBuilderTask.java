package com.veldevia.android.loaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.utils.DeviceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareTopDriverBuilderTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private Bitmap mBackground, mOverlay;

    public ShareTopDriverBuilderTask(Bitmap background, Bitmap overlay) {
        mBackground = background;
        mOverlay = overlay;
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        LoaderResponse response = new LoaderResponse();

        // Filtering is off, so scaling samples the nearest pixel; for example, a 540x960
        // background under a 1080x1920 overlay is doubled in each direction.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBackground, mOverlay.getWidth(), mOverlay.getHeight(), false);
        if (scaledBitmap == mBackground) {
            // Same size: the immutable background itself came back, and a canvas needs a copy.
            scaledBitmap = mBackground.copy(Bitmap.Config.ARGB_8888, true);
        }
        mBackground.recycle();

        Canvas canvas = new Canvas(scaledBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawBitmap(mOverlay, 0, 0, paint);
        mOverlay.recycle();
        File output = DeviceUtils.getPictureStorageDir("share_top_driver_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fOut = null;
        // The stream is closed in the finally block whether compress succeeds or opening fails.
        // Error code 3 means the file could not be opened.
        try {
            fOut = new FileOutputStream(output);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

            response.setErrorCode(0);
            response.setData("file://" + output.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            response.setErrorCode(3);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        scaledBitmap.recycle();

        return response;
    }
}
