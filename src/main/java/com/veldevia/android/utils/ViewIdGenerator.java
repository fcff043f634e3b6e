package com.veldevia.android.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {

        // Below API 17 there is no View.generateViewId, so a shared counter is used. compareAndSet
        // retries if another thread moved it. The old value is returned, and after 0x00FFFFFF it
        // wraps to 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result, newValue;
            do {
                result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            } while (!sNextGeneratedId.compareAndSet(result, newValue));
            return result;
        }
        else return View.generateViewId();
    }
}
