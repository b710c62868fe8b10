/*
 * Supplies a two-page pager whose pages are a LinkFragment at position 0 and a PostFragment at
 * position 1. Each page is created by class name when the pager first needs it. The constructor
 * reads the base adapter's private fragment list by reflection, so callers can fetch a live page
 * through getFragment. getPageTitle and createTabView turn the caller's title list into tab labels
 * and tab views.
 */
package com.android.vd.tmate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.vd.tmate.ui.LinkFragment;
import com.android.vd.tmate.ui.PostFragment;
import com.tmate.downloader.nowatermark.tmate.R;

import tab.TabViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainStatePagerAdapter extends FragmentStatePagerAdapter {
    public final Context context;
    public final List<String> pageTitles;
    /**
     * The index in this list is the pager position, and its size, 2, is what getCount returns.
     */
    public final List<Class> fragmentClasses;
    public List<Fragment> fragments;

    public MainStatePagerAdapter(Context context, @NonNull FragmentManager fm, List<String> pageTitles) {
        super(fm);
        this.context = context;
        this.fragmentClasses = new ArrayList<>();
        fragmentClasses.add(LinkFragment.class);
        fragmentClasses.add(PostFragment.class);
        try {
            // Read the fragments kept by FragmentStatePagerAdapter
            Field field = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            field.setAccessible(true);
            // The cast keeps a reference to the base class's own list, not a copy, so getFragment
            // sees pages as the base adapter adds and removes them. If the field cannot be read,
            // fragments stays null.
            fragments = (List<Fragment>) field.get(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.pageTitles = pageTitles;
    }

    public TabViewHolder createTabView(String title) {
        TabViewHolder viewHolder = new TabViewHolder();
        View tabView = LayoutInflater.from(context)
                .inflate(R.layout.item_tablayout_view, null);
        TextView textView = tabView.findViewById(R.id.tvTabTitle);
        textView.setText(title);
        viewHolder.view = tabView;
        viewHolder.titleView = textView;
        return viewHolder;
    }

    public Fragment getFragment(int position) {
        // Returns null when the reflective read failed or when the position is outside the part of
        // the list the base adapter has filled so far.
        if (fragments == null || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        if (fragmentClasses == null) {
            return 0;
        }
        return fragmentClasses.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(context, fragmentClasses.get(position).getName());
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (pageTitles != null && (pageTitles.size() > position)) {
            return pageTitles.get(position);
        }
        return "";
    }
}
