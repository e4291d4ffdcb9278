package com.bririlin.meta.helpcenter.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bririlin.meta.helpcenter.fragment.QuestionContentFragment;

import java.util.ArrayList;

/**
 * Holds the tab fragments in order. Every entry must be a QuestionContentFragment, because getPageTitle casts
 * each one to read its subjectTitle.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
    public final ArrayList fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return ((QuestionContentFragment)fragments.get(position)).subjectTitle;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }
}
