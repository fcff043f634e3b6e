package unnamed;

import com.veldevia.android.legacy.model.OutstandingBalance;

import java.io.Serializable;

/**
 * The server's answer to a phone number change confirmation: the new phone number, or, when the
 * change is refused until a debt is paid, the outstanding balance.
 */
public class PhoneChangeData implements Serializable {

    private String phoneNumber;
    private OutstandingBalance outstandingBalance;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }
}
