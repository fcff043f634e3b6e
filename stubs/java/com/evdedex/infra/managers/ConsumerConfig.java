/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the consumer settings the host app gives the SDK with its
 * configuration; nothing in this tree reads one.
 */
package com.evdedex.infra.managers;

public class ConsumerConfig {
}
