/*
 * A ConstraintLayout chip that shows an image loaded from a URL, a shortened title, or a "more"
 * icon, or else hides itself. bindChip stores a completion callback and a click listener, then
 * picks one of those cases. Hiding the chip, setting its text, or loading the image successfully
 * calls the completion callback. A failed image load falls back to the title text. Chip clicks go
 * to the stored listener, and both callbacks are cleared in onViewRemoved.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldevia.android.databinding.FleetChipViewBinding
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.show
import com.veldevia.gettdesign.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.Locale

class ProviderChipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        /**
         * A longer title keeps its first 11 characters plus "...". For example, a 15-character
         * title becomes 14 characters long.
         */
        const val CHIP_TEXT_LIMIT = 14
    }

    private val binding: FleetChipViewBinding = FleetChipViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var imageLoadingFinished: (() -> Unit)? = null

    private var chipClickListener: (() -> Unit)? = null

    init {
        setOnClickListener {
            chipClickListener?.invoke()
        }
    }

    fun bindChip(
        title: String? = null,
        url: String? = null,
        ellipsize: Boolean = false,
        imageLoadingFinished: (() -> Unit)? = null,
        chipClickedListener: (() -> Unit)? = null
    ) {

        this.imageLoadingFinished = imageLoadingFinished

        this.chipClickListener = chipClickedListener

        // The chip is shown first so that a chip hidden by an earlier bind can reappear; hideChip
        // hides it again if needed.
        binding.root.show()

        // Order matters here. ellipsize overrides any title or url. A url is used only together
        // with a non-blank title, which becomes the fallback text if loading fails. A url without
        // a title hides the chip.
        when {

            ellipsize -> showMoreIcon()

            url.isNullOrBlank() && title.isNullOrBlank() -> hideChip()

            url.isNullOrBlank().not() && title.isNullOrBlank().not() -> title?.let { loadImage(url!!, it) }

            title.isNullOrBlank().not() -> title?.let { setText(it) }

            else -> hideChip()
        }
    }

    private fun showMoreIcon() {
        binding.chipTv.hide()
        binding.chipIv.visibility = View.VISIBLE
        binding.chipIv.setImageResource(R.drawable.ic_operation_more)
    }

    private fun hideChip() {
        binding.root.hide()
        imageLoadingFinished?.invoke()
    }

    /**
     * Completion is reported later by ImageLoadCallback, not by this method.
     */
    private fun loadImage(url: String, title: String) {
        binding.chipTv.hide()
        binding.chipIv.show()
        Picasso.get().load(url).into(binding.chipIv, ImageLoadCallback(binding, this, title))
    }

    private fun setText(text: String) {
        val title = if (text.length > CHIP_TEXT_LIMIT) text.slice(0..10) + "..." else text
        // Only a lowercase first character is changed, using the default locale's titlecase.
        val firstLetterUppercase = if (title.isNotEmpty()) {
            if (title[0].isLowerCase()) {
                title[0].titlecase(Locale.getDefault()) + title.substring(1)
            } else {
                title[0].toString() + title.substring(1)
            }
        } else {
            title
        }
        binding.chipIv.hide()
        binding.chipTv.text = firstLetterUppercase
        binding.chipTv.visibility = View.VISIBLE
        imageLoadingFinished?.invoke()
    }

    /**
     * It keeps a reference to the chip so that it can reuse setText on error and read the current
     * completion callback on success.
     */
    class ImageLoadCallback(
        private val binding: FleetChipViewBinding,
        private val view: ProviderChipView,
        private val title: String
    ) : Callback {
        override fun onError(e: Exception?) {
            binding.chipIv.hide()
            view.setText(title)
        }

        override fun onSuccess() {
            view.imageLoadingFinished?.invoke()
        }
    }

    /**
     * Runs whenever a child is removed from this layout and drops both callbacks, so they are no
     * longer invoked.
     */
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        imageLoadingFinished = null
        chipClickListener = null
    }
}
