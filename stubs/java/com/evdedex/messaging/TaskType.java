/*
 * Stand-in for the kind of failed task the EvdeDex in-app chat SDK (not served by any registry)
 * names in its error callback (SdkEventListener.onError). Callers read only name(); the stand-in
 * runs no tasks, so it names none.
 */
package com.evdedex.messaging;

public enum TaskType {
}
