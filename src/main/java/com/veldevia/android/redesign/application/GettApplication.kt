package com.veldevia.android.redesign.application

/**
 * The program's Application is com.veldevia.android.legacy.GettApplication (it extends
 * BaseApplication and is the one the manifest names); the redesign code names the same class from
 * this package. So it is that class, under its other name.
 */
typealias GettApplication = com.veldevia.android.legacy.GettApplication
