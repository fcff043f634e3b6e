/*
 * The public form of the base chip contract, adding no members.
 */
package com.veldevia.android.controls.chips;

public interface IRecipientChip extends IBaseRecipientChip {

}
