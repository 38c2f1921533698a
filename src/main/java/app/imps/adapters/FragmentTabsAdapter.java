/*
 * Pages through a fixed list of fragments in a ViewPager, taking each page's tab title from a
 * parallel list by the same index.
 */
package app.imps.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentTabsAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by the same index as fragments, so titles needs at least as many entries
        // as fragments.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }
}
