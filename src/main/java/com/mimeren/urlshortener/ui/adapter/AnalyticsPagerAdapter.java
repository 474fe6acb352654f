/*
 * Supplies four analytics pages (countries, browsers, platforms and referrers), each an
 * AnalyticsDetailFragment made for its position. Fragments the pager instantiates are kept in a
 * sparse array keyed by position, added in instantiateItem and dropped in destroyItem. This lets
 * setUrl push new stats into every live page and redraw its chart. The page count and the titles
 * both come from the titles list, so they stay in step.
 */
package com.mimeren.urlshortener.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.model.ShortUrlStats;
import com.mimeren.urlshortener.ui.fragment.AnalyticsDetailFragment;

import java.util.ArrayList;

public final class AnalyticsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles indexed by page position; the order of the adds in the constructor fixes which
     * position each page gets.
     */
    private ArrayList<String> titles = new ArrayList<>();

    private ShortUrlStats url;
    public int selectedInterval;
    /**
     * Live fragments by page position; only pages the pager currently holds are present.
     */
    public SparseArray<AnalyticsDetailFragment> fragments;

    public AnalyticsPagerAdapter(Context context, FragmentManager fm){
        super(fm);
        titles.add(context.getString(R.string.countries));
        titles.add(context.getString(R.string.browsers));
        titles.add(context.getString(R.string.platforms));
        titles.add(context.getString(R.string.referrers));
        fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int pos) {
        // Each new fragment gets the interval and url current at creation. Setting the interval later
        // does not reach fragments already made.
        return AnalyticsDetailFragment.newInstance(pos, selectedInterval, url);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super can hand back a fragment the FragmentManager already has instead of calling
        // getItem, so registering here covers both new and restored fragments.
        AnalyticsDetailFragment fragment = (AnalyticsDetailFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    public void setUrl(ShortUrlStats url) {
        this.url = url;
        // Only fragments already instantiated are updated here; pages made later receive the url
        // through getItem.
        for (int i = 0; i < fragments.size(); i++) {
            int key = fragments.keyAt(i);
            AnalyticsDetailFragment fragment = fragments.get(key);
            fragment.analytics = url;
            fragment.loadChart();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
