/*
 * Stand-in for com.newrelic.agent.android.instrumentation.Instrumented of the New Relic Android agent
 * (a monitoring SDK): the marker its build plugin puts on classes it has instrumented.
 */
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented {
}
