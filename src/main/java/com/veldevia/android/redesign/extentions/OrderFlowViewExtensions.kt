package com.veldevia.android.redesign.extentions

import android.widget.TextView

/** [setAccessibilityInfo] under the name the order-flow screens use. */
fun android.view.View.setAccessibilityAction(label: String, action: Int, hint: String) {
    setAccessibilityInfo(label, action, hint)
}

/** Sets [text] and makes the view visible. */
fun TextView.setTextAndShow(text: CharSequence?) {
    this.text = text
    show()
}

/** [setOnSingleClickListener] under the name some order-flow views use: repeated taps within a second count once. */
fun android.view.View.onSafeClick(action: () -> Unit) {
    setOnSingleClickListener { action() }
}

/** [show] under the name some order-flow views use. */
fun android.view.View.showView() = show()

/** [hide] under the name some order-flow views use. */
fun android.view.View.hideView() = hide()

/** Shows [text], or the string [defaultRes] when [text] is null or empty. */
fun TextView.setTextOrDefault(text: String?, @androidx.annotation.StringRes defaultRes: Int) {
    if (text.isNullOrEmpty()) setText(defaultRes) else this.text = text
}
