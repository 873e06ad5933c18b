package com.obsato.letspray.ui.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of fragments given by the caller; getItem returns the very instance added, so callers can
 * read its state back, and each page title is the label of its tab.
 */
public class PagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final List<PagerInfo> pages = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(PagerInfo pagerInfo) {
        pages.add(pagerInfo);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    public static class PagerInfo {
        private final Fragment fragment;
        private final String title;

        public PagerInfo(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
