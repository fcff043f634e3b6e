/*
 * Shows one class's details and a price breakdown page, loaded into a WebView with a bearer token,
 * and lets the user pick a fixed or a metered price when both are offered. On attach,
 * registerObservers collects the view model's price options and passes each one to
 * bindPriceOptions. That function either wires both modes through selectPriceMode or loads the one
 * available URL. When a page finishes, its height is fetched through a JavaScript bridge, cached
 * per price mode and applied to the WebView. updateShadowVisibility then decides whether the
 * content scrolls and shows a bottom shadow; detaching cancels the options collection.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AlphaAnimation
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.veldevia.android.databinding.PriceBreakDownBottomLayoutBinding
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.extentions.isMediaLink
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setAccessibilityDelegateClickAction
import com.veldevia.android.redesign.extentions.setTextColorResource
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable
import com.squareup.picasso.Picasso

import java.util.EnumMap
import java.util.HashMap

import kotlin.math.floor
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import unnamed.AnalyticsTracker
import unnamed.AuthTokenProvider
import unnamed.Dimensions
import unnamed.DisplayUtils
import unnamed.Logger
import unnamed.PriceSelection
import unnamed.PricingEstimate as PricingOption

/**
 * JavaScript is enabled on the WebView so the page can report its height back through
 * WebHeightInterface.
 */
@SuppressLint("SetJavaScriptEnabled")
internal class PriceBreakDownBottomView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomSheetView<PriceBreakDownBottomViewModel>(context, attrs, defStyleAttr) {

    /**
     * The third inflate argument attaches the layout directly under this view, so binding's views
     * are this sheet's children.
     */
    private val binding: PriceBreakDownBottomLayoutBinding =
        PriceBreakDownBottomLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The option sent on confirm; when it is null, the confirm button reports a null selection.
     */
    private var selectedOption: PricingOption? = null
    var originUrl: String? = null
    /**
     * Tracks the shadow state so the animated show and hide calls run their animations only on a
     * real change.
     */
    private var isShadowShown: Boolean = false
    private var hasPendingLayout: Boolean = false
    /**
     * Fades the WebView in over 100 ms each time a page finishes loading.
     */
    var alphaAnimation = AlphaAnimation(0f, 1f).apply { duration = MASK_DURATION_MILLI }
    /**
     * Measured WebView heights in pixels, keyed by mode, so returning to a mode reuses its height
     * instead of asking the page again; replaced on every attach.
     */
    private var webViewHeights = EnumMap<PriceModes, Int>(PriceModes::class.java)
    /**
     * Key for the height cache and source of the fixed flag sent in PriceSelection; METER until a
     * fixed option is chosen.
     */
    private var priceMode: PriceModes = PriceModes.METER
    private var optionsJob: Job? = null

    enum class PriceModes {
        METER, FIXED
    }

