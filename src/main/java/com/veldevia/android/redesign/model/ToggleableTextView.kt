/*
 * Shows a single line of text that can cross-fade to new text by keeping two text views in a
 * motion layout and swapping which one is visible. New text is written into the view that is
 * currently hidden, and the motion layout then transitions to that view; the start state shows
 * text1 and the end state shows text2. Sizing and line settings are applied to both views, so they
 * look the same whichever one is showing.
 */
package com.veldevia.android.redesign.model

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.veldevia.android.databinding.ToggleableTextViewLayoutBinding

import unnamed.Logger

class ToggleableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this with attachToParent true adds the inflated layout as this frame's child during
     * construction, before init runs.
     */
    val binding = ToggleableTextViewLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        Logger.log("init")
    }


    fun setAutoSizeTextUniform(
        minSize: Int,
        maxSize: Int,
        customGranularity: Int,
        unit: Int,
    ) {
        with(binding) {
            // Uniform autosizing on TextView exists only from API 26, so on older devices this
            // call leaves both views unchanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                text1.setAutoSizeTextTypeUniformWithConfiguration(
                    minSize,
                    maxSize,
                    customGranularity,
                    unit,
                )
                text2.setAutoSizeTextTypeUniformWithConfiguration(
                    minSize,
                    maxSize,
                    customGranularity,
                    unit,
                )
            }
        }
    }


    fun animateText(newText: String, shouldAnimate: Boolean = true) {
        with(binding) {
            if (shouldAnimate) {
                // 100 ms gives a visible fade; 1 ms makes the swap effectively instant while still
                // going through the same transition.
                animatedMotionLayout.setTransitionDuration(100)
            } else {
                animatedMotionLayout.setTransitionDuration(1)
            }
            // The new text goes into the hidden view, then the layout transitions to it
            if (text1.visibility == View.INVISIBLE) {
                if (text2.text != newText) {
                    text1.setText(newText)
                    animatedMotionLayout.transitionToStart()
                }
            } else {
                if (text1.text != newText) {
                    text2.text = newText
                    animatedMotionLayout.transitionToEnd()
                }
            }
        }
    }


    fun setAutoSizeTextTypeWithDefaults(textSizeType: Int) {
        with(binding) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                text1.setAutoSizeTextTypeWithDefaults(textSizeType)
                text2.setAutoSizeTextTypeWithDefaults(textSizeType)
            }
        }
    }

    fun setMaxLines(maxNomberOfLines: Int) {
        with(binding) {
            text1.setMaxLines(maxNomberOfLines)
            text2.setMaxLines(maxNomberOfLines)
        }
    }

    /**
     * Works like animateText for styled text but does not set a duration, so the duration from the
     * most recent animateText call still applies.
     */
    fun setText(newText: Spannable) {
        with(binding) {
            if (text1.visibility == View.INVISIBLE) {
                if (text2.text != newText) {
                    text1.setText(newText)
                    animatedMotionLayout.transitionToStart()
                }
            } else {
                if (text1.text != newText) {
                    text2.setText(newText)
                    animatedMotionLayout.transitionToEnd()
                }
            }
        }
    }
}
