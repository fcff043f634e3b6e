/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the kind of the agent's time to respond; the SDK's constants
 * are not known and nothing here sends one.
 */
package com.evdedex.api.response.types;

public enum TTRType {
}
