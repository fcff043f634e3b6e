package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The four step pages of the old business lead form, in order: intro, company name, company
 * size, sent. The screen finds each page by the pager tag FragmentPagerAdapter gives it
 * ({@link FragmentTags#getPagerTag}).
 */
public class B2bLeadStepsAdapter extends FragmentPagerAdapter {

    private final String[] texts;
    private final String nameHint;
    private final String sizeHint;
    private final String[] sizes;

    /** texts: the text of each of the four steps. */
    public B2bLeadStepsAdapter(FragmentManager fragmentManager, String[] texts, String nameHint, String sizeHint, String[] sizes) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.texts = texts;
        this.nameHint = nameHint;
        this.sizeHint = sizeHint;
        this.sizes = sizes;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FirstStepFragment.newInstance(texts[0]);
            case 1:
                return SecondStepFragment.newInstance(texts[1], nameHint);
            case 2:
                return ThirdStepFragment.newInstance(texts[2], sizeHint, sizes);
            default:
                return FourthStepFragment.newInstance(texts[3]);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
