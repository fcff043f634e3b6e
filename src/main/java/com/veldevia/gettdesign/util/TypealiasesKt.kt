/*
 * Gives GettDesignTheme, GettColors and GettTextStyles shorter names in this package.
 */
package com.veldevia.gettdesign.util

public typealias Theme = GettDesignTheme
public typealias Colors = GettColors
public typealias TextStyle = GettTextStyles
