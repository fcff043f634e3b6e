/*
 * Holds fixed composable lambdas, each calling PreviewSamp with sample destination, street, zip
 * and city text plus a fold flag. Each lambda is created once as a val of the object, so callers
 * share the same instance. Most entries come as folded and unfolded pairs with identical text, so
 * only isUnfold differs between them. Missing parts are passed as null. The lambdas keep no state
 * and can be invoked in any order.
 */
package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.runtime.Composable

// Sample route view contents with long, short and missing address parts
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsRouteView {
    /**
     * Both zip and city are null, so only the destination and street lines carry text, shown
     * unfolded.
     */
    internal val previewNoZipNoCityUnfolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = null,
            cityName = null,
            isUnfold = true,
        )
    }

    /**
     * The zip argument carries street-and-city text while city stays null; this lambda is the
     * folded counterpart of previewNoCityUnfolded.
     */
    internal val previewNoCityFolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo",
            cityName = null,
            isUnfold = false,
        )
    }

    /**
     * Same text as previewNoCityFolded, with isUnfold set to true.
     */
    internal val previewNoCityUnfolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo",
            cityName = null,
            isUnfold = true,
        )
    }

    /**
     * Zip is null and city is given, the reverse of the previewNoCity pair.
     */
    internal val previewNoZipFolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = null,
            cityName = "London",
            isUnfold = false,
        )
    }

    /**
     * Same text as previewNoZipFolded, with isUnfold set to true.
     */
    internal val previewNoZipUnfolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = null,
            cityName = "London",
            isUnfold = true,
        )
    }

    /**
     * All four text parts are long, and the street and city repeat the destination and zip
     * strings.
     */
    internal val previewLongNamesFolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish people Beit hatfutsot",
            streetAddressNumberName = "Museum of the jeweish people Beit hatfutsot",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo, Israel",
            cityName = "Klaunser street, Tel Aviv-Yafo, Israel",
            isUnfold = false,
        )
    }

    /**
     * Zip is the four-letter text "null", not a null reference, and city is an empty string rather
     * than null.
     */
    internal val previewEmptyCityFolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweis",
            streetAddressNumberName = "12 Sample Rd.useum of the jeweish",
            zipCodeName = "null",
            cityName = "",
            isUnfold = false,
        )
    }

    /**
     * Only the destination text is long; the other parts match the full sample apart from a longer
     * zip.
     */
    internal val previewLongDestinationFolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish people Beit hatfutsot",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo, Israel",
            cityName = "London",
            isUnfold = false,
        )
    }

    /**
     * Passes the same arguments as previewLongDestinationFolded.
     */
    internal val previewLongDestinationFolded2: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish people Beit hatfutsot",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo, Israel",
            cityName = "London",
            isUnfold = false,
        )
    }

    /**
     * All four parts are present with short text, folded.
     */
    internal val previewFullFolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo",
            cityName = "London",
            isUnfold = false,
        )
    }

    /**
     * Same text as previewFullFolded, with isUnfold set to true.
     */
    internal val previewFullUnfolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish",
            streetAddressNumberName = "12 Sample Rd.",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo",
            cityName = "London",
            isUnfold = true,
        )
    }

    /**
     * Same text as previewLongNamesFolded, with isUnfold set to true.
     */
    internal val previewLongNamesUnfolded: @Composable () -> Unit = {
        PreviewSamp(
            provideStreetDestinationName = "Museum of the jeweish people Beit hatfutsot",
            streetAddressNumberName = "Museum of the jeweish people Beit hatfutsot",
            zipCodeName = "Klaunser street, Tel Aviv-Yafo, Israel",
            cityName = "Klaunser street, Tel Aviv-Yafo, Israel",
            isUnfold = true,
        )
    }
}
