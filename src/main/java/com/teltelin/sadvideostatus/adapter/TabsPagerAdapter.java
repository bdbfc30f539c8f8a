/*
 * Supplies a four-tab pager: position 0 is CategoryFragment, 1 and 2 are the two video list
 * fragments, and 3 is LibraryFragment. getCount must match these cases.
 */
package com.teltelin.sadvideostatus.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.teltelin.sadvideostatus.fragment.CategoryFragment;
import com.teltelin.sadvideostatus.fragment.LibraryFragment;
import com.teltelin.sadvideostatus.fragment.VideoListFragment;
import com.teltelin.sadvideostatus.fragment.VideoListFragment2;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * The same Bundle is given to both video list fragments.
     */
    private Bundle args;

    public TabsPagerAdapter(FragmentManager fm, Bundle args) {
        super(fm);
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return CategoryFragment.newInstance();
            case 1:
                return VideoListFragment.newInstance(args);
            case 2:
                return VideoListFragment2.newInstance(args);
            case 3:
                return LibraryFragment.newInstance();
        }
        // Reached only for positions outside 0 to 3, which getCount keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
