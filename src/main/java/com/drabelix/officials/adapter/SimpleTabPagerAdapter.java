/*
 * Supplies two fragments to a pager through FragmentStatePagerAdapter and builds a custom view for
 * each tab. The constructor creates both fragments once and keeps them in a list, so getItem
 * returns the same instances. Titles, icons and fragments share one index order, and the fixed
 * count of two must match all of them.
 */
package com.drabelix.officials.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.fragment.MineFragment2;
import com.drabelix.officials.fragment.RankFragment;

import java.util.ArrayList;

public class SimpleTabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This must equal the lengths of titles, icons and fragments. Otherwise getItem or
     * createTabView throws for the extra positions.
     */
    private static final int TAB_COUNT = 2;
    String[] titles = new String[]{"首页", "我的"};
    int[] icons = new int[]{R.drawable.tab_menu_home, R.drawable.tab_menu_mine};
    private Context context;
    ArrayList<Fragment> fragments = new ArrayList<>();

    public SimpleTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The order here fixes the page order and has to match titles and icons.
        fragments.add(RankFragment.newInstance());
        fragments.add(new MineFragment2());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    public View createTabView(int position) {
        // Inflated without a parent, so the caller attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tablayout_bottom_btn, null);
        TextView textView = view.findViewById(R.id.tab_layout_text);
        textView.setText(this.titles[position]);

        ImageView iconView = view.findViewById(R.id.tab_layout_icon);
        // The icon goes in as a background resource.
        iconView.setBackgroundResource(this.icons[position]);
        return view;
    }
}
