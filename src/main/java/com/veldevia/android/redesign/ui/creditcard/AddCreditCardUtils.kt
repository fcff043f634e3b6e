/*
 * Helpers for an add-card form: splitting a full name into first and last parts, reformatting
 * typed expiry text toward MM/YY, copying name and email onto a User, and checking expiry strings.
 * The functions share no state. Each works only on its arguments, except generateUpdatedUser,
 * which changes the User it is given.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.text.TextUtils
import com.veldevia.android.legacy.model.User
import java.util.Calendar

/**
 * Trims characters at or below ' ' from both ends and splits on single spaces. The first token
 * becomes the first name, and the remaining tokens, rejoined with spaces and trimmed, become the
 * last name. For example, "  Ann Marie Lee " gives ["Ann", "Marie Lee"], and "" gives ["", ""].
 */
fun extractNewUserName(nameInput: String): Array<String> {
    var i = 0
    var len = nameInput.length - 1
    var f = false
    // Advances i past leading blanks, then shrinks len past trailing blanks once a visible
    // character is found.
    while (i <= len) {
        val valChar = if (!f) nameInput[i] else nameInput[len]
        val isComplete = valChar <= ' '
        if (!f) {
            if (!isComplete) {
                f = true
            } else {
                i++
            }
        } else {
            if (!isComplete) {
                break
            }
            len--
        }
    }
    // Double spaces yield empty tokens. For "Ann  Lee" the tokens are "Ann", "" and "Lee", which
    // join to " Lee" and are then trimmed to "Lee".
    val arrays = nameInput.subSequence(i, len + 1).toString().split(" ".toRegex()).toTypedArray()

    var firstName = ""
    if (arrays.isNotEmpty()) {
        firstName = arrays[0]
    }

    var lastName = ""
    if (arrays.size > 1) {
        var lastNameTmp = ""
        arrays.forEachIndexed { index, value ->
            if (index == 1) {
                lastNameTmp = value
            } else if (index > 1) {
                lastNameTmp = "$lastNameTmp $value"
            }
        }
        var end = lastNameTmp.length - 1
        var start = 0

        var first = false
        // Applies the same two-ended trim to the joined last name.
        while (start <= end) {
            val startChar = if (!first) lastNameTmp[start] else lastNameTmp[end]
            val isCompleted = startChar <= ' '
            if (!first) {
                if (!isCompleted) {
                    first = true
                } else {
                    start++
                }
            } else {
                if (!isCompleted) {
                    break
                }
                end--
            }
        }
        lastName = lastNameTmp.subSequence(start, end + 1).toString()
    }

    return arrayOf(firstName, lastName)
}

/**
 * Strips slashes and returns reformatted text, or null when no rule applies. For example, "5"
 * gives "05", "1225" gives "12/25", "12/" gives "12", and "1" gives null.
 */
fun formatExpirationText(text: String?): StringBuffer? {
    var result: StringBuffer? = null
    if (text != null) {
        val textValue = text.replace("/", "")
        try {
            // A parse failure from toInt is swallowed, so non-numeric input leaves result as
            // already set.
            when (textValue.length) {
                1 -> {
                    if (textValue.toInt() > 1) {
                        result = StringBuffer("0$textValue")
                    }
                }
                2 -> {
                    if (textValue.contains("^(0[1-9]|1[0-2])".toRegex()).not() && textValue != "00") {
                        result = StringBuffer("0$textValue")
                    }
                }
                3 -> {
                    val f = textValue.substring(2)
                    if (f.toInt() < 1) {
                        result = StringBuffer(textValue.subSequence(0, 2))
                    }
                }
            }
        } catch (e: Exception) {
            // non-numeric input leaves the result unchanged
        }

        // A slash goes after the two month digits once at least three characters exist. Otherwise
        // the raw digits are slashed, so "125" gives "12/5".
        if (result != null && result.length >= 3) {
            result.insert(2, '/')
        } else if (textValue.length >= 3) {
            result = StringBuffer(textValue).apply {
                insert(2, '/')
            }
        }

        // A trailing slash in the raw text overrides the earlier results and keeps only the first
        // two characters.
        if (text.isNotEmpty() && (text[text.length - 1] == '/')) {
            if (text.length >= 2) result = StringBuffer(text.subSequence(0, 2))
        }
    }
    return result
}

/**
 * The name is filled only when firstName is null or empty, and lastName only when a second element
 * exists. The email is overwritten whenever it differs. The same User instance is returned.
 */
fun generateUpdatedUser(user: User, newName: Array<String>, newEmail: String): User {
    if ((user.firstName.isNullOrEmpty()) && newName.isNotEmpty()) {
        user.firstName = newName[0]
        if (newName.size > 1) {
            user.lastName = newName[1]
        }
    }

    if (user.email != newEmail) {
        user.email = newEmail
    }
    return user
}


/**
 * Only a four-digit MMYY, after removing slashes, is checked, with the year read as 20YY. Other
 * lengths return false. Calendar.MONTH is zero-based, hence the +1. An unparsable part becomes 0,
 * so a bad year counts as expired.
 */
fun isExpiredDate(date: String): Boolean {
    var isExpired = false
    val expDate = date.replace("/", "")
    if (expDate.length == 4) { // is valid exp date
        val month: Int =
            try {
                expDate.substring(0, 2).toInt()
            } catch (e: Exception) {
                0
            }
        val year: Int =
            try {
                ("20" + expDate.substring(2)).toInt()
            } catch (e: Exception) {
                0
            }
        val calendar = Calendar.getInstance()
        val nowMonth = calendar[Calendar.MONTH] + 1
        val nowYear = calendar[Calendar.YEAR]

        // A date in the current month and year is not expired. An earlier month in the same year,
        // an earlier year, or a month above 12 is expired.
        if (
            (month < nowMonth && year == nowYear) ||
            month > 12 ||
            year < nowYear
        ) {
            isExpired = true
        }
    }
    return isExpired
}

/**
 * Returns false for an empty string. Any other length than 5 is invalid, as is a "00" month or
 * year. For example, "00/25" and "1/25" are invalid and "12/25" is valid.
 */
fun isInvalidateDate(date: String): Boolean {
    return (!TextUtils.isEmpty(date) && date.length != 5) ||
            (date.length == 5 &&
                    ((date.subSequence(0, 2) == "00") ||
                            (date.subSequence(3, 5) == "00")))
}
