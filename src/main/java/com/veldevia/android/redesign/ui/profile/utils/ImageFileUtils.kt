/*
 * Decodes the picture behind a content Uri into a Bitmap, shrunk by sampling toward a 512-pixel
 * longest side and turned upright from its EXIF orientation. processImage reads the image bounds
 * first, asks getImageAngle for the rotation (which reads EXIF through getOrientation on a second
 * stream), picks a sample size, decodes, then rotates. getTempPhotoFile supplies a holder file for
 * photos.
 */
package com.veldevia.android.redesign.ui.profile.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.IOException

import unnamed.AppHelper

import kotlin.math.max

private const val MAX_IMAGE_DIMENSION = 512f

/**
 * If AppHelper returns null, a relative File that was never created is returned instead.
 */
fun getTempPhotoFile(context: Context) =
    AppHelper.getSharedFile(context, "temporary_holder.jpg")?.apply {
        try {
            if (!exists()) {
                createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    } ?: File("temporary_holder.jpg")

@SuppressLint("Recycle")
fun processImage(photoUri: Uri, context: Context): Bitmap? {
    // Any failure opening the Uri returns null.
    val parcelFileDescriptor = try {
        context.contentResolver.openFileDescriptor(photoUri, "r")
    } catch (e: Exception) {
        null
    } ?: return null
    val fileDescriptor = parcelFileDescriptor.fileDescriptor

    val opts = BitmapFactory.Options()

    opts.inJustDecodeBounds = true
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts)
    // Must be reset, or the second decode would also return no bitmap.
    opts.inJustDecodeBounds = false

    val angle = getImageAngle(photoUri, context)
    val width: Int
    val height: Int
    // A quarter turn swaps the image's width and height
    if (angle == 90 || angle == 270) {
        width = opts.outHeight
        height = opts.outWidth
    } else {
        width = opts.outWidth
        height = opts.outHeight
    }

    if (width > MAX_IMAGE_DIMENSION || height > MAX_IMAGE_DIMENSION) {
        // Example: 4000x3000 gives max(7.81, 5.86) = 7, and BitmapFactory rounds that down to 4,
        // decoding 1000x750.
        opts.inSampleSize = max(
            width / MAX_IMAGE_DIMENSION,
            height / MAX_IMAGE_DIMENSION
        ).toInt()
    }

    var bm = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts)
    parcelFileDescriptor.close()

    if (angle > 0 && bm != null) {
        val matrix = Matrix()
        matrix.setRotate(
            angle.toFloat(), bm.width.toFloat() / 2f, bm.height.toFloat() / 2f
        )
        // After the real decode, outWidth and outHeight hold the sampled size, so the crop covers
        // the whole bitmap.
        bm = Bitmap.createBitmap(bm, 0, 0, opts.outWidth, opts.outHeight, matrix, true)
    }

    return bm
}

private fun getImageAngle(selectedImage: Uri, context: Context): Int {
    return when (getOrientation(selectedImage, context)) {
        // Flip and transpose orientations fall through to 0, so those images are not rotated.
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}

private fun getOrientation(selectedImage: Uri, context: Context): Int {
    var orientation = ExifInterface.ORIENTATION_NORMAL
    // If the stream is null, orientation stays NORMAL.
    val stream = context.contentResolver.openInputStream(selectedImage)
    stream?.let {
        val exif = ExifInterface(it)
        orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        )
        it.close()
    }
    return orientation
}
