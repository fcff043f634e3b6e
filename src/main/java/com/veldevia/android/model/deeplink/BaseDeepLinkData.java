package com.veldevia.android.model.deeplink;

/**
 * Base class for deep link data
 */
public abstract class BaseDeepLinkData {

}
