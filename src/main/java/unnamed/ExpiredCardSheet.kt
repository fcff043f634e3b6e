/*
 * Shows a drawer sheet about an expired payment card. The base GenericDrawerSheet sets up the
 * common popup content first, then a card row from a separately inflated layout is filled and
 * added as the sheet's dynamic subtitle. setupPopupData is the entry point, and it requires
 * non-null PaymentPopUpData because the unchecked cast throws on anything else.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.ExpiredCardLayoutBinding
import com.veldevia.android.redesign.extentions.setImageDrawableOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData

class ExpiredCardSheet constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, host: DrawerSheet? = null
) : GenericDrawerSheet(context, attrs, defStyleAttr, host) {

    /**
     * Inflated without a parent. The root is attached only later, into the sheet's dynamic
     * content area by bindMandatoryCreditCard.
     */
    private val expiredCardBinding = ExpiredCardLayoutBinding.inflate(LayoutInflater.from(context), null, false)

    private fun bindMandatoryCreditCard(mandatoryCreditCardPopupData: PaymentPopUpData) {
        // Without a credit card nothing is bound or added, so the sheet keeps only the base
        // content.
        val creditCard = mandatoryCreditCardPopupData.creditCard ?: return
        expiredCardBinding.root.apply {
            expiredCardBinding.card4Digits.setTextOrGone(creditCard.cardNumber)
            // The card's expired (disabled) icon of its type.
            expiredCardBinding.cardIcon.setImageDrawableOrGone(drawableId = creditCard.disabledCardIcon)
            // The expiry text is set only for editable data; otherwise cardExpired is left
            // untouched.
            if (mandatoryCreditCardPopupData.isEditable) {
                expiredCardBinding.cardExpired.setTextOrGone(mandatoryCreditCardPopupData.text).also {
                    // setVisible runs after setTextOrGone, so its visibility wins over whatever
                    // setTextOrGone set.
                    expiredCardBinding.cardExpired.setVisible()
                }
            }
            // Here `this` is the binding root, through apply, so the filled card row becomes the
            // subtitle.
            addDynamicSubtitle(this)
        }
    }

    override fun setupPopupData(popDataInput: PopUpData?) {
        // Super runs first, so the base popup setup happens before the card row is bound.
        super.setupPopupData(popDataInput)
        bindMandatoryCreditCard(popDataInput as PaymentPopUpData)
    }
}
