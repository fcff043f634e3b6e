/*
 * Shows one company's business account details as a vertical list of rows built in code, inside a
 * scrolling container that sits in a Compose-hosted view binding. The company comes from the
 * launching intent's extra or, failing that, from the active company in Settings. setupRootView
 * creates the container, and only after that can loadCompany and init fill it. A new intent clears
 * the rows and runs the same two steps again. The row builders share one pattern: an info column,
 * optionally a phone icon with a vertical separator, then a horizontal divider.
 */
package com.veldevia.android.redesign.ui.businessaccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.compose.setContent
import androidx.annotation.StyleRes
import androidx.compose.ui.viewinterop.AndroidViewBinding

import com.veldevia.android.R
import com.veldevia.android.databinding.BusinessAccoutActivityBinding
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.gettdesign.R as DesignR
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable

import java.util.Date

import kotlin.reflect.KClass

import unnamed.AppUtils
import com.veldevia.android.redesign.model.CostLimits
import unnamed.DateFormatUtils
import unnamed.AnalyticsTracker
import unnamed.LocaleUtils
import unnamed.TextStyler

class BusinessAccountActivity : BaseActivity<BusinessAccountActivityViewModel>() {

    /**
     * Company whose rows are shown. loadCompany assigns it and init reads it, so it must be loaded
     * before init runs.
     */
    private var company: Company? = null
    /**
     * Vertical list that every row and divider is added to. It stays null until setupRootView
     * runs, and the null-safe calls in init drop rows silently if that has not happened.
     */
    private var container: LinearLayout? = null

