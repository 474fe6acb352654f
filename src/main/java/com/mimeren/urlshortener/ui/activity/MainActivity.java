/*
 * Main screen that switches between three fragments (shorten, expand and history) from a bottom
 * navigation bar. Each fragment is tagged with its menu item id and reused. Switching shows the
 * chosen fragment and hides the others rather than replacing them, so each keeps its state. The
 * current item id and title are saved and restored, and the options menu opens settings or a help
 * dialog.
 */
package com.mimeren.urlshortener.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.mimeren.urlshortener.R;
import com.mimeren.urlshortener.ui.dialog.HelpDialog;
import com.mimeren.urlshortener.ui.fragment.ExpandFragment;
import com.mimeren.urlshortener.ui.fragment.HistoryListFragment;
import com.mimeren.urlshortener.ui.fragment.ShortenFragment;
import com.mimeren.urlshortener.util.StatusBarUtils;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottomNavigation;
    private AppBarLayout appBarLayout;

    /**
     * Id of the item now shown; it also serves as the fragment tag and is saved as "item_id".
     */
    private int navigationItemId;
    private CharSequence title;

    /**
     * The block runs only when the item changes or when force is set, but the id and title are
     * stored and the title is set in every case.
     */
    private void showFragment(int itemId, CharSequence itemTitle, boolean force) {
        if (navigationItemId != itemId || force) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            boolean hasFragment = false;

            // Reuse fragments
            if (bottomNavigation != null) {
                Menu menu = bottomNavigation.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    int menuItemId = menu.getItem(i).getItemId();

                    // Check if fragment exists
                    Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(menuItemId));

                    // Fragments not yet created are skipped; the hide/show loop only touches
                    // fragments that the manager already holds.
                    if (fragment != null) {
                        // Fragment exist
                        if (menuItemId == itemId) {
                            fragmentTransaction.show(fragment);
                            hasFragment = true;
                        } else {
                            fragmentTransaction.hide(fragment);
                        }
                    }
                }
            }

            // Create fragment
            if (!hasFragment) {
                Fragment fragment = null;

                switch (itemId) {
                    case R.id.navigation_item_shorten:
                        fragment = new ShortenFragment();
                        break;
                    case R.id.navigation_item_analytics:
                        fragment = new ExpandFragment();
                        break;
                    case R.id.navigation_item_my_history:
                        fragment = new HistoryListFragment();
                        break;
                }

                fragmentTransaction.add(R.id.container, fragment, String.valueOf(itemId));
            }
            fragmentTransaction.commit();
            // The commit is run at once so that the next findFragmentByTag can see the added
            // fragment, instead of adding a second copy on a quick second tap.
            fragmentManager.executePendingTransactions();
            // The app bar is expanded again, with animation, so the newly shown fragment does not
            // start under a collapsed toolbar.
            appBarLayout.setExpanded(true, true);
        }
        navigationItemId = itemId;
        title = itemTitle;
        setTitle(itemTitle);
    }

    /**
     * Tints the status bar.
     */
    @Override
    public void onSupportActionModeStarted(android.support.v7.view.ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        StatusBarUtils.tintStatusBar(this, true);
    }

    /**
     * Removes the tint of the status bar.
     */
    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        StatusBarUtils.tintStatusBar(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        if (savedInstanceState != null) {
            navigationItemId = savedInstanceState.getInt("item_id");
            title = savedInstanceState.getCharSequence("title");
        } else {
            navigationItemId = R.id.navigation_item_shorten;
            title = getString(R.string.shorten);
        }
        // On first launch force is true, because navigationItemId already equals the requested id
        // and the method would otherwise skip creating the shorten fragment. After recreation
        // force is false and the ids match, so no transaction runs and the restored fragments stay
        // as the fragment manager rebuilt them.
        showFragment(navigationItemId, title, savedInstanceState == null);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // Each tap passes force = false, so tapping the item already shown only resets the title.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem item) {
                showFragment(item.getItemId(), item.getTitle(), false);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Hook the options menu clicks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_help_and_feedback:
                // The dialog is shown through the support fragment manager under a fixed tag.
                new HelpDialog().show(getSupportFragmentManager(), "URLSHORTENER");
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("item_id", navigationItemId);
        outState.putCharSequence("title", title);
    }
}