    init {
        with(binding) {
            progressBar.indeterminateDrawable.setColorFilter(
                context.gettColor(R.attr.textPrimary), PorterDuff.Mode.SRC_IN
            )

            // Fills the screen below the status bar and a top offset, e.g. 2400 px screen minus 80
            // px status bar minus 16 dp at density 3 (48 px) gives 2272 px.
            container.layoutParams = container.layoutParams.apply {
                height = Resources.getSystem().displayMetrics.heightPixels -
                        DisplayUtils.getStatusBarHeight(context) -
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, Dimensions.getTopOffsetDp(), resources.displayMetrics
                        ).toInt()
            }

            with(webview) {
                settings.userAgentString = "Android mobile"
                settings.setSupportZoom(true)
                settings.builtInZoomControls = true
                settings.displayZoomControls = false
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                isNestedScrollingEnabled = true
                settings.allowFileAccess = false
                // The name must match the object used by the javascript: URL in
                // updateWebViewHeight, which calls resize on it.
                addJavascriptInterface(WebHeightInterface(this), "AndroidGetHeightFunction")
                setBackgroundColor(Color.argb(1, 0, 0, 0))
                overScrollMode = OVER_SCROLL_NEVER
                setLayerType(View.LAYER_TYPE_HARDWARE, null)

                webViewClient = object : WebViewClient() {
                    // The framework's default for this overload hands the URL to the String
                    // overload below, so both paths reach the same handling.
                    override fun shouldOverrideUrlLoading(
                        view: WebView, request: WebResourceRequest
                    ): Boolean {
                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    // Every navigation returns true, so the WebView never leaves the loaded page;
                    // links go to onMoreInfo instead. The full-details link reopens originUrl with
                    // &full=true appended, and nothing is opened when originUrl is null.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        if (url?.startsWith("pricing://full=true") == true) {
                            Logger.info("openMoreInfoScreen 1")
                            originUrl?.let {
                                viewModel.uiState.onMoreInfo("$it&full=true")
                            }
                            return true
                        }
                        url?.let {
                            Logger.info("openMoreInfoScreen 2")
                            viewModel.uiState.onMoreInfo(it)
                        }

                        return true
                    }

                    // Runs inside with(webview), so visibility and startAnimation act on the
                    // WebView. The height is applied first, then the page fades in and confirm is
                    // enabled again.
                    override fun onPageFinished(view: WebView, url: String?) {
                        super.onPageFinished(view, url)
                        updateWebViewHeight(view)
                        visibility = VISIBLE
                        // Cancelling first lets the fade restart from transparent if a previous
                        // one is still running.
                        alphaAnimation.cancel()
                        startAnimation(alphaAnimation)
                        btnOk.confirmButton.isEnabled = true
                        progressBar.visibility = GONE
                    }

                    // INVISIBLE keeps the WebView's layout space while the new page loads, and
                    // confirm stays disabled until onPageFinished.
                    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        btnOk.confirmButton.isEnabled = false
                        visibility = INVISIBLE
                        alphaAnimation.cancel()
                        progressBar.visibility = VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Without a cached non-zero height for the current mode, it asks the page for
     * document.body.scrollHeight, which comes back through WebHeightInterface.resize; otherwise it
     * reapplies the cached value and rechecks the shadow directly.
     */
    private fun updateWebViewHeight(view: WebView?) {
        view?.let { webView ->
            val mode = webViewHeights[priceMode]
            if (mode == null || mode == 0) {
                webView.loadUrl("javascript:AndroidGetHeightFunction.resize(document.body.scrollHeight)")
            } else {
                setWebViewHeight(mode)
                updateShadowVisibility()
            }
        }
    }

    /**
     * Caps the height at MAX_WEB_VIEW_HEIGHT, so 3000 becomes 2500 while 1200 stays 1200.
     */
    private fun setWebViewHeight(height: Int) {
        Logger.debug("setWebViewHeight - $height")
        binding.webview.layoutParams.height = when {
            height >= MAX_WEB_VIEW_HEIGHT -> MAX_WEB_VIEW_HEIGHT
            else -> height
        }

        // The layout params are changed in place, so a layout pass has to be requested for the new
        // height to apply.
        binding.webview.requestLayout()
    }

    /**
     * Scales the page's reported height by screen density and rounds down, e.g. 845 at density
     * 2.625 gives 2218.125, which floors to 2218.
     */
    fun toDensityPixels(webView: WebView, height: Int): Int {
        return floor((height * webView.context.resources.displayMetrics.density).toDouble()).toInt()
    }

    /**
     * The animated path acts only while the shadow is shown: the shadow fades out over 250 ms and
     * the divider fades in over 150 ms. The immediate path sets both alphas whatever the current
     * state.
     */
    private fun hideBottomShadow(isAnimation: Boolean = true) {
        if (isAnimation) {
            if (isShadowShown) {
                isShadowShown = false

                binding.bottomShadow.animate().setDuration(SHADOW_HIDE_MILLI)
                    .alpha(0f).start()

                binding.divider.animate().setDuration(SHADOW_MILLI)
                    .alpha(1f).start()
            }
        } else {
            binding.bottomShadow.alpha = 0f
            binding.divider.alpha = 1f
            isShadowShown = false
        }
    }

    /**
     * Each load sends the current access token as a Bearer Authorization header with that request.
     */
    private fun loadUrlWithAuth(url: String) {
        Logger.debug("loadUrl $url")
        val headers = HashMap<String, String>().apply {
            put("Authorization", "Bearer ${AuthTokenProvider.getAccessToken(context)}")
        }
        binding.webview.loadUrl(url, headers)
    }

    /**
     * Tells the base sheet which view model class to supply as viewModel.
     */
    override val viewModelClass: KClass<PriceBreakDownBottomViewModel>
        get() = PriceBreakDownBottomViewModel::class

    private fun onCloseView() {
        Logger.info("closeView")
        callbacks?.execute()
    }


    /**
     * Runs for each non-null options value. It fills the header texts and optional rows, then
     * branches on whether both a fixed and a meter option are present.
     */
    private fun bindPriceOptions(priceOptionsUIParams: PriceBreakDownBottomViewModel.PriceOptionsUIParams) = with(binding) {
        Logger.info("priceOptionsUIParams")
        title.text = priceOptionsUIParams.className
        classEta.text = priceOptionsUIParams.classEta

        // Media-link descriptions become spans whose taps call onMediaLinkClicked; the
        // LinkMovementMethod set below is what lets those spans receive clicks.
        classDescription.text = if (priceOptionsUIParams.classDescription.isMediaLink) {
            priceOptionsUIParams.classDescription.extractSpannableLinkFromMedia().toSpannableString(
                context,
                onClick = { link ->
                    onMediaLinkClicked(link)
                })
        } else {
            priceOptionsUIParams.classDescription
        }
        classDescription.movementMethod = LinkMovementMethod.getInstance()
        classPricing.text = priceOptionsUIParams.classPricing

        // The riders and luggage rows are made visible only when their values exist.
        priceOptionsUIParams.classRiders?.let {
            maxRidersContainer.setVisible()
            maxRidersText.text = it
        }
        priceOptionsUIParams.classLuggage?.let {
            luggageContainer.setVisible()
            classLuggageText.text = it
        }

        priceOptionsUIParams.classSubFleets?.let {
            classSubfleets.setTextOrGone(it)
            classSubfleets.setAccessibilityDelegate(it)
        }

        // Loads the class image with Picasso, falling back to a placeholder drawable on error.
        priceOptionsUIParams.classImageUrl?.let {
            Picasso.get().load(it).error(com.veldevia.android.R.drawable.ic_undefined_class)
                .into(binding.classImage)
        }

        txtTitle.text = priceOptionsUIParams.title

        // selectedOption and priceMode are read at click time, so the confirmation reflects the
        // last mode picked.
        btnOk.confirmButton.setOnClickListener {
            selectedOption?.let {
                Logger.info("btn_ok click selectedOption")
                viewModel.uiState.onPriceSelected(PriceSelection(priceMode == PriceModes.FIXED, it))
            } ?: run {
                Logger.info("btn_ok click selectedOption null")
                viewModel.uiState.onPriceSelected(null)
            }
            // The view model confirms (and dismisses its compose sheet); this classic sheet closes
            // itself.
            onCloseView()
        }

        // With both options present, both selectors are shown and the initial mode comes from
        // isFixChosen. That selection also loads the matching page.
        if (priceOptionsUIParams.fixOption != null && priceOptionsUIParams.meterOption != null) {
            Logger.info("priceOptionsUIParams - 2 options")
            fixedPriceLayout.setVisibleOrGone(true)
            meterPriceLayout.setVisibleOrGone(true)
            fixedPriceLayout.setOnClickListener {
                Logger.info("fixed_price_layout click")
                selectPriceMode(true, priceOptionsUIParams)
                // Tracking runs after selectPriceMode, so selectedOption already holds the option
                // of the tapped mode.
                AnalyticsTracker.getInstance().trackPriceModeSelected(true, selectedOption?.trackingId)
            }
            meterPriceLayout.setOnClickListener {
                Logger.info("meter_price_layout click")
                selectPriceMode(false, priceOptionsUIParams)
                AnalyticsTracker.getInstance().trackPriceModeSelected(false, selectedOption?.trackingId)
            }

            if (priceOptionsUIParams.isFixChosen) {
                selectPriceMode(true, priceOptionsUIParams)
            } else {
                selectPriceMode(false, priceOptionsUIParams)
            }
            // Both options are non-null here because of the enclosing check.
            fixedPriceTxt.text = priceOptionsUIParams.fixOption!!.title
            meterPriceTxt.text = priceOptionsUIParams.meterOption!!.title
        } else {
            fixedPriceLayout.setVisibleOrGone(false)
            meterPriceLayout.setVisibleOrGone(false)
            btnOk.confirmButton.text =
                resources.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok)
            btnOk.confirmButton.background =
                context.gettDrawable(com.veldevia.android.R.drawable.button_secondary)
            btnOk.confirmButton.setAccessibilityDelegateClickAction(
                getString(com.veldevia.android.R.string.redesign_accessibility_pricing_ok_button_hint)
            )

            setTextAppearance(btnOk.confirmButton)
            separator.setVisibleOrGone(false)

            if (priceOptionsUIParams.fixOption != null) {
                Logger.info("priceOptionsUIParams - 1 option fix")
                priceMode = PriceModes.FIXED
                loadUrlWithAuth(priceOptionsUIParams.fixUrl)
                selectedOption = priceOptionsUIParams.fixOption
                originUrl = priceOptionsUIParams.fixUrl
            } else if (priceOptionsUIParams.meterOption != null) {
                Logger.info("priceOptionsUIParams - 1 option meter")
                priceMode = PriceModes.METER
                loadUrlWithAuth(priceOptionsUIParams.meterUrl)
                selectedOption = priceOptionsUIParams.meterOption
                originUrl = priceOptionsUIParams.meterUrl
            } else {
                Logger.info("priceOptionsUIParams - 1 option null")
                priceMode = PriceModes.METER
                loadUrlWithAuth(priceOptionsUIParams.meterUrl)
                selectedOption = null
                originUrl = priceOptionsUIParams.meterUrl
            }
        }
    }


    /**
     * Stops the options collection; the delayed layout listener that registerObservers scheduled
     * is not removed here.
     */
    private fun unregisterObservers() {
        isShadowShown = false
        hasPendingLayout = false
        optionsJob?.cancel()
        optionsJob = null
    }

    /**
     * Resets shadow state and the height cache on each attach, so heights are measured again for
     * freshly loaded pages.
     */
    private fun registerObservers() {
        isShadowShown = false
        hasPendingLayout = false
        webViewHeights = EnumMap(PriceModes::class.java)

        registerLayoutListenerDelayed()
        // The view model opens the more-info page itself; this view draws the options it applies.
        // The context must be a LifecycleOwner, or this cast throws.
        optionsJob?.cancel()
        // snapshotFlow turns the Compose state read into a flow that emits when the value changes.
        // The job runs in the owner's lifecycleScope until it is cancelled in unregisterObservers
        // or the owner is destroyed.
        optionsJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { viewModel.priceOptions.value }
                .filterNotNull()
                .collect { priceOptionsUIParams ->
                    Logger.info("priceOptionsUIParams")
                    bindPriceOptions(priceOptionsUIParams)
                }
        }
        // Remove duplicate labels for screen reader
        binding.fixedPriceTxt.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.meterPriceTxt.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * JavaScript interface methods are called on a WebView background thread, so resize posts its
     * work to the UI thread. A height string that is not an integer throws inside the try, and
     * nothing is changed.
     */
    inner class WebHeightInterface constructor(private val webView: WebView) {
        @JavascriptInterface
        fun resize(height: String) {
            webView.post {
                try {
                    val pxHeight = toDensityPixels(webView, height.toInt())
                    // The height is stored under the mode that is current when the posted block
                    // runs.
                    webViewHeights[priceMode] = pxHeight
                    Logger.debug("WebAppInterface - $pxHeight")
                    setWebViewHeight(pxHeight)
                    updateShadowVisibility()
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun setTextAppearance(button: Button) {
        button.setTextStyleResource(R.style.subtitlePrimary)
        button.setTextColorResource(R.attr.textPrimary)
    }

    /**
     * Hides the shadow at once, then waits 300 ms before the one-time layout check, giving the
     * content time to lay out.
     */
    private fun registerLayoutListenerDelayed() {
        hideBottomShadow(false)

        with(binding) {
            postDelayed(
                {
                    registerGlobalLayoutListener(this)
                }, GLOBAL_LAYOUT_DELAY_MILLI
            )
        }
    }

    /**
     * The listener is attached to the scroll layout's tree observer and removes itself after its
     * first callback.
     */
    private fun registerGlobalLayoutListener(binding: PriceBreakDownBottomLayoutBinding) {
        binding.scrollLayout.viewTreeObserver.addOnGlobalLayoutListener(
            RenderedLayoutListener(
                binding, this
            )
        )
    }

    /**
     * Selected titles get the headline style and unselected ones the body style, both in the
     * primary text color.
     */
    private fun styleTitle(textView: TextView, selected: Boolean) {
        textView.setTextStyleResource(if (selected) R.style.headlinePrimary else R.style.bodyPrimary)
        textView.setTextColorResource(R.attr.textPrimary)
    }

    /**
     * true selects fixed and false selects meter. Each call loads the mode's URL again, even when
     * that mode is already selected.
     */
    private fun selectPriceMode(
        mode: Boolean, priceOptionsUIParams: PriceBreakDownBottomViewModel.PriceOptionsUIParams
    ) {
        if (mode) {
            priceMode = PriceModes.FIXED
            binding.fixedPriceRadioButton.isChecked = true
            binding.meterPriceRadioButton.isChecked = false
            binding.btnOk.confirmButton.text = priceOptionsUIParams.fixButtonText
            binding.btnOk.confirmButton.setAccessibilityDelegateClickAction(
                getString(com.veldevia.android.R.string.redesign_accessibility_pricing_ok_fix_price_button_hint)
            )

            styleTitle(binding.fixedPriceTxt, true)
            styleTitle(binding.meterPriceTxt, false)

            loadUrlWithAuth(priceOptionsUIParams.fixUrl)
            selectedOption = priceOptionsUIParams.fixOption
            originUrl = priceOptionsUIParams.fixUrl
        } else {
            priceMode = PriceModes.METER
            binding.fixedPriceRadioButton.isChecked = false
            binding.meterPriceRadioButton.isChecked = true
            binding.btnOk.confirmButton.text = priceOptionsUIParams.meterButtonText
            binding.btnOk.confirmButton.setAccessibilityDelegateClickAction(
                getString(com.veldevia.android.R.string.redesign_accessibility_pricing_ok_meter_button_hint)
            )

            styleTitle(binding.fixedPriceTxt, false)
            styleTitle(binding.meterPriceTxt, true)

            loadUrlWithAuth(priceOptionsUIParams.meterUrl)
            selectedOption = priceOptionsUIParams.meterOption
            originUrl = priceOptionsUIParams.meterUrl
        }

        // Both radio buttons get a click action and a label taken from their option title, falling
        // back to "Fixed" or "Meter" when the option is null.
        if (mode) {
            binding.fixedPriceRadioButton.setAccessibilityDelegate(
                priceOptionsUIParams.fixOption?.title ?: "Fixed",
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(com.veldevia.android.R.string.redesign_accessibility_pricing_fix_price_unselected)
            )
            binding.meterPriceRadioButton.setAccessibilityDelegate(
                priceOptionsUIParams.meterOption?.title ?: "Meter",
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(com.veldevia.android.R.string.redesign_accessibility_pricing_meter_unselected)
            )
        } else {
            binding.meterPriceRadioButton.setAccessibilityDelegate(
                priceOptionsUIParams.meterOption?.title ?: "Meter",
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(com.veldevia.android.R.string.redesign_accessibility_pricing_meter_unselected)
            )
            binding.fixedPriceRadioButton.setAccessibilityDelegate(
                priceOptionsUIParams.fixOption?.title ?: "Fixed",
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(com.veldevia.android.R.string.redesign_accessibility_pricing_fix_price_unselected)
            )
        }
    }

    private fun onMediaLinkClicked(it: String) {
        // The view model's info label reports the class-details tap.
        viewModel.uiState.infoLabel.value.onClick()
    }

    /**
     * Runs once after layout: it unregisters itself and then recomputes the shadow.
     */
    private class RenderedLayoutListener(
        private val binding: PriceBreakDownBottomLayoutBinding,
        private val view: PriceBreakDownBottomView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            binding.scrollLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            view.updateShadowVisibility()
        }
    }

    /**
     * btnOkContainer.height appears on both sides and cancels out, so this tests
     * scrollLayout.height < scrollContainer.height + vertical padding; e.g. 1800 < 1900 + 16 + 16
     * is true, so the content scrolls.
     */
    private fun updateShadowVisibility() {
        with(binding) {
            val showScroll =
                scrollLayout.height - btnOkContainer.height < scrollContainer.height - btnOkContainer.height + scrollLayout.paddingTop + scrollLayout.paddingBottom
            Logger.info("shadowLogicAfterScreenRendered $showScroll")

            if (showScroll) {
                // The spacer matches the button container's height, so the last content can scroll
                // clear of the button.
                bottomAdderView.layoutParams.height = btnOkContainer.height
                bottomAdderView.visibility = VISIBLE
                showBottomShadow()
                // The listener shows the shadow at the top and when scrolling down, and hides it
                // at the bottom and when scrolling up. A View keeps one such listener, so each
                // call replaces the previous one.
                scrollLayout.setOnScrollChangeListener { scrollView: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                    try {
                        when {
                            scrollY == 0 -> {
                                showBottomShadow()
                            }

                            scrollY == (scrollView as ScrollView).getChildAt(0).measuredHeight - scrollView.measuredHeight -> {
                                hideBottomShadow()
                            }

                            scrollY > oldScrollY -> {
                                showBottomShadow()
                            }

                            else -> {
                                hideBottomShadow()
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            } else {
                // When the content fits, the spacer is removed and the shadow is hidden without
                // animation.
                bottomAdderView.visibility = GONE
                hideBottomShadow(false)
            }
        }
    }

    /**
     * Mirrors hideBottomShadow: the shadow fades in and the divider fades out, both over 150 ms,
     * only when the shadow was hidden.
     */
    private fun showBottomShadow(isAnimation: Boolean = true) {
        if (isAnimation) {
            if (!isShadowShown) {
                isShadowShown = true

                binding.bottomShadow.animate().setDuration(SHADOW_MILLI)
                    .alpha(1f).start()

                binding.divider.animate().setDuration(SHADOW_MILLI)
                    .alpha(0f).start()
            }
        } else {
            binding.bottomShadow.alpha = 1f
            binding.divider.alpha = 0f
            isShadowShown = true
        }
    }

    /**
     * Observation is tied to window attachment, so each reattach rebinds options and remeasures.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterObservers()
    }

    /**
     * Durations are in milliseconds; MAX_WEB_VIEW_HEIGHT is in pixels, compared against
     * density-scaled heights.
     */
    companion object {
        private const val MASK_DURATION_MILLI = 100L
        private const val SHADOW_MILLI = 150L
        private const val SHADOW_HIDE_MILLI = 250L
        private const val GLOBAL_LAYOUT_DELAY_MILLI = 300L
        private const val MAX_WEB_VIEW_HEIGHT = 2500
    }
}
