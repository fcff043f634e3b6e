/*
 * Keeps two overlapping text views inside a transition layout and swaps between them when the text
 * changes. The visibility of textView1 selects the target on every call. When textView1 is
 * invisible, the new text goes into textView1 and the layout transitions to start; otherwise it
 * goes into textView2 and the layout transitions to end. setTextWithTransition and setTextAndColor
 * first set the transition duration, which setText does not touch, so setText runs with the last
 * duration set. The line-limit and auto-size setters apply to both views alike, so a swap does not
 * change how the text is laid out.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.veldevia.android.databinding.ToggleableTextViewLayoutBinding
import unnamed.Logger

class ToggleableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  FrameLayout(context, attrs, defStyleAttr) {
  private val binding: ToggleableTextViewLayoutBinding =
    ToggleableTextViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    Logger.log("init")
  }

  /**
   * Both views get the same limit, so the text is wrapped the same way whichever view is showing.
   */
  fun setMaxLines(maxLines: Int) {
    binding.textView1.maxLines = maxLines
    binding.textView2.maxLines = maxLines
  }

  fun setText(newText: Spannable) {
    when (binding.textView1.visibility) {
      View.INVISIBLE -> {
        // When the view that is showing already holds equal text, nothing is written and no
        // transition restarts, so repeating the same text does not flicker.
        if (binding.textView2.text != newText) {
          binding.textView1.text = newText
          binding.layout.transitionToStart()
        }
      }
      else -> {
        if (binding.textView1.text != newText) {
          binding.textView2.text = newText
          binding.layout.transitionToEnd()
        }
      }
    }
  }

  fun setTextWithTransition(newText: String, withAnimation: Boolean = true) {
    if (withAnimation) {
      // Duration is 100 ms when animated; without animation it is 1 ms, so the swap happens
      // effectively at once through the same transition path.
      binding.layout.setTransitionDuration(100)
    } else {
      binding.layout.setTransitionDuration(1)
    }
    when (binding.textView1.visibility) {
      View.INVISIBLE -> {
        if (binding.textView2.text != newText) {
          binding.textView1.text = newText
          binding.layout.transitionToStart()
        }
      }
      else -> {
        if (binding.textView1.text != newText) {
          binding.textView2.text = newText
          binding.layout.transitionToEnd()
        }
      }
    }
  }

  /**
   * Unlike the two setters above, this has no equality check: the same text with a new color still
   * swaps views and recolors the incoming one.
   */
  fun setTextAndColor(newText: String, color: Int, withAnimation: Boolean) {
    if (withAnimation) {
      binding.layout.setTransitionDuration(100)
    } else {
      binding.layout.setTransitionDuration(1)
    }
    when (binding.textView1.visibility) {
      View.INVISIBLE -> {
        binding.textView1.text = newText
        binding.textView1.setTextColor(color)
        binding.layout.transitionToStart()
      }
      else -> {
        binding.textView2.text = newText
        binding.textView2.setTextColor(color)
        binding.layout.transitionToEnd()
      }
    }
  }

  /**
   * Applied to both views so the incoming view sizes its text like the outgoing one. Below API 26
   * this method does nothing.
   */
  fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      binding.textView1.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
      binding.textView2.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }
  }

  fun setAutoSizeTextTypeUniform(autoSizeMinTextSize: Int, autoSizeMaxTextSize: Int, autoSizeStepGranularity: Int, autoSizeTextType: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      binding.textView1.setAutoSizeTextTypeUniformWithConfiguration(
        autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, autoSizeTextType
      )
      binding.textView2.setAutoSizeTextTypeUniformWithConfiguration(
        autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, autoSizeTextType
      )
    }
  }
}
