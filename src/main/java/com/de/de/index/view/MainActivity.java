/*
 * Hosts the app's four main tabs in a TabViewPager driven by a BottomNavigationView, after first
 * checking that the network is reachable. initView either calls setupTabs or, when offline outside
 * develop mode, shows a non-cancelable dialog whose retry calls initView again and whose exit ends
 * the process. setupTabs also initialises the SDK, registers a RewardReceiver for package-added
 * and package-changed broadcasts, and shows an interstitial ad on every page change. onDestroy
 * unregisters the receiver only when setupTabs created it.
 */
package com.de.de.index.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cartoon.android.Cartoon;
import com.de.de.R;
import com.de.de.advert.task.RewardReceiver;
import com.de.de.base.BaseActivity;
import com.de.de.index.IndexHomeFragment;
import com.de.de.user.bean.StringJson;
import com.de.de.widget.TabViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.core.ad.AdManager;
import app.core.sdk.SdkManager;
import app.core.util.AdSizeUtils;
import app.core.util.AppUtils;
import app.core.util.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  主页
 */
public class MainActivity extends BaseActivity {

    /**
     * Null until setupTabs runs; onDestroy relies on this to skip unregistering when only the
     * offline dialog was shown.
     */
    private RewardReceiver rewardReceiver;

    private void setupTabs() {
        SdkManager.getInstance().init(this);
        AdSizeUtils.setStatusBarDark(this, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        rewardReceiver = new RewardReceiver();
        registerReceiver(rewardReceiver, filter);

        TabViewPager pagerView = findViewById(R.id.fr);
        // 下边导航
        BottomNavigationView bottomNavigationView = findViewById(R.id.Xo);
        // A null tint list keeps the menu icons' own colours.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each menu id maps to a fixed page index from 0 to 3, in the order the fragments
                // are added to the adapter below; unknown ids return false, so the item is not
                // selected.
                switch (item.getItemId()) {
                    case R.id.mm:
                        pagerView.setCurrentItem(0);
                        return true;
                    case R.id.km:
                        pagerView.setCurrentItem(1);
                        return true;
                    case R.id.jm:
                        pagerView.setCurrentItem(2);
                        return true;
                    case R.id.nm:
                        pagerView.setCurrentItem(3);
                        return true;
                }
                return false;
            }
        });

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new IndexHomeFragment(0));
        adapter.addFragment(new CategoryFragment(1));
        adapter.addFragment(new BookshelfFragment(2));
        adapter.addFragment(new MineFragment(3));
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page selection, including ones made through the bottom menu.
                AdManager.showInterstitialAd(MainActivity.this,null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerView.setAdapter(adapter);
        // A limit of 4 with four pages keeps every tab fragment alive instead of recreating it
        // when the user switches away.
        pagerView.setOffscreenPageLimit(4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.G);
        AppUtils.recordEvent("main");
        initStatusBar();
    }

    @Override
    public void onDestroy() {
        if(rewardReceiver != null) {
            unregisterReceiver(rewardReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Develop mode skips the network check.
        if (Cartoon.getInstance().isDevelop() || AppUtils.isNetworkAvailable()) {
            setupTabs();
        } else {
            StringJson tips = AppUtils.getStringJson();
            String msg = tips.getNetTips();
            // The message is a format string from the string JSON, filled in with the app name by
            // String.format.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(tips.getNetTitle())
                    .setMessage(String.format(msg, ChannelInfo.getAppName()))
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry runs the whole check again, so the dialog comes back while the
                            // network stays down.
                            initView();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            // Exit finishes the activity and then kills the process.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * pagerAdapter
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments are returned by index in the order they were added, so the order of
         * addFragment calls defines the tab positions.
         */
        private List<Fragment> fragments = new ArrayList<>();


        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
