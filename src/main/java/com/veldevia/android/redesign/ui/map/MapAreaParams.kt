/*
 * Two-value flag GettMapState holds for the visible map area, starting Hidden.
 */
package com.veldevia.android.redesign.ui.map

sealed class MapAreaParams {
    data object Show : MapAreaParams()
    data object Hidden : MapAreaParams()
}
