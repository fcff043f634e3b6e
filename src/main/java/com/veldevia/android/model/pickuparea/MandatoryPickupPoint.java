/*
 * Leaf level of the pickup tree: a titled, located point that also carries an instruction, a
 * priority and a snap flag.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;

public class MandatoryPickupPoint extends MandatoryPickupBase implements Serializable {

    private static final long serialVersionUID = -1275572063260256742L;

    private String mInstruction;

    private int mPriority;

    private boolean mSnap;

    public MandatoryPickupPoint() {

    }

    public void setInstruction(String instruction) {
        mInstruction = instruction;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
    }

}
