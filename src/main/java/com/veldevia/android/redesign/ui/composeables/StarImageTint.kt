/*
 * Three tint options, IconBrand, IconInformative and BackGroundBase, that can be picked for a star
 * image.
 */
package com.veldevia.android.redesign.ui.composeables

enum class StarImageTint {
    IconBrand, IconInformative, BackGroundBase
}
