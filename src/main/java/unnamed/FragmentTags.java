package unnamed;

/**
 * Tags of fragments that a pager adapter added.
 */
public final class FragmentTags {

    private FragmentTags() {
    }

    /**
     * The tag androidx FragmentPagerAdapter gives the page fragment at position of the ViewPager with
     * that view id, so the page can be found with findFragmentByTag.
     */
    public static String getPagerTag(int viewPagerId, int position) {
        return "android:switcher:" + viewPagerId + ":" + position;
    }
}
