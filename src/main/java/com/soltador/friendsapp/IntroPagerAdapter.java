/*
 * Supplies the intro screen's pager with a fixed list of fragments. The page count is the list
 * size and each position maps to the fragment at that index, so position 0 shows the first
 * fragment in the list.
 */
package com.soltador.friendsapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

class IntroPagerAdapter extends FragmentPagerAdapter {
    
    List<Fragment> fragments;
    final IntroActivity activity;
    
    public IntroPagerAdapter(IntroActivity activity, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }
    
}
