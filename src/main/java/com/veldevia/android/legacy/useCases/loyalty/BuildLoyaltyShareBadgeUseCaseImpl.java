/*
 * Draws a share badge onto a mutable copy of the original image: a white circle holding the logo,
 * scaled and tinted, with a bold title and a regular subtitle beside it. In right-to-left locales
 * every x position is measured from the right edge instead. The image is saved as a JPEG in a new
 * timestamped file and exposed through a FileProvider Uri. If writing fails, the result's uri
 * stays null. The two working bitmaps are recycled before returning, and the caller's bitmaps are
 * left alone.
 */
package com.veldevia.android.legacy.useCases.loyalty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.veldevia.android.legacy.GettApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.FileUtils;
import unnamed.LocaleUtils;

public class BuildLoyaltyShareBadgeUseCaseImpl implements BuildLoyaltyShareBadgeUseCase {

    public BuildLoyaltyShareBadgeUseCaseImpl() {
    }

    @Override
    public BadgeResult execute(BadgeParams params) {
        BadgeResult result = new BadgeResult();

        Bitmap originalBitmap = params.original;
        Bitmap logoBitmap = params.logo;

        // Canvas needs a mutable bitmap, so drawing goes onto this copy and the original stays
        // unchanged.
        Bitmap mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Bitmap resizedLogoBitmap = Bitmap.createScaledBitmap(logoBitmap, 270, 270, true);

        Canvas canvas = new Canvas(mutableBitmap);

        // Layout is mirrored horizontally for right-to-left locales
        boolean rtl = LocaleUtils.isRtl();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // The circle centre sits 193 px from the left edge, or from the right edge under RTL; at
        // width 1080 that gives 887.
        float cX = rtl ? mutableBitmap.getWidth() - 193f : 193f;
        float cY = 275;
        float radius = 135f;

        canvas.drawCircle(cX, cY, radius, paint);

        // The logo starts one radius left of the centre and 135 px above it (275 - 135 = 140), so
        // the 270 px logo exactly fills the circle's diameter.
        float logoX = rtl ? mutableBitmap.getWidth() - 193f - 135f : 193f - 135f;
        float logoY = 140;

        Paint paintLogo = new Paint();
        // SRC_ATOP paints one colour over the logo's opaque pixels while keeping its transparency.
        paintLogo.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#fbb636"), PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(resizedLogoBitmap, logoX, logoY, paintLogo);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.WHITE);
        // With right alignment the x value marks the text's right end, so under RTL the text grows
        // leftward, away from the circle.
        paintText.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);

        float titleX = rtl ? (mutableBitmap.getWidth() - 360f) : 360f;
        float titleY = 276;

        paintText.setFakeBoldText(true);
        paintText.setTextSize(68);

        canvas.drawText(params.title, titleX, titleY, paintText);

        paintText.setTextSize(54);

        // This gives the same edge as the title, so the subtitle lines up with it 63 px lower.
        titleX = rtl ? (mutableBitmap.getWidth() - 360f) : 360f;
        titleY = 339;

        paintText.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        paintText.setFakeBoldText(false);

        canvas.drawText(params.subtitle, titleX, titleY, paintText);

        File shareImage = FileUtils.createFile("share_badge_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(shareImage);
            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();

            Context context = GettApplication.getAppContext();
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName()+ ".fileprovider",
                    shareImage);

            result.uri = uri;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Recycling happens only after compress, because the bitmap's pixels must still exist
        // while the file is written.
        resizedLogoBitmap.recycle();
        mutableBitmap.recycle();

        return result;
    }
}
