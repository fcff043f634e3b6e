/*
 * Wraps the generated view-binding inflate call in a three-argument function object, so the
 * shimmer binding can be passed wherever an inflater function of that shape is expected.
 */
package com.veldevia.android.redesign.ui.composeables

private object ClassTitleShimmerInflater : (
        android.view.LayoutInflater,
        android.view.ViewGroup?,
        Boolean,
    ) -> com.veldevia.android.databinding.VerticalClassTitleShimmerBinding {
    override fun invoke(
        layoutInflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        attachToParent: Boolean,
    ): com.veldevia.android.databinding.VerticalClassTitleShimmerBinding {
        // Forwards all arguments unchanged; attachToParent decides whether the inflated root is
        // added to container.
        return com.veldevia.android.databinding.VerticalClassTitleShimmerBinding.inflate(
            layoutInflater,
            container,
            attachToParent,
        )
    }
}
