/*
 * Builds artificial stack trace elements from a fresh Exception, labelled with the simple names of
 * fL3 and gL3.
 */
package unnamed

import _COROUTINE.artificialFrame

class StackFrames {

    fun firstFrame(): StackTraceElement =
        artificialFrame(Exception(), fL3::class.java.simpleName)

    fun secondFrame(): StackTraceElement =
        artificialFrame(Exception(), gL3::class.java.simpleName)
}
