package unnamed

import com.google.gson.Gson
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.Settings

/**
 * The user as the add-card form names them (AddCreditCardActivityViewModel): the stored user when
 * the form's name and email are theirs, otherwise a copy of the stored user (by the settings' own
 * Gson form) with the form's name (first word = first name, the rest = last name) and email. The
 * view model compares it with the stored user to decide whether to update the user first, and
 * stores it in the settings after the update. SaveCardParams lives in src/main, so this member is
 * written here as its extension.
 */
fun SaveCardParams.getUser(): User {
    val stored: User = Settings.getUserSettings().getUser() ?: User()
    val formName = name.trim()
    if (formName == stored.fullName && email == stored.email.orEmpty()) return stored
    val gson = Gson()
    val copy = gson.fromJson(gson.toJson(stored), User::class.java)
    val first = formName.substringBefore(' ')
    val last = if (formName.contains(' ')) formName.substringAfter(' ').trim() else ""
    copy.setFirstName(first)
    copy.setLastName(last)
    copy.setEmail(email)
    return copy
}
