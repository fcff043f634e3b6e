package unnamed

/**
 * The icon of a button (an image and its disabled variant): callers build it as
 * ImageResource(drawable) / ImageResource() where CtaButtonState holds an ImageParams, so it is
 * that class under its other name.
 */
typealias ImageResource = ImageParams
