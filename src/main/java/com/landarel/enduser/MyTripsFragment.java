/*
 * Hosts three TripsStatusFragment tabs in a ViewPager under a toolbar whose menu icon opens the
 * activity's drawer. onCreateView builds TripsPagerAdapter on the child fragment manager and links
 * the TabLayout to the pager. The adapter records each tab fragment as the pager instantiates it.
 * onActivityResult uses that record to pass results to the tab on screen, so a result that arrives
 * before onCreateView is dropped.
 */
package com.landarel.enduser;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.landarel.helper.Utils;

/**
 * The customer's trips in three tabs, each a TripsStatusFragment with "type" ONGOING, BOOKED or
 * COMPLETED.
 */
public class MyTripsFragment extends Fragment {

    /**
     * The "type" argument and the title of each tab, in tab order.
     */
    private static final String[] TYPES = {"ONGOING", "BOOKED", "COMPLETED"};
    /**
     * Parallel to TYPES: index i titles the tab whose type is TYPES[i], and getPageTitle reads it
     * by pager position, so both arrays must keep the same length and order.
     */
    private static final String[] TITLES = {"Ongoing", "Booked", "Completed"};

    View rootView;
    ViewPager viewPager;
    TabLayout tabLayout;
    TripsPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_trips, container, false);
        Utils.darkenStatusBar(getActivity(), R.color.colorPrimaryDark);
        // Looked up in the host activity's layout, not in rootView, so the host must contain
        // drawer_layout; it is final so the click listener can capture it.
        final DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        getActivity().setTitle("My Trips");

        viewPager = rootView.findViewById(R.id.viewpager_my_trips);
        tabLayout = rootView.findViewById(R.id.tabs_my_trips);
        // The tabs are children of this fragment, so they go when it is replaced.
        pagerAdapter = new TripsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle, and keeps tab
        // taps and swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    /**
     * TripsStatusFragment opens trip details through getParentFragment().startActivityForResult, so
     * the result arrives here. It goes on to the tab showing, the one the trip was opened from
     * (tabs cannot change while the details screen is in front).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pagerAdapter is null until onCreateView has run, so an early result is dropped rather
        // than failing.
        if (pagerAdapter == null) {
            return;
        }
        // For example, current item 1 picks the BOOKED tab; getTab returns null for a page the
        // pager has not yet instantiated.
        Fragment tab = pagerAdapter.getTab(viewPager.getCurrentItem());
        if (tab != null) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the three tabs and keeps the fragment of each position, including those the child
     * fragment manager restores, so a result can be handed to it.
     */
    class TripsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by pager position and filled only by instantiateItem; an entry stays null until
         * that page has been created or restored.
         */
        private final Fragment[] tabs = new Fragment[TYPES.length];

        TripsPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible tab is resumed; the other tabs stop at the
            // started state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for this position yet; the
            // tab's type comes from TYPES at the same index.
            TripsStatusFragment fragment = new TripsStatusFragment();
            Bundle args = new Bundle();
            args.putString("type", TYPES[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns the restored fragment when one exists, and otherwise the one from
            // getItem. Recording the result here catches both cases, whereas getItem alone would
            // miss restored tabs.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tabs[position] = fragment;
            return fragment;
        }

        Fragment getTab(int position) {
            return tabs[position];
        }

        @Override
        public int getCount() {
            // The tab count follows TYPES, so adding a type adds a tab, and TITLES needs a
            // matching entry.
            return TYPES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