    private fun init() {
        // Local snapshot of the field so the checks below work on one value and the first branch
        // can smart-cast it.
        val company = company
        if (company?.name != null) {
            // Uses the appearance-aware label and the titlePrimary style, so this row's text view
            // skips the shared 5dp top-margin params that createInfoLayout gives unstyled text.
            val cr = createInfoRow(
                companyNameLabel,
                company?.name,
                null,
                true,
                DesignR.style.titlePrimary,
                // limit the company name to three lines
                3
            )
            cr.apply {
                // Adds end spacing on the right as padding only when not RTL, because
                // createInfoLayout already gives RTL rows a right margin. For example, 16dp at
                // density 2.625 becomes 42px.
                setPadding(
                    0,
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (LocaleUtils.isRtl()) 0f else 16f,
                        resources.displayMetrics
                    ).toInt(),
                    0
                )
            }
            container?.addView(cr)
            container?.addView(createDivider())
        }
        // add company cost limit
        val costLimits: CostLimits? = Settings.getInstance().getUser()?.getActiveCompany()?.getCostLimits()
        if (costLimits != null && !costLimits.isEmpty) {
            company?.let {
                if (it.isCostLimitEnabled) {
                    val view = createCostLimitCard(costLimits)
                    val leftRight =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f,
                            resources.displayMetrics
                        ).toInt()
                    val topBottom =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            18f,
                            resources.displayMetrics
                        ).toInt()
                    // Card padding is 16dp on the sides and 18dp top and bottom; toInt()
                    // truncates, so 18dp at density 2.625 (47.25) becomes 47px.
                    view.setPadding(leftRight, topBottom, leftRight, topBottom)
                    container?.addView(view)
                    container?.addView(createDivider(false))
                }
            }
        }
        val contact = company?.companyContact
        // The row appears when either field is present. A missing name leaves only the title and
        // phone, and a missing phone also drops the dial icon.
        if (contact?.name != null || contact?.phone != null) {
            container?.addView(
                createContactRow(
                    resources.getString(R.string.BusinessAccount_CompanyContact),
                    contact?.name,
                    contact?.phone
                )
            )
            container?.addView(createDivider())
        }
        val admin = company?.companyAdministrator
        if (admin?.fullName != null || admin?.phone != null) {
            container?.addView(
                createContactRow(
                    resources.getString(R.string.BusinessAccount_Administrator),
                    admin?.fullName,
                    admin?.phone
                )
            )
            container?.addView(createDivider())
        }
        // Both branches add a Department row and a divider, so the row is always present; an empty
        // or null department shows "-".
        if (!TextUtils.isEmpty(company?.department)) {
            container?.addView(
                createInfoRow(
                    resources.getString(R.string.BusinessAccount_Department),
                    company?.department,
                    null,
                    true,
                    null,
                    null
                )
            )
            container?.addView(createDivider())
        } else {
            container?.addView(
                createInfoRow(
                    resources.getString(R.string.BusinessAccount_Department),
                    "-",
                    null,
                    true,
                    null,
                    null
                )
            )
            container?.addView(createDivider())
        }
        // Holds the role name, not a flag. A non-null value adds a Role row without bottom margin
        // and marks that a trailing divider is needed.
        val isAvailable = company?.companyRole?.name
        var isLastParamsExist = false
        if (isAvailable != null) {
            isLastParamsExist = true
            container?.addView(
                createInfoRow(
                    resources.getString(R.string.BusinessAccount_Role),
                    isAvailable,
                    null,
                    false,
                    null,
                    null
                )
            )
        }

        // the divider gets a top margin only when the role row is the last one
        var isDividerAddMargin = isLastParamsExist
        val travelTimePeriod = company?.allowedRidingHours
        // A travel hours row after the role row cancels the divider's top margin, because this row
        // has its own bottom margin.
        if (travelTimePeriod != null) {
            isLastParamsExist = true
            isDividerAddMargin = false
            container?.addView(
                createInfoRow(
                    resources.getString(R.string.BusinessAccount_TravelHours),
                    travelTimePeriod,
                    null,
                    true,
                    null,
                    null
                )
            )
        }
        // One divider closes the role/travel group, and only when at least one of those two rows
        // was added.
        if (isLastParamsExist) {
            container?.addView(createDivider(isDividerAddMargin))
        }

        if (company?.isShowExpiryDate == true) {
            // Formats the expiry as two-digit day, two-digit month and four-digit year, separated
            // by slashes.
            val date = DateFormatUtils.formatWithPattern(Date(company.expiryDate), "dd/MM/yyyy")
            container?.addView(
                createInfoRow(
                    resources.getString(R.string.BusinessAccount_ExpiryDate),
                    date,
                    null,
                    true,
                    null,
                    null
                )
            )
            container?.addView(createDivider())
        }
    }

    /**
     * Runs inside the binding factory, so the whole view tree is built there. The order matters:
     * container, scroll view, title, then loadCompany before init, because init reads the loaded
     * company.
     */
    private fun setupRootView(binding: BusinessAccoutActivityBinding) {
        container = LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        container?.orientation = LinearLayout.VERTICAL
        val width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics)
                .toInt()
        // 5dp padding on left, right and bottom, none on top.
        container?.setPadding(width, 0, width, width)
        container?.setBackgroundColor(
            this@BusinessAccountActivity.gettColor(
                DesignR.attr.backgroundBase,
                0
            )
        )
        val scrollView = ScrollView(this)
        // The ScrollView holds only this one LinearLayout child, so every row scrolls together.
        scrollView.addView(container)
        val params =
            FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        scrollView.setBackgroundColor(gettColor(DesignR.attr.backgroundBase, 0))
        scrollView.layoutParams = params
        val root = binding.activityRootView
        root.addView(scrollView)
        // Stores the appearance-aware title as NativeText.Simple in the view model's compose
        // screen state.
        viewModel.composeState.screenState.value.title.value =
            NativeText.Simple(screenTitle)
        loadCompany()
        init()
    }

    private fun loadCompany() {
        // start() puts KEY_COMPANY only for a non-null company, so a null company falls back to
        // the active company in Settings.
        company = if (intent != null && intent.hasExtra("KEY_COMPANY")) {
            intent.getSerializableExtra("KEY_COMPANY") as Company?
        } else {
            Settings.getInstance().getUser()?.getActiveCompany()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // start() reorders this screen to the front, perhaps for another company: show the new
        // intent's company instead of the rows already built.
        setIntent(intent)
        // Clears the previous rows so that init does not append a second copy below them.
        container?.removeAllViews()
        loadCompany()
        init()
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // The content is a ComposeActivity wrapping an AndroidViewBinding. The rows are built when
        // its factory inflates the binding and calls setupRootView, not directly in this method.
        setContent {
            ComposeActivity(viewModel.composeState) { _, _, _ ->
                AndroidViewBinding(factory = { inflater, parent, attachToParent ->
                    BusinessAccoutActivityBinding.inflate(inflater, parent, attachToParent)
                        .apply { setupRootView(binding = this) }
                })
            }
        }
    }

    override fun getViewModelClass(): KClass<BusinessAccountActivityViewModel> =
        BusinessAccountActivityViewModel::class

    /**
     * Draws a full-width 1dp line in the backgroundInverse color, inset 15dp on both sides.
     * addTopMargin adds 15dp above it, and the default is none.
     */
    private fun createDivider(addTopMargin: Boolean = false): View {
        return View(this).apply {
            setBackgroundColor(this@BusinessAccountActivity.gettColor(DesignR.attr.backgroundInverse))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    this@BusinessAccountActivity.resources.displayMetrics
                )
                    .toInt()
            ).apply {
                val width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15f,
                    resources.displayMetrics
                ).toInt()
                setMargins(width, if (addTopMargin) width else 0, width, 0)
            }
        }
    }

    /**
     * Plain info row: the same column as contact rows but with isApplyImageMargin false, so there
     * is no right margin in LTR layouts.
     */
    private fun createInfoRow(
        title: String?,
        text: String?,
        subText: String?,
        isApplyBottomPadding: Boolean,
        @StyleRes bodyStyle: Int?,
        linesLimit: Int?
    ): LinearLayout {
        return createInfoLayout(
            title,
            text,
            subText,
            isApplyBottomPadding,
            isApplyImageMargin = false,
            bodyStyle,
            linesLimit = linesLimit
        )
    }

    /**
     * Builds a vertical column with a title and, when non-empty, a text line and a sub-text line.
     * Empty or null text and subText are skipped, but the title view is always added, even when it
     * is null.
     */
    private fun createInfoLayout(
        title: String?,
        text: String?,
        subText: String?,
        isApplyBottomPadding: Boolean,
        isApplyImageMargin: Boolean,
        @StyleRes bodyStyle: Int?,
        linesLimit: Int?
    ): LinearLayout {
        val layout = LinearLayout(this@BusinessAccountActivity)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        ).toInt()
        layout.gravity = Gravity.START
        // setMargins is left/top/right/bottom, not start/end. Left and top are always 16dp, right
        // is 16dp for contact rows or when isRtl() is true, and bottom is 16dp only when
        // isApplyBottomPadding is set.
        layoutParams.setMargins(
            width,
            width,
            if (isApplyImageMargin || LocaleUtils.isRtl()) {
                width
            } else {
                0
            },
            if (isApplyBottomPadding) width else 0
        )
        layout.layoutParams = layoutParams
        layout.orientation = LinearLayout.VERTICAL
        // One params object is shared by the title, text and sub-text views. The 5dp top margin
        // set below mutates that object, so it applies to the title as well.
        val layoutParams2 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val tvTitle = TextView(this)
        tvTitle.text = title
        val styler = TextStyler.Companion
        styler.applyStyle(
            DesignR.style.subheadSecondary,
            DesignR.attr.textSecondary,
            tvTitle,
            this@BusinessAccountActivity
        )
        tvTitle.layoutParams = layoutParams2
        layout.addView(tvTitle)
        layoutParams2.setMargins(
            0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                resources.displayMetrics
            )
                .toInt(),
            0,
            0
        )
        if (!TextUtils.isEmpty(text)) {
            val tvText = TextView(this)
            // A non-null linesLimit caps the text and ends it with an ellipsis; the company name
            // row passes 3.
            linesLimit?.let {
                tvText.maxLines = it
                tvText.ellipsize = TextUtils.TruncateAt.END
            }
            tvText.text = text
            styler.applyStyle(
                bodyStyle ?: DesignR.style.bodyPrimary,
                DesignR.attr.textPrimary,
                tvText,
                this@BusinessAccountActivity
            )
            // With a custom style the text view keeps the default params supplied by addView, so
            // it gets no 5dp top margin.
            if (bodyStyle == null) {
                tvText.layoutParams = layoutParams2
            }
            layout.addView(tvText)
        }
        if (!TextUtils.isEmpty(subText)) {
            val tvSubText = TextView(this)
            tvSubText.text = subText
            styler.applyStyle(
                DesignR.style.bodyPrimary,
                DesignR.attr.textPrimary,
                tvSubText,
                this@BusinessAccountActivity
            )
            tvSubText.layoutParams = layoutParams2
            layout.addView(tvSubText)
        }
        return layout
    }


    /**
     * Contact row as a RelativeLayout. The info column holds the name as text and the phone as
     * sub-text, and a non-empty phone adds a dial icon and a vertical separator on the end side.
     */
    private fun createContactRow(
        title: String?,
        text: String?,
        subText: String?
    ): RelativeLayout {
        val layout = RelativeLayout(this)
        val layoutParams = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layout.layoutParams = layoutParams
        // isApplyImageMargin true keeps a 16dp right margin on the column, so the text does not
        // run under the icon.
        layout.addView(
            createInfoLayout(
                title,
                text,
                subText,
                true,
                true,
                null,
                null
            )
        )
        if (!TextUtils.isEmpty(subText)) {
            val img = ImageView(this)
            img.id = View.generateViewId()
            img.adjustViewBounds = true
            img.scaleType = ImageView.ScaleType.CENTER_INSIDE
            img.setImageDrawable(gettDrawable(DesignR.drawable.ic_object_telephone))
            img.setBackgroundColor(gettColor(DesignR.attr.backgroundBase, 0))
            img.isClickable = true
            img.isFocusable = true
            // Replaces the background color set just above with the button background drawable.
            img.setBackgroundResource(R.drawable.ic_button_background)
            // The icon is a fixed 50dp square, aligned to the parent's end, centered vertically,
            // with 16dp end margin.
            val size =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics)
                    .toInt()
            val imageParams =
                RelativeLayout.LayoutParams(size, size)
            val width =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    resources.displayMetrics
                ).toInt()
            imageParams.setMargins(0, 0, width, 0)
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL)
            img.layoutParams = imageParams
            layout.addView(img)

            // Tapping the icon passes the same phone string shown in the row to AppUtils.dial.
            img.setOnClickListener { v: View ->
                AppUtils.dial(this@BusinessAccountActivity, subText)
            }
            // The separator needs the row's real height, which is only known after the first
            // layout pass.
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removes itself first so that adding the separator, which relays out the row,
                    // does not trigger another separator.
                    v.removeOnLayoutChangeListener(this)
                    // Once the row height is known, add a vertical divider before the phone icon.
                    val layout = v as RelativeLayout
                    var img: ImageView? = null
                    val childCount = layout.childCount
                    // Keeps the last ImageView child; the info column is a LinearLayout, so this
                    // finds the phone icon.
                    for (i in 0 until childCount) {
                        if (layout.getChildAt(i) is ImageView) {
                            img = layout.getChildAt(i) as ImageView
                        }
                    }
                    val divider = View(this@BusinessAccountActivity)
                    divider.setBackgroundColor(
                        this@BusinessAccountActivity.gettColor(
                            DesignR.attr.backgroundInverse
                        )
                    )
                    // The separator is 1dp wide and takes the row height measured at that layout,
                    // and it does not follow later height changes.
                    val lp = RelativeLayout.LayoutParams(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            1f,
                            resources.displayMetrics
                        ).toInt(),
                        layout.height
                    )
                    // Places the separator just before the icon with a 20dp gap. The icon always
                    // exists here because this listener is only added when subText is non-empty.
                    lp.addRule(RelativeLayout.START_OF, img?.id ?: 0)
                    lp.setMargins(
                        0,
                        0,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            20f,
                            resources.displayMetrics
                        ).toInt(),
                        0
                    )
                    divider.layoutParams = lp
                    layout.addView(divider)
                }
            })
        }
        return layout
    }

    /**
     * Label for the company name row: the appearance setting's companyNameText when it is
     * non-empty, otherwise the string resource.
     */
    private val companyNameLabel: String
        get() {
            val defaultString = resources.getString(R.string.BusinessAccount_CompanyName)
            val appearance = Settings.getInstance().appearance
            return if (appearance == null || TextUtils.isEmpty(appearance.companyNameText)) {
                defaultString
            } else {
                appearance.companyNameText
            }
        }

    /**
     * Screen title, chosen the same way from the appearance setting's titleText with the
     * BusinessAccount_title resource as fallback.
     */
    private val screenTitle: String
        get() {
            val defaultTitle = getString(R.string.BusinessAccount_title)
            val appearance = Settings.getInstance().appearance
            return if (appearance == null || TextUtils.isEmpty(appearance.titleText)) {
                defaultTitle
            } else {
                appearance.titleText
            }
        }

    /**
     * Inflates the cost limit card and fills its header, remaining amount, "left of" line,
     * expiration line and progress bar from CostLimits and the appearance texts.
     */
    private fun createCostLimitCard(costLimits: CostLimits): View {
        val appearance = Settings.getInstance().appearance
        // These texts stay empty when there is no appearance setting, so the formatted lines below
        // then begin with a single space.
        var cardHeader = ""
        var textLeft = ""
        var expiration = ""
        if (appearance != null) {
            cardHeader = appearance.costLimitTitle
            textLeft = appearance.leftOfText
            expiration = appearance.expirationText
        }

        val view = View.inflate(this, R.layout.cost_limit_card, null)
        // Turns off accessibility for the card container itself; each text view gets its own
        // accessibility delegate below.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // A tap on the card only reports a cost limit click to analytics.
        view.setOnClickListener { v: View? ->
            AnalyticsTracker.getInstance().trackCostLimitClick()
        }
        // The !! calls require cost_limit_card to contain every id looked up here; a missing id
        // throws at runtime.
        val textViewHeader = view.findViewById<TextView>(R.id.text_header)!!
        val appearanceCardHeader = cardHeader
        textViewHeader.text = appearanceCardHeader
        // Each text view's delegate gets its current text, the polite live region constant and an
        // empty string, so it must be set after the text is assigned.
        textViewHeader.setAccessibilityDelegate(
            textViewHeader.text.toString(),
            View.ACCESSIBILITY_LIVE_REGION_POLITE,
            ""
        )
        val textViewRemaining = view.findViewById<TextView>(R.id.text_remaining_budget)!!
        textViewRemaining.text = costLimits.remainingText()
        textViewRemaining.setAccessibilityDelegate(
            textViewRemaining.text.toString(),
            View.ACCESSIBILITY_LIVE_REGION_POLITE,
            ""
        )
        val textViewLeftOf = view.findViewById<TextView>(R.id.text_left_of)!!
        // Prefix and amount are joined by one space; for example, "Left of" and "500" become "Left
        // of 500".
        val s = String.format(
            "%s %s",
            textLeft,
            costLimits.leftAmount()
        )
        textViewLeftOf.text = s
        textViewLeftOf.setAccessibilityDelegate(
            textViewLeftOf.text.toString(),
            View.ACCESSIBILITY_LIVE_REGION_POLITE,
            ""
        )
        val textViewExpiration = view.findViewById<TextView>(R.id.text_expiration)!!
        val expirationFormattedString =
            String.format("%s %s", expiration, costLimits.expiration())
        textViewExpiration.text = expirationFormattedString
        textViewExpiration.setAccessibilityDelegate(
            textViewExpiration.text.toString(),
            View.ACCESSIBILITY_LIVE_REGION_POLITE,
            ""
        )
        val progressBar = view.findViewById<ProgressBar>(R.id.progress)!!
        // Max and progress are both converted with toInt(), so the bar shows spent against max in
        // whole units.
        progressBar.max = costLimits.max().toInt()
        progressBar.progress = costLimits.spent().toInt()
        val linearCostLimit =
            view.findViewById<LinearLayout>(R.id.layout_cost_limit)!!
        linearCostLimit.gravity = Gravity.START
        progressBar.scaleX = 1f
        return view
    }

    companion object {
        /**
         * REORDER_TO_FRONT brings an existing instance forward instead of creating a new one; that
         * instance receives the intent in onNewIntent and rebuilds its rows there.
         */
        fun start(context: Context, company: Company?) {
            val intent = Intent(context,BusinessAccountActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                company?.let{
                    putExtra("KEY_COMPANY",it)
                }
            }
            context.startActivity(intent)
        }
    }
}
