package com.veldevia.android.redesign.ui.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.veldevia.android.redesign.application.BaseApplication
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import org.koin.core.scope.Scope
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import gett.drawer_sheet.PopUpHostView
import unnamed.ActivityEffect
import unnamed.Logger
import unnamed.SessionDrawerSheet
import unnamed.SessionResponsePopUpData
import unnamed.ToolbarConfig

/**
 * Base of the redesign screens. It owns the screen's view model [viewModel] of type [VM], taken
 * from Koin for the class the screen names (through whichever of the view model class hooks it
 * overrides), forwards the activity lifecycle to it, and builds the screen in onCreate through the
 * content hooks ([setupContent], [onCreateActivity], [onCreateContent], [setupViews]) and then
 * [observeViewModel]. The Koin scope of the activity is [scope].
 */
abstract class BaseActivity<VM : BaseViewModel<*>> : AppCompatActivity(), AndroidScopeComponent {

    private val viewModelInstance: VM by lazy { viewModelForClass(createViewModelProvider()).value }

    private var progressDialog: ProgressDialog? = null

    override val scope: Scope by activityScope()

    val koinScope: Scope
        get() = scope

    fun koinScope(): Scope = scope

    val viewModel: VM
        @JvmName("currentViewModel") get() = viewModelInstance

    fun viewModel(): VM = viewModelInstance

    fun getViewModel(): VM = viewModelInstance

    /**
     * The shared state manager of the screen's view model, which the compose content of the
     * activity reads (dialogs, toasts, activity actions).
     */
    val composeHost: UiStateManager
        @JvmName("currentComposeHost") get() = viewModel.uiManager()

    fun getComposeHost(): UiStateManager = viewModel.uiManager()

    /** The state manager that the activity's custom view models attach to (see attachHost). */
    val viewModelHost: UiStateManager
        get() = viewModel.uiManager()

    fun viewModelHost(): UiStateManager = viewModel.uiManager()

    val composeState: UiStateManager
        get() = viewModel.uiManager()

    /**
     * The toolbar settings of the screen, from the first toolbar hook that a screen overrides;
     * null when it has none.
     */
    val toolbarConfig: ToolbarConfig? by lazy { createScreenConfig() }

    /** The app's activity in the foreground now (the resumed one); null while none is. */
    val activityForeground: Activity?
        get() = (application as? BaseApplication)?.sharedViewModel?.currentActivityFlag

    // View model class hooks: a screen overrides the one it names, each default falls through
    // to the next, and the last one reads the type argument given to BaseActivity.
    open fun createViewModelProvider(): KClass<VM> = getViewModelClass()

    open fun getViewModelClass(): KClass<VM> = viewModelClass()

    open fun viewModelClass(): KClass<VM> = viewModelProvider()

    open fun viewModelProvider(): KClass<VM> {
        val viewModelClass = findViewModelClass(javaClass)
            ?: throw IllegalStateException("${javaClass.name} does not name its view model class")
        @Suppress("UNCHECKED_CAST")
        return (viewModelClass as Class<VM>).kotlin
    }

    // Toolbar hooks, synonyms in the same way.
    open fun createScreenConfig(): ToolbarConfig? = createToolbarConfig()

    open fun createToolbarConfig(): ToolbarConfig? = getNavConfig()

    open fun getNavConfig(): ToolbarConfig? = buildConfig()

    open fun buildConfig(): ToolbarConfig? = getScopeDefinition()

    open fun getScopeDefinition(): ToolbarConfig? = null

    open fun usesActionBar(): Boolean = false

    open fun shouldShowBackButton(): Boolean = false

    open fun isOrderFlowScreen(): Boolean = false

    open fun isFirstScreenActivity(): Boolean = false

    open fun hasNavigationDrawer(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.onCreate(savedInstanceState)
        onCreateHook()
        setupContent(savedInstanceState)
        observeViewModel()
    }

    /**
     * Runs after the view model's onCreate and before the content is built.
     */
    open fun onCreateHook() {}

    // Content hooks: the default of each calls the next one.
    open fun setupContent(savedInstanceState: Bundle?) {
        onCreateActivity(savedInstanceState)
    }

    open fun onCreateActivity(savedInstanceState: Bundle?) {
        onCreateContent(savedInstanceState)
    }

    open fun onCreateContent(savedInstanceState: Bundle?) {
        setupViews(savedInstanceState)
    }

    open fun setupViews(bundle: Bundle?) {}

