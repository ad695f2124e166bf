/*
 * Main screen hosting two fragment pages under a toolbar, and the app-wide hymnal switch. Its menu
 * flips C.type and invalidates the options menus, so this menu and the page fragments' menus
 * rebuild for the other hymnal. It also opens DlgDownload, which saves score pages for the current
 * hymnal.
 */
package com.bravitra.peretanguy.hymnal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bravitra.peretanguy.hymnal.dialog.DlgDownload;
import com.bravitra.peretanguy.hymnal.morning.MorningSayingListFragment;
import com.bravitra.peretanguy.hymnal.search.NumberSearchFragment;

/**
 * Main screen: the number keypad and the morning-prayer list as two pages. FragmentPagerAdapter
 * keeps only the shown page's menu active.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the pager has no fragment yet for a position, so page 0 is the
                // number search and page 1 the morning-prayer list.
                return position == 0 ? NumberSearchFragment.newInstance() : MorningSayingListFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_number : R.string.tab_morning);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The item names the hymnal it switches to.
        menu.findItem(R.id.action_type).setTitle(C.type.equals("old") ? R.string.hymnal_new : R.string.hymnal_old);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_type:
                // Anything other than "old" becomes "old", so the value only ever alternates
                // between the two.
                C.type = C.type.equals("old") ? "new" : "old";
                // Rebuilds this menu and the pages' menus for the new type.
                supportInvalidateOptionsMenu();
                return true;
            case R.id.action_download:
                startActivity(new Intent(this, DlgDownload.class));
                return true;
        }
        // Other items, including the home arrow, go to BaseActivity, which finishes the screen for
        // home.
        return super.onOptionsItemSelected(item);
    }
}
