package unnamed

/** A view's accessibility texts: what TalkBack reads for it ([label]) and the hint of its action ([hint]). */
data class AccessibilityData(val label: String, val hint: String)
