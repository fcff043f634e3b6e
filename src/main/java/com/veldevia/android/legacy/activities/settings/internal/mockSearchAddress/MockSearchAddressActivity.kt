/*
 * Hosts the mock address search screen by inflating its layout when BaseActivity calls
 * onCreateContent, and names the view model class for BaseActivity to create.
 */
package com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseActivity
import org.koin.core.scope.Scope
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope

@StabilityInferred(parameters = 0)
class MockSearchAddressActivity : BaseActivity<MockSearchAddressViewModel>(), AndroidScopeComponent {

    /**
     * Koin scope tied to this activity's lifecycle, created lazily on first access.
     */
    override val scope: Scope by activityScope()

    override fun getViewModelClass() = MockSearchAddressViewModel::class

    fun getLayoutId() = R.layout.mock_search_adress_activity

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setContentView(getLayoutId())
    }
}
