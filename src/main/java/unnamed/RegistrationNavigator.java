package unnamed;

/**
 * What the registration pages get from their host: the presenter of each step.
 */
public interface RegistrationNavigator {

    RegistrationContract.FirstStepPresenter getFirstStepPresenter();

    RegistrationContract.SecondStepPresenter getSecondStepPresenter();

    RegistrationContract.ThirdStepPresenter getThirdStepPresenter();

    RegistrationContract.FourthStepPresenter getFourthStepPresenter();
}
