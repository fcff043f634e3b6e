/*
 * Holds the title, optional body and OK button text of an error bottom sheet, with equality and
 * hashing by value over all three fields.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

class GeneralErrorBottomSheetModel {
  val title: NativeText
  val body: NativeText?
  val okBtn: NativeText

  constructor(title: NativeText, body: NativeText?, okBtn: NativeText) : super() {
    this.title = title
    this.body = body
    this.okBtn = okBtn
  }

  override operator fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GeneralErrorBottomSheetModel) return false
    val that: GeneralErrorBottomSheetModel = other
    if (this.title != that.title) return false
    if (this.body != that.body) return false
    if (this.okBtn != that.okBtn) return false
    return true
  }

  /**
   * Combines the fields with the usual 31 multiplier; a null body adds 0, which stays consistent
   * with equals treating two null bodies as equal.
   */
  override fun hashCode(): Int {
    var result: Int = this.title.hashCode()
    result = 31 * result + (this.body?.hashCode() ?: 0)
    result = 31 * result + this.okBtn.hashCode()
    return result
  }

  override fun toString(): String = "PaymentSettingsGeneralErrorBottomSheet(title=" + this.title + ", body=" + this.body + ", okBtn=" + this.okBtn + ")"
}
