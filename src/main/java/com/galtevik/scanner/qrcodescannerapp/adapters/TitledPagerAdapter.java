/*
 * Collects pages and their titles in two parallel lists, both filled by addFragment in call order,
 * so title i labels page i. createFragment serves positions 0 to 2 from the stored instances.
 * getItemCount follows the fragment list.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TitledPagerAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    public TitledPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return this.fragments.get(0);
        } else if (position == 1) {
            return this.fragments.get(1);
        } else {
            if (position != 2) {
                // Positions above 2 fall back to page 0, even when more than three fragments were
                // added.
                return this.fragments.get(0);
            }
            return this.fragments.get(2);
        }
    }

    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    public final List<String> getTitles() {
        // Returns the live list rather than a copy, so later addFragment calls show up in what
        // callers already hold.
        return this.titles;
    }
}
