/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's server environment; nothing in this tree reads one.
 */
package com.evdedex.infra.configuration;

public class LptagEnvironment {
}
