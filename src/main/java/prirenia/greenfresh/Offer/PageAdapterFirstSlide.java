/*
 * Serves the given fragment list to a ViewPager, one page per index. The list is kept by
 * reference, not copied, so a later change to it needs notifyDataSetChanged before the pager sees
 * it.
 */
package prirenia.greenfresh.Offer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter of the offer slider: one page per fragment of the list.
 */
public class PageAdapterFirstSlide extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;

    public PageAdapterFirstSlide(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
