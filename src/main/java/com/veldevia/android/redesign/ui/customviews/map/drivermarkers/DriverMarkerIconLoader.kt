package com.veldevia.android.redesign.ui.customviews.map.drivermarkers

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import unnamed.Logger

/**
 * Loads the driver markers' icons for DriverMarkersController: the car image at the URL a marker's
 * data names, fetched with Coil into the 30x60 dp box the map's car icons use, then set on the
 * marker. An icon is kept per URL once loaded, so other markers with that URL get it at once.
 * A load still running for a marker is dropped when the marker gets another URL or is removed.
 */
internal class DriverMarkerIconLoader(
    context: Context,
    displayMetrics: DisplayMetrics,
) {
    private val appContext = context.applicationContext
    private val widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics).toInt().coerceAtLeast(1)
    private val heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, displayMetrics).toInt().coerceAtLeast(1)

    private val iconsByUrl = HashMap<String, BitmapDescriptor>()
    private val loadsById = HashMap<String, Disposable>()

    /**
     * The icon a new marker is created with until its own icon is loaded: an empty box of the icon
     * size (the marker pops in once the controller has it on the map).
     */
    fun createIcon(): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888))

    /**
     * Sets the icon at [url] on the marker [id]; a null or empty URL keeps the current icon.
     */
    fun loadIcon(id: String, marker: Marker, url: String?) {
        loadsById.remove(id)?.dispose()
        if (url.isNullOrEmpty()) return

        val cached = iconsByUrl[url]
        if (cached != null) {
            marker.setIcon(cached)
            return
        }

        val request = ImageRequest.Builder(appContext)
            .data(url)
            .size(widthPx, heightPx)
            .target(
                onError = {
                    loadsById.remove(id)
                    Logger.log("DriverMarkerIconLoader failed to load $url for $id")
                },
                onSuccess = { drawable ->
                    loadsById.remove(id)
                    val icon = BitmapDescriptorFactory.fromBitmap(drawable.toBitmap(widthPx, heightPx))
                    iconsByUrl[url] = icon
                    marker.setIcon(icon)
                },
            )
            .build()
        loadsById[id] = Coil.imageLoader(appContext).enqueue(request)
    }

    /** Drops the load still running for the removed marker [id]. */
    fun removeIcon(id: String) {
        loadsById.remove(id)?.dispose()
    }

    /** Drops every running load (all markers were removed); loaded icons stay for the next markers. */
    fun clear() {
        loadsById.values.forEach { it.dispose() }
        loadsById.clear()
    }

    /** Drops every running load and the loaded icons (the controller is destroyed). */
    fun release() {
        clear()
        iconsByUrl.clear()
    }
}
