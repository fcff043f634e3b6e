package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldevia.android.fragments.registration.ConfirmationCodeFragment;
import com.veldevia.android.fragments.registration.PhoneNumberFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Pages of the registration screen, one per step in step order: phone number, confirmation code,
 * connect, credit card. It holds the step pages that stand in the build, by class name.
 */
public class RegistrationPagerAdapter extends FragmentPagerAdapter {

    /**
     * The old phone number and confirmation code pages (their host, the registration screen, hands
     * what they ask to the step presenters). The connect and credit card steps have no page: the old
     * activation never answers an existing account to connect (see RegistrationPresenter).
     */
    private static final List<String> PAGES = Arrays.asList(PhoneNumberFragment.class.getName(),
            ConfirmationCodeFragment.class.getName());

    private final Context context;

    public RegistrationPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, PAGES.get(position));
    }

    @Override
    public int getCount() {
        return PAGES.size();
    }
}
