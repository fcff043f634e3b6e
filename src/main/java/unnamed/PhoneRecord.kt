package unnamed

/** The same typed phone number and country under the other name the contact helpers give it. */
typealias PhoneRecord = PhoneInput
