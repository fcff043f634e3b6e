
/*
 * Hosts a search or free-text field above a list of choices, built from a view binding embedded in
 * a Compose screen. The caller passes a serialized model in the intent. When the binding is first
 * inflated, initFromIntent reads that model, creates the list adapter, sets up the views and
 * pushes the model into the view model. From then on, typed text, item clicks, insert-text clicks
 * and save clicks each go to their own view model subject. The ui state values come back through
 * AndroidViewBindingConnectorGetData handlers that update the counter, clear button, save action,
 * hint, text and list. The adapter must be created before setupViews attaches it to the list.
 */
package com.veldevia.android.redesign.ui.additionalFields

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.AdditionalFieldsActivityBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.AndroidViewBindingConnectorGetData
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ActionState
import kotlin.reflect.KClass
import unnamed.Logger
import unnamed.TextFormatUtils

class AdditionalFieldsActivity : BaseActivity<AdditionalFieldsActivityViewModel>(),

    // Callbacks from the items of the fields list.
    InternalAdditionalActivityFieldsAdapter.AdapterClickListener,
    // Interface for search field value.
    TextWatcher {

    /**
     * Stays null until initFromIntent runs for the first inflated binding.
     */
    var binding: AdditionalFieldsActivityBinding? = null
    /**
     * Created in initFromIntent, before setupViews attaches it to the list; handleUiMode uses safe
     * calls, so a mode that arrives while it is null changes nothing in the list.
     */
    var adapter: InternalAdditionalActivityFieldsAdapter? = null

    companion object Launcher {

        // Launcher from any caller site.
        fun start(context: Context, internalAdditionalFieldsUiDataModel: InternalAdditionalFieldsUiDataModel) {
            // The extra key must match the one initFromIntent reads with getSerializableExtra, or
            // the screen finds no data and closes itself.
            Intent(context, AdditionalFieldsActivity::class.java).run {
                putExtra("PARAM_ORDER_FIELD_DATA_BUNDLE", internalAdditionalFieldsUiDataModel)
                context.startActivity(this)
            }
        }
    }

    /**
     * The touch listener never calls performClick, which this lint check would otherwise flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupViews(binding: AdditionalFieldsActivityBinding, maxChar: Int) {

        // Attach the list adapter and hide the keyboard when the list is touched.
        binding.fieldsList.layoutManager = LinearLayoutManager(this)
        // Attaches whatever adapter is set now, so this must run after initFromIntent has created
        // it.
        binding.fieldsList.adapter = adapter
        binding.fieldsList.setOnTouchListener { _, _ ->
            hideKeyboard()
            // Returning false leaves the touch unconsumed, so the list still scrolls and its items
            // still receive clicks.
            return@setOnTouchListener false
        }

        // Set the user input search field maximum length.
        with(binding.searchEditText) { filters = filters.plus(InputFilter.LengthFilter(maxChar)) }

        // Set the disabled save button and the clear button action.
        viewModel.uiState().appBarState.value.run {
            // Sets the save action disabled and without a click handler; onSaveEnabledChanged
            // later replaces the whole action with one that carries onSaveClicked.
            textAction.value = ActionState.Action(
                NativeText.Simple(
                    TextFormatUtils.capitalizeFirstLetter(
                        resources.getString(com.veldevia.android.R.string.FavoriteDetails_Save).lowercase()
                    )
                ),
                false
            )
        }
        // The activity is its own TextWatcher, so every edit, including those made by setText,
        // reaches afterTextChanged.
        binding.searchEditText.addTextChangedListener(this)
        // Clearing goes through setText, so afterTextChanged also sends the empty string to the
        // view model.
        binding.clearButton.setOnClickListener { onClearClicked(binding, it) }
    }

    /**
     * Only the text is reset; the view model learns of it through the text watcher.
     */
    private fun onClearClicked(binding: AdditionalFieldsActivityBinding, view: View) {
        Logger.log("search_clear_button")
        // Clear the search field.
        binding.searchEditText.setText("")
    }

    /**
     * The three parameters that ComposeActivity passes to its content lambda are ignored here.
     */
    @Composable
    private fun composeActivity() = ComposeActivity(viewModel.uiState()) { _, _, _ ->
        composeBody()
    }

    @Composable
    private fun composeBody() {

        // Reference to the inflated binding.
        val bindingState = remember { mutableStateOf<AdditionalFieldsActivityBinding?>(null) }

        // Inflate the binding into compose view.
        AndroidViewBinding(AdditionalFieldsActivityBinding::inflate) {
            // The update block runs again on every recomposition; the identity check makes
            // initFromIntent run once for each inflated binding, not on each pass.
            if (bindingState.value !== this) {
                onBindingCreated(bindingState, this)
            }
        }

        // Bind the ui state values to the views.
        with(viewModel.uiState()) {
            // Each ui state value is paired with the binding through
            // AndroidViewBindingConnectorGetData, and the handler receives the binding together
            // with the value.
            AndroidViewBindingConnectorGetData(bindingState, this.refreshUi) { validBinding, uiData ->
                applyRefreshUi(validBinding, uiData)
            }
            AndroidViewBindingConnectorGetData(bindingState, this.shouldClearButtonBeVisible) { validBinding, shouldBeVisible ->
                setContentAlpha(validBinding, shouldBeVisible)
            }
            AndroidViewBindingConnectorGetData(bindingState, this.saveEnabled) { validBinding, isEnabled ->
                onSaveEnabledChanged(validBinding, isEnabled)
            }
            AndroidViewBindingConnectorGetData(bindingState, this.updateText) { validBinding, preDefinedText ->
                setPreDefinedText(validBinding, preDefinedText)
            }
            AndroidViewBindingConnectorGetData(bindingState, this.hintText) { validBinding, hintText ->
                setHintText(validBinding, hintText)
            }
            AndroidViewBindingConnectorGetData(bindingState, this.counterHasReachedToItsEnd) { validBinding, hasReachedLimit ->
                setCounterHighlight(validBinding, hasReachedLimit)
            }
            AndroidViewBindingConnectorGetData(bindingState, this.uiMode) { validBinding, uiMode ->
                handleUiMode(validBinding, uiMode)
            }
        }
    }

    private fun onBindingCreated(
        bindingState: MutableState<AdditionalFieldsActivityBinding?>,
        binding: AdditionalFieldsActivityBinding
    ) {
        // Initialize the binding.
        bindingState.value = binding
        // Init transferred data from the calling site.
        this.initFromIntent(binding)
    }

    private fun applyRefreshUi(
        validBinding: AdditionalFieldsActivityBinding, refreshUi: InternalAdditionalFieldsUiDataModel
    ) {
        Logger.log("refreshUi $refreshUi")
        this.refreshUi(validBinding, refreshUi)
    }

    private fun setContentAlpha(validBinding: AdditionalFieldsActivityBinding, shouldBeVisible: Boolean) {
        Logger.log("refreshUi $shouldBeVisible")
        // Alpha 0 hides the clear button, but it stays laid out and keeps its click listener,
        // unlike GONE.
        validBinding.clearButton.alpha = if (shouldBeVisible) 1.0f else 0.0f
    }

    private fun onSaveEnabledChanged(validBinding: AdditionalFieldsActivityBinding, isEnabled: Boolean) {
        Logger.log("onSaveEnabled $isEnabled")
        viewModel.uiState().appBarState.value.run {
            // The action is rebuilt on every change instead of toggled, and each rebuild captures
            // the current binding for the save click.
            textAction.value = ActionState.Action(
                NativeText.Simple(
                    TextFormatUtils.capitalizeFirstLetter(
                        resources.getString(com.veldevia.android.R.string.FavoriteDetails_Save).lowercase()
                    )
                ),
                isEnabled,
                { onSaveClicked(validBinding) }
            )
        }
    }

    private fun onSaveClicked(validBinding: AdditionalFieldsActivityBinding) {
        Logger.log("onSaveClicked")
        // Sends the field's current text, not a value held in the view model.
        this.viewModel.saveClickSubject.onNext(validBinding.searchEditText.text.toString())
    }

    private fun setPreDefinedText(validBinding: AdditionalFieldsActivityBinding, preDefinedText: String) {
        Logger.log("preDefinedText $preDefinedText")
        with(validBinding.searchEditText) {
            // This setText also fires afterTextChanged, so the predefined text is forwarded to
            // freeTextSubject as if typed.
            setText(preDefinedText)
            // Puts the cursor after the last character of the text just set; for "abc" the
            // selection becomes 3.
            setSelection(with(text) { length })
        }
    }

    private fun setHintText(validBinding: AdditionalFieldsActivityBinding, hintText: String) {
        with(validBinding.searchEditText) {
            hint = hintText
        }
    }

    private fun setCounterHighlight(validBinding: AdditionalFieldsActivityBinding, hasReachedLimit: Boolean) {
        Logger.log("counterHasReachedToItsEnd $hasReachedLimit")
        // The style stays the same and only the color attribute changes: textPrimary once the
        // limit is reached, textSecondary otherwise.
        validBinding.charCounterText.setTextStyleAndColorResource(
            com.veldevia.gettdesign.R.style.subheadSecondary,
            when (hasReachedLimit) {
                true -> com.veldevia.gettdesign.R.attr.textPrimary
                false -> com.veldevia.gettdesign.R.attr.textSecondary
            }
        )
    }

    private fun handleUiMode(validBinding: AdditionalFieldsActivityBinding, uiMode: AdditionalFieldsActivityViewModel.UiMode) {
        // Hide shimmer after initial data.
        validBinding.shimmerLayout.setVisibility(View.GONE)
        validBinding.shimmerLayout.stopShimmer()
        Logger.log("uiMode $uiMode")
        when (uiMode) {
            // Populate the list with proper data.
            is AdditionalFieldsActivityViewModel.UiMode.ShowList -> adapter?.showItems(uiMode.list)

            // Clear the list.
            is AdditionalFieldsActivityViewModel.UiMode.Empty -> adapter?.showItems(emptyList())

            // Show the mode's message text in the list.
            is AdditionalFieldsActivityViewModel.UiMode.Error -> {
                adapter?.showNoResultMessage(uiMode.text)
            }
        }
    }

    private fun requestTextFocus(validBinding: AdditionalFieldsActivityBinding) {
        with(validBinding.searchEditText) {
            requestFocus()
        }
    }

    // Click callback from an item displayed on the list.
    override fun onItemClick(click: String) {
        // Item selections and insert-text clicks go to separate subjects, so the view model can
        // handle them differently.
        viewModel.userSelectionSubject.onNext(click)
    }

    /**
     * Left empty; only afterTextChanged is used from TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Left empty for the same reason.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(enteredText: Editable?) {
        Logger.log("entered text $enteredText")
        viewModel.freeTextSubject.onNext(enteredText.toString())
    }

    override fun getViewModelClass(): KClass<AdditionalFieldsActivityViewModel> =
        AdditionalFieldsActivityViewModel::class

    /**
     * Carries the clicked item's text to the view model's insertTextSubject rather than
     * userSelectionSubject.
     */
    override fun onInsertTextClick(click: String) {
        viewModel.insertTextSubject.onNext(click)
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // Only the Compose tree is set here; the data setup waits until the binding is inflated
        // inside composeBody.
        setContent {
            composeActivity()
        }
    }

    /**
     * Reads the model from the intent, then creates the adapter with the model's allowFreeText
     * flag, or false when there is no model.
     */
    fun initFromIntent(binding: AdditionalFieldsActivityBinding) {
        // Keep the binding.
        this.binding = binding
        // Get all transferred data from the calling site.
        val internalAdditionalFieldsUiDataModel = with(this.intent) {
            // Deserialize the data that comes with the calling intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed lookup exists only from API 33 on. Either branch gives null when the
                // extra is missing or of another type.
                this.getSerializableExtra("PARAM_ORDER_FIELD_DATA_BUNDLE", InternalAdditionalFieldsUiDataModel::class.java)
            } else {
                // The untyped overload is deprecated from API 33; the safe cast returns null
                // instead of throwing when the extra has another type.
                @Suppress("DEPRECATION")
                this.getSerializableExtra("PARAM_ORDER_FIELD_DATA_BUNDLE") as? InternalAdditionalFieldsUiDataModel
            }
        }

        // Init adapter of the fields list.
        this.adapter =
            InternalAdditionalActivityFieldsAdapter(
                this@AdditionalFieldsActivity,
                this@AdditionalFieldsActivity.baseContext,
                internalAdditionalFieldsUiDataModel?.allowFreeText ?: false
            )

        // Focus the search field.
        binding.searchEditText.post {
            // Posting delays the focus request until the field has been attached and processed by
            // the message queue.
            requestTextFocus(binding)
        }

        // Without a model, setupViews and uiDataSubject are skipped and closeScreen is called, but
        // the height limit and shimmer below still run.
        internalAdditionalFieldsUiDataModel?.let { validNonNullUiModel ->
            // Setup graphic elements of the screen.
            this@AdditionalFieldsActivity.setupViews(binding, validNonNullUiModel.getCharLimit())
            // Init ui input values to the ui state.
            this@AdditionalFieldsActivity.viewModel.uiDataSubject.onNext(validNonNullUiModel)
        } ?: run {
            // No data transferred from the calling site.
            this@AdditionalFieldsActivity.viewModel.uiState().closeScreen()
        }

        // Limit the height of our input search to six lines.
        with(binding.searchEditText) {
            // For a line height of 40 px the field's maximum height becomes 240 px.
            maxHeight = lineHeight * 6
        }

        // Show shimmer effect until the list content arrives.
        binding.shimmerLayout.setVisibility(View.VISIBLE)
        // The shimmer keeps running until the first uiMode value reaches handleUiMode.
        binding.shimmerLayout.startShimmer()
    }

    fun refreshUi(binding: AdditionalFieldsActivityBinding, uiData: InternalAdditionalFieldsUiDataModel) {
        // When allowFreeText is false and both the suggested and predefined lists are empty, the
        // subtitle is left untouched, so it keeps whatever text it had before.
        Logger.log("refreshUi")
        with(binding) {
            // Insert title.
            viewModel.uiState().appBarState.value.run {
                // The title goes to the shared app bar state, not to a view in the binding, and
                // the counter text is built from the current user selection.
                title.value = NativeText.Simple(uiData.screenTitle)
            }
            // Insert Counter.
            charCounterText.setTextOrGone(uiData.getCounterText(uiData.currentUserSelection))
            // The subtitle is only set when one of the flags is true.
            if (uiData.allowFreeText || uiData.suggestedInputList.isNotEmpty() || uiData.predefinedInput.isNotEmpty()) {
                // Insert Subtitle text.
                subtitleText.setTextOrGone(uiData.screenSubtitle)
            }
        }
    }
}
