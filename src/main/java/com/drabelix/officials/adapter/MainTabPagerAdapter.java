/*
 * Supplies three fragments to a pager through FragmentStatePagerAdapter and builds a matching
 * custom view for each tab. The constructor creates the fragments once and keeps them in a list,
 * so getItem hands back the same instances every time. Titles, icons and fragments share one index
 * order, and the fixed count of three must match all three.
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
import com.drabelix.officials.fragment.FindFragment;
import com.drabelix.officials.fragment.MineFragment;
import com.drabelix.officials.fragment.QuizFragment;

import java.util.ArrayList;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This must equal the lengths of titles, icons and fragments. A larger value makes getItem or
     * createTabView throw for the extra positions.
     */
    private static final int TAB_COUNT = 3;
    String[] titles = new String[]{"首页", "发现", "我的"};
    int[] icons = new int[]{R.drawable.tab_menu_home, R.drawable.tab_menu_game, R.drawable.tab_menu_mine};
    private Context context;
    ArrayList<Fragment> fragments = new ArrayList<>();

    public MainTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The list order here sets the page order and must line up with titles and icons.
        fragments.add(QuizFragment.newInstance());
        fragments.add(FindFragment.newInstance());
        fragments.add(new MineFragment());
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
        // Inflated with no parent, so the caller has to attach the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tablayout_bottom_btn, null);
        TextView textView = view.findViewById(R.id.tab_layout_text);
        textView.setText(this.titles[position]);

        ImageView iconView = view.findViewById(R.id.tab_layout_icon);
        // The icon is set as the view's background, not as its image source.
        iconView.setBackgroundResource(this.icons[position]);
        return view;
    }
}
