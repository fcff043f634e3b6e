/*
 * Collects the value of one additional order field, typed freely or picked from suggestions. A
 * serializable model arrives in the launch intent and is pushed into the view model. Text edits,
 * adapter clicks, save, clear and back presses are forwarded into view model subjects. The view
 * model's LiveData outputs drive the title, counter, save button, hint, prefilled text, result
 * list and closing. The adapter and views must be wired and observers registered before the model
 * is pushed, and a missing model closes the screen.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.R
import com.veldevia.android.databinding.AdditionalFieldsActivityBinding
import com.veldevia.android.redesign.extentions.applyTextStyle
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivityViewModel
import com.veldevia.android.redesign.ui.additionalFields.InternalAdditionalActivityFieldsAdapter
import com.veldevia.android.redesign.ui.base.BaseActivity
import java.util.Locale
import kotlin.reflect.KClass
import unnamed.OnClickBase as BaseClickListener
import unnamed.Logger
import unnamed.TextFormatUtils

/**
 * The activity is its own adapter click listener and TextWatcher, so it passes itself to the
 * adapter and to the edit text.
 */
class AdditionalFieldsActivity : BaseActivity<AdditionalFieldsActivityViewModel>(),
    InternalAdditionalActivityFieldsAdapter.AdapterClickListener, TextWatcher {

    lateinit var adapterActivity: InternalAdditionalActivityFieldsAdapter
    lateinit var binding: AdditionalFieldsActivityBinding

    override fun shouldShowBackButton() = true

    companion object {

        private const val PARAM_ORDER_FIELD_DATA_BUNDLE = "PARAM_ORDER_FIELD_DATA_BUNDLE"

        /**
         * Uses plain startActivity, so nothing is returned to the caller; the receiver reads the
         * model back with getSerializableExtra.
         */
        fun start(context: Context, internalAdditionalFieldsUiDataModel: InternalAdditionalFieldsUiDataModel) {
            val snippetIntent = Intent(context, AdditionalFieldsActivity::class.java)
            snippetIntent.putExtra(
                PARAM_ORDER_FIELD_DATA_BUNDLE, internalAdditionalFieldsUiDataModel
            )
            context.startActivity(snippetIntent)
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        binding = AdditionalFieldsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra or one of another type yields null, which sends control to finish()
        // below.
        val orderFieldDataBundle =
            intent.getSerializableExtra(PARAM_ORDER_FIELD_DATA_BUNDLE) as? InternalAdditionalFieldsUiDataModel
        // The adapter is built even when the model is null, with free text defaulting to false.
        adapterActivity = InternalAdditionalActivityFieldsAdapter(
            this, baseContext,
            orderFieldDataBundle?.allowFreeText ?: false
        )

        binding.searchEditText.requestFocus()

        // Order matters: setupViews attaches the adapter and listeners, observeViewModel registers
        // observers, and only then does onNext start the view model's processing.
        if (orderFieldDataBundle != null) {
            setupViews(orderFieldDataBundle.getCharLimit())
            observeViewModel()

            viewModel.uiDataSubject.onNext(orderFieldDataBundle)
        } else {
            // finish() does not return from this method, so the height limit and shimmer below
            // still run.
            finish()
        }

        // Limit the input height to six lines
        binding.searchEditText.maxHeight = binding.searchEditText.lineHeight * 6
        // The shimmer stays until the first uiMode emission hides it.
        binding.shimmerLayout.isVisible = true
        binding.shimmerLayout.startShimmer()

    }

    fun setupViews(maxLength: Int) {
        binding.resultsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.resultsRecyclerView.adapter = adapterActivity
        // Returning false leaves the touch unconsumed, so the list still scrolls and its items
        // still receive taps after the keyboard is hidden.
        binding.resultsRecyclerView.setOnTouchListener { v: View, _ ->
            hideKeyboard()
            false
        }

        // Appends to any filters set in the layout instead of replacing them; with a limit of 40,
        // longer typed or pasted text is cut to 40 characters.
        binding.searchEditText.filters = binding.searchEditText.filters.plus(InputFilter.LengthFilter(maxLength))
        binding.actionButton.text =
            TextFormatUtils.capitalizeFirstLetter(resources.getString(R.string.FavoriteDetails_Save).lowercase(Locale.getDefault()))
        binding.actionButton.applyTextStyle(R.style.navigation_primary_enabled_left, R.color.orange30)
        // setOnClickListener makes the button clickable; the saveEnabled observer later overrides
        // that with the view model's value.
        binding.actionButton.setOnClickListener {
            Logger.log("onSaveClicked")
            viewModel.saveClickSubject.onNext(binding.searchEditText.text.toString())
        }

        binding.searchEditText.addTextChangedListener(this)

        binding.searchClearButton.setOnClickListener {
            Logger.log("search_clear_button")
            // Setting empty text fires afterTextChanged, so the view model receives an empty
            // string.
            binding.searchEditText.setText("")
        }

        binding.backButton.setOnClickListener(object : BaseClickListener() {
            override fun onClicked(v: View) {
                Logger.log("on back clicked")
                viewModel.backClicked.onNext(Any())
            }
        })
    }


    override fun observeViewModel() {
        viewModel.uiData.observe(this) {
            it?.let {
                Logger.log("refreshUi $it")
                refreshUi(it)
            }
        }
        viewModel.clearButtonVisible.observe(this) {
            it?.let {
                Logger.log("shouldClearButtonBeVisible $it")
                // Alpha 0 only hides the button: it keeps its space and still responds to clicks.
                binding.searchClearButton.alpha = if (it) 1f else 0f
            }
        }
        viewModel.saveEnabled.observe(this) { shouldBeEnabled ->
            if (shouldBeEnabled != null) {
                Logger.log("onSaveEnabled $shouldBeEnabled")
                binding.actionButton.applyTextStyle(
                    if (shouldBeEnabled) R.style.navigation_primary_enabled_left else R.style.navigation_primary_disabled_left,
                    if (shouldBeEnabled) R.color.orange30 else R.color.orange50
                )
                binding.actionButton.isClickable = shouldBeEnabled
            }
        }
        viewModel.finishEvent.observe(this) {
            it?.let {
                Logger.log("finish $it")
                onFinish()
            }
        }


        viewModel.predefinedText.observe(this) {
            it?.let {
                Logger.log("preDefinedText $it")
                // setText fires afterTextChanged, so the prefilled value is also sent to
                // freeTextSubject, and the cursor is then moved to the end.
                binding.searchEditText.setText(it)
                binding.searchEditText.setSelection(binding.searchEditText.text.length)
            }
        }
        viewModel.hintText.observe(this) {
            it?.let {
                Logger.log("hintText $it")
                binding.searchEditText.hint = it
            }
        }
        viewModel.counterLimitReached.observe(this) {
            it?.let {
                Logger.log("counterHasReachedToItsEnd $it")
                binding.internalAdditionalFieldCharCounter.applyTextStyle(
                    if (it) R.style.subhead_secondary_1_enabled_left else R.style.subhead_secondary_disabled_left,
                    if (it) R.color.gray10 else R.color.gray50
                )
            }
        }

        viewModel.uiMode.observe(this) {
            // The shimmer is stopped on every emission, even a null one, before the mode is
            // examined.
            binding.shimmerLayout.isVisible = false
            binding.shimmerLayout.stopShimmer()
            it?.let {
                Logger.log("uiMode $it")
                when (it) {
                    is AdditionalFieldsActivityViewModel.UiMode.ShowList -> {
                        adapterActivity.showItems(it.list)
                    }

                    is AdditionalFieldsActivityViewModel.UiMode.Empty -> {
                        adapterActivity.showItems(emptyList())
                    }

                    is AdditionalFieldsActivityViewModel.UiMode.Error -> {
                        // An error replaces the list with the message text shown by the adapter.
                        adapterActivity.showNoResultMessage(it.text)
                    }
                }
            }
        }
    }

    override fun onItemClick(click: String) {
        viewModel.userSelectionSubject.onNext(click)
    }

    override fun onInsertTextClick(click: String) {
        viewModel.insertTextSubject.onNext(click)
    }

    fun refreshUi(uiDataModel: InternalAdditionalFieldsUiDataModel) {
        Logger.log("refreshUi")
        binding.internalAdditionalFieldTitle.setTextOrGone(uiDataModel.screenTitle)
        binding.internalAdditionalFieldCharCounter.setTextOrGone(uiDataModel.stringCounter)

        // The subtitle is only set when there is something to pick, type or prefill; otherwise it
        // keeps whatever the layout gave it.
        if (uiDataModel.suggestedInputList.isNotEmpty() || uiDataModel.allowFreeText || uiDataModel.predefinedInput.isNotEmpty()) {
            binding.internalAdditionalFieldSubtitle.setTextOrGone(uiDataModel.screenSubtitle)
        }
    }

    override fun getViewModelClass(): KClass<AdditionalFieldsActivityViewModel> =
        AdditionalFieldsActivityViewModel::class

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //no op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //no op
    }

    override fun afterTextChanged(s: Editable?) {
        Logger.log("entered text $s")
        // A null Editable becomes the string "null" here, because toString on a nullable receiver
        // never throws.
        viewModel.freeTextSubject.onNext(s.toString())
    }

    override fun onBackPressed() {
        // The base back handling runs first; the back event is still sent to the view model
        // afterwards.
        super.onBackPressed()
        Logger.log("on HW back clicked")
        viewModel.backClicked.onNext(Any())
    }

    fun onFinish() {
        Logger.log("onFinish")
        hideKeyboard(binding.searchEditText)
        // Finishes after any shared-element exit transition, once the keyboard has been dismissed
        // from the edit text.
        supportFinishAfterTransition()
    }
}
