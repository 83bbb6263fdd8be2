/*
 * Supplies the three pages of the main pager. FragmentPagerAdapter calls getItem only when it
 * holds no fragment for that position, so each page is created once and then reused.
 */
package com.evrilix.cleanindia.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrilix.cleanindia.view.HomeFragment;
import com.evrilix.cleanindia.view.MapFrag;
import com.evrilix.cleanindia.view.NearByFrag;

/**
 * The pages that the bottom bar addresses: 0 the feed, 1 nearby, 2 the map.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new NearByFrag();
            // Any position other than 0 or 1 yields the map, and getCount keeps positions within 0
            // to 2.
            default:
                return new MapFrag();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
