/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the status of a satisfaction survey sent with the rating;
 * the SDK's constants are not known and nothing here sends one.
 */
package com.evdedex.api.response.types;

public enum CsatStatus {
}
