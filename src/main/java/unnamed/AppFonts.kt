package unnamed

/**
 * The app's font family (AppFonts.fontFamily in the phone-number screen) is GettFonts' family of
 * the bundled Graphik faces, so AppFonts is that object under its other name.
 */
typealias AppFonts = GettFonts
