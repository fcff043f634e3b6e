/*
 * Shows two pairs of text views, textView1a/textView2a and textView1b/textView2b, and cross-fades
 * between them so that new text appears in the pair that is currently hidden. The alpha of
 * textView1a is the only state the view keeps between calls: 0 means the a pair is hidden and
 * receives the next texts, and any other value sends them to the b pair. Each call to
 * setTextsAndColor fades the chosen pair in and the other pair out over 100 ms. The auto-size
 * methods configure only the first view of each pair, and only on API 26 and above.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.veldevia.android.databinding.ToggleableDoubleTextViewLayoutBinding
import com.veldevia.android.redesign.extentions.setVisible
import unnamed.Logger

class ToggleableDoubleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  FrameLayout(context, attrs, defStyleAttr) {
  private val binding: ToggleableDoubleTextViewLayoutBinding =
    ToggleableDoubleTextViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    Logger.log("init")
  }

  fun setTextsAndColor(newTextFirst: String, newTextSecond: String, color: Int) {
    Logger.log("setTextSAndColor - first ${newTextFirst.isEmpty()} second ${newTextSecond.isEmpty()}")
    // hideFirst is true when newTextSecond is null or empty. In that case the second view of the
    // target pair is hidden and the first view may use two lines. For example, ("Main St", "", c)
    // hides the second view and sets the first view's maxLines to 2, while ("Main St", "Gate 3",
    // c) shows both views with one line for the first.
    val hideFirst = TextUtils.isEmpty(newTextSecond)
    // Whichever pair is currently hidden receives the new texts and fades in
    if (binding.textView1a.alpha == 0f) {
      binding.textView2a.setVisible(!hideFirst)
      binding.textView1a.maxLines = if (hideFirst) 2 else 1
      if (!hideFirst) {
        // Only the second view takes the color; the first view keeps whatever color it already
        // has.
        binding.textView2a.setTextColor(color)
        binding.textView2a.text = newTextSecond
        binding.textView2a.animate().alpha(1f).setDuration(100).start()
      }
      binding.textView1a.text = newTextFirst
      binding.textView1a.animate().alpha(1f).setDuration(100).start()
      // Both views of the outgoing pair are faded out, even one that setVisible had already
      // hidden.
      binding.textView1b.animate().alpha(0f).setDuration(100).start()
      binding.textView2b.animate().alpha(0f).setDuration(100).start()
    } else {
      binding.textView2b.setVisible(!hideFirst)
      binding.textView1b.maxLines = if (hideFirst) 2 else 1
      if (!hideFirst) {
        binding.textView2b.text = newTextSecond
        binding.textView2b.animate().alpha(1f).setDuration(100).start()
        binding.textView2b.setTextColor(color)
      }
      binding.textView1b.text = newTextFirst
      binding.textView1b.animate().alpha(1f).setDuration(100).start()
      binding.textView1a.animate().alpha(0f).setDuration(100).start()
      binding.textView2a.animate().alpha(0f).setDuration(100).start()
    }
  }

  /**
   * The second views of each pair are left with their current sizing. Below API 26 this method
   * does nothing.
   */
  fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      binding.textView1a.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
      binding.textView1b.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }
  }

  fun setAutoSizeTextTypeUniform(autoSizeMinTextSize: Int, autoSizeMaxTextSize: Int, autoSizeStepGranularity: Int, autoSizeTextType: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      binding.textView1a.setAutoSizeTextTypeUniformWithConfiguration(
        autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, autoSizeTextType
      )
      binding.textView1b.setAutoSizeTextTypeUniformWithConfiguration(
        autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, autoSizeTextType
      )
    }
  }
}
