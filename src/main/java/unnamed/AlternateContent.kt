package unnamed

/**
 * The rider's private account as the account switcher offers it (account item id 11111). The
 * same thing as PrivateAccount.
 */
typealias AlternateContent = PrivateAccount
