/*
 * Feeds the privilege tabs to a view pager. setTabList stores the list and refreshes the pager,
 * which then asks for one fragment and one title per tab.
 */
package com.app.meta.sdk.ui.privilege;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One PrivilegeTabFragment per tab. Only the page on screen is resumed.
 */
public class PrivilegeTabAdapter extends FragmentStatePagerAdapter {

    public ArrayList<PrivilegeTab> tabList;

    public PrivilegeTabAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setTabList(ArrayList<PrivilegeTab> tabList) {
        this.tabList = tabList;
        // Without this the pager keeps its old count and pages.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager stays empty until setTabList is called.
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabList.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return PrivilegeTabFragment.newInstance(tabList.get(position));
    }
}
