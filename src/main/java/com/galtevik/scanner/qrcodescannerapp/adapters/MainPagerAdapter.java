/*
 * Keeps five fixed tab pages in one list and hands them to ViewPager2. The list starts empty, so
 * getItemCount reports zero until initFragments fills it and notifies the pager. createFragment
 * returns the stored instance for positions 0 to 4, while getFragment indexes the same list
 * directly, so callers reach the exact instance the pager shows.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtevik.scanner.qrcodescannerapp.pager.fragment.FourthTabFragment;
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanFragment;
import com.galtevik.scanner.qrcodescannerapp.pager.fragment.SecondTabFragment;
import com.galtevik.scanner.qrcodescannerapp.views.activities.HistoryFragment;
import com.galtevik.scanner.qrcodescannerapp.views.fragments.MySettings;

import java.util.ArrayList;

public final class MainPagerAdapter extends FragmentStateAdapter {
    /**
     * Holds the pages in tab order: scan, second tab, history, fourth tab, settings. Only
     * initFragments adds to it.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = this.fragments.get(0);
        } else if (position == 1) {
            fragment = this.fragments.get(1);
        } else if (position == 2) {
            fragment = this.fragments.get(2);
        } else if (position == 3) {
            fragment = this.fragments.get(3);
        } else if (position == 4) {
            fragment = this.fragments.get(4);
        } else {
            // Any position outside 0 to 4 falls back to the scan page at index 0.
            fragment = this.fragments.get(0);
        }
        return fragment;
    }

    public final Fragment getFragment(int position) {
        // There is no fallback here: a position outside the list throws IndexOutOfBoundsException.
        return this.fragments.get(position);
    }

    /**
     * Each call appends five new instances, so a second call leaves ten items, with pages 5 to 9
     * unreachable through createFragment.
     */
    public final void initFragments() {
        this.fragments.add(new ScanFragment());
        this.fragments.add(new SecondTabFragment());
        this.fragments.add(new HistoryFragment());
        this.fragments.add(new FourthTabFragment());
        this.fragments.add(new MySettings());
        // Tells the pager the count went from zero to five so it builds the pages.
        notifyDataSetChanged();
    }
}
