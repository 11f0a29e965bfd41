/*
 * Sets up a ViewPager of fragment pages chosen by position: 0 is the New status page, 1 the Saved
 * page, and every later position a Settings page. The page count and the tab titles both come from
 * the page_titles string array, so that array's length decides how many pages exist.
 */
package com.eldatra.statussaver.app.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldatra.statussaver.R;
import com.eldatra.statussaver.app.e.NewStatusFragment;
import com.eldatra.statussaver.app.e.SavedStatusFragment;
import com.eldatra.statussaver.app.e.SettingsFragment;

/**
 * Shows the New, Saved and Settings pages. Only the page on show is resumed, so each grid reloads
 * from disk when the user turns to it.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = findViewById(R.id.pager);
        // With this behaviour, pages that are not on screen stay below the resumed state, so a
        // page's resume work runs only when the user turns to it.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return NewStatusFragment.newInstance();
                if (position == 1) return SavedStatusFragment.newInstance();
                // Every position from 2 upward falls through to a Settings page.
                return SettingsFragment.newInstance();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexing titles directly is only in range because getCount reports
                // titles.length, which keeps the pager's positions inside the array.
                return titles[position];
            }
        });
    }
}