    /**
     * Binds the screen to its view model's streams; runs once the content is built.
     */
    open fun observeViewModel() {}

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }

    override fun onStop() {
        viewModel.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        hideProgressDialog()
        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * A screen returns true when it has handled the back press itself.
     */
    open fun handleHardwareBackPress(): Boolean = false

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (handleHardwareBackPress()) return
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /**
     * Closes the screen as the user's back or close would.
     */
    open fun closeScreen() {
        hideKeyboard()
        finish()
    }

    fun showToast(effect: ActivityEffect) {
        viewModel.uiManager().showToast(effect)
    }

    /** The bottom sheet that shows this screen's pop-ups; made on the first [showPopUp]. */
    var drawerSheet: DrawerSheet? = null
        private set

    /**
     * Shows [popUpData] in the screen's bottom sheet over the screen's content (the session
     * response's own view for a SessionResponsePopUpData, else the generic pop-up); [kind] tells
     * the pop-up kinds apart for the sheet.
     */
    @JvmOverloads
    fun showPopUp(popUpData: PopUpData, kind: Int = 0) {
        if (isFinishing) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val sheet = drawerSheet ?: DrawerSheet(this, false).also {
            content.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            drawerSheet = it
        }
        // The session response pop-up has its own view; every other pop-up is the generic sheet.
        val popUp: PopUpHostView = if (popUpData is SessionResponsePopUpData) {
            SessionDrawerSheet(this, host = sheet)
        } else {
            GenericDrawerSheet(this, attachedHost = sheet)
        }
        popUp.setupPopupData(popUpData)
        sheet.setContentView(popUp, kind)
        sheet.open(content, DrawerSheet.OpenMode.Normal)
    }

    /**
     * Shows [view], a sheet view with content of its own (a generic bottom sheet), in the screen's
     * bottom sheet as [showPopUp] does for the generic pop-up, with [popUpData]'s listeners and open mode.
     */
    @JvmOverloads
    fun showBottomSheet(view: PopUpHostView, popUpData: PopUpData, kind: Int = 0) {
        if (isFinishing) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val sheet = drawerSheet ?: DrawerSheet(this, false).also {
            content.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            drawerSheet = it
        }
        // The view gets its host first, so its pop-up listeners land on this sheet.
        sheet.setContentView(view, kind)
        view.setupPopupData(popUpData)
        sheet.open(content, popUpData.openMode)
    }

    /** Shows [popUpData] in the pop-up already open, or opens one when none is. */
    fun updatePopUp(popUpData: PopUpData) {
        val current = drawerSheet?.takeIf { it.isOpen }?.getContentView()
        if (current != null) current.setupPopupData(popUpData) else showPopUp(popUpData)
    }

    // Hooks the order and push handling of a screen override; the defaults below are what a
    // screen without its own handling does.

    /** A push that a screen can show in place; a screen without such a place only logs it. */
    open fun showRemoteNotificationDialog(push: RemoteNotification) {
        Logger.log("remote notification of type ${push.type} not shown on ${javaClass.simpleName}")
    }

    /** Plays a loaded sound; a screen without a sound player only logs the request. */
    open fun playSound(soundId: Int) {
        Logger.log("sound $soundId not played on ${javaClass.simpleName}")
    }

    /** The order the screen sent was not created; the screen refreshes what it shows. */
    open fun onOrderFailed() {
        Logger.log("onOrderFailed on ${javaClass.simpleName}")
    }

    /** A failed server call: its message (or the general error text) is shown as a toast. */
    open fun onApiError(e: ApiException?) {
        if (e == null) return
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: getString(R.string.general_pop_up_dialog_body_error)
        showToast(ActivityEffect(NativeText.Simple(message)))
    }

    /** Creating the order failed for want of a connection. */
    open fun openCreateOrderIOErrorRedesign(e: ApiException?) {
        Logger.log("openCreateOrderIOErrorRedesign ${e?.message}")
    }

    /** The server refused to create the order; its error is shown as any other. */
    open fun openCreateOrderErrorRedesign(exception: ApiException?) {
        onApiError(exception)
    }

    fun hideKeyboard() {
        val focused = currentFocus ?: window?.decorView ?: return
        hideKeyboard(focused)
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the soft keyboard from [v] (else the focused view). With [force] false it is hidden
     * only when it was not opened explicitly by the user.
     */
    fun hideKeyboard(force: Boolean, v: View? = null) {
        val view = v ?: currentFocus ?: window?.decorView ?: return
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(
            view.windowToken,
            if (force) 0 else InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * Shows one blocking progress dialog; [caller] names who asked for it.
     */
    @Suppress("DEPRECATION")
    @JvmOverloads
    fun showProgressDialog(caller: String, text: String? = null) {
        if (isFinishing) return
        Logger.log("showProgressDialog $caller")
        val dialog = progressDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            progressDialog = it
        }
        dialog.setMessage(text)
        if (!dialog.isShowing) dialog.show()
    }

    fun hideProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Applies the locale of the app's configuration to [resources], so texts loaded after a
     * language change use it.
     */
    fun applyLocale(resources: Resources) {
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(this.resources.configuration.locales[0])
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    private fun findViewModelClass(start: Class<*>): Class<*>? {
        var type: Type? = start.genericSuperclass
        var current: Class<*>? = start.superclass
        while (current != null) {
            if (type is ParameterizedType && type.rawType == BaseActivity::class.java) {
                val argument = type.actualTypeArguments.firstOrNull()
                if (argument is Class<*>) return argument
                if (argument is ParameterizedType) return argument.rawType as? Class<*>
                return null
            }
            type = current.genericSuperclass
            current = current.superclass
        }
        return null
    }
}
