/*
 * Feeds a ViewPager2 three customization pages, color, logo and background, each wired to a
 * listener passed to the constructor. The constructor creates the three fragments but leaves the
 * page list empty. setupFragments hands each fragment its listener, adds the fragments in page
 * order and notifies the pager. Until setupFragments runs, createFragment reads an empty list and
 * throws IndexOutOfBoundsException.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galtevik.scanner.qrcodescannerapp.callback.OnPositionListener;
import com.galtevik.scanner.qrcodescannerapp.callback.OnSelectionListener;
import com.galtevik.scanner.qrcodescannerapp.callback.OnSizeListener;
import com.galtevik.scanner.qrcodescannerapp.ui.fragment.customize.BackgroundFragment;
import com.galtevik.scanner.qrcodescannerapp.ui.fragment.customize.ColorFragment;
import com.galtevik.scanner.qrcodescannerapp.ui.fragment.customize.LogoFragment;

import java.util.ArrayList;

public final class CustomizePagerAdapter extends FragmentStateAdapter {
    private final LogoFragment logoFragment;
    private final ColorFragment colorFragment;
    private final BackgroundFragment backgroundFragment;
    /**
     * Page order is index 0 color, 1 logo, 2 background, as added by setupFragments.
     */
    private final ArrayList<Fragment> fragments;
    private OnSelectionListener colorListener;
    private OnPositionListener logoListener;
    private OnSizeListener backgroundListener;

    public CustomizePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle,
            OnSelectionListener onColorSelectionListener,
            OnPositionListener onLogoSelectionListener,
            OnSizeListener onBackgroundSelected) {
        super(fragmentManager, lifecycle);
        colorListener = onColorSelectionListener;
        logoListener = onLogoSelectionListener;
        backgroundListener = onBackgroundSelected;
        logoFragment = new LogoFragment();
        colorFragment = new ColorFragment();
        backgroundFragment = new BackgroundFragment();
        fragments = new ArrayList<>();
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 2 map to the same index; any other position falls back to the color page
        // at index 0.
        return position == 0 ? fragments.get(0) : position == 1 ? fragments.get(1) : position == 2 ? fragments.get(2) : fragments.get(0);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Calling this twice appends the fragments again. Pages still read only indexes 0 to 2, so the
     * first three stay in use.
     */
    public final void setupFragments() {
        logoFragment.setListener(logoListener);
        colorFragment.setListener(colorListener);
        backgroundFragment.setListener(backgroundListener);
        fragments.add(colorFragment);
        fragments.add(logoFragment);
        fragments.add(backgroundFragment);
        notifyDataSetChanged();
    }
}
