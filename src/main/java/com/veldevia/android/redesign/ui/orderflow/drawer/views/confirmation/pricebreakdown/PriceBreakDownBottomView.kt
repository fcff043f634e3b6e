/*
 * Shows a bottom sheet where the user picks a fixed or a metered price option, shows that option's
 * breakdown page in a WebView, and passes the choice to the view model. Data comes from the view
 * model's optionsUiParams LiveData into bindPriceOptions. That method fills the header, wires the
 * option rows and loads the chosen page with a bearer token; the confirm button and intercepted
 * links send results back through the view model's subjects. The page reports its scrollHeight
 * through a JavaScript bridge, the height is cached per PriceModes value and applied to the
 * WebView, and refreshShadow then decides whether the top and bottom shadows follow scrolling.
 * Observers are added on attach and removed on detach, and both steps reset the panel fade flags;
 * the Context must be a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.pricebreakdown

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.R
import com.veldevia.android.databinding.PriceBreakDownBottomLayoutBinding
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityAction
import com.veldevia.android.redesign.extentions.setAccessibilityDelegateClickAction as setAccessibilityHint
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.veldevia.android.redesign.extentions.setTextStyleResource as setTextStyle
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.extentions.setTextOrGone as showText
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivity
import com.veldevia.android.redesign.ui.orderflow.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.pricebreakdown.PriceBreakDownBottomViewModel.PriceOptionsUIParams
import com.squareup.picasso.Picasso

import java.util.EnumMap

import kotlin.math.floor
import kotlin.reflect.KClass

import unnamed.Analytics
import unnamed.AuthTokenProvider
import unnamed.ScreenHelper
import unnamed.Logger
import unnamed.PricingEstimate as PricingOption

/**
 * The hosting Context must implement LifecycleOwner, because every observer registration and
 * removal below casts it to one.
 */
@StabilityInferred(parameters = 0)
@SuppressLint("SetJavaScriptEnabled")
class PriceBreakDownBottomView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomSheetView<PriceBreakDownBottomViewModel>(context, attrs, defStyleAttr) {
    /**
     * Names which option's page is loaded, and keys the per-mode height cache so each page keeps
     * its own measured height.
     */
    enum class PriceModes {
        METER,
        FIXED
    }

    /**
     * Set by bindPriceOptions and selectPriceMode before a page loads, so the JS bridge and
     * applyWebViewHeight read and write the cache slot of the page being shown.
     */
    private var priceMode = PriceModes.METER
    private val binding: PriceBreakDownBottomLayoutBinding
    /**
     * The option sent on confirm; when it is null, the confirm button emits
     * confirmWithoutOptionSubject instead.
     */
    private var selectedOption: PricingOption? = null
    var originUrl: String? = null
    /**
     * True while the bottom shadow is shown and the divider hidden; the animated show and hide
     * calls act only when this flag changes, so repeated scroll events do not restart running
     * animations.
     */
    private var firstPanelFaded = false
    private var secondPanelFaded = false
    /**
     * A 100 ms fade-in, replayed on the WebView each time a page finishes loading.
     */
    var alphaAnimation: AlphaAnimation = AlphaAnimation(0f, 1f)
    /**
     * Pixel heights reported by each page, so switching back to a mode reuses its height without
     * asking the page again; registerObservers replaces it with an empty map on each attach.
     */
    private var heightsByMode: EnumMap<PriceModes, Int?> = EnumMap<PriceModes, Int?>(
        PriceModes::class.java
    )

    init {
        // Inflates with attachToRoot true, so the layout becomes this view's child.
        this.binding =
            PriceBreakDownBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        binding.progressBar.indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(context, R.color.gray10), PorterDuff.Mode.SRC_IN)
        alphaAnimation.setDuration(100)

        // The container takes the full physical display height minus the system bars; for example,
        // a 2400 px display with 150 px of bars gives 2250 px.
        val params = binding.contentContainer.getLayoutParams()
        val safeH =
            (Resources.getSystem().getDisplayMetrics().heightPixels - ScreenHelper.getSystemBarsHeight(
                getContext()
            ))
        params.height = safeH
        binding.contentContainer.setLayoutParams(params)

