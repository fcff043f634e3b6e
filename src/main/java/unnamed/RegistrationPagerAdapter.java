package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Pages of the registration screen, one per step in step order: phone number, confirmation code,
 * connect, credit card. It holds the step pages that stand in the build, by class name.
 */
public class RegistrationPagerAdapter extends FragmentPagerAdapter {

    /**
     * No step page of this screen stands in the build yet: the old phone number and confirmation
     * code pages need the old host callbacks (IPhoneNumberFragment, IConfirmationCodeFragment).
     */
    private static final List<String> PAGES = Collections.emptyList();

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
