package unnamed;

import android.net.Uri;
import android.os.Bundle;

/**
 * Contract of the registration screen: the hosting view, the presenter behind it, and one presenter
 * per registration step (phone number, confirmation code, connect, credit card). Page indexes
 * match the step order, starting at 0.
 */
public interface RegistrationContract {

    interface RegistrationView {

        /**
         * Hides the icons and moves to the phone number page.
         */
        void showFirstPage();

        /**
         * Shows the onboarding icon from iconUrl above the pages; moves to the phone number page
         * when shouldSwipeToDude is true.
         */
        void showDudeIcon(String iconUrl, boolean shouldSwipeToDude);

        void goToFirstPage();

        void hideDudeIcon();

        void goToSecondPage();

        /**
         * Shows the connect icon and moves to the connect page.
         */
        void showConnectIcon();

        /**
         * Shows the credit card icon and moves to the credit card page.
         */
        void showCreditCardIcon();

        void onRegistrationComplete();

        void exitFlow();

        void showDialog(String title, String message, String buttonText);

        /**
         * The screen's own back behaviour.
         */
        void goBackDefault();

        void finishToLoading();

        /**
         * Logs out and starts the app again.
         */
        void restartApp();

        void finishAndExit();

        void handleDeepLink(Uri checkoutUri);

        void unregisterFromBus();
    }

    interface Presenter {

        /**
         * @param savedInstanceState null on a fresh start
         */
        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle outState);

        /**
         * @param freshStart true on a first launch, false after recreation
         */
        void start(boolean freshStart);

        void onPageSelected(int pageNumber);

        void onBackPressed(int currentPage, boolean changePhoneNumberMode);

        FirstStepPresenter getFirstStepPresenter();

        SecondStepPresenter getSecondStepPresenter();

        ThirdStepPresenter getThirdStepPresenter();

        FourthStepPresenter getFourthStepPresenter();
    }

    /**
     * Phone number page.
     */
    interface FirstStepPresenter {

        /**
         * @return the number entered last, or null before any was accepted
         */
        String getPhoneNumber();

        void onPhoneNumberEntered(String phoneNumber);
    }

    /**
     * Confirmation code page.
     */
    interface SecondStepPresenter {

        /**
         * @return the number the code was sent to
         */
        String getPhoneNumber();

        int getCodeLength();

        boolean isResendCodeEnabled();

        void onCodeEntered(String code);

        void onResendCodeClicked();
    }

    /**
     * Connect page: the verified number belongs to an existing account, which is joined by
     * checking the account's credit card.
     */
    interface ThirdStepPresenter {

        void onVerifyCreditCardClicked();
    }

    /**
     * Credit card page.
     */
    interface FourthStepPresenter {

        /**
         * @param digits the last digits of the account's credit card
         */
        void onCardDigitsEntered(String digits);
    }
}
