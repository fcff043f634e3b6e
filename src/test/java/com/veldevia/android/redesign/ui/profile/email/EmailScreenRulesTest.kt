package com.veldevia.android.redesign.ui.profile.email

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import unnamed.UserSessionManager

/** What the e-mail sheet the order asks for sends when its continue button is tapped. */
@RunWith(RobolectricTestRunner::class)
class EmailScreenRulesTest {

    @Test
    fun aWellFormedEmailIsSavedWhenContinueIsTapped() {
        val repository = KoinJavaComponent.get<UserSessionManager>(UserSessionManager::class.java)
        val model = EmailScreenHolderViewModel(repository)
        // The lifecycle effect calls onPause once, when the sheet is created.
        model.onPause()
        model.formState.emailTextFieldContent.value = "rider@example.com"
        model.formState.continueButtonState.value.callback.value.invoke()
        assertEquals("rider@example.com", repository.userSettingsStream().blockingFirst().user.email)
    }
}
