/*
 * Stand-in for the error codes of the EvdeDex in-app chat SDK (not served by any registry): the
 * codes that the in-tree copy of the SDK logs its failures with. Replaces the SDK's
 * com.evdedex.infra.errors.ErrorCode.
 */
package com.evdedex.infra.errors;

public enum ErrorCode {
    ERR_0000004F,
    ERR_00000057,
    ERR_0000005A,
    ERR_0000005B,
    ERR_00000060,
    ERR_000000C4,
    ERR_000000C5,
    ERR_000000E7,
    ERR_000000E8,
    ERR_000000E9,
    ERR_000000EA,
    ERR_000000EB,
    ERR_000000EC,
    ERR_000000ED,
    ERR_000000EE,
    ERR_000000EF,
    ERR_000000F0,
    ERR_000000F1,
    ERR_000000F5,
    ERR_000000F6,
    ERR_000000F7,
    ERR_000000F8,
    ERR_0000010D,
    ERR_00000112,
    ERR_0000014D
}