        binding.webview.getSettings().setUserAgentString("Android mobile")
        binding.webview.getSettings().setSupportZoom(true)
        binding.webview.getSettings().setBuiltInZoomControls(true)
        binding.webview.getSettings().setDisplayZoomControls(false)
        binding.webview.getSettings().setJavaScriptEnabled(true)
        binding.webview.getSettings().setDomStorageEnabled(true)
        binding.webview.setNestedScrollingEnabled(true)
        binding.webview.getSettings().setAllowFileAccess(false)
        // The page reports its content height back through this interface
        binding.webview.addJavascriptInterface(WebAppInterface(binding.webview), "AndroidGetHeightFunction")
        binding.webview.setWebViewClient(object : WebViewClient() {
            // Works with onPageStarted: confirm is disabled and the page hidden while loading,
            // then the height is applied, the page fades in and confirm is enabled again.
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)

                // Sets the height before the WebView is shown, either from the cache or by asking
                // the page through the bridge.
                applyWebViewHeight(view)
                binding.webview.visibility = VISIBLE
                alphaAnimation.cancel()
                binding.webview.startAnimation(alphaAnimation)

                binding.btnOk.buttonConfirm.isEnabled = true
                binding.progressBar.visibility = GONE
            }

            // Each new load hides the page, stops any running fade and shows the spinner until
            // onPageFinished.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                binding.btnOk.buttonConfirm.isEnabled = false
                binding.webview.visibility = INVISIBLE
                alphaAnimation.cancel()
                binding.progressBar.visibility = VISIBLE
            }

            // The base WebViewClient's default forwards the request's URL to the string overload
            // below, so both API paths end in the same handling.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Every navigation returns true, so the WebView never leaves the loaded page; links
            // are passed to openMoreInfoSubject instead, and a null url is dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null && url.contains("pricing://full=true")) {
                    Logger.log("openMoreInfoScreen 1")
                    // With no originUrl set, the full-page link does nothing.
                    if (originUrl != null) {
                        viewModel.openMoreInfoSubject.onNext("$originUrl&full=true")
                    }
                } else if (url != null) {
                    Logger.log("openMoreInfoScreen 2")
                    viewModel.openMoreInfoSubject.onNext(url)
                }
                return true
            }
        })

    }

    override fun getViewModelClass(): KClass<PriceBreakDownBottomViewModel> =
        PriceBreakDownBottomViewModel::class

    /**
     * Observers exist only while attached; each attach re-registers them and resets the shadow
     * state.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterObservers()
    }

    private fun TextView.setTextColorRes(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

    /** A back press closes the sheet, as its confirm button does without a choice. */
    override fun handleBackPress(): Boolean {
        // Returns true so the press counts as consumed even when no callbacks are set.
        callbacks?.onClose()
        return true
    }

    /**
     * The selected option's label gets the headline style and the other gets the body style, both
     * in gray10, so the styling tracks the radio selection.
     */
    private fun styleHeadlineText(textView: TextView, selected: Boolean) {
        val styleRes = if (selected) R.style.headline_primary_left else R.style.body_primary_left
        val colorRes = R.color.gray10
        // From API 23 the project's style extension is used; older versions fall back to the
        // context-taking setTextAppearance and the resource-only getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextStyle(styleRes)
            textView.setTextColorRes(colorRes)
        } else {
            textView.setTextAppearance(context, styleRes)
            textView.setTextColor(context.resources.getColor(colorRes))
        }
    }

    /**
     * Removes every observer tied to this lifecycle owner on the three LiveData, so a later attach
     * does not add duplicate observers.
     */
    private fun unregisterObservers() {
        firstPanelFaded = false
        secondPanelFaded = false
        viewModel.optionsUiParams.removeObservers(context as LifecycleOwner)
        viewModel.dismissEvent.removeObservers(context as LifecycleOwner)
        viewModel.moreInfoLiveData.removeObservers(context as LifecycleOwner)

    }

    private fun registerObservers() {
        firstPanelFaded = false
        secondPanelFaded = false
        // A new map drops heights cached during an earlier attach, which may no longer fit.
        heightsByMode = EnumMap<PriceModes, Int?>(PriceModes::class.java)
        // Resets the shadows without animation before any content is bound.
        scheduleLayoutCheck()
        // Null values are ignored; each non-null value re-binds the whole sheet.
        viewModel.optionsUiParams.observe(context as LifecycleOwner) { uiParams: PriceOptionsUIParams? ->
            if (uiParams != null) {
                Logger.log("priceOptionsUIParams")
                bindPriceOptions(uiParams)
            }
        }

        viewModel.dismissEvent.observe(
            context as LifecycleOwner
        ) { event: Any? ->
            if (event != null) {
                Logger.log("closeView")
                callbacks?.onClose()
            }
        }

        viewModel.moreInfoLiveData.observe(
            context as LifecycleOwner
        ) { urlPair: Pair<String, String>? ->
            if (urlPair != null) {
                Logger.log("onOpenMoreInfoScreen")
                // The pair's second element is passed first and its first element second.
                WebViewActivity.startActivity(context, urlPair.second, urlPair.first)
            }
        }
        // The option titles are excluded here because they reach accessibility through the radio
        // buttons' actions set in selectPriceMode.
        binding.fixedPriceTxt.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.meterPriceTxt.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * Called for each new params value; later calls replace listeners and texts, and the page load
     * happens inside selectPriceMode or the single-option branch.
     */
    private fun bindPriceOptions(priceOptionsUIParams: PriceOptionsUIParams) {
        Logger.log("priceOptionsUIParams")
        // The sheet's class-name line is the layout's title, its heading txt_title (as the gett sheet binds them).
        binding.title.text = priceOptionsUIParams.className
        binding.classEta.text = priceOptionsUIParams.classEta
        binding.classDescription.text = priceOptionsUIParams.classDescription
        binding.classPricing.text = priceOptionsUIParams.classPricing
        // Sub-fleets and image are set only when present; a null value leaves whatever an earlier
        // bind showed.
        priceOptionsUIParams.classSubFleets?.let { subfleets ->
            binding.classSubfleets.showText(subfleets)
            binding.classSubfleets.setAccessibilityText(subfleets)
        }
        priceOptionsUIParams.classImageUrl?.let { imageUrl ->
            Picasso.get().load(imageUrl)
                .placeholder(R.drawable.ic_undefined_class)
                .into(binding.classImage)
        }
        binding.txtTitle.text = priceOptionsUIParams.title
        // Reads selectedOption when clicked, not when bound, so it sends whichever option the user
        // picked last.
        binding.btnOk.buttonConfirm.setOnClickListener { v: View? ->
            if (selectedOption != null) {
                Logger.log("btn_ok click selectedOption")
                viewModel.selectedOptionSubject.onNext(selectedOption!!)
            } else {
                Logger.log("btn_ok click selectedOption null")
                viewModel.confirmWithoutOptionSubject.onNext(Any())
            }
            // This block only logs; the choice was already sent above.
            selectedOption?.let {
                Logger.log("btn_ok click")
            }
        }
        // Both options present: both rows are shown and clickable, and each click switches mode,
        // reloads the page and reports the choice to analytics.
        if (priceOptionsUIParams.fixOption != null && priceOptionsUIParams.meterOption != null) {
            Logger.log("priceOptionsUIParams - 2 options")
            binding.fixedPriceLayout.setVisible(true)
            binding.meterPriceLayout.setVisible(true)
            binding.fixedPriceLayout.setOnClickListener { v: View? ->
                Logger.log("fixed_price_layout click")
                selectPriceMode(true, priceOptionsUIParams)
                Analytics.getInstance().onPriceModeSelected(true, selectedOption?.id)
            }
            binding.meterPriceLayout.setOnClickListener { v: View? ->
                Logger.log("meter_price_layout click")
                selectPriceMode(false, priceOptionsUIParams)
                Analytics.getInstance().onPriceModeSelected(false, selectedOption?.id)
            }
            // The starting mode comes from isFixChosen, and selecting it loads the first page.
            if (priceOptionsUIParams.isFixChosen) {
                selectPriceMode(true, priceOptionsUIParams)
            } else {
                selectPriceMode(false, priceOptionsUIParams)
            }
            binding.fixedPriceTxt.text = priceOptionsUIParams.fixOption!!.title
            binding.meterPriceTxt.text = priceOptionsUIParams.meterOption!!.title
        } else {
            binding.fixedPriceLayout.setVisible(false)
            binding.meterPriceLayout.setVisible(false)
            binding.btnOk.buttonConfirm.text = getResources().getString(R.string.general_pop_up_dialog_btn_ok)
            binding.btnOk.buttonConfirm.setBackground(
                getResources().getDrawable(R.drawable.search_background)
            )
            binding.btnOk.buttonConfirm.setAccessibilityHint(getString(R.string.redesign_accessibility_pricing_ok_button_hint))
            setTextAppearance(binding.btnOk.buttonConfirm)
            binding.separator.setVisible(false)
            if (priceOptionsUIParams.fixOption != null) {
                Logger.log("priceOptionsUIParams - 1 option fix")
                priceMode = PriceModes.FIXED
                loadAuthorizedUrl(priceOptionsUIParams.fixUrl)
                this.selectedOption = priceOptionsUIParams.fixOption
                originUrl = priceOptionsUIParams.fixUrl
            } else if (priceOptionsUIParams.meterOption != null) {
                Logger.log("priceOptionsUIParams - 1 option meter")
                priceMode = PriceModes.METER
                loadAuthorizedUrl(priceOptionsUIParams.meterUrl)
                this.selectedOption = priceOptionsUIParams.meterOption
                originUrl = priceOptionsUIParams.meterUrl
            } else {
                Logger.log("priceOptionsUIParams - 1 option null")
                priceMode = PriceModes.METER
                loadAuthorizedUrl(priceOptionsUIParams.meterUrl)
                selectedOption = null
                originUrl = priceOptionsUIParams.meterUrl
            }
        }
    }

    /**
     * Both panels are reset without animation; from API 23, after 300 ms, a one-shot layout
     * listener runs refreshShadow once the sheet has been laid out.
     */
    private fun scheduleLayoutCheck() {
        var initialCheckDelay: Long = 300
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hideSecondPanel(false)
            hideFirstPanel(false)
            postDelayed(
                { this.observeLayoutOnce(binding, this) },
                initialCheckDelay
            )
        } else {
            hideFirstPanel(false)
            hideSecondPanel(false)
        }
    }

    /**
     * The listener removes itself before doing its work, so refreshShadow runs for the first
     * global layout only.
     */
    private fun observeLayoutOnce(binding: PriceBreakDownBottomLayoutBinding, view: PriceBreakDownBottomView) {
        binding.scrollView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                view.refreshShadow()
            }
        })
    }

    private fun setTextAppearance(textView: Button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextStyle(R.style.button_secondary_enabled_left)
            textView.setTextColorRes(R.color.gray10)
        } else {
            textView.setTextAppearance(context, R.style.button_secondary_enabled_left)
            textView.setTextColor(context.resources.getColor(R.color.gray10))
        }
    }

    /**
     * priceMode is set before the page loads, so when onPageFinished runs it reads the cache slot
     * of the newly selected mode.
     */
    private fun selectPriceMode(isFixed: Boolean, optionsUIParams: PriceOptionsUIParams) {
        if (isFixed) {
            priceMode = PriceModes.FIXED

            binding.fixedPriceRadioButton.isChecked = true
            binding.meterPriceRadioButton.isChecked = false

            binding.btnOk.buttonConfirm.text = optionsUIParams.fixButtonText
            binding.btnOk.buttonConfirm.setAccessibilityHint(getString(R.string.redesign_accessibility_pricing_ok_fix_price_button_hint))


            styleHeadlineText(binding.fixedPriceTxt, true)
            styleHeadlineText(binding.meterPriceTxt, false)

            // Loading starts the onPageStarted and onPageFinished cycle again, disabling confirm
            // until the new page is ready.
            loadAuthorizedUrl(optionsUIParams.fixUrl)

            selectedOption = optionsUIParams.fixOption
            originUrl = optionsUIParams.fixUrl
        } else {
            priceMode = PriceModes.METER

            binding.fixedPriceRadioButton.isChecked = false
            binding.meterPriceRadioButton.isChecked = true
            binding.btnOk.buttonConfirm.text = optionsUIParams.meterButtonText
            binding.btnOk.buttonConfirm.setAccessibilityHint(getString(R.string.redesign_accessibility_pricing_ok_meter_button_hint))

            styleHeadlineText(binding.fixedPriceTxt, false)
            styleHeadlineText(binding.meterPriceTxt, true)

            loadAuthorizedUrl(optionsUIParams.meterUrl)

            selectedOption = optionsUIParams.meterOption
            originUrl = optionsUIParams.meterUrl
        }
        // Both radio buttons get accessibility actions labelled with their option titles, falling
        // back to "Fixed" or "Meter" when an option is missing; both branches set the same
        // actions.
        if (isFixed) {
            val fixed = optionsUIParams.fixOption?.title ?: "Fixed"
            binding.fixedPriceRadioButton.setAccessibilityAction(
                fixed, 16,
                context.getString(R.string.redesign_accessibility_pricing_fix_price_unselected)
            )
            val meter = optionsUIParams.meterOption?.title ?: "Meter"
            binding.meterPriceRadioButton.setAccessibilityAction(
                meter, 16,
                context.getString(R.string.redesign_accessibility_pricing_meter_unselected)
            )
        } else {
            val meter = optionsUIParams.meterOption?.title ?: "Meter"
            binding.meterPriceRadioButton.setAccessibilityAction(
                meter, 16,
                context.getString(R.string.redesign_accessibility_pricing_meter_unselected)
            )
            val fixed = optionsUIParams.fixOption?.title ?: "Fixed"
            binding.fixedPriceRadioButton.setAccessibilityAction(
                fixed, 16,
                context.getString(R.string.redesign_accessibility_pricing_fix_price_unselected)
            )
        }
    }

    /**
     * Every page load sends the current access token as an Authorization Bearer header.
     */
    private fun loadAuthorizedUrl(url: String?) {
        Logger.log("loadUrl $url")
        val headers: MutableMap<String?, String> = HashMap<String?, String>()
        headers.put("Authorization", "Bearer " + AuthTokenProvider.getAccessToken(context))
        // Without a url there is nothing to load.
        binding.webview.loadUrl(url ?: return, headers)
    }

    internal inner class WebAppInterface(private val webView: WebView) {
        /**
         * Called by the page's JavaScript on a thread owned by the WebView, not the main thread,
         * so the layout work is posted to the view.
         */
        @JavascriptInterface
        fun resize(heightMulDensity: Float) {
            webView.post(Runnable { applyResizedHeight(heightMulDensity) })
        }

        /**
         * Converts the reported CSS pixel height to device pixels, caches it for the current mode
         * and applies it; for example, 500 at density 2.75 gives 1375. Any exception is caught and
         * the height is left unchanged.
         */
        private fun applyResizedHeight(heightMulDensity: Float) {
            try {
                val scaledHeight = scaleHeight(this.webView, heightMulDensity.toInt())
                this@PriceBreakDownBottomView.heightsByMode.put(
                    this@PriceBreakDownBottomView.priceMode,
                    scaledHeight
                )
                Logger.log("WebAppInterface - $scaledHeight")
                setWebViewHeight(scaledHeight)
                this@PriceBreakDownBottomView.refreshShadow()
            } catch (ignored: Exception) {
            }
        }
    }

    // Uses the height cached for the current mode, otherwise asks the page to report it
    private fun applyWebViewHeight(view: WebView?) {
        // A cached height of zero counts as missing, so the page is asked again.
        if (view == null) return

        val cachedHeight = this.heightsByMode[this.priceMode]
        if (cachedHeight != null && cachedHeight != 0) {
            setWebViewHeight(cachedHeight)
            refreshShadow()
        } else {
            // Evaluates document.body.scrollHeight in the page and sends it to
            // WebAppInterface.resize through the registered bridge name.
            view.loadUrl("javascript:AndroidGetHeightFunction.resize(document.body.scrollHeight)")
        }
    }

    /**
     * Changes the existing layout params in place; requestLayout makes the new height take effect.
     */
    private fun setWebViewHeight(webViewHeight: Int) {
        Logger.log("setWebViewHeight - $webViewHeight")
        binding.webview.layoutParams.height = webViewHeight
        binding.webview.requestLayout()
    }

    // Shows the shadows only when the content does not fit into the scroll view
    private fun refreshShadow() {
        // Below API 23 the shadows stay as scheduleLayoutCheck left them, since the View scroll
        // listener used below needs API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

        // Both sides leave out the bottom container, which overlaps the scroll area. For example,
        // with a 2000 px scroll view and a 200 px container, 1800 is visible; 2100 px of content
        // with no padding needs 1900, so the shadows are enabled.
        val svVisible = binding.scrollView.height - binding.bottomContainer.height
        val contentFull = binding.scrollContent.height - binding.bottomContainer.height +
                binding.scrollView.paddingTop + binding.scrollView.paddingBottom

        val shouldEnable = svVisible < contentFull
        Logger.log("shadowLogicAfterScreenRendered $shouldEnable")

        if (shouldEnable) {
            // The spacer matches the bottom container's height so the last content can scroll out
            // from under it.
            binding.bottomSpacer.layoutParams.height = binding.bottomContainer.height
            binding.bottomSpacer.visibility = VISIBLE

            showFirstPanel()
            hideSecondPanel(false)
            // Replaces any earlier listener, so repeated calls leave only one.
            binding.scrollView.setOnScrollChangeListener { v: View, _, scrollY, _, oldScrollY ->
                onScrollChanged(v, scrollY, oldScrollY)
            }
        } else {
            binding.bottomSpacer.visibility = GONE
            hideFirstPanel(false)
            hideSecondPanel(false)
        }
    }

    /**
     * At the top, or while scrolling down, the bottom shadow shows; at the end, or while scrolling
     * up, the top shadow shows. For example, a 1900 px child in an 1800 px view reaches the end at
     * scrollY 100.
     */
    private fun onScrollChanged(
        view: View, scrollY: Int, oldScrollY: Int
    ) {
        try {
            if (scrollY == 0) {
                showFirstPanel()
                hideSecondPanel()
            } else if (scrollY == (view as ScrollView).getChildAt(0).measuredHeight - view.measuredHeight) {
                hideFirstPanel()
                showSecondPanel()
            } else if (scrollY > oldScrollY) {
                showFirstPanel()
                hideSecondPanel()
            } else {
                hideFirstPanel()
                showSecondPanel()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Without animation, the alpha values and flag are set directly; with animation, the fade runs
     * only if the flag shows the panel is not already shown.
     */
    private fun showFirstPanel(animate: Boolean = true) {
        if (!animate) {
            binding.bottomShadow.alpha = 1f
            binding.divider.alpha = 0f
            firstPanelFaded = true
            return
        }
        if (!firstPanelFaded) {
            firstPanelFaded = true
            binding.bottomShadow.animate().setDuration(150L).alpha(1f).start()
            binding.divider.animate().setDuration(150L).alpha(0f).start()
        }
    }

    /**
     * Fades the bottom shadow out over 250 ms while the divider returns over 150 ms.
     */
    private fun hideFirstPanel(animate: Boolean = true) {
        if (!animate) {
            binding.bottomShadow.alpha = 0f
            binding.divider.alpha = 1f
            firstPanelFaded = false
            return
        }
        if (firstPanelFaded) {
            firstPanelFaded = false
            binding.bottomShadow.animate().setDuration(250L).alpha(0f).start()
            binding.divider.animate().setDuration(150L).alpha(1f).start()
        }
    }

    /**
     * The top shadow has only the flag and its alpha; no divider is involved.
     */
    private fun showSecondPanel(animate: Boolean = true) {
        if (!animate) {
            binding.topShadow.alpha = 1f
            secondPanelFaded = true
            return
        }
        if (!secondPanelFaded) {
            secondPanelFaded = true
            binding.topShadow.animate().setDuration(150L).alpha(1f).start()
        }
    }

    private fun hideSecondPanel(animate: Boolean = true) {
        if (!animate) {
            binding.topShadow.alpha = 0f
            secondPanelFaded = false
            return
        }
        if (secondPanelFaded) {
            secondPanelFaded = false
            binding.topShadow.animate().setDuration(250L).alpha(0f).start()
        }
    }

    /**
     * Floors rawHeight times the display density; for example, 333 at density 2.5 gives 832.
     */
    fun scaleHeight(webView: WebView, rawHeight: Int): Int {
        val density = webView.context.resources.displayMetrics.density
        return floor((rawHeight * density).toDouble()).toInt()
    }




}
